/*
 * A LinearLayout that measures its children normally, then reports a width of one third of the
 * screen after setting two pixels aside. The height is kept from the parent's spec.
 */
package com.lc.hx.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lc.common.util.DensityUtils;

public class CloudHeadLayout extends LinearLayout {

    public CloudHeadLayout(Context context) {
        this(context, null);
    }

    public CloudHeadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudHeadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Integer division: a 1080px screen gives (1080 - 2) / 3 = 359px, so three such cells plus
        // 2px take 1079px and fit the width.
        int width = (DensityUtils.getScreenWidth(getContext()) - 2) / 3;
        int heigth = MeasureSpec.getSize(heightMeasureSpec);
        // Children were already measured against the original specs by super.onMeasure, so only
        // this view's reported size changes.
        setMeasuredDimension(width, heigth);
    }
}
