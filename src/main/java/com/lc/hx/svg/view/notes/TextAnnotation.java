package com.lc.hx.svg.view.notes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;

/**
 * A text placed by the text screen. Slots as the activities fill them: the text in fontFamily, the
 * ARGB color in strokeWidth, the font size as a fraction of the drawing width in opacity. It is
 * never drawn by touch; it can be moved, rotated, scaled (which scales the font) and deleted, and
 * a touch inside its box picks it.
 */
public class TextAnnotation extends TransformableShape {

    public TextAnnotation() {
        this(ShapeConfig.ShapeType.TEXT);
    }

    protected TextAnnotation(ShapeConfig.ShapeType type) {
        super(type);
    }

    @Override
    public void onTouch(MotionEvent event, Rect rectSize) {
    }

    /**
     * A hit is any point inside the unrotated text box.
     */
    @Override
    public boolean hitTest(float normX, float normY, Rect rectSize) {
        float[] pts = toShapeFrame(normX, normY, rectSize);
        if (bounds != null) {
            return bounds.contains(pts[0], pts[1]);
        }
        return GeometryUtil.toRectBounds(attrs.getBounds(), rectSize).contains(pts[0], pts[1]);
    }

    @Override
    public void draw(Canvas canvas, Rect size, Paint paint) {
        String text = attrs.getFontFamily();
        if (text == null) {
            return;
        }
        BoundingBox rect = GeometryUtil.toRectBounds(attrs.getBounds(), size);
        canvas.rotate(attrs.getRotation(), rect.getCenterX(), rect.getCenterY());
        canvas.save();
        canvas.translate(rect.left, rect.top);
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(attrs.getStrokeWidth());
        textPaint.setTextSize(attrs.getOpacity() * size.width());
        int width = Math.max(1, (int) Math.ceil(rect.getWidth()));
        StaticLayout layout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        canvas.translate(0, (rect.getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
        if (selected) {
            bounds = drawSelection(canvas, rect, size, paint);
        }
    }
}
