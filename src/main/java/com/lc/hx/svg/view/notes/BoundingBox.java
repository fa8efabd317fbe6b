/*
 * Holds a mutable rectangle as four float edges, with width, height, center and a point test
 * derived from them; the shapes here keep it in normalized canvas units and convert it to pixels
 * when drawing.
 */
package com.lc.hx.svg.view.notes;

import java.io.Serializable;

public class BoundingBox implements Serializable {
	public float left;
	public float top;
	public float right;
	public float bottom;

	public BoundingBox() {
	}

	/**
	 * Copies the four edges, so later setters on either box leave the other unchanged.
	 */
	public BoundingBox(BoundingBox boundingBox) {
		this.left = boundingBox.getLeft();
		this.top = boundingBox.getTop();
		this.right = boundingBox.getRight();
		this.bottom = boundingBox.getBottom();
	}

	public BoundingBox(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public float getLeft() {
		return left;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public float getTop() {
		return top;
	}

	public void setTop(float top) {
		this.top = top;
	}

	public float getRight() {
		return right;
	}

	public void setRight(float right) {
		this.right = right;
	}

	public float getBottom() {
		return bottom;
	}

	public void setBottom(float bottom) {
		this.bottom = bottom;
	}

	public float getWidth() {
		return right - left;
	}

	public float getHeight() {
		return bottom - top;
	}

	/**
	 * Edges count as inside: with left 0.2 and right 0.6, x of 0.6 passes; a box whose right lies
	 * below its left contains no point.
	 */
	public boolean contains(float x, float y) {
		if (x < left || x > right) {
			return false;
		}
		if (y < top || y > bottom) {
			return false;
		}
		return true;
	}

	public float getCenterX() {
		return (left + right) / 2;
	}

	public float getCenterY() {
		return (top + bottom) / 2;
	}

}
