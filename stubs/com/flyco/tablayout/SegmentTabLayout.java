package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.a.b_2;
import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * Stand-in for FlycoTabLayout's (com.flyco.tablayout) SegmentTabLayout, a library no registry
 * serves: a row of segments built from titles; a tap selects one and tells the listener.
 */
public class SegmentTabLayout extends LinearLayout {

    /**
     * The colors are fixed here, while the library's SegmentTabLayout reads them from its tl_ XML
     * attributes. attrs reaches only LinearLayout.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#2F7CF6");

    private int currentTab;
    private OnTabSelectListener listener;
    private b_2 obfuscatedListener;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * An empty titles array leaves no tabs and current tab 0, where the library throws
     * IllegalStateException.
     */
    public void setTabData(String[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(24, 8, 24, 8);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        currentTab = Math.min(currentTab, Math.max(0, titles.length - 1));
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setOnTabSelectListener(b_2 listener) {
        this.obfuscatedListener = listener;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        updateTabs();
    }

    private void select(int position) {
        boolean reselect = position == currentTab;
        currentTab = position;
        updateTabs();
        if (listener != null) {
            if (reselect) {
                listener.onTabReselect(position);
            } else {
                listener.onTabSelect(position);
            }
        }
        if (obfuscatedListener != null) {
            if (reselect) {
                obfuscatedListener.b(position);
            } else {
                obfuscatedListener.a(position);
            }
        }
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == currentTab;
            tab.setSelected(selected);
            tab.setTextColor(selected ? Color.WHITE : SELECTED_COLOR);
            tab.setBackgroundColor(selected ? SELECTED_COLOR : Color.WHITE);
        }
    }
}
