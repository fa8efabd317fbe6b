/*
 * Pager adapter over a list of fragments with tab titles. A null fragment list gives zero pages,
 * and a null titles array gives empty titles. Otherwise titles is indexed by page position, so it
 * needs at least as many entries as there are fragments.
 */
package com.lc.hx.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {
    private String[] titles = null;
    private List<Fragment> fragments;

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles==null?"": titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // The position comes from the pager and stays below getCount, so it always indexes an
        // existing fragment.
        return fragments.get(position);
    }
}
