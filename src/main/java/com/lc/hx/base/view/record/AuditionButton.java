/*
 * Round image button that draws a filled circle behind its image, and the circle can grow toward
 * the view's edge as the finger approaches. AudioRecordLayout calls setDistance with the finger's
 * distance ratio, and onDraw recomputes the base radius from the current width and adds
 * animOffset.
 */
package com.lc.hx.base.view.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lc.common.util.DensityUtils;

/**
 * 描述: 试听/取消（圆形图片按钮）
 */
public class AuditionButton extends ImageView {

    private Paint paint;
    private double radius;//外圆半径
    private int centerX, centerY;
    private int strokeWidth;//描边宽度
    /**
     * Replaced in the constructor by 12dp, so the value 20 is never drawn.
     */
    private float ringPadding = 20;//默认内边距
    private float animOffset = 0f;
    private double maxFraction = 1d;

    public AuditionButton(Context context) {
        this(context, null);
    }

    public AuditionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = DensityUtils.dp2px(context, 2);
        ringPadding = DensityUtils.dp2px(context, 12);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xff08a1ef);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, a width of 120 px with 24 px padding on each side and a ringPadding of 36
        // gives (120 - 48) / 2 + 36 = 72.
        radius = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + ringPadding;
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        canvas.drawCircle(centerX, centerY, (float) radius + animOffset, paint);
        super.onDraw(canvas);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        if (selected) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.FILL);
        }

        invalidate();
    }

    /**
     * 按距离设置动画参数
     *
     * @param fraction 距离(1 -> 0)
     */
    public void setDistance(double fraction) {
        // A fraction above 1 means no growth. Otherwise the nearer the fraction is to 0, the
        // nearer the circle grows to half the view width. For example, with width 200 and radius
        // 72, a fraction of 0.25 gives 0.75 × (100 - 72) = 21. radius comes from the last onDraw
        // and is 0 before the first draw.
        if (fraction > 1) {
            animOffset = 0;
            invalidate();
        } else {
            fraction = 1 - fraction;
            fraction = fraction > maxFraction ? maxFraction : fraction;
            animOffset = (float) (fraction * (float) (getWidth() / 2 - radius));
            invalidate();
        }
    }

    public void setStrokeWidth(int width) {
        this.strokeWidth = width;
    }

}
