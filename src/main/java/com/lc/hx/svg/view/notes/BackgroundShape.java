/*
 * Fills the whole drawing rect with one color and takes no part in touch handling: it never
 * reports itself complete or deleted, and consumeTouch always returns false.
 */
package com.lc.hx.svg.view.notes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * A background color
 * 背景颜色
 * 
 */
public class BackgroundShape extends NoteItem {
	public BackgroundShape() {
		super(ShapeConfig.ShapeType.BG);
	}

	@Override
	public boolean isComplete() {
		return false;
	}

	@Override
	public boolean isDeleteRequested() {
		return false;
	}

	@Override
	public void onTouch(MotionEvent event, Rect rectSize) {
	}

	@Override
	public boolean consumeTouch(MotionEvent event, Rect rectSize) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, Rect rectSize, Paint paint) {
		if (attrs != null) {
			paint.setStyle(Style.FILL);
			// The fill color is the int returned by attrs.getStrokeWidth(); nothing is drawn while
			// attrs is null.
			paint.setColor(attrs.getStrokeWidth());
			canvas.drawRect(rectSize, paint);
		}
	}

}
