/*
 * A pull-to-refresh header for XRefreshView's header callbacks: a centred horizontal row holding a
 * small spinner and a hint label. The onState callbacks set the label as the pull progresses, and
 * the spinner is visible only while refreshing. The callbacks for pull movement and refresh time
 * do nothing, and hide and show toggle the whole row.
 */
package com.lc.hx.base.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andview.refreshview.callback.IHeaderCallBack;
import com.lc.common.util.DensityUtils;

/**
 * 下拉刷新头部：转圈与提示文字
 */
public class LoadingHeaderView extends LinearLayout implements IHeaderCallBack {
    private final ProgressBar progressBar;
    private final TextView textView;

    public LoadingHeaderView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        // Nothing has been measured yet at this point, so getHeaderHeight returns its 50dp
        // fallback here.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeaderHeight()));
        // 20dp is the spinner's side length, and half of it becomes the gap between the spinner
        // and the label.
        int size = DensityUtils.dp2px(context, 20f);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextColor(0xFF93999D);
        textView.setTextSize(13);
        textView.setPadding(size / 2, 0, 0, 0);
        addView(textView);
        // Starts in the normal state, with the spinner hidden and the pull hint shown.
        onStateNormal();
    }

    @Override
    public void onStateNormal() {
        progressBar.setVisibility(View.GONE);
        textView.setText("下拉加载");
    }

    @Override
    public void onStateReady() {
        progressBar.setVisibility(View.GONE);
        textView.setText("松开加载");
    }

    @Override
    public void onStateRefreshing() {
        progressBar.setVisibility(View.VISIBLE);
        textView.setText("正在加载...");
    }

    @Override
    public void onStateFinish(boolean success) {
        progressBar.setVisibility(View.GONE);
        textView.setText(success ? "加载完成" : "加载失败");
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY, int deltaY) {
    }

    @Override
    public void setRefreshTime(long lastRefreshTime) {
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public int getHeaderHeight() {
        // The measured height is 0 before the first measure pass, so the fixed 50dp is returned
        // until then and the real height afterwards.
        return getMeasuredHeight() > 0 ? getMeasuredHeight() : DensityUtils.dp2px(getContext(), 50f);
    }
}
