/*
 * Records single-finger strokes as lists of integer points and redraws every stroke as a polyline
 * on each frame, using one shared color and width. A second finger ends tracking for the rest of
 * that gesture. A stroke of one point is removed on lift. The stroke list is exposed by reference,
 * so callers can read or replace the drawing.
 */
package com.lc.hx.svg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class SignatureView extends View {

    private Paint paint;

    private float lastX, lastY;

    private int touchSlop;

    /**
     * Reset only on ACTION_DOWN. Once it is false, every event until the next down is swallowed.
     */
    private boolean singleTouchActive = true;

    // 签名线
    private List<Point> currentLine;
    // 签名
    private List<List<Point>> lineList = new ArrayList<>();

    // 签名颜色
    private int color = 0xFF32D7B6;
    // 画笔大小
    private int size = 4;

    public SignatureView(Context context) {
        super(context);
        init();
    }

    public SignatureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SignatureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.STROKE);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            singleTouchActive = pointerCount == 1;
        }
        // The stroke already in lineList keeps its points. Only tracking stops.
        if (pointerCount > 1 || !singleTouchActive){
            singleTouchActive = false;
            currentLine = null;
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                currentLine = new ArrayList<>();
                currentLine.add(new Point((int) x, (int) y));
                // The stroke is added at touch-down, so it appears while it is still being drawn.
                lineList.add(currentLine);
                break;
            case MotionEvent.ACTION_MOVE:
                //当手指的活动范围超过了 touchSlop 后才记录新的点
                boolean shouldDraw = Math.abs(x - lastX) >= touchSlop || Math.abs(y - lastY) >= touchSlop;
                if (shouldDraw){
                    currentLine.add(new Point((int) x, (int) y));
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A stroke with a single point (a tap) is dropped from the drawing.
                if (currentLine != null && currentLine.size() <=  1){
                    //对于单点击则不算是有意义的签名线，应作删除
                    lineList.remove(currentLine);
                    invalidate();
                }
                currentLine = null;
                break;

        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Color and width are applied at draw time, so changing them restyles every existing
        // stroke. The setters do not invalidate.
        paint.setColor(color);
        paint.setStrokeWidth(size);
        for (List<Point> line : lineList){
            // The first point starts the path and each later point adds a straight segment.
            Path path = new Path();
            int i = 0;
            for (Point point : line){
                if (i == 0){
                    path.moveTo(point.x, point.y);
                } else {
                    path.lineTo(point.x, point.y);
                }
                i++;
            }
            canvas.drawPath(path, paint);
        }
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Returns the live list. Changes made through it show on the next redraw.
     */
    public List<List<Point>> getLineList() {
        return lineList;
    }

    /**
     * Replaces the list that later strokes are appended to, and redraws.
     */
    public void setLineList(List<List<Point>> lineList) {
        this.lineList = lineList;
        invalidate();
    }

}
