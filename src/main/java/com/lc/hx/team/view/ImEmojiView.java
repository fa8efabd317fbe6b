/*
 * Sizes an image to a requested aspect ratio within fixed bounds. setImageSize converts the dp
 * size to pixels, and computeSize scales it so the longer side is capped. onMeasure then reports
 * that stored size whatever the parent allows, and FIT_XY stretches the image to fill it. Until
 * setImageSize is called, both stored dimensions are 0.
 */
package com.lc.hx.team.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lc.common.util.DensityUtils;

/**
 * Im emoji view
 */
public class ImEmojiView extends ImageView {
    private int maxWidth;
    private int minSize;

    private int maxHeight;
    private int tolerance;

    /**
     * Results of computeSize, reported as-is by onMeasure.
     */
    private int measuredWidth;
    private int measuredHeight;

    public ImEmojiView(Context context) {
        this(context, null);
    }

    public ImEmojiView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImEmojiView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSize(context);
    }

    private void initSize(Context context) {
        setScaleType(ScaleType.FIT_XY);

        maxWidth = DensityUtils.dpToPx(context, 128f);
        minSize = DensityUtils.dpToPx(context, 0f);
        maxHeight = DensityUtils.dpToPx(context, 128f);
        // Size differences up to this many pixels do not trigger a new layout.
        tolerance = DensityUtils.dpToPx(context, 2f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the parent's limits never shrink the view.
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void setImageSize(int widthDp, int heightDp) {
        computeSize(widthDp, heightDp);
        // Requests a layout only when either side differs from the current size by more than 2 dp,
        // so rounding differences do not cause extra layout passes.
        if (Math.abs(getWidth() - measuredWidth) > tolerance || Math.abs(getHeight() - measuredHeight) > tolerance) {
            requestLayout();
        }
    }

    private void computeSize(int widthDp, int heightDp) {
        int w = DensityUtils.dpToPx(getContext(), widthDp);
        int h = DensityUtils.dpToPx(getContext(), heightDp);

        // Wider than tall: caps the width and derives the height from the ratio. For example,
        // w=300 and h=150 with a 256 px cap gives width 256 and height 0.5*256=128; if the height
        // still exceeds its cap, the height is capped and the width recomputed.
        if (w > h) {
            measuredWidth = Math.min(maxWidth, w);
            measuredWidth = Math.max(minSize, measuredWidth);
            measuredHeight = (int) (h * 1.0f / w * measuredWidth);
            if (measuredHeight > maxHeight) {
                measuredHeight = maxHeight;
                measuredWidth = (int) (w * 1.0f / h * measuredHeight);
            }
        } else {
            // Taller than wide, or square: the height is capped first and the width derived from
            // the ratio.
            measuredHeight = Math.min(maxWidth, h);
            measuredHeight = Math.max(minSize, measuredHeight);
            measuredWidth = (int) (w * 1.0f / h * measuredHeight);
            if (measuredWidth > maxHeight) {
                measuredWidth = maxHeight;
                measuredHeight = (int) (h * 1.0f / w * measuredWidth);
            }
        }
    }
}
