/*
 * Records a freehand stroke and draws it as a polyline. onTouch stores page-normalized points, and
 * at ACTION_UP ShapeData.updateBounds makes them relative to the stroke's bounding box. draw then
 * rotates and translates the canvas to that box and scales the points by its size. hitTest undoes
 * the rotation and tests against the selection rect from drawSelection when one exists, otherwise
 * against the stroke points. Every touch event also goes to TouchTracker.
 */
package com.lc.hx.svg.view.notes;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;

/**
 *路径
 */
public class PathShape extends  TransformableShape{
    public PathShape() {
        super(ShapeConfig.ShapeType.PATH);
    }
    @Override
    public void onTouch(MotionEvent motionEvent, Rect rect) {
        TouchTracker.trackEvent(motionEvent);
        // Points are normalized to the whole page rect until ACTION_UP converts them.
        float x= GeometryUtil.normalizeX(motionEvent.getX(),rect);
        float y=GeometryUtil.normalizeY(motionEvent.getY(),rect);
        switch (motionEvent.getAction()){
            case MotionEvent.ACTION_DOWN:
                 // changed is reset on down, so it turns true only when a stroke of at least two
                 // points finishes.
                 changed=false;
                attrs.addPoint(new NotePoint(x,y));
                break;
            case MotionEvent.ACTION_UP:
                // A single-point tap leaves the bounds as they are and keeps changed false.
                if(attrs.getPointCount()<2)
                    break;
                changed=true;
                //计算最新的包围盒
                BoundingBox bounds=new BoundingBox();
                // Left and top start at 1, the largest normalized value, so Math.min settles on
                // the smallest coordinate. Example: points (0.1,0.4) and (0.5,0.2) give left 0.1
                // and top 0.2.
                bounds.left=1;
                bounds.top=1;
                for(NotePoint point:attrs.getPoints()){
                    bounds.left=Math.min(bounds.left,point.getX());
                    bounds.top=Math.min(bounds.top,point.getY());
                    bounds.right=Math.max(bounds.right,point.getX());
                    bounds.bottom=Math.max(bounds.bottom,point.getY());
                }
                // From here on the points are 0..1 of the stroke box, which is the form draw and
                // hitTest expect.
                attrs.updateBounds(bounds);
                //结束绘制墨迹
                break;
            case MotionEvent.ACTION_MOVE:
                attrs.addPoint(new NotePoint(x,y));
                break;
        }
    }

    @Override
    public boolean hitTest(float offsetX, float offsetY, Rect boundRect) {

        float x=GeometryUtil.denormalizeX(offsetX,boundRect);
        float y=GeometryUtil.denormalizeY(offsetY,boundRect);
        float cx=GeometryUtil.denormalizeX(attrs.getBounds().getCenterX(), boundRect);
        float cy=GeometryUtil.denormalizeY(attrs.getBounds().getCenterY(),boundRect);
        //要在旋转矩阵中判断触摸点是否在
        float[] dst={x,y};
        Matrix matrix=new Matrix();
        //需要反向进行旋转
        matrix.setRotate(360-attrs.getRotation(), cx, cy);
        matrix.mapPoints(dst);
        float newx=dst[0];
        float newy=dst[1];
        // Once a selection frame exists, any touch inside it counts, and the per-point test is
        // skipped.
        if(bounds!=null){
            return bounds.contains((int) newx,(int) newy);
        }
        if(attrs==null||attrs.getBounds()==null){
            return false;
        }
        BoundingBox rectBounds= GeometryUtil.toRectBounds(attrs.getBounds(),boundRect);
        // The touch hits if it falls within 2 * hitRadius on both axes of any stroke point; an
        // empty list returns false.
        for (NotePoint point:attrs.getPoints()){
            float ptX=rectBounds.left+point.x*rectBounds.getWidth();
            float ptY=rectBounds.top+point.y*rectBounds.getHeight();
            if(GeometryUtil.isNear(newx,newy,ptX,ptY)){
                return  true;
            }
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas, Rect bounds, Paint canvasPaint) {
        super.draw(canvas,bounds,canvasPaint);
        // A single point draws only a moveTo, so nothing visible appears, but the selection frame
        // can still be drawn.
        if(attrs!=null&&attrs.getPointCount()>0){
            canvasPaint.setStyle(Paint.Style.STROKE);
            //线条颜色
            canvasPaint.setColor(attrs.getStrokeWidth());
            //线条宽度
            canvasPaint.setStrokeWidth(attrs.getOpacity()*bounds.width());
            BoundingBox rect= GeometryUtil.toRectBounds(attrs.getBounds(),bounds);
            // The canvas is rotated about the box center before translating, so the polyline turns
            // with its box.
            canvas.rotate(attrs.getRotation(),rect.getCenterX(),rect.getCenterY());
            canvas.save();
            canvas.translate(rect.left,rect.top);

            Path path=new Path();
            int index=0;
            for(NotePoint point:attrs.getPoints()){
                // Coordinates are box-relative because the canvas is already translated to the box
                // corner.
                float x= point.getX()*rect.getWidth();
                float y=point.getY()*rect.getHeight();
                if(index==0){
                    path.moveTo(x,y);
                }else{
                    path.lineTo(x,y);
                }
                index++;
            }
            //绘制路径
            canvas.drawPath(path,canvasPaint);

            canvas.restore();
            // 如果被选中，绘制选择框
            if (selected) {
              // Stores the selection rect that hitTest prefers on later touches.
              this.bounds=drawSelection(canvas, rect, bounds, canvasPaint);
            }
        }
    }
}
