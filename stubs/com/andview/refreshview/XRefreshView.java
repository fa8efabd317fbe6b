package com.andview.refreshview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.andview.refreshview.callback.IFooterCallBack;
import com.andview.refreshview.callback.IHeaderCallBack;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;

/**
 * Stand-in for XRefreshView (com.andview.refreshview), a library no registry serves: pull to
 * refresh and load more around the content view it wraps (a RecyclerView), with an empty view
 * shown in place of the content while the adapter holds no rows. g() and h() are the obfuscated
 * names of stopRefresh() and stopLoadMore(), a(listener) removes a global layout listener.
 */
public class XRefreshView extends LinearLayout {

    private View contentView;
    private View headerView;
    private View emptyView;
    private XRefreshViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean autoLoadMore = true;
    private boolean moveHeadWhenDisablePullRefresh = true;
    private boolean moveFootWhenDisablePullLoadMore = true;
    private boolean pinnedContent;
    private int pinnedTime;
    private int headMoveLargestDistance = -1;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean loadComplete;
    private float downY;
    private int headerOffset;
    private boolean dragging;
    private final int touchSlop;
    private RecyclerView.Adapter<?> observedAdapter;

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    /**
     * Unlike the library, which adds its own default header when none is set, this stub starts
     * with no header view, so until setCustomHeaderView is called a pull shows nothing and only
     * the listener learns of the refresh.
     */
    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findContentView();
    }

    private void findContentView() {
        if (contentView != null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != emptyView) {
                contentView = child;
                break;
            }
        }
        if (contentView instanceof RecyclerView) {
            ((RecyclerView) contentView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        IFooterCallBack footer = getFooter();
        if (footer != null) {
            footer.show(enable);
        }
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setMoveHeadWhenDisablePullRefresh(boolean moveHead) {
        moveHeadWhenDisablePullRefresh = moveHead;
    }

    public void setMoveFootWhenDisablePullLoadMore(boolean moveFoot) {
        moveFootWhenDisablePullLoadMore = moveFoot;
    }

    /** Keeps the content still while the header is pulled. */
    public void setPinnedContent(boolean pinned) {
        pinnedContent = pinned;
    }

    /** How long, in ms, the finished header stays before it hides. */
    public void setPinnedTime(int pinnedTime) {
        this.pinnedTime = pinnedTime;
    }

    public void setHeadMoveLargestDistence(int distance) {
        headMoveLargestDistance = distance;
    }

    public void setCustomHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        if (header instanceof IHeaderCallBack) {
            ((IHeaderCallBack) header).hide();
        }
    }

    public void setEmptyView(View view) {
        if (emptyView != null) {
            removeView(emptyView);
        }
        findContentView();
        emptyView = view;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setVisibility(GONE);
        updateEmptyView();
    }

    /** Marks whether everything is loaded; a complete list loads no more. */
    public void setLoadComplete(boolean complete) {
        loadComplete = complete;
        loadingMore = false;
        IFooterCallBack footer = getFooter();
        if (footer != null) {
            if (complete) {
                footer.onStateComplete();
            } else {
                footer.onStateReady();
            }
        }
    }

    public void stopRefresh() {
        refreshing = false;
        final IHeaderCallBack header = getHeader();
        if (header != null) {
            header.onStateFinish(true);
            header.setRefreshTime(System.currentTimeMillis());
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!refreshing) {
                    moveHeader(0);
                }
            }
        }, pinnedTime);
        updateEmptyView();
    }

    public void stopLoadMore() {
        loadingMore = false;
        IFooterCallBack footer = getFooter();
        if (footer != null && !loadComplete) {
            footer.onStateFinish(false);
            footer.onStateReady();
        }
        updateEmptyView();
    }

    /** stopRefresh() under its obfuscated name. */
    public void g() {
        stopRefresh();
    }

    /** stopLoadMore() under its obfuscated name. */
    public void h() {
        stopLoadMore();
    }

    /** Removes a global layout listener added to this view's tree observer. */
    public void a(ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    private IHeaderCallBack getHeader() {
        return headerView instanceof IHeaderCallBack ? (IHeaderCallBack) headerView : null;
    }

    private IFooterCallBack getFooter() {
        if (contentView instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) contentView).getAdapter();
            if (adapter instanceof BaseRecyclerAdapter) {
                View footer = ((BaseRecyclerAdapter<?>) adapter).getCustomLoadMoreView();
                if (footer instanceof IFooterCallBack) {
                    return (IFooterCallBack) footer;
                }
            }
        }
        return null;
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loadComplete || loadingMore || refreshing || listener == null) {
            return;
        }
        IFooterCallBack footer = getFooter();
        if (!autoLoadMore) {
            if (footer != null) {
                footer.callWhenNotAutoLoadMore(this);
            }
            return;
        }
        loadingMore = true;
        if (footer != null) {
            footer.onStateRefreshing();
        }
        listener.onLoadMore(false);
    }

    private void startRefresh() {
        refreshing = true;
        IHeaderCallBack header = getHeader();
        if (header != null) {
            header.onStateRefreshing();
        }
        if (listener != null) {
            listener.onRefresh();
            listener.onRefresh(true);
        }
    }

    private int headerHeight() {
        IHeaderCallBack header = getHeader();
        // The fallback of six times the touch slop, used when no IHeaderCallBack header is set, is
        // this stub's own threshold for starting a refresh.
        return header != null ? header.getHeaderHeight() : touchSlop * 6;
    }

    private void moveHeader(int offset) {
        headerOffset = offset;
        if (headerView != null) {
            ViewGroup.LayoutParams params = headerView.getLayoutParams();
            params.height = pinnedContent ? (offset > 0 ? headerHeight() : 0) : offset;
            headerView.setLayoutParams(params);
            IHeaderCallBack header = getHeader();
            if (header != null) {
                if (offset > 0) {
                    header.show();
                } else {
                    header.hide();
                }
            }
        }
    }

    private boolean contentAtTop() {
        View target = contentView != null && contentView.getVisibility() == VISIBLE ? contentView : emptyView;
        return target == null || !target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            // Only downward drags with the content at its top are taken. Unlike the library, an
            // upward pull at the bottom never drags a footer here, and load-more starts only from
            // the scroll listener once the list reaches its end.
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && !refreshing && contentAtTop()
                        && (pullRefreshEnable || moveHeadWhenDisablePullRefresh)) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int offset = (int) Math.max(0, (event.getY() - downY) / 2);
                if (headMoveLargestDistance > 0) {
                    offset = Math.min(offset, headMoveLargestDistance);
                }
                moveHeader(offset);
                IHeaderCallBack header = getHeader();
                if (header != null && pullRefreshEnable) {
                    if (offset >= headerHeight()) {
                        header.onStateReady();
                    } else {
                        header.onStateNormal();
                    }
                    header.onHeaderMove(offset / (double) headerHeight(), offset, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (pullRefreshEnable && headerOffset >= headerHeight()) {
                    moveHeader(headerHeight());
                    startRefresh();
                } else {
                    moveHeader(0);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView instanceof RecyclerView && ((RecyclerView) contentView).getAdapter() != observedAdapter) {
            if (observedAdapter != null) {
                observedAdapter.unregisterAdapterDataObserver(dataObserver);
            }
            observedAdapter = ((RecyclerView) contentView).getAdapter();
            if (observedAdapter != null) {
                observedAdapter.registerAdapterDataObserver(dataObserver);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    updateEmptyView();
                }
            });
        }
    }

    /** Shows the empty view instead of the content while the adapter has no rows. */
    private void updateEmptyView() {
        if (emptyView == null || !(contentView instanceof RecyclerView)) {
            return;
        }
        RecyclerView.Adapter<?> adapter = ((RecyclerView) contentView).getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter instanceof BaseRecyclerAdapter
                ? ((BaseRecyclerAdapter<?>) adapter).getAdapterItemCount() : adapter.getItemCount();
        boolean empty = count == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        contentView.setVisibility(empty ? GONE : VISIBLE);
    }

    /** What XRefreshView reports to its user. */
    public interface XRefreshViewListener {

        /**
         * The library's XRefreshViewListener also declares onRelease(float) and
         * onHeaderMove(double, int). This stub's has just these three, so SimpleXRefreshListener
         * and a_2 implement only them.
         */
        void onRefresh();

        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);
    }

    /** A listener that does nothing until overridden. */
    public static class SimpleXRefreshListener implements XRefreshViewListener {

        @Override
        public void onRefresh() {
        }

        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }

    /**
     * SimpleXRefreshListener under the obfuscated names its callers use: a() and a(isPullDown)
     * refresh, b(isSilence) loads more.
     */
    public static class a_2 extends SimpleXRefreshListener {

        public void a() {
        }

        public void a(boolean isPullDown) {
        }

        public void b(boolean isSilence) {
        }

        @Override
        public void onRefresh() {
            a();
        }

        @Override
        public void onRefresh(boolean isPullDown) {
            a(isPullDown);
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            b(isSilence);
        }
    }
}
