/*
 * A RelativeLayout that always takes the full screen size, whatever size its parent offers.
 * onMeasure reads the screen dimensions from DensityUtils and uses them for both the children's
 * measurement and its own.
 */
package com.lc.hx.preview.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lc.common.util.DensityUtils;

public class ScreenView extends RelativeLayout {

    public ScreenView(Context context) {
        super(context);
    }

    public ScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored entirely. The screen rectangle drives the size
        // instead; for example, a 1080x1920 screen measures children against exactly 1080 by 1920.
        Rect size = DensityUtils.getScreenSize(getContext());
        super.onMeasure(MeasureSpec.makeMeasureSpec(size.width(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size.height(), MeasureSpec.EXACTLY));
        // Re-setting the measured size after super.onMeasure keeps this view at the full screen
        // size even if RelativeLayout computed something else.
        setMeasuredDimension(size.width(), size.height());
    }

}
