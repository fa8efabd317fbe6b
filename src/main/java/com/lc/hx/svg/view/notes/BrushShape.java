/*
 * Records a freehand stroke as normalized touch points and draws it as a polyline rotated about
 * the center of its bounds. Each down and move appends a point; on up, two or more points mark the
 * stroke complete and their extent becomes its bounds. hitTest always returns false, so a hit test
 * never picks this shape.
 */
package com.lc.hx.svg.view.notes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;

public class BrushShape extends TransformableShape {
	public BrushShape() {
		super(ShapeConfig.ShapeType.BRUSH);
	}

	@Override
	public void onTouch(MotionEvent event, Rect rectSize) {
		TouchTracker.trackEvent(event);
		float evpotX = event.getX();
		float evpotY = event.getY();
		float normX = GeometryUtil.normalizeX(evpotX, rectSize);
		float normY = GeometryUtil.normalizeY(evpotY, rectSize);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			changed = false;
			attrs.addPoint(new NotePoint(normX, normY));
			break;
		case MotionEvent.ACTION_MOVE:
			attrs.addPoint(new NotePoint(normX, normY));
			break;
		case MotionEvent.ACTION_UP:
			if (attrs.getPointCount() >= 2) {
				changed = true;
				// Left and top start at 1 and right and bottom at 0, the far sides of the unit
				// range, so the loop ends on the true extent: points (0.2, 0.3) and (0.6, 0.1)
				// give left 0.2, top 0.1, right 0.6, bottom 0.3.
				BoundingBox bbox = new BoundingBox();
				bbox.left = 1;
				bbox.top = 1;
				for (NotePoint p : attrs.getPoints()) {
					bbox.left = Math.min(bbox.left, p.getX());
					bbox.top = Math.min(bbox.top, p.getY());
					bbox.right = Math.max(bbox.right, p.getX());
					bbox.bottom = Math.max(bbox.bottom, p.getY());
				}
				attrs.updateBounds(bbox);
			}
			break;
		}
	}

	@Override
	public boolean hitTest(float normX, float normY, Rect rectSize) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, Rect rectSize, Paint paint) {
		super.draw(canvas, rectSize, paint);
		if (attrs != null && attrs.getPointCount() > 0) {
			paint.setStyle(Style.STROKE);
			paint.setColor(attrs.getStrokeWidth());
			// Stroke width is the value from getOpacity() taken as a fraction of the canvas width.
			paint.setStrokeWidth(rectSize.width() * attrs.getOpacity());
			BoundingBox absBbox = GeometryUtil.toRectBounds(attrs.getBounds(),
					rectSize);
			canvas.rotate(attrs.getRotation(), absBbox.getCenterX(),
					absBbox.getCenterY());
			canvas.save();
			canvas.translate(absBbox.left, absBbox.top);
			Path path = new Path();
			int index = 0;
			for (NotePoint p : attrs.getPoints()) {
				// The canvas now sits at the bounds' top-left, so each point is read as a fraction
				// of the bounding box and scaled by its pixel size.
				float scaledX = p.getX() * absBbox.getWidth();
				float scaledY = p.getY() * absBbox.getHeight();
				if (index == 0) {
					path.moveTo(scaledX, scaledY);
				} else {
					path.lineTo(scaledX, scaledY);
				}
				index++;
			}
			canvas.drawPath(path, paint);
			canvas.restore();
			if (selected) {
				bounds = drawSelection(canvas, absBbox, rectSize, paint);
			}
		}
	}
}
