/*
 * Draws a straight stroke between the first two stored points, which are normalized to the shape's
 * own bounding box, then lets the base class draw the selection frame.
 */
package com.lc.hx.svg.view.notes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class LineShape extends TransformableShape {

    public LineShape() {
        super(ShapeConfig.ShapeType.LINE);
    }
    @Override
    public void draw(Canvas canvas, Rect bounds, Paint canvasPaint) {
        super.draw(canvas,bounds,canvasPaint);
        // With fewer than two points nothing is drawn, not even the selection frame.
        if(attrs!=null&&attrs.getPointCount()>=2){
            canvasPaint.setStyle(Paint.Style.STROKE);
            //线条颜色
            canvasPaint.setColor(attrs.getStrokeWidth());
            //线条宽度
            canvasPaint.setStrokeWidth(attrs.getOpacity()*bounds.width());
            // The shape's normalized box is turned into page pixels. The canvas is then rotated
            // about that box's center so the line turns with the box.
            BoundingBox rect= GeometryUtil.toRectBounds(attrs.getBounds(),bounds);
            canvas.rotate(attrs.getRotation(),rect.getCenterX(),rect.getCenterY());
            canvas.save();
            // Once the canvas is translated to the box's top-left, each point only needs scaling
            // by the box width and height.
            canvas.translate(rect.left,rect.top);
            canvas.drawLine(attrs.getPoints().get(0).x*rect.getWidth(), attrs.getPoints().get(0).y*rect.getHeight(), attrs.getPoints().get(1).x*rect.getWidth(),attrs.getPoints().get(1).y*rect.getHeight(), canvasPaint);
            canvas.restore();
            // 如果被选中，绘制选择框
            if (selected) {
               // The returned rect is stored in the inherited bounds field. MosaicShape, OvalShape
               // and PathShape test later touches against that field.
               this.bounds =drawSelection(canvas, rect, bounds, canvasPaint);
            }
        }
    }
}
