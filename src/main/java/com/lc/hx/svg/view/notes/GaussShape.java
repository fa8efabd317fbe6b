/*
 * Draws a freehand mosaic stroke that shows a blurred bitmap only where the stroke passes, with
 * rotation and scaling locked so delete is the only handle. Points are gathered as for a brush
 * stroke and turned into normalized bounds on up once there are two. Hit tests use the selection
 * frame while one exists, else the stroke points. consumeTouch only arms and fires deletion and
 * always returns false, so the shape is never dragged.
 */
package com.lc.hx.svg.view.notes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

public class GaussShape extends TransformableShape {
	public GaussShape() {
		super(ShapeConfig.ShapeType.GAUSS);
		// Both locks make drawHandles skip the rotate and scale icons; consumeTouch here checks
		// only the delete box.
		lockRotate = true;
		lockScale = true;
	}

	@Override
	public void onTouch(MotionEvent event, Rect rectSize) {
		TouchTracker.trackEvent(event);
		float eventX = event.getX();
		float eventY = event.getY();
		float normX = GeometryUtil.normalizeX(eventX, rectSize);
		float normY = GeometryUtil.normalizeY(eventY, rectSize);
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
				BoundingBox bbox = new BoundingBox();
				// Starting left and top at 1 with right and bottom at 0 lets the min and max loop
				// end on the points' extent inside the unit range.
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
		float zoomX1 = GeometryUtil.denormalizeX(normX, rectSize);
		float zoomY1 = GeometryUtil.denormalizeY(normY, rectSize);
		float centerX = GeometryUtil.denormalizeX(attrs.getBounds()
				.getCenterX(), rectSize);
		float centerY = GeometryUtil.denormalizeY(attrs.getBounds()
				.getCenterY(), rectSize);

		float[] pts = new float[] { zoomX1, zoomY1 };
		Matrix matrix = new Matrix();
		// Rotating by 360 minus the shape's rotation about its pixel center undoes the draw
		// rotation, putting the touch in the same frame as the selection frame.
		matrix.setRotate(360 - attrs.getRotation(), centerX, centerY);
		matrix.mapPoints(pts);

		float testX = pts[0];
		float testY = pts[1];

		if (bounds != null) {
			return bounds.contains((int) testX, (int) testY);
		}

		if (attrs != null && attrs.getBounds() != null) {
			BoundingBox absBbox = GeometryUtil.toRectBounds(attrs.getBounds(),
					rectSize);
			for (NotePoint p : attrs.getPoints()) {
				float scaledX = absBbox.left + p.x * absBbox.getWidth();
				float scaledY = absBbox.top + p.y * absBbox.getHeight();
				// Without a frame, a touch counts if isNear reports it close to any single stroke
				// point, checked one point at a time in pixels.
				if (GeometryUtil.isNear(testX, testY, scaledX, scaledY)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean consumeTouch(MotionEvent event, Rect rectSize) {
		TouchTracker.trackEvent(event);
		float eventX = event.getX();
		float eventY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			changed = false;
			deleteRequested = false;
			dragMode = MODE_NONE;
			if (bounds != null) {
				float cx = GeometryUtil.denormalizeX(attrs.getBounds()
						.getCenterX(), rectSize);
				float cy = GeometryUtil.denormalizeY(attrs.getBounds()
						.getCenterY(), rectSize);
				float[] pts = new float[] { eventX, eventY };
				Matrix matrix = new Matrix();
				matrix.setRotate(360 - attrs.getRotation(), cx, cy);
				matrix.mapPoints(pts);
				int x = (int) pts[0];
				int y = (int) pts[1];
				// The delete box is a square of twice this size at the frame's top-right corner,
				// exactly where drawHandles centers the delete icon before widening the frame by
				// half an icon.
				int size = (int) (ShapeConfig.handleSizeRatio * rectSize.width());
				RectF deleteBox = new RectF(bounds);
				deleteBox.left = deleteBox.right - size * 2;
				deleteBox.bottom = deleteBox.top + size * 2;
				if (deleteBox.contains(x, y)) {
					dragMode = MODE_DELETE;
					break;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Deletion fires only if the press began on the delete box and the finger did not
			// move.
			if (!TouchTracker.hasMoved()) {
				if (dragMode == MODE_DELETE) {
					deleteRequested = true;
				}
			}
			break;
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, Rect size, Paint paint) {
		super.draw(canvas, size, paint);
		if (attrs != null && attrs.getPointCount() > 1) {
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(ShapeConfig.mosaicStrokeRatio * size.width());
			BoundingBox absBbox = GeometryUtil.toRectBounds(attrs.getBounds(),
					size);
			Path path = new Path();
			int index = 0;
			for (NotePoint p : attrs.getPoints()) {
				float scaledX = absBbox.left + p.getX() * absBbox.getWidth();
				float scaledY = absBbox.top + p.getY() * absBbox.getHeight();
				if (index == 0) {
					path.moveTo(scaledX, scaledY);
				} else {
					path.lineTo(scaledX, scaledY);
				}
				index++;
			}
			// the stroke masks the blurred bitmap drawn on top of it
			int rc = canvas.saveLayer(new RectF(size), paint,
					Canvas.ALL_SAVE_FLAG);
			canvas.drawPath(path, paint);
			// SRC_ATOP keeps the bitmap only where the layer already holds the stroke; with no
			// bitmap the layer keeps just the plain stroke.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
			Bitmap bitmap = canvasView.getGaussBitmap();
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, null, size, paint);
			}
			// The transfer mode is reset before restoring so later drawing with this shared paint,
			// including the selection frame, blends normally.
			paint.setXfermode(null);
			canvas.restoreToCount(rc);
			if (selected) {
				bounds = drawSelection(canvas, absBbox, size, paint);
			}
		}
	}

}
