package com.andview.refreshview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for XRefreshView's (com.andview.refreshview) adapter, a library no registry serves.
 * The rows come from the subclass; a header view, when set, is shown as the first row and a
 * custom load-more view as one extra last row.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** View type of the load-more row. */
    public static final int VIEW_TYPE_FOOTER = -3;
    /** View type of the header row. */
    public static final int VIEW_TYPE_HEADER = -4;

    protected View customLoadMoreView;
    protected View customHeaderView;

    public abstract VH getViewHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    public abstract void onBindViewHolder(VH holder, int position, boolean isItem);

    public abstract int getAdapterItemCount();

    public int getAdapterItemViewType(int position) {
        return 0;
    }

    public void setCustomLoadMoreView(View footerView) {
        customLoadMoreView = footerView;
        notifyDataSetChanged();
    }

    public View getCustomLoadMoreView() {
        return customLoadMoreView;
    }

    /** Shows header as the first row of recyclerView, above the adapter's own rows. */
    public void setHeaderView(View header, RecyclerView recyclerView) {
        customHeaderView = header;
        if (header != null && header.getLayoutParams() == null) {
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        notifyDataSetChanged();
    }

    /** setHeaderView under the name most of its callers use. */
    public void addHeaderView(View header, RecyclerView recyclerView) {
        setHeaderView(header, recyclerView);
    }

    /** setCustomLoadMoreView under the name some of its callers use. */
    public void setFooterView(View footerView) {
        setCustomLoadMoreView(footerView);
    }

    /** setCustomLoadMoreView under the name the chat file record uses. */
    public void addFooterView(View footerView) {
        setCustomLoadMoreView(footerView);
    }

    /** Whether more pages follow: the footer (a "no more" view) shows only when none do. */
    public void setHasMore(boolean hasMore) {
        if (customLoadMoreView != null) {
            customLoadMoreView.setVisibility(hasMore ? View.GONE : View.VISIBLE);
        }
    }

    /** The adapter's own rows, without header and footer. */
    public int getDataCount() {
        return getAdapterItemCount();
    }

    /** The number of rows before the adapter's own: 1 with a header, else 0. */
    public int getStart() {
        return customHeaderView != null ? 1 : 0;
    }

    public boolean isHeader(int position) {
        return customHeaderView != null && position == 0;
    }

    public boolean isFooter(int position) {
        return customLoadMoreView != null && position == getStart() + getAdapterItemCount();
    }

    @Override
    public int getItemCount() {
        return getStart() + getAdapterItemCount() + (customLoadMoreView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return VIEW_TYPE_HEADER;
        }
        if (isFooter(position)) {
            return VIEW_TYPE_FOOTER;
        }
        return getAdapterItemViewType(position - getStart());
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER || viewType == VIEW_TYPE_HEADER) {
            View view = viewType == VIEW_TYPE_FOOTER ? customLoadMoreView : customHeaderView;
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return getViewHolder(view);
        }
        return onCreateViewHolder(parent, viewType, true);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (!isHeader(position) && !isFooter(position)) {
            onBindViewHolder(holder, position - getStart(), true);
        }
    }
}
