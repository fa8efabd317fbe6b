/*
 * Base type for annotation shapes. It holds the shape's ShapeData, a tag set by the caller,
 * optional keyed extras, the owning view and a selection flag. NoteGraphView drives a subclass
 * through onTouch while the shape is being created and consumeTouch once an existing shape is
 * touched. On lift it reads isComplete and isDeleteRequested, and it calls draw with the on-screen
 * image rect. A 10 px width on a 1080 px screen is stored as about 0.00926, which ArrowNote
 * multiplies by the displayed image width, giving 5 px on a 540 px wide image.
 */
package com.lc.hx.svg.view.notes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.MotionEvent;

/**
 * Attribute slots as used here: the kind is kept in the ShapeData color slot, the color in the
 * stroke-width slot, and the width divided by ShapeConfig.screenWidth in the opacity slot. Subclasses
 * read the same slots.
 */
public abstract class NoteItem {
    protected ShapeData attrs;
    private Object tag;
    private SparseArray<Object> extras;
    /**
     * Set by attachTo, which NoteGraphView calls whenever it takes in a shape.
     */
    protected NoteGraphView canvasView;
    protected boolean selected;

    public NoteItem(ShapeConfig.ShapeType kind) {
        this.attrs = new ShapeData();
        this.attrs.setColor(kind.getValue());
    }

    /**
     * Stores the style's stroke width as given, without the division by screenWidth that setWidth
     * applies.
     */
    public void applyConfig(ShapeState.StrokeStyle style) {
        attrs.setStrokeWidth(style.getColor());
        attrs.setOpacity(style.getStrokeWidth());
    }

    public void setColor(int color) {
        attrs.setStrokeWidth(color);
    }

    public int getColor() {
        return attrs.getStrokeWidth();
    }

    public int getWidth() {
        // The product is cast to int, so the fraction is truncated toward zero.
        return (int) (attrs.getOpacity() * ShapeConfig.screenWidth);
    }

    public void setWidth(int width) {
        attrs.setOpacity((float) width / ShapeConfig.screenWidth);
    }

    public abstract void onTouch(MotionEvent event, Rect rect);

    public abstract boolean consumeTouch(MotionEvent event, Rect rect);

    public abstract boolean isComplete();

    public abstract void draw(Canvas canvas, Rect rect, Paint paint);

    public void attachTo(NoteGraphView canvasView) {
        this.canvasView = canvasView;
    }

    public abstract boolean isDeleteRequested();

    /**
     * The default never hits, so a subclass that does not override it cannot be selected or erased
     * by touch.
     */
    public boolean hitTest(float x, float y, Rect rect) {
        return false;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ShapeData getAttrs() {
        return attrs;
    }

    public void setAttrs(ShapeData attrs) {
        this.attrs = attrs;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * The extras map is created on the first set, with room for two entries. Before that, every
     * key reads as null.
     */
    public Object getExtra(int key) {
        return extras != null ? extras.get(key) : null;
    }

    public void setExtra(int key, Object value) {
        if (extras == null) {
            extras = new SparseArray<Object>(2);
        }
        extras.put(key, value);
    }

    public ShapeConfig.ShapeType getKind() {
        // Decodes the kind stored at construction. Calling setAttrs with attributes that carry
        // another value changes the kind too.
        return ShapeConfig.ShapeType.fromValue(attrs.getColor());
    }

}
