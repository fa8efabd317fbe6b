package com.lc.hx.enterprise.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 分段进度条：每段的宽度按它的数量占总数的比例，颜色取同一下标的颜色
 */
public class MultistageProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = new int[0];
    private float[] counts = new float[0];

    public MultistageProgress(Context context) {
        super(context);
    }

    public MultistageProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * colors 和 counts 的下标一一对应；总数为 0 时什么也不画
     */
    public void setStageData(int[] colors, float[] counts) {
        this.colors = colors;
        this.counts = counts;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = 0;
        for (float count : counts) {
            total += count;
        }
        if (total <= 0) {
            return;
        }
        float left = 0;
        for (int i = 0; i < counts.length && i < colors.length; i++) {
            float width = getWidth() * counts[i] / total;
            paint.setColor(colors[i]);
            canvas.drawRect(left, 0, left + width, getHeight(), paint);
            left += width;
        }
    }
}
