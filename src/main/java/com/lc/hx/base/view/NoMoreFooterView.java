/*
 * A load-more footer for XRefreshView: a single centred label whose text follows the footer
 * callbacks, from the pull hint through loading to the no-more-data message. show toggles only the
 * label's visibility and records the flag that isShowing returns. The footer itself keeps its
 * fixed height.
 */
package com.lc.hx.base.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.callback.IFooterCallBack;
import com.lc.common.util.DensityUtils;

/**
 * 列表底部：加载更多时显示“正在加载...”，加载完后显示“没有更多了”
 */
public class NoMoreFooterView extends LinearLayout implements IFooterCallBack {
    private final TextView textView;
    /**
     * Starts true, matching the label being visible at construction.
     */
    private boolean showing = true;

    public NoMoreFooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // The fixed height is 40dp, the same value getFooterHeight returns.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getFooterHeight()));
        textView = new TextView(context);
        textView.setTextColor(0xFF93999D);
        textView.setTextSize(13);
        addView(textView);
        onStateReady();
    }

    @Override
    public void callWhenNotAutoLoadMore(XRefreshView xRefreshView) {
        onStateReady();
    }

    @Override
    public void onStateReady() {
        textView.setText("上拉加载更多");
    }

    @Override
    public void onStateRefreshing() {
        textView.setText("正在加载...");
        show(true);
    }

    @Override
    public void onReleaseToLoadMore() {
        textView.setText("松开加载更多");
    }

    @Override
    public void onStateFinish(boolean hideFooter) {
        textView.setText("没有更多了");
        // When hideFooter is true the label is hidden, so the no-more text is set but not visible.
        // When it is false, the text stays shown.
        show(!hideFooter);
    }

    @Override
    public void onStateComplete() {
        textView.setText("没有更多了");
        // Unlike onStateFinish, this always shows the label.
        show(true);
    }

    @Override
    public void show(boolean show) {
        showing = show;
        textView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public int getFooterHeight() {
        return DensityUtils.dp2px(getContext(), 40f);
    }
}
