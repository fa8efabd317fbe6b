/*
 * Shows each Industry's name in a one-line row and reports taps, with the row position and the
 * Industry, to an optional IndustryListener.
 */
package com.lc.hx.enterprise.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.adapter.BaseRecyclerAdapter;
import com.lc.hx.enterprise.entity.Industry;

import java.util.List;

/**
 * 企业所在的行业
 */
public class IndustryAdapter extends BaseRecyclerAdapter<Industry, RecyclerView.ViewHolder> implements View.OnClickListener {

    public static final int itemLayout = R.layout.eps_item_industry;

    private IndustryListener listener;

    public IndustryAdapter(Context context, List<Industry> items) {
        super(context, items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, null);
        return new IndustryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        IndustryViewHolder industryHolder = (IndustryViewHolder) holder;
        Industry item = items.get(position);
        industryHolder.nameText.setText(item.getName());
        // The position is stored under the layout id key so that onClick can find the tapped item
        // again.
        industryHolder.itemView.setTag(R.layout.eps_item_industry, position);
        industryHolder.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int position = (Integer) view.getTag(R.layout.eps_item_industry);
        // With no listener set, taps are ignored.
        if (listener != null) {
            listener.onItemClick(view, position, items.get(position));
        }
    }

    public void setListener(IndustryListener listener) {
        this.listener = listener;
    }

    /**
     * 行业的点击事件监听
     */
    public interface IndustryListener {
        /**
         * Receives the tapped row view, its adapter position and the Industry at that position.
         */
        void onItemClick(View view, int position, Industry industry);
    }

    class IndustryViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        public IndustryViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
