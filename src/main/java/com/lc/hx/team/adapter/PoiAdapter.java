/*
 * Lists AMap points of interest as two-line rows, with the title above the snippet, and reports
 * row taps to a PoiClickListener. setItems swaps the list and refreshes the whole view. Each row
 * stores its position as its tag, so onClick can look up the PoiItem from the current list.
 */
package com.lc.hx.team.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.lc.hx.R;
import com.lc.hx.base.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PoiAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private List<PoiItem> items = new ArrayList<>();

    private PoiClickListener clickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPoiViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PoiViewHolder) holder, position);
    }

    public PoiViewHolder createPoiViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cm_item_img_two_line, parent, false);
        // One adapter instance listens to every row.
        PoiViewHolder viewHolder = new PoiViewHolder(itemView, true);
        viewHolder.itemView.setOnClickListener(this);
        return viewHolder;
    }

    public void bindViewHolder(PoiViewHolder viewHolder, int position) {
        PoiItem item = items.get(position);
        viewHolder.title.setText(item.getTitle());
        viewHolder.subtitle.setText(item.getSnippet());
        // The icon is hidden in every row, even though its drawable is set just after.
        viewHolder.icon.setVisibility(View.GONE);
        viewHolder.icon.setImageResource(R.drawable.cm_ic_near_location);
        // onClick reads this tag back to index into items.
        viewHolder.itemView.setTag(position);
    }

    public void setItems(List<PoiItem> items) {
        this.items = items;
        // Every swap is followed by a full refresh, so new points appear without a separate notify
        // call.
        notifyDataSetChanged();
    }

    public List<PoiItem> getItems() {
        return items;
    }

    public void setClickListener(PoiClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        PoiItem item = items.get(position);
        if (clickListener != null) {
            clickListener.onItemClick(this, position, item);
        }
    }

    @Override
    public int getItemCount() {
        // A null list from setItems(null) gives zero rows.
        return items == null ? 0 : items.size();
    }

    static class PoiViewHolder extends BaseViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView subtitle;

        public PoiViewHolder(View itemView, boolean isItem) {
            super(itemView);
            // createPoiViewHolder always passes true, so all three views are looked up.
            if (isItem) {
                icon = (ImageView) itemView.findViewById(R.id.img_avatar);
                title = (TextView) itemView.findViewById(R.id.tv_title);
                subtitle = (TextView) itemView.findViewById(R.id.tv_sub_title);
            }
        }
    }

    public interface PoiClickListener {

        /**
         * Receives the adapter along with the tapped position and its PoiItem.
         */
        void onItemClick(PoiAdapter adapter, int position, PoiItem poiItem);
    }

}
