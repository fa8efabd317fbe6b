package com.andview.refreshview.c;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;

/**
 * Stand-in for XRefreshView's (com.andview.refreshview) adapter, a library no registry serves,
 * under the obfuscated names its callers use: a(View) makes the holder of a bare view (the
 * load-more row), a(parent, type, isItem) creates a row, a(holder, position, isItem) binds it,
 * g() counts the rows and c(position) gives a row's view type; f() is getStart(), b(position)
 * isHeader and a(position) isFooter.
 */
public abstract class a_2<VH extends RecyclerView.ViewHolder> extends BaseRecyclerAdapter<VH> {

    public abstract VH a(View view);

    public abstract VH a(ViewGroup parent, int viewType, boolean isItem);

    public abstract void a(VH holder, int position, boolean isItem);

    public abstract int g();

    public int c(int position) {
        return 0;
    }

    public int f() {
        return getStart();
    }

    public boolean b(int position) {
        return isHeader(position);
    }

    public boolean a(int position) {
        return isFooter(position);
    }

    @Override
    public VH getViewHolder(View view) {
        return a(view);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return a(parent, viewType, isItem);
    }

    @Override
    public void onBindViewHolder(VH holder, int position, boolean isItem) {
        a(holder, position, isItem);
    }

    @Override
    public int getAdapterItemCount() {
        return g();
    }

    @Override
    public int getAdapterItemViewType(int position) {
        return c(position);
    }
}
