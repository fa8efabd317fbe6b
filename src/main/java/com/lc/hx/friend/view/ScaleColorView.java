/*
 * Draws one filled circle centred in the view. Its radius grows linearly with progress, from
 * minRadius at 0 to half the view width at 100. Each setter stores its value and invalidates, so
 * onDraw redraws with the new radius, progress or colour.
 */
package com.lc.hx.friend.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lc.common.util.DensityUtils;

public class ScaleColorView extends View {

    private int minRadius;      //最小半径
    private int progress;       //进度0-100
    private int color;       //圆圈颜色

    public ScaleColorView(Context context) {
        super(context);
        color = 0xFFFA5C5C;
        initMinRadius();
    }

    public ScaleColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        color = 0xFFFA5C5C;
        initMinRadius();
    }

    public ScaleColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        color = 0xFFFA5C5C;
        initMinRadius();
    }

    private void initMinRadius() {
        // The default minimum radius is 3 dp, converted to px.
        minRadius = DensityUtils.dp2px(getContext(), 3.0F);
    }

    /**
     * 设置最小半径，单位px
     * @param minRadius
     */
    public void setMinRadius(int minRadius) {
        this.minRadius = minRadius;
        invalidate();
    }

    /**
     * 设置进度值，0-100
     * @param progress
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer math: width 40, minRadius 6 and progress 50 give (20 - 6) * 50 / 100 + 6 = 13.
        // The radius follows the width only, so in a view shorter than it is wide, high progress
        // clips the circle at the top and bottom.
        int radius = (getWidth() / 2 - minRadius) * progress / 100 + minRadius;
        // A new Paint is built on each draw so it always uses the current colour.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
    }
}
