/*
 * Shows search results as rows grouped under index headers and reports taps on a row's content
 * area to a SearchItemListener. bindViewHolder shows a row's header only when its index string
 * differs from the previous item's, so items must arrive grouped by index for each header to
 * appear once. The content area carries the row position as its tag, and onClick reads it back to
 * find the SearchItem. setItems stores the list without notifying the adapter.
 */
package com.lc.hx.clouddisk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.view.CornerImageView;
import com.lc.hx.clouddisk.entity.FileType;

import java.util.List;

public class CloudSearchAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    /**
     * Null until setItems is called, and getItemCount reports zero while it is null.
     */
    private List<SearchItem> items;

    private SearchItemListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((SearchViewHolder) viewHolder, position);
    }

    class SearchViewHolder extends RecyclerView.ViewHolder{
        public RelativeLayout indexLayout;
        public TextView indexText;
        public LinearLayout contentLayout;
        public CornerImageView avatar;
        public TextView title;
        public SearchViewHolder(View view){
            super(view);
            this.indexLayout = view.findViewById(R.id.rlay_index);
            this.indexText = view.findViewById(R.id.tv_index);
            this.contentLayout = view.findViewById(R.id.llay_content);
            this.avatar = view.findViewById(R.id.img_avatar);
            this.title = view.findViewById(R.id.tv_title);
        }
    }

    public CloudSearchAdapter(Context context){
        this.context = context;
    }

    public SearchViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType){
        // Create a new view.
        View v = LayoutInflater.from(context).inflate(R.layout.cloud_item_search,
                viewGroup, false);
        SearchViewHolder viewHolder = new SearchViewHolder(v);
        // Only the content area gets the adapter as its click listener, so taps on the index
        // header are not reported.
        viewHolder.contentLayout.setOnClickListener(this);
        return viewHolder;
    }

    public void bindViewHolder(SearchViewHolder viewHolder, int pos){
        SearchItem item = items.get(pos);
        // For indexes A, A, B, headers show on rows 0 and 2 only. Position 0 always shows its
        // header. equals is called on the previous item's index, so that index must not be null.
        if(pos!=0&&items.get(pos-1).getIndex().equals(item.getIndex())){
            // GONE rather than INVISIBLE, so hidden headers take no space. The else branch makes
            // the header visible again on recycled views.
            viewHolder.indexLayout.setVisibility(View.GONE);
        } else {
            viewHolder.indexLayout.setVisibility(View.VISIBLE);
            viewHolder.indexText.setText(item.getIndex());
        }
        // iconRes is passed as is, so it must be a drawable resource id.
        viewHolder.avatar.setImageResource(item.getIconRes());
        viewHolder.title.setText(item.getTitle());
        // Refreshed on every bind, so a recycled content area always points at its current
        // position.
        viewHolder.contentLayout.setTag(pos);
    }

    @Override
    public int getItemCount() {
        return items==null?0:items.size();
    }

    public List<SearchItem> getItems() {
        return items;
    }

    public void setItems(List<SearchItem> items) {
        this.items = items;
    }

    @Override
    public void onClick(View view) {
        int pos = (Integer)view.getTag();
        SearchItem item = items.get(pos);
        if(listener!=null){
            listener.onSearchItemClick(view, pos, item);
        }
    }

    public static interface SearchItemListener{
        public void onSearchItemClick(View view, int position, SearchItem item);
    }

    public static class SearchItem{
        private String index;
        private String title;
        private int iconRes;

        /**
         * Kept on the item for whoever handles the click, since binding never reads it.
         */
        private FileType entity;
        public SearchItem(String index, String title, int iconRes, FileType entity){
            this.index = index;
            this.title = title;
            this.iconRes = iconRes;
            this.entity = entity;
        }

        public FileType getEntity() {
            return entity;
        }

        public void setEntity(FileType entity) {
            this.entity = entity;
        }

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getIconRes() {
            return iconRes;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }
    }

    public void setListener(SearchItemListener listener) {
        this.listener = listener;
    }
}
