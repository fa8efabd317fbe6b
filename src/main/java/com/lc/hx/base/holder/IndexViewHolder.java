/*
 * Row holder that finds the tv_index TextView only when showIndex is true; otherwise indexView
 * stays null, so callers must check it first.
 */
package com.lc.hx.base.holder;

import android.view.View;
import android.widget.TextView;

import com.lc.hx.R;

public class IndexViewHolder extends BaseViewHolder {
    public TextView indexView;

    public IndexViewHolder(View view, boolean showIndex) {
        super(view);
        if (showIndex) {
            indexView = (TextView) view.findViewById(R.id.tv_index);
        }
    }
}
