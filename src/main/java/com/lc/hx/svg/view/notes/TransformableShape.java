/*
 * Base for shapes that can be moved, rotated, scaled and deleted after drawing, with its own
 * two-point input. A press adds a start and end point, moves drag the end, and lifting stores
 * their extent as normalized bounds. Once the shape is drawn selected, drawSelection keeps the
 * pixel selection frame in bounds, and consumeTouch reads it on each press to choose move, rotate,
 * scale or delete, then updates bounds, rotation and opacity on moves. Touches are mapped by the
 * inverse rotation about the bounds' center to match the unrotated frame.
 */
package com.lc.hx.svg.view.notes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.lc.hx.R;

public class TransformableShape extends NoteItem {
	/**
	 * Set by subclasses to hide a handle and ignore presses on it.
	 */
	protected boolean lockRotate;
	protected boolean lockScale;
	/**
	 * True once a gesture has actually changed the shape; isComplete reports it, so a tap that
	 * never moved leaves the shape incomplete.
	 */
	protected boolean changed;
	protected boolean deleteRequested;
	/**
	 * Selection frame in unrotated pixel space as returned by drawSelection; null until a selected
	 * draw and cleared on deselect, which also turns off handle checks in consumeTouch.
	 */
	protected RectF bounds;
	protected int dragMode = MODE_NONE;
	private float lastX;
	private float lastY;
	/**
	 * Distance and angle, in pixels and degrees, from the press to the bounds' center; scaling
	 * divides by the distance.
	 */
	private float lastDistance = 1;
	private float lastAngle = 0;
	protected static final int MODE_NONE = 0;
	protected static final int MODE_ROTATE = 1;
	protected static final int MODE_SCALE = 2;
	protected static final int MODE_DELETE = 3;


	public TransformableShape(ShapeConfig.ShapeType type) {
		super(type);
	}

	@Override
	public boolean isComplete() {
		return changed;
	}

	@Override
	public boolean isDeleteRequested() {
		return deleteRequested;
	}

