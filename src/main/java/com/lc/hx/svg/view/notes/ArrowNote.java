/*
 * Draws an arrow from the first two attribute points, which are fractions of the shape's bounding
 * box, as one filled polygon. The shaft tapers from the start point out to barbs near the tip.
 * computeArrowHead supplies two pairs of barb points from the segment geometry. draw then widens
 * the box to take in the outer barbs before it draws the selection frame.
 */
package com.lc.hx.svg.view.notes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public class ArrowNote extends TransformableShape {

    public ArrowNote() {
        super(ShapeConfig.ShapeType.ARROW);
    }

    @Override
    public void draw(Canvas canvas, Rect bmRect, Paint paint) {
        // Two points are needed: the first is the tail and the second is the tip.
        if (attrs == null || attrs.getPointCount() < 2)
            return;
        // The polygon is filled, so FILL is used. The color is read from the stroke-width slot and
        // the width from the opacity slot, scaled by the displayed image width.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(attrs.getStrokeWidth());
        paint.setStrokeWidth(attrs.getOpacity() * bmRect.width());
        BoundingBox boxRect = GeometryUtil.toRectBounds(attrs.getBounds(), bmRect);
        // The rotation is applied before save, so the restore below leaves it in place for
        // drawSelection. The save and restore that NoteGraphView.drawNotes puts around each draw
        // call removes it.
        canvas.rotate(attrs.getRotation(), boxRect.getCenterX(), boxRect.getCenterY());
        canvas.save();
        // Points are fractions of the box, so after this translate they become box-local pixels.
        canvas.translate(boxRect.left, boxRect.top);
        float x0 = attrs.getPoints().get(0).x * boxRect.getWidth();
        float y0 = attrs.getPoints().get(0).y * boxRect.getHeight();
        float x1 = attrs.getPoints().get(1).x * boxRect.getWidth();
        float y1 = attrs.getPoints().get(1).y * boxRect.getHeight();

        float length = GeometryUtil.distance(x0, y0, x1, y1);
        // The head is sized from a tenth of the shaft. For a 200 px arrow, the inner barbs sit 16
        // px back from the tip with a 6 px half-width, and the outer barbs sit 20 px back with a
        // 12 px half-width.
        float arrowLength = length * 0.1f;

        NotePoint[] arrow = computeArrowHead(x0, y0, x1, y1, arrowLength * 0.8f, arrowLength * 0.3f);
        NotePoint[] arrowBase = computeArrowHead(x0, y0, x1, y1, arrowLength, arrowLength * 0.6f);

        // Both are null only when the two points coincide; then a plain line is drawn instead.
        if (arrow != null && arrowBase != null) {
            Path path = new Path();
            path.moveTo(x0, y0);
            path.lineTo(arrow[0].x, arrow[0].y);
            path.lineTo(arrowBase[0].x, arrowBase[0].y);
            path.lineTo(x1, y1);
            path.lineTo(arrowBase[1].x, arrowBase[1].y);
            path.lineTo(arrow[1].x, arrow[1].y);
            path.close();
            canvas.drawPath(path, paint);
        } else {
            canvas.drawLine(x0, y0, x1, y1, paint);
        }
        if (arrowBase != null) {
            // Barb points are box-local, so adding left and top maps them back to canvas space.
            // The union keeps the selection frame around barbs that stick out of the box.
            float left = Math.min(Math.min(boxRect.left, boxRect.left + arrowBase[0].x),
                    boxRect.left + arrowBase[1].x);
            float top = Math.min(Math.min(boxRect.top, boxRect.top + arrowBase[0].y),
                    boxRect.top + arrowBase[1].y);
            float right = Math.max(Math.max(boxRect.right, boxRect.left + arrowBase[0].x),
                    boxRect.left + arrowBase[1].x);
            float bottom = Math.max(Math.max(boxRect.bottom, boxRect.top + arrowBase[0].y),
                    boxRect.top + arrowBase[1].y);
            boxRect = new BoundingBox();
            boxRect.left = left;
            boxRect.top = top;
            boxRect.right = right;
            boxRect.bottom = bottom;
        }
        canvas.restore();
        if (selected) {
            // drawSelection gets the widened box, and its result is kept in bounds.
            bounds = drawSelection(canvas, boxRect, bmRect, paint);
        }
    }

    /**
     * Finds the point that lies length units back from the tip along the segment. Returns the two
     * points at distance angle on either side of it, perpendicular to the segment, or null for a
     * zero-length segment.
     */
    private NotePoint[] computeArrowHead(float x0, float y0, float x1, float y1, float length,
            float angle) {
        float sqrt = (float) Math.sqrt((x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0));
        if (sqrt == 0) {
            return null;
        }
        // atan only yields angles between -90 and 90 degrees, so a leftward segment is handled by
        // flipping the sign of the offset below. For a vertical segment the division gives an
        // infinity, atan returns plus or minus 90 degrees, and the x1 >= x0 branch is taken.
        float theta = (float) Math.atan((y1 - y0) / (x1 - x0));
        float x = 0;
        float y = 0;
        // The clamps keep the base point at least 2 units short of the full length and the
        // half-width below half the length minus 1.
        length = Math.min(length, sqrt - 2);
        angle = Math.min(angle, sqrt / 2 - 1);
        if (x1 < x0) {
            x = (float) (x0 + (length - sqrt) * Math.cos(theta));
            y = (float) (y0 + (length - sqrt) * Math.sin(theta));
        } else if (x1 >= x0) {
            x = (float) (x0 + (sqrt - length) * Math.cos(theta));
            y = (float) (y0 + (sqrt - length) * Math.sin(theta));

        }

        // (sin θ, -cos θ) is perpendicular to the direction (cos θ, sin θ), so the two results
        // mirror each other across the segment.
        float x2 = (float) (x + angle * Math.sin(theta));
        float y2 = (float) (y - angle * Math.cos(theta));

        float x3 = (float) (x - angle * Math.sin(theta));
        float y3 = (float) (y + angle * Math.cos(theta));

        NotePoint[] result = new NotePoint[2];
        result[0] = new NotePoint();
        result[0].x = x2;
        result[0].y = y2;
        result[1] = new NotePoint();
        result[1].x = x3;
        result[1].y = y3;
        return result;
    }

}
