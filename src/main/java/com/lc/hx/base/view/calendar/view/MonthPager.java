/*
 * A ViewPager that, unless given an exact height, sizes itself to the tallest attached page. A
 * calendar page of six rows or one row is therefore wrapped exactly.
 */
package com.lc.hx.base.view.calendar.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 左右翻月的日历；位置 INITIAL_POSITION 为当前月，高度取页面的高度
 */
public class MonthPager extends ViewPager {
    /**
     * The page count is twice this value, which leaves room to page both ways from the initial
     * position.
     */
    public static final int INITIAL_POSITION = 1000;

    public MonthPager(Context context) {
        super(context);
    }

    public MonthPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentPosition() {
        return getCurrentItem();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each page is measured with the pager's width spec and unbounded height, to learn its
            // natural height.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // An exact height from the layout is kept. With no attached pages the height stays 0 and
        // the spec is left unchanged.
        if (height > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
