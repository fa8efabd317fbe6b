/*
 * RecyclerView adapter that shows a list of Area items by name and reports taps through an
 * OnItemClickListener. Each bound row stores its adapter position in the item view's tag. The one
 * shared click handler reads that tag back and passes the view, the position and the matching Area
 * to the listener.
 */
package com.lc.hx.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.enterprise.entity.Area;

import java.util.ArrayList;
import java.util.List;

public class AreaAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    protected Context context;

    /**
     * Starts as an empty list. It can later be replaced by setAreas with any list, including null,
     * which getItemCount treats as zero rows.
     */
    protected List<Area> areas = new ArrayList<>();

    private OnItemClickListener listener;

    public AreaAdapter(Context context) {
        this.context = context;
    }

    public List<Area> getAreas() {
        return areas;
    }

    /**
     * Replaces the list reference only and does not notify the RecyclerView, so rows already shown
     * are not redrawn by this call alone.
     */
    public void setAreas(List<Area> areas) {
        this.areas = areas;
    }

    public AreaViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.set_item_address, parent, false);
        AreaViewHolder holder = new AreaViewHolder(itemView);
        // Every row shares this adapter as its click listener; onClick tells rows apart by the
        // position tag set in fillHolder.
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    public void fillHolder(final AreaViewHolder holder, int position) {
        Area area = areas.get(position);
        //数据加载
        holder.titleView.setText(area.getName());

        // 将position保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return areas == null ? 0 : areas.size();
    }

    //创建新View，被LayoutManager所调用
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        fillHolder((AreaViewHolder) viewHolder, position);
    }


    @Override
    public void onClick(final View v) {
        // 获取position
        int position = (int)v.getTag();
        // With no listener set, taps are ignored.
        if (listener != null) {
            listener.onItemClick(v, position,areas.get(position));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    //ViewHolder
    static class AreaViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public AreaViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    public interface OnItemClickListener {

        public void onItemClick(View v, int position,Area area);
    }


}
