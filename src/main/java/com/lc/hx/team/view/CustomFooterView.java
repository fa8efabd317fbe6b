/*
 * A fixed-height blank footer for XRefreshView: the constructor and getFooterHeight both size it
 * to 10 dp. Of the state callbacks, only onStateRefreshing acts, by setting the flag that
 * isShowing reports. Nothing is drawn, and no callback changes the view's visibility.
 */
package com.lc.hx.team.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.callback.IFooterCallBack;
import com.lc.common.util.DensityUtils;

public class CustomFooterView extends LinearLayout implements IFooterCallBack {

    /**
     * Starts true, so isShowing reports the footer as shown before any callback arrives.
     */
    private boolean showing = true;

    public CustomFooterView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(context, 10.0F)));
    }

    @Override
    public void callWhenNotAutoLoadMore(XRefreshView xRefreshView) {
 }

    @Override
    public void onStateReady() {
    }

    @Override
    public void onStateRefreshing() {
        show(true);
    }

    @Override
    public void onReleaseToLoadMore() {

    }

    @Override
    public void onStateFinish(boolean hideFooter) {

    }

    @Override
    public void onStateComplete() {

    }

    @Override
    public void show(boolean show) {
        // The flag is only recorded; the view's actual visibility is left untouched.
        if (show != this.showing) {

            this.showing = show;
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public int getFooterHeight() {
        // Same 10 dp as the layout height set in the constructor, so both values agree on the
        // footer's size.
        return DensityUtils.dpToPx(getContext(), 10.0F);
    }

}
