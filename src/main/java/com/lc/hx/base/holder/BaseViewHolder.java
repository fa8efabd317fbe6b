/*
 * Wraps a list row view as a RecyclerView view holder; both constructors only pass the view to the
 * superclass.
 */
package com.lc.hx.base.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {


    public BaseViewHolder(View view, boolean showIndex) {
        super(view);
    }

    public BaseViewHolder(View view) {
        super(view);
    }
}
