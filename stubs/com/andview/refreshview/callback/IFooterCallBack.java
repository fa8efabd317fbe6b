package com.andview.refreshview.callback;

import com.andview.refreshview.XRefreshView;

/**
 * Stand-in for XRefreshView (com.andview.refreshview), a library no registry serves: the
 * load-more footer that XRefreshView drives through these states.
 */
public interface IFooterCallBack {

    void callWhenNotAutoLoadMore(XRefreshView xRefreshView);

    void onStateReady();

    void onStateRefreshing();

    void onReleaseToLoadMore();

    void onStateFinish(boolean hideFooter);

    void onStateComplete();

    void show(boolean show);

    boolean isShowing();

    int getFooterHeight();
}
