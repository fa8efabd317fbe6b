/*
 * A horizontal progress bar drawn on the canvas. A rounded light-grey track fills the whole view,
 * and a rounded norm_one bar is drawn over it, its width set by progress as a percentage of the
 * view width. setProgress stores the value and invalidates so the bar redraws.
 */
package com.lc.hx.friend.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lc.hx.R;

public class ProgressView extends View {

    private int progress;    //进度值，0~100
    private int backgroundColor;    //背景色
    private int progressColor;      //进度色
    private Paint paint;        //画笔

    public ProgressView(Context context) {
        super(context);
        initPaint();
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        backgroundColor = 0xFFe8e8e8;
        progressColor = getContext().getResources().getColor(R.color.norm_one);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        RectF rectF = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rectF, height, height, paint);
        paint.setColor(progressColor);
        // Multiplies before dividing to keep integer precision: width 250 and progress 40 give 100
        // px. Progress 0 gives a zero-width bar, and values outside 0 to 100 are used as given.
        rectF = new RectF(0, 0, width * progress / 100, height);
        canvas.drawRoundRect(rectF, height, height, paint);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * 设置进度
     * @param progress  0~100
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

}
