package com.lc.hx.svg.view.notes;

import java.io.Serializable;

/**
 * A point of a shape, as a fraction of the shape's bounding box (or of the drawing rect while the
 * shape is still being drawn).
 */
public class NotePoint implements Serializable {
    public float x;
    public float y;

    public NotePoint() {
    }

    public NotePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
