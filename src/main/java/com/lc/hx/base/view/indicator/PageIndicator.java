/*
 * A contract for a page indicator that follows a ViewPager's page changes, can be bound at a
 * starting page, and accepts one further page listener.
 */
package com.lc.hx.base.view.indicator;

import android.support.v4.view.ViewPager;

/**
 * ViewPager 的页码指示器
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void bindViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
