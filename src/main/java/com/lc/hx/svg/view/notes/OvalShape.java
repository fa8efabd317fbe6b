/*
 * Draws an ellipse fitted to the box spanned by its first two normalized points. Hit testing
 * treats a touch as a ring around that box: after the rotation is undone, a touch counts when it
 * lies within 2 * hitRadius outside the box but not in the inner area. Once drawSelection has
 * stored a selection rect, any touch inside that rect counts instead.
 */
package com.lc.hx.svg.view.notes;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class OvalShape extends TransformableShape {

    public OvalShape() {
        super(ShapeConfig.ShapeType.OVAL);
    }
    @Override
    public boolean hitTest(float offsetX, float offsetY, Rect boundRect) {
        // This local flag shadows the inherited selected field; only the return value carries the
        // result.
        boolean selected=true;
        float x=GeometryUtil.denormalizeX(offsetX,boundRect);
        float y=GeometryUtil.denormalizeY(offsetY,boundRect);
        //先判断旋转矩阵
        float cx=GeometryUtil.denormalizeX(attrs.getBounds().getCenterX(), boundRect);
        float cy=GeometryUtil.denormalizeY(attrs.getBounds().getCenterY(),boundRect);
        float[] dst={x,y};
        Matrix matrix=new Matrix();
        //需要反向进行旋转
        matrix.setRotate(360-attrs.getRotation(), cx, cy);
        matrix.mapPoints(dst);
        float newx=dst[0];
        float newy=dst[1];
        if(bounds!=null){
            //先判断是否选中控制点
            selected=bounds.contains((int) newx,(int) newy);
        }else if(attrs!=null&&attrs.getBounds()!=null){
            //如果当前没有选中，则需要判断是否选中内容
            BoundingBox rectBounds= GeometryUtil.toRectBounds(attrs.getBounds(),boundRect);
            RectF rectF = new RectF(rectBounds.left, rectBounds.top, rectBounds.right, rectBounds.bottom);
            // A negative inset grows the box by 2 * hitRadius on every side.
            rectF.inset((float)(-ShapeConfig.hitRadius*2),(float)(-ShapeConfig.hitRadius*2));
            if(rectF.contains(newx,newy)){
                // Insetting by 4 * hitRadius cancels the growth and then shrinks the box a further
                // 2 * hitRadius inside the original.
                rectF.inset((float)(ShapeConfig.hitRadius*4),(float)(ShapeConfig.hitRadius*4));
                // The inner area is cut to a centered square whose side is the shorter dimension.
                // Example: a 100x60 box with hitRadius 8 grows to 132x92, shrinks to 68x28, then
                // becomes a 28x28 square. Touches inside the 132x92 area but outside that square
                // count.
                if (rectF.width() > rectF.height()) {
                    float cx1 = rectF.centerX();
                    rectF.left = cx1 - rectF.height() / 2.0F;
                    rectF.right = cx1 + rectF.height() / 2.0F;
                } else {
                    float cy1 = rectF.centerY();
                    rectF.top = cy1 - rectF.width() / 2.0F;
                    rectF.bottom = cy1 + rectF.width() / 2.0F;
                }
                //只有落在边框附近、不在内部区域时才算选中
                selected=!rectF.contains(newx,newy);
            }else {
                selected=false;
            }
        }else {
            selected=false;
        }

        return selected;
    }
    @Override
    public void draw(Canvas canvas, Rect bounds, Paint canvasPaint) {
        super.draw(canvas,bounds,canvasPaint);
        if(attrs!=null&&attrs.getPointCount()>=2){
             canvasPaint.setStyle(Paint.Style.STROKE);
            //线条颜色
            canvasPaint.setColor(attrs.getStrokeWidth());
            //线条宽度
            canvasPaint.setStrokeWidth(attrs.getOpacity()*bounds.width());
            // The canvas is rotated about the box center and then translated to the box corner, so
            // the ellipse is built from box-relative coordinates.
            BoundingBox rect= GeometryUtil.toRectBounds(attrs.getBounds(),bounds);
            canvas.rotate(attrs.getRotation(),rect.getCenterX(),rect.getCenterY());
            canvas.save();
            canvas.translate(rect.left,rect.top);
            RectF rectF=new RectF();
            float startX=attrs.getPoints().get(0).x*rect.getWidth();
            float startY=attrs.getPoints().get(0).y*rect.getHeight();
            float endX=attrs.getPoints().get(1).x*rect.getWidth();
            float endY=attrs.getPoints().get(1).y*rect.getHeight();
            // Ordering the corners gives left <= right and top <= bottom whichever way the user
            // dragged, as drawOval expects.
            if(endX>startX){
                rectF.left=startX;
                rectF.right=endX;
            }else {
                rectF.left=endX;
                rectF.right=startX;
            }
            if(endY>startY){
                rectF.top=startY;
                rectF.bottom=endY;
            }else {
                rectF.top=endY;
                rectF.bottom=startY;
            }
            canvas.drawOval(rectF, canvasPaint);
            canvas.restore();
            // 如果被选中，绘制选择框
            if (selected) {
               // Stores the selection rect that hitTest prefers on later touches.
               this.bounds =drawSelection(canvas, rect, bounds, canvasPaint);
            }
        }
    }
}