	@Override
	public void setSelected(boolean selected) {
		// Dropping the frame makes hitTest fall back to the segment test and stops presses from
		// matching a stale frame.
		if (!selected) {
			bounds = null;
		}
		super.setSelected(selected);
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
			attrs.addPoint(new NotePoint(normX, normY)); // start point
			attrs.addPoint(new NotePoint(normX, normY)); // end point, follows the finger on move
			break;
		case MotionEvent.ACTION_MOVE:
			if (attrs.getPointCount() == 2) {
				NotePoint p = attrs.getPoints().get(1);
				p.setX(normX);
				p.setY(normY);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (attrs.getPointCount() == 2) {
				// Ordering each axis gives left not above right and top not above bottom,
				// whichever way the line was drawn.
				BoundingBox bbox = new BoundingBox();
				if (attrs.getPoints().get(0).x < attrs.getPoints().get(1).x) {
					bbox.left = attrs.getPoints().get(0).x;
					bbox.right = attrs.getPoints().get(1).x;
				} else {
					bbox.left = attrs.getPoints().get(1).x;
					bbox.right = attrs.getPoints().get(0).x;
				}
				if (attrs.getPoints().get(0).y < attrs.getPoints().get(1).y) {
					bbox.top = attrs.getPoints().get(0).y;
					bbox.bottom = attrs.getPoints().get(1).y;
				} else {
					bbox.top = attrs.getPoints().get(1).y;
					bbox.bottom = attrs.getPoints().get(0).y;
				}
				attrs.updateBounds(bbox);
			}
			// Set from movement even when the bounds were not updated, so a tap leaves the shape
			// incomplete.
			changed = TouchTracker.hasMoved();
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
		matrix.setRotate(360 - attrs.getRotation(), centerX, centerY);
		matrix.mapPoints(pts);

		float newX = pts[0];
		float newY = pts[1];

		if (bounds != null) {
			return bounds.contains(newX, newY);
		}

		if (attrs != null && attrs.getBounds() != null) {
			BoundingBox absBbox = GeometryUtil.toRectBounds(attrs.getBounds(),
					rectSize); 
	
			NotePoint p = attrs.getPoints().get(0);
			float startX = absBbox.left + p.x * absBbox.getWidth();
			float startY = absBbox.top + p.y * absBbox.getHeight();
			float dist1 = GeometryUtil.distance(newX, newY, startX, startY);

			p = attrs.getPoints().get(1);
			float endX = absBbox.left + p.x * absBbox.getWidth();
			float endY = absBbox.top + p.y * absBbox.getHeight();
			float dist2 = GeometryUtil.distance(newX, newY, endX, endY);

			// Worked case: segment (0,0) to (100,0) and touch (50,10) give dist1 and dist2 of
			// about 50.99 each, a detour of about 1.98, compared with three times hitRadius.
			float dist = GeometryUtil.distance(startX, startY, endX, endY);

			// the point lies close to the segment when the detour over it is small
			if ((dist1 + dist2 - dist) < (ShapeConfig.hitRadius * 3)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean consumeTouch(MotionEvent event, Rect rectSize) {
		boolean selectAction = false;
		TouchTracker.trackEvent(event);
		float eventX = event.getX();
		float eventY = event.getY();
		float normX = GeometryUtil.normalizeX(eventX, rectSize);
		float normY = GeometryUtil.normalizeY(eventY, rectSize);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = normX;
			lastY = normY;
			changed = false;
			deleteRequested = false;
			dragMode = MODE_NONE;
			if (bounds != null) {
				float cx = GeometryUtil.denormalizeX(attrs.getBounds()
						.getCenterX(), rectSize);
				float cy = GeometryUtil.denormalizeY(attrs.getBounds()
						.getCenterY(), rectSize);
				// Recorded on every press on a selected shape, whichever handle is hit, since
				// rotate and scale both measure from them.
				lastDistance = GeometryUtil.distance(eventX, eventY, cx, cy);
				lastAngle = GeometryUtil.angleDegrees(eventX, eventY, cx, cy);
				float[] pts = new float[] { eventX, eventY };
				Matrix matrix = new Matrix();
				matrix.setRotate(360 - attrs.getRotation(), cx, cy);
				matrix.mapPoints(pts);
				int x = (int) pts[0];
				int y = (int) pts[1];

				// Each handle box is a square of twice this size inside a frame corner;
				// drawHandles centers each icon on the padded corner and then widens the frame by
				// this size, so the square covers exactly the icon.
				int size = (int) (ShapeConfig.handleSizeRatio * rectSize.width());
				RectF rotateBox = new RectF(bounds);
				rotateBox.top = rotateBox.bottom - size * 2;
				rotateBox.right = rotateBox.left + size * 2;
				// Handles are tried as rotate (bottom-left), scale (bottom-right), delete
				// (top-right); a press elsewhere or on a locked handle leaves MODE_NONE, which
				// moves the shape.
				if (!lockRotate && rotateBox.contains(x, y)) {
					dragMode = MODE_ROTATE;
					break;
				}

				RectF scaleBox = new RectF(bounds);
				scaleBox.left = scaleBox.right - size * 2;
				scaleBox.top = scaleBox.bottom - size * 2;
				if (!lockScale && scaleBox.contains(x, y)) {
					dragMode = MODE_SCALE;
					break;
				}

				RectF deleteBox = new RectF(bounds);
				deleteBox.left = deleteBox.right - size * 2;
				deleteBox.bottom = deleteBox.top + size * 2;
				if (deleteBox.contains(x, y)) {
					dragMode = MODE_DELETE;
					break;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Nothing changes until TouchTracker reports real movement, so a tap can still reach
			// the delete check on up.
			if (TouchTracker.hasMoved()) {
				if (dragMode == MODE_NONE) {
					// Moves the bounds by the normalized delta since the last move, so the shape
					// follows the finger.
					float dx = normX - lastX;
					float dy = normY - lastY;

					BoundingBox shapeBbox = attrs.getBounds();
					float left = shapeBbox.left + dx;
					float top = shapeBbox.top + dy;
					float right = shapeBbox.right + dx;
					float bottom = shapeBbox.bottom + dy;
					changed = true;
					shapeBbox.setLeft(left);
					shapeBbox.setTop(top);
					shapeBbox.setRight(right);
					shapeBbox.setBottom(bottom);
					lastX = normX;
					lastY = normY;
					selectAction = true;
				} else if (dragMode == MODE_ROTATE) {
					float angle = GeometryUtil.angleDegrees(eventX, eventY,
							GeometryUtil.denormalizeX(attrs.getBounds()
									.getCenterX(), rectSize),
							GeometryUtil.denormalizeY(attrs.getBounds()
									.getCenterY(), rectSize));
					float dAngle = angle - lastAngle;
					// Steps under 2 degrees are skipped without updating lastAngle, so slow turns
					// still add up; rotation 350 with dAngle 15 gives (15 + 360 + 350) % 360 = 5,
					// truncated to int.
					if (Math.abs(dAngle) >= 2) {
						changed = true;
						int newRotation = (int) ((dAngle + 360f + attrs
								.getRotation()) % 360f);
						attrs.setRotation(newRotation);
						lastAngle = angle;
					}
					selectAction = true;
				} else if (dragMode == MODE_SCALE) {
					float cx = GeometryUtil.denormalizeX(attrs.getBounds()
							.getCenterX(), rectSize);
					float cy = GeometryUtil.denormalizeY(attrs.getBounds()
							.getCenterY(), rectSize);
					float dist = GeometryUtil.distance(eventX, eventY, cx, cy);
					float angle = GeometryUtil.angleDegrees(eventX, eventY, cx,
							cy);
					// lastAngle is not updated while scaling, so the finger must stay within 30
					// degrees of its press angle; the distance floor avoids dividing by a
					// near-zero length.
					if (Math.abs(angle - lastAngle) <= 30
							&& lastDistance > ShapeConfig.hitRadius * 3) {
						float scaleRatio = dist / lastDistance;
						BoundingBox shapeBbox = attrs.getBounds();
						// Each side moves by half the size change so the center stays put: width
						// 0.4 and ratio 1.5 give deltaW -0.1, for a new width of 0.6.
						float deltaW = (1 - scaleRatio) * shapeBbox.getWidth()
								/ 2;
						float deltaH = (1 - scaleRatio) * shapeBbox.getHeight()
								/ 2;
						float left = shapeBbox.left + deltaW;
						float top = shapeBbox.top + deltaH;
						float right = shapeBbox.right - deltaW;
						float bottom = shapeBbox.bottom - deltaH;

						// Opacity scales with the box, and the brush and arrow shapes use it as
						// their stroke width fraction, so their lines thicken as the shape grows.
						float strokeWidth = scaleRatio * attrs.getOpacity();
						if (scaleRatio < 1) {
							// Shrinking applies only while the new width or height stays above
							// rotateHandleRatio; growing only while both stay within 1, the full
							// canvas in normalized units.
							if ((right - left) > ShapeConfig.rotateHandleRatio
									|| (bottom - top) > ShapeConfig.rotateHandleRatio) {
								changed = true;
								attrs.setOpacity(strokeWidth);
								shapeBbox.setLeft(left);
								shapeBbox.setTop(top);
								shapeBbox.setRight(right);
								shapeBbox.setBottom(bottom);
							}
						} else {
							if ((right - left) <= 1 && (bottom - top) <= 1) {
								changed = true;
								attrs.setOpacity(strokeWidth);
								shapeBbox.setLeft(left);
								shapeBbox.setTop(top);
								shapeBbox.setRight(right);
								shapeBbox.setBottom(bottom);
							}
						}
					}
					// Updated even when the step was rejected, so each ratio is taken against the
					// previous move.
					lastDistance = dist;
					selectAction = true;
				} else {
					selectAction = true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!TouchTracker.hasMoved()) {
				if (dragMode == MODE_DELETE) {
					deleteRequested = true;
				}
			}
			break;
		}
		// True only for moves after real movement; down and up always return false.
		return selectAction;
	}

	/**
	 * Maps a normalized touch to pixels in the shape's unrotated frame, where draw and the
	 * selection frame lie.
	 */
	protected float[] toShapeFrame(float normX, float normY, Rect rectSize) {
		float[] pts = new float[] { GeometryUtil.denormalizeX(normX, rectSize),
				GeometryUtil.denormalizeY(normY, rectSize) };
		Matrix matrix = new Matrix();
		// Rotation by 360 minus the shape's rotation about the bounds' pixel center, the same
		// inverse that hitTest and consumeTouch apply inline.
		matrix.setRotate(360 - attrs.getRotation(),
				GeometryUtil.denormalizeX(attrs.getBounds().getCenterX(), rectSize),
				GeometryUtil.denormalizeY(attrs.getBounds().getCenterY(), rectSize));
		matrix.mapPoints(pts);
		return pts;
	}

	/**
	 * Draws nothing; BrushShape, GaussShape and LineArrowShape call it first and then draw their
	 * own content.
	 */
	@Override
	public void draw(Canvas canvas, Rect size, Paint paint) {
	}

	protected RectF drawSelection(Canvas canvas, BoundingBox boundingBox,
			Rect size, Paint paint) {
		// Boxes at or under this size on either side get an extra dashed frame one padding farther
		// out, and the returned frame grows with it.
		float minSize = ShapeConfig.rotateHandleRatio * size.width();
		float padding = ShapeConfig.gapRatio * size.width();
		RectF absoluteBox = new RectF(boundingBox.left, boundingBox.top,
				boundingBox.right, boundingBox.bottom);
		boolean isSmall = absoluteBox.width() <= minSize
				|| absoluteBox.height() <= minSize;
		absoluteBox.inset(-padding, -padding);
		drawBorder(canvas, absoluteBox, size, paint);
		if (isSmall) {
			absoluteBox.inset(-padding, -padding);
			drawDashedBorder(canvas, absoluteBox, size, paint);
		}
		drawHandles(canvas, absoluteBox, size, paint);
		// drawHandles has widened this box to cover the handle icons, so hitTest and consumeTouch
		// test against the icons' full area.
		return absoluteBox;
	}

	protected void drawBorder(Canvas canvas, RectF bounds, Rect size,
			Paint paint) {
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(ShapeConfig.borderRatio * size.width());
		paint.setColor(Color.WHITE);
		canvas.drawRect(bounds, paint);
	}

	protected void drawDashedBorder(Canvas canvas, RectF bounds, Rect size,
			Paint paint) {
		float pathLength = ShapeConfig.cornerRatio * size.width();
		paint.setPathEffect(new DashPathEffect(new float[] { pathLength,
				pathLength }, pathLength));
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(ShapeConfig.borderRatio * size.width());
		paint.setColor(Color.WHITE);
		canvas.drawRect(bounds, paint);
	}

	protected void drawHandles(Canvas canvas, RectF bounds, Rect size,
			Paint paint) {
		int halfHandleSize = (int) (ShapeConfig.handleSizeRatio * size.width());
		if (!lockRotate) {
			Drawable rotate = canvasView.getResources().getDrawable(
					R.drawable.svg_ic_rotate);
			rotate.setBounds(new Rect(-halfHandleSize, -halfHandleSize,
					halfHandleSize, halfHandleSize));
			canvas.save();
			canvas.translate(bounds.left, bounds.bottom);
			rotate.draw(canvas);
			canvas.restore();
		}
		if (!lockScale) {
			Drawable scale = canvasView.getResources().getDrawable(
					R.drawable.svg_ic_scale);
			scale.setBounds(new Rect(-halfHandleSize, -halfHandleSize,
					halfHandleSize, halfHandleSize));
			canvas.save();
			canvas.translate(bounds.right, bounds.bottom);
			scale.draw(canvas);
			canvas.restore();
		}
		Drawable delete = canvasView.getResources().getDrawable(
				R.drawable.svg_ic_selectdelete);
		delete.setBounds(new Rect(-halfHandleSize, -halfHandleSize,
				halfHandleSize, halfHandleSize));
		canvas.save();
		canvas.translate(bounds.right, bounds.top);
		delete.draw(canvas);
		canvas.restore();
		// Widens the caller's rect in place so the frame drawSelection returns reaches the icons'
		// outer edges.
		bounds.inset(-halfHandleSize, -halfHandleSize);
	}
}
