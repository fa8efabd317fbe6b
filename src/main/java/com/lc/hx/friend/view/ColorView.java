/*
 * Draws a ring-shaped color swatch centered in the view: a filled circle in strokeColor with a
 * smaller filled circle in color painted over it. Radius and stroke width start as 10dp and 1.5dp
 * converted to pixels. Each setter stores its value and calls invalidate, so the next onDraw uses
 * it.
 */
package com.lc.hx.friend.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lc.common.util.DensityUtils;

/**
 * Describe : 颜色显示view
 *
 */
public class ColorView extends View {

    /**
     * Ring thickness in pixels; setStroke takes pixels, not dp.
     */
    private int strokeWidth;
    private int radius;
    private int strokeColor = 0xffffffff;
    // 背景色
    private int color = 0xfffa5c5c;

    public ColorView(Context context) {
        super(context);
        initDimens();
    }

    public ColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDimens();
    }

    public ColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimens();
    }

    private void initDimens(){
        strokeWidth = DensityUtils.dpToPx(getContext(), 1.5f);
        radius = DensityUtils.dpToPx(getContext(), 10f);
    }

    public void setStroke(int width){
        strokeWidth = width;
        invalidate();
    }

    public void setStroleColor(int strokeColor){
        this.strokeColor = strokeColor;
        invalidate();
    }

    public void setColor(int color){
        this.color = color;
        invalidate();
    }

    public int getColor(){
        return this.color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        int strokeRadius = radius;
        paint.setColor(strokeColor);
        canvas.drawCircle(getWidth()/2, getHeight()/2, strokeRadius, paint);

        // The inner circle is smaller by strokeWidth, so a ring that wide shows strokeColor; e.g.
        // radius 30px and stroke 5px give an inner radius of 25px. The radius is fixed and does
        // not follow the view size.
        int circleRadius = radius - strokeWidth;
        paint.setColor(color);
        canvas.drawCircle(getWidth()/2, getHeight()/2, circleRadius, paint);
    }
}
