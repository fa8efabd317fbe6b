/*
 * A staggered grid layout manager that multiplies every scroll distance by an adjustable factor
 * before the base class applies it. The same finger or fling movement therefore moves the content
 * farther or less far.
 */
package com.lc.hx.base.view;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * 可调滚动速度的瀑布流布局：滚动距离乘以 scale
 */
public class CustomSGLayoutManager extends StaggeredGridLayoutManager {
    /**
     * The factor applied to each scroll delta. A value of 1.0 leaves scrolling unchanged.
     */
    private double scale = 1.0;

    public CustomSGLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The product is truncated toward zero, so with scale 0.5 a dx of 3 becomes 1 and a dx of
        // 1 becomes 0. The value returned is the distance the base class scrolled after scaling.
        return super.scrollHorizontallyBy((int) (dx * scale), recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return super.scrollVerticallyBy((int) (dy * scale), recycler, state);
    }
}
