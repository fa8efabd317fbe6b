/*
 * ImageView that can size its width from its height by a width-to-height ratio. It draws its
 * drawable stretched over the whole view. When masked is on, it paints a translucent colour over
 * the image.
 */
package com.lc.hx.team.view.input;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class RatioImageView extends ImageView {
    // 默认比例
    private int ratioWidth;
    private int ratioHeight;
    /**
     * When masked is true, onDraw fills the whole view with maskColor after the image.
     */
    private boolean masked;
    private int maskColor;

    public RatioImageView(Context context) {
        super(context);
        initDefaults();
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
    }

    private void initDefaults() {
        maskColor = 0x661B1B1B;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The ratio applies only when ratioWidth is positive. Width is then derived from the
        // height spec's size. With a 4:3 ratio and a height of 300, the width is 4 * 300 / 3 =
        // 400.
        if (this.ratioWidth > 0) {
            int ratioWidth = this.ratioWidth;
            int ratioHeight = this.ratioHeight;
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int widthSize = ratioWidth * heightSize / ratioHeight;
            setMeasuredDimension(widthSize, heightSize);
        }
    }

    public void setRatio(int w, int h) {
        int lastRatioWidth = this.ratioWidth;
        int lastRatioHeight = this.ratioHeight;
        this.ratioWidth = w;
        this.ratioHeight = h;
        // Any change of either ratio part requests a relayout.
        if (lastRatioWidth != this.ratioWidth
                || lastRatioHeight != this.ratioHeight) {
            requestLayout();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the drawable is stretched to the full view bounds and the
        // scale type is not applied.
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
        if (masked) {
            // The mask is drawn over the whole view after the image, so it tints everything shown.
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(maskColor);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
    }

    public void setMask(boolean masked) {
        this.masked = masked;
        invalidate();
    }

    public void setMaskColor(int color) {
        // No invalidate here, so a new mask colour shows on the next redraw, for example after
        // setMask.
        this.maskColor = color;
    }
}
