package com.andview.refreshview.callback;

/**
 * Stand-in for XRefreshView (com.andview.refreshview), a library no registry serves: the
 * pull-to-refresh header that XRefreshView drives through these states.
 */
public interface IHeaderCallBack {

    void onStateNormal();

    void onStateReady();

    void onStateRefreshing();

    void onStateFinish(boolean success);

    void onHeaderMove(double headerMovePercent, int offsetY, int deltaY);

    void setRefreshTime(long lastRefreshTime);

    void hide();

    void show();

    int getHeaderHeight();
}
