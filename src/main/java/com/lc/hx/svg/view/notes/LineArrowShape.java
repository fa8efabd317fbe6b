/*
 * Draws a straight arrow between two normalized points, rotated about its bounds' center, and
 * widens the selection frame so it also encloses the arrow head. computeArrowHead finds the two
 * barb tips in the pixel space of the translated canvas; for a zero-length line it returns null
 * and a plain line is drawn instead.
 */
package com.lc.hx.svg.view.notes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;

public class LineArrowShape extends TransformableShape {
	public LineArrowShape() {
		super(ShapeConfig.ShapeType.LINEARROW);
	}

	@Override
	public void draw(Canvas canvas, Rect rectSize, Paint paint) {
		super.draw(canvas, rectSize, paint);
		if (attrs != null && attrs.getPointCount() >= 2) {
			paint.setStyle(Style.STROKE);
			paint.setColor(attrs.getStrokeWidth());
			paint.setStrokeWidth(rectSize.width() * attrs.getOpacity());
			BoundingBox absBbox = GeometryUtil.toRectBounds(attrs.getBounds(),
					rectSize);
			canvas.rotate(attrs.getRotation(), absBbox.getCenterX(),
					absBbox.getCenterY());
			canvas.save();
			canvas.translate(absBbox.left, absBbox.top);
			float scaledStartX = attrs.getPoints().get(0).x
					* absBbox.getWidth();
			float scaledStartY = attrs.getPoints().get(0).y
					* absBbox.getHeight();
			float scaledEndX = attrs.getPoints().get(1).x * absBbox.getWidth();
			float scaledEndY = attrs.getPoints().get(1).y
					* absBbox.getHeight();
			// Barb length and half-width are both a tenth of the line's pixel length, so the head
			// grows with the arrow.
			NotePoint arrowHead[] = computeArrowHead(scaledStartX, scaledStartY, scaledEndX,
					scaledEndY, 
					  GeometryUtil.distance(scaledStartX, scaledStartY, scaledEndX,
									scaledEndY) * 0.1f, 
							GeometryUtil.distance(scaledStartX, scaledStartY, scaledEndX,
									scaledEndY) * 0.1f);
			if (arrowHead != null) {
				Path path = new Path();
				path.moveTo(scaledStartX, scaledStartY);
				path.lineTo(scaledEndX, scaledEndY);
				path.moveTo(arrowHead[0].x, arrowHead[0].y);
				path.lineTo(scaledEndX, scaledEndY);
				path.moveTo(arrowHead[1].x, arrowHead[1].y);
				path.lineTo(scaledEndX, scaledEndY);
				canvas.drawPath(path, paint);
			} else {
				canvas.drawLine(scaledStartX, scaledStartY, scaledEndX,
						scaledEndY, paint);
			}
			if (arrowHead != null) {
				// Barb tips are relative to the bounds' top-left after the translate, so adding
				// left and top puts them back in canvas pixels before they widen the box.
				float left = Math.min(Math.min(absBbox.left, absBbox.left
						+ arrowHead[0].x), absBbox.left + arrowHead[1].x);
				float top = Math.min(Math.min(absBbox.top, absBbox.top
						+ arrowHead[0].y), absBbox.top + arrowHead[1].y);
				float right = Math.max(Math.max(absBbox.right, absBbox.left
						+ arrowHead[0].x), absBbox.left + arrowHead[1].x);
				float bottom = Math.max(Math.max(absBbox.bottom, absBbox.top
						+ arrowHead[0].y), absBbox.top + arrowHead[1].y);
				absBbox = new BoundingBox();
				absBbox.left = left;
				absBbox.top = top;
				absBbox.right = right;
				absBbox.bottom = bottom;
			}
			canvas.restore();
			if (selected) {
				bounds = drawSelection(canvas, absBbox, rectSize, paint);
			}
		}
	}

	/**
	 * 计算箭头两个点的坐标
	 * 
	 * @param startX
	 *            源点坐标
	 * @param startY
	 * @param endX
	 *            目的点坐标
	 * @param endY
	 * @param length
	 *            箭头长度
	 * @param radius
	 *            箭头的半径
	 * @return 箭头两个点的坐标，线段长度为 0 时返回 null
	 */
	private NotePoint[] computeArrowHead(float startX, float startY, float endX,
			float endY, float length, float radius) {
		float lineLen = (float) Math.sqrt((endX - startX) * (endX - startX)
				+ (endY - startY) * (endY - startY));
		if (lineLen == 0) {
			return null;
		}
		// lineSin holds the line's angle in radians as atan of the slope, between -90 and 90
		// degrees; a vertical line divides a nonzero dy by zero, which in float gives infinity and
		// an angle of plus or minus 90 degrees.
		float lineSin = (float) Math
				.atan((endY - startY) / (endX - startX));
		float px = 0;
		float py = 0;
		// Clamping keeps the head inside short lines: the base point stays at least 2 pixels from
		// the start and each barb at most half the line less 1 from it.
		length = Math.min(length, lineLen - 2);
		radius = Math.min(radius, lineLen / 2 - 1);

		// atan gives the same angle for a leftward and a rightward line, so for endX < startX the
		// offset from start is negated to walk back toward the end.
		if (endX < startX) {
			px = (float) ((length - lineLen) * Math.cos(lineSin) + startX);
			py = (float) ((length - lineLen) * Math.sin(lineSin) + startY);
		} else if (endX >= startX) {
			px = (float) ((lineLen - length) * Math.cos(lineSin) + startX);
			py = (float) ((lineLen - length) * Math.sin(lineSin) + startY);
		}
		// Barbs sit at radius on either side of the base point, across the line: start (0,0) and
		// end (100,0) give length and radius 10, base (90,0) and tips (90,-10) and (90,10).
		float p1x = (float) (px + radius * Math.sin(lineSin));
		float p1y = (float) (py - radius * Math.cos(lineSin));
		float p2x = (float) (px - radius * Math.sin(lineSin));
		float p2y = (float) (py + radius * Math.cos(lineSin));
		NotePoint[] arrowHead = new NotePoint[2];
		arrowHead[0] = new NotePoint();
		arrowHead[0].x = p1x;
		arrowHead[0].y = p1y;
		arrowHead[1] = new NotePoint();
		arrowHead[1].x = p2x;
		arrowHead[1].y = p2y;
		return arrowHead;
	}

}
