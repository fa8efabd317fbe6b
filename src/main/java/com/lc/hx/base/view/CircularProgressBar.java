/*
 * Draws a full ring and, over it, a coloured arc from twelve o'clock whose sweep is progress / max
 * of 360 degrees. Every setter stores its value and invalidates, so the next onDraw uses it.
 */
package com.lc.hx.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形进度：底环与从顶部顺时针的进度弧
 */
public class CircularProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;
    private int primaryColor = 0xFF2D8CF0;
    private int ringColor = 0xFFE5E5E5;
    private int circleWidth;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default stroke of 3dp converted to pixels.
        circleWidth = (int) (3 * getResources().getDisplayMetrics().density);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to 0..max against the current max: with max 100, 150 becomes 100 and -5 becomes
        // 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public void setPrimaryColor(int color) {
        primaryColor = color;
        invalidate();
    }

    /** 底环颜色 */
    @Override
    public void setBackgroundColor(int color) {
        // Changes only the ring colour; the view's own background is not set.
        ringColor = color;
        invalidate();
    }

    public void setCircleWidth(int width) {
        circleWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = circleWidth / 2f;
        // Inset by half the stroke, because the stroke is centred on the oval and would otherwise
        // be cut at the view's edges.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setStrokeWidth(circleWidth);
        paint.setColor(ringColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(primaryColor);
        // -90 degrees is the top, so progress 25 of max 100 sweeps 90 degrees clockwise to three
        // o'clock. A max of 0 or less draws no arc instead of dividing by it.
        canvas.drawArc(oval, -90, max > 0 ? 360f * progress / max : 0, false, paint);
    }
}
