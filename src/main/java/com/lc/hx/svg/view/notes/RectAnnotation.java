/*
 * Draws a stroked rectangle whose two corner points are fractions of the shape's bounds, and picks
 * it by touches near its outline. hitTest and draw both map the stored bounds to pixels with
 * GeometryUtil.toRectBounds. Once draw has stored a selection box in bounds, hitTest uses that
 * whole box instead of the outline band.
 */
package com.lc.hx.svg.view.notes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A rectangle dragged from one corner (point 0) to the opposite one (point 1). Like the oval, only
 * a touch near its outline picks it.
 */
public class RectAnnotation extends TransformableShape {

    public RectAnnotation() {
        super(ShapeConfig.ShapeType.RECT);
    }

    @Override
    public boolean hitTest(float normX, float normY, Rect rectSize) {
        float[] pts = toShapeFrame(normX, normY, rectSize);
        if (bounds != null) {
            return bounds.contains(pts[0], pts[1]);
        }
        // The hit zone is a band 2 × hitRadius wide on each side of the outline. If hitRadius were
        // 10, a box 100 wide gives an outer box 140 wide and an inner box 60 wide, and only points
        // between them hit.
        BoundingBox box = GeometryUtil.toRectBounds(attrs.getBounds(), rectSize);
        RectF outer = new RectF(box.left, box.top, box.right, box.bottom);
        RectF inner = new RectF(outer);
        float band = ShapeConfig.hitRadius * 2;
        outer.inset(-band, -band);
        inner.inset(band, band);
        return outer.contains(pts[0], pts[1]) && !inner.contains(pts[0], pts[1]);
    }

    @Override
    public void draw(Canvas canvas, Rect size, Paint paint) {
        if (attrs.getPointCount() < 2) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        // Color is read from the strokeWidth slot, and line width from opacity as a fraction of
        // the drawing width.
        paint.setColor(attrs.getStrokeWidth());
        paint.setStrokeWidth(attrs.getOpacity() * size.width());
        BoundingBox rect = GeometryUtil.toRectBounds(attrs.getBounds(), size);
        canvas.rotate(attrs.getRotation(), rect.getCenterX(), rect.getCenterY());
        canvas.save();
        canvas.translate(rect.left, rect.top);
        NotePoint p0 = attrs.getPoints().get(0);
        NotePoint p1 = attrs.getPoints().get(1);
        // min and max make the corners order-free, so dragging up or left draws the same rectangle
        // as dragging down or right.
        canvas.drawRect(Math.min(p0.x, p1.x) * rect.getWidth(), Math.min(p0.y, p1.y) * rect.getHeight(),
                Math.max(p0.x, p1.x) * rect.getWidth(), Math.max(p0.y, p1.y) * rect.getHeight(), paint);
        canvas.restore();
        if (selected) {
            bounds = drawSelection(canvas, rect, size, paint);
        }
    }
}
