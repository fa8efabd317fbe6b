/*
 * Shows search filters as RecyclerView rows, each with an icon, a title and a close button, and
 * reports taps on the close button to a FilterListener. onCreateViewHolder and onBindViewHolder
 * hand off to inflateViewHolder and bindViewHolder. Binding stores the row position as the close
 * button's tag, and onClick reads that tag back to look up the FilterItem in the same list.
 * setFilters only keeps the list reference and calls no notify method, so the rows on screen
 * change only when the adapter is refreshed some other way.
 */
package com.lc.hx.clouddisk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.hx.R;

import java.util.List;

public class CloudFilterAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    /**
     * Null until setFilters is called, and getItemCount reports zero rows while it is null.
     */
    private List<FilterItem> filters;

    private FilterListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((FilterViewHolder) viewHolder, position);
    }

    class FilterViewHolder extends RecyclerView.ViewHolder{
        public ImageView icon;
        public TextView title;
        public ImageView closeButton;
        public FilterViewHolder(View view){
            super(view);
            this.icon = view.findViewById(R.id.img_icon);
            this.title = view.findViewById(R.id.tv_title);
            this.closeButton = view.findViewById(R.id.img_close);
        }
    }

    public CloudFilterAdapter(Context context){
        this.context = context;
    }

    public FilterViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType){
        // Create a new view.
        View v = LayoutInflater.from(context).inflate(R.layout.cloud_item_search_filter,
                viewGroup, false);
        FilterViewHolder viewHolder = new FilterViewHolder(v);
        // One adapter instance is the click listener for every row's close button, and it tells
        // the rows apart by the tag set in bindViewHolder.
        viewHolder.closeButton.setOnClickListener(this);
        return viewHolder;
    }

    public void bindViewHolder(FilterViewHolder viewHolder, int pos){
        FilterItem filterItem = filters.get(pos);
        // The FilterItem id goes straight to setImageResource, so it must be a drawable resource
        // id.
        viewHolder.icon.setImageResource(filterItem.getId());
        viewHolder.title.setText(filterItem.getName());
        // The tag is the position at bind time. It is refreshed on every bind, so a recycled
        // button points at its current row.
        viewHolder.closeButton.setTag(pos);
    }

    @Override
    public int getItemCount() {
        return filters==null?0:filters.size();
    }

    @Override
    public void onClick(View view) {
        // The tag was stored as an Integer in bindViewHolder, so this unboxing relies on the
        // button having been bound first.
        int pos = (Integer)view.getTag();
        FilterItem filterItem = filters.get(pos);
        if(listener!=null){
            listener.onFilterClick(view, pos, filterItem);
        }
    }

    public static interface FilterListener{
        public void onFilterClick(View view, int position, FilterItem filterItem);
    }

    /**
     * Pairs a drawable resource id, used as the row icon, with a display name, used as the row
     * title.
     */
    public static class FilterItem{
        private int id;
        private String name;
        public FilterItem(int id, String name){
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public List<FilterItem> getFilters() {
        return filters;
    }

    public void setFilters(List<FilterItem> filters) {
        this.filters = filters;
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }
}
