/*
 * A LinearLayout whose width is always one sixth of the screen width, whatever the parent
 * requests. Children are measured against that exact width, and the height is taken from the
 * parent's spec size.
 */
package com.lc.hx.svg.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lc.common.util.DensityUtils;

public class MenuParentView extends LinearLayout {
    public MenuParentView(Context context) {
        super(context);
    }

    public MenuParentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuParentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = DensityUtils.getScreenWidth(getContext()) / 6;
        // Calling setMeasuredDimension after super replaces the height LinearLayout computed from
        // its children. Under AT_MOST the view therefore takes the full available height.
        super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), heightMeasureSpec);
        setMeasuredDimension(w, MeasureSpec.getSize(heightMeasureSpec));
    }

}
