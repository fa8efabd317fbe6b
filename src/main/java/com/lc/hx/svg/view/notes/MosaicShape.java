/*
 * Records a freehand stroke as normalized points and draws it as a mask that shows a mosaic bitmap
 * only under the stroke. Touch down and move append page-normalized points. Touch up computes the
 * stroke's bounding box and rewrites the points relative to it through ShapeData.updateBounds.
 * Drawing rebuilds a path from those points. hitTest and consumeTouch undo the rotation before
 * testing against either the selection rect from drawSelection or the stroke points. Every event
 * is fed to TouchTracker so that consumeTouch can tell a tap from a drag.
 */
package com.lc.hx.svg.view.notes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * 马赛克图形，本质是路径
 */
public class MosaicShape extends TransformableShape {
    public MosaicShape() {
        super(ShapeConfig.ShapeType.MASAIC);
        lockRotate=true;
        lockScale=true;
    }

    @Override
    public void onTouch(MotionEvent motionEvent, Rect rect) {
        // The event is tracked before the switch, so ACTION_DOWN records the start position that
        // hasMoved compares against later.
        TouchTracker.trackEvent(motionEvent);
        // At this stage points are stored relative to the whole page rect; ACTION_UP converts
        // them.
        float x= GeometryUtil.normalizeX(motionEvent.getX(),rect);
        float y=GeometryUtil.normalizeY(motionEvent.getY(),rect);

        switch (motionEvent.getAction()){
            case MotionEvent.ACTION_DOWN:
                 changed=false;
                // changed is reset on down, so a stroke that never reaches a valid ACTION_UP
                // reports no change.
                attrs.addPoint(new NotePoint(x,y));
                break;
            case MotionEvent.ACTION_UP:
                // A one-point stroke (a tap) leaves the bounds and points untouched and keeps
                // changed false.
                if(attrs.getPointCount()<2)
                    break;
                changed=true;
                //计算最新的包围盒
                BoundingBox bounds=new BoundingBox();
                // Left and top start at 1, the largest normalized value, so Math.min settles on
                // the smallest point coordinate. Right and bottom grow through Math.max from their
                // initial values. Example: points (0.2,0.5) and (0.6,0.3) give left 0.2 and top
                // 0.3.
                bounds.left=1;
                bounds.top=1;
                for(NotePoint point:attrs.getPoints()){
                    bounds.left=Math.min(bounds.left,point.getX());
                    bounds.top=Math.min(bounds.top,point.getY());
                    bounds.right=Math.max(bounds.right,point.getX());
                    bounds.bottom=Math.max(bounds.bottom,point.getY());
                }
                // Rewrites every point relative to the new box. After this call the points are
                // 0..1 of the stroke box rather than of the page.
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

        // offsetX and offsetY arrive normalized to boundRect and are turned back into pixels here.
        float x=GeometryUtil.denormalizeX(offsetX,boundRect);
        float y=GeometryUtil.denormalizeY(offsetY,boundRect);
        //判断旋转矩阵
        float cx=GeometryUtil.denormalizeX(attrs.getBounds().getCenterX(), boundRect);
        float cy=GeometryUtil.denormalizeY(attrs.getBounds().getCenterY(),boundRect);
        float[] dst={x,y};
        Matrix matrix=new Matrix();
        //需要反向进行旋转
        matrix.setRotate(360-attrs.getRotation(), cx, cy);
        matrix.mapPoints(dst);
        float newx=dst[0];
        float newy=dst[1];
        // Once a selection frame has been drawn, a touch anywhere inside it counts. The
        // point-by-point test below runs only while bounds is null.
        if(bounds!=null){
            return bounds.contains((int) newx,(int) newy);
        }
        if(attrs==null||attrs.getBounds()==null){
            return false;
        }
        BoundingBox rectBounds= GeometryUtil.toRectBounds(attrs.getBounds(),boundRect);
        // Each stored point is mapped to page pixels through the stroke box. The touch hits if it
        // falls within the isNear square of any point, so an empty point list returns false.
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
    public boolean consumeTouch(MotionEvent ev, Rect rect) {
        TouchTracker.trackEvent(ev);
        // Raw pixel coordinates are used here, unlike in onTouch and hitTest, because they are
        // compared with the pixel selection rect.
        float x= ev.getX();
        float y=ev.getY();
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                changed=false;
                deleteRequested=false;
                // dragMode 0 means no handle was hit; 3 marks the top-right corner handle.
                dragMode=0;
                if(bounds!=null){
                    //判断旋转矩阵
                    float cx=GeometryUtil.denormalizeX(attrs.getBounds().getCenterX(), rect);
                    float cy=GeometryUtil.denormalizeY(attrs.getBounds().getCenterY(),rect);
                    float[] dst={x,y};
                    Matrix matrix=new Matrix();
                    //需要反向进行旋转
                    matrix.setRotate(360-attrs.getRotation(), cx, cy);
                    matrix.mapPoints(dst);
                    int newx=(int) dst[0];
                    int newy=(int) dst[1];
                    // The handle is a square with side 2 * handleSize, anchored at the selection
                    // rect's top-right corner. Example: page width 1000 and handleSizeRatio 0.04
                    // give handleSize 40 and an 80x80 square.
                    int handleSize=(int)(ShapeConfig.handleSizeRatio*rect.width());
                    RectF rectF=new RectF(bounds);
                    rectF.left=rectF.right-handleSize*2;
                    rectF.bottom=rectF.top+handleSize*2;
                    //点中了右上角的控制点
                    if(rectF.contains(newx,newy)){
                        dragMode=3;
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Deletion is flagged only for a tap on that corner with no movement beyond the
                // touch slop between down and up; a drag that starts there does not flag it.
                if (!TouchTracker.hasMoved() && dragMode == 3) {
                    deleteRequested = true;
                }
                break;
        }
        // Always returns false; results are reported through changed and deleteRequested instead.
        return false;
    }

    @Override
    public void draw(Canvas canvas, Rect bounds, Paint canvasPaint) {
        super.draw(canvas,bounds,canvasPaint);
        if(attrs!=null&&attrs.getPointCount()>1){
            canvasPaint.setStyle(Paint.Style.STROKE);
            //线条宽度
            canvasPaint.setStrokeWidth(ShapeConfig.mosaicStrokeRatio * bounds.width());
            BoundingBox rect= GeometryUtil.toRectBounds(attrs.getBounds(),bounds);
            Path path=new Path();
            int index=0;
            for(NotePoint point:attrs.getPoints()){
                // Points go straight to page pixels because this method never translates or
                // rotates the canvas.
                float x= rect.left+point.getX()*rect.getWidth();
                float y=rect.top+point.getY()*rect.getHeight();
                if(index==0){
                    path.moveTo(x,y);
                }else{
                    path.lineTo(x,y);
                }
                index++;
            }
            // An offscreen layer is needed so that SRC_ATOP affects only the pixels of this
            // stroke, not what is already on the page.
            int sc=canvas.saveLayer(new RectF(bounds),canvasPaint,Canvas.ALL_SAVE_FLAG);
            //绘制路径
            canvas.drawPath(path,canvasPaint);
            //路径与马赛克取交集
            canvasPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            Bitmap mosaicBitmap = canvasView.getMosaicBitmap();
            if(mosaicBitmap!=null){
                //绘制马赛克图
                canvas.drawBitmap(mosaicBitmap,null,bounds,canvasPaint);
            }
            // The paint is shared with other shapes, so the transfer mode is cleared before the
            // layer is merged back.
            canvasPaint.setXfermode(null);
            canvas.restoreToCount(sc);
            // 如果被选中，绘制选择框
            if (selected) {
                // Stores the selection rect, which hitTest and consumeTouch use on later touches.
                this.bounds =drawSelection(canvas, rect, bounds, canvasPaint);
            }
        }
    }
}
