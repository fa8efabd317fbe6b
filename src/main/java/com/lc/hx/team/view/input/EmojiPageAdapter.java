/*
 * Feeds a ViewPager from a fixed list of ready-made views. The pager calls instantiateItem to
 * attach a page and destroyItem to detach it. Because the page view itself is returned as the key,
 * isViewFromObject can compare by identity.
 */
package com.lc.hx.team.view.input;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the emoji panel: each page is a view built beforehand by ChatInputView.
 */
public class EmojiPageAdapter extends PagerAdapter {
    private final List<View> pages;

    public EmojiPageAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // Pages are reused and not recreated, so destroyItem must detach a view before it is added
        // again; a view can have only one parent.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
