/*
 * A RelativeLayout whose height is forced in onMeasure to the screen height left below a fixed
 * header and the status bar. Its width is measured as the parent asks.
 */
package com.lc.hx.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lc.common.util.DensityUtils;

public class CloudEmptyLayout extends RelativeLayout {
    public CloudEmptyLayout(Context context) {
        super(context);
    }

    public CloudEmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloudEmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // fills the screen height left below the status bar and the 187dp header
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY overrides whatever height the parent requested. For example, a 1920px screen at
        // 3x density with a 72px status bar gives 1920 - 561 - 72 - 1 = 1286px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(DensityUtils.getScreenHeight(getContext())
                - DensityUtils.dpToPx(getContext(), 187.0F) - DensityUtils.getStatusBarHeight(getContext()) - 1, MeasureSpec.EXACTLY));
    }
}
