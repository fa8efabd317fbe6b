package com.lc.hx.svg.view.notes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

/**
 * A signature from the signature screen. Its strokes stand in the text slot as the screen writes
 * them: "x,y;x,y]x,y;...]", each point 0..10000 of the signature box, each stroke ended by "]".
 * The color is in the strokeWidth slot and the line width (a fraction of the drawing width) in
 * opacity. It is picked, moved, rotated, scaled and deleted like a text.
 */
public class SignatureAnnotation extends TextAnnotation {

    public SignatureAnnotation() {
        super(ShapeConfig.ShapeType.SIGNATURE);
    }

    @Override
    public void draw(Canvas canvas, Rect size, Paint paint) {
        String content = attrs.getText();
        if (content == null || content.length() == 0) {
            return;
        }
        BoundingBox rect = GeometryUtil.toRectBounds(attrs.getBounds(), size);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(attrs.getStrokeWidth());
        float width = attrs.getOpacity() > 0 ? attrs.getOpacity() : ShapeConfig.lineWidthRatio;
        paint.setStrokeWidth(width * size.width());
        canvas.rotate(attrs.getRotation(), rect.getCenterX(), rect.getCenterY());
        canvas.save();
        canvas.translate(rect.left, rect.top);
        Path path = new Path();
        for (String line : content.split("]")) {
            String[] points = line.split(";");
            for (int i = 0; i < points.length; i++) {
                String[] xy = points[i].split(",");
                if (xy.length < 2) {
                    continue;
                }
                float x = Integer.parseInt(xy[0].trim()) / 10000f * rect.getWidth();
                float y = Integer.parseInt(xy[1].trim()) / 10000f * rect.getHeight();
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
        }
        canvas.drawPath(path, paint);
        canvas.restore();
        if (selected) {
            bounds = drawSelection(canvas, rect, size, paint);
        }
    }
}
