/*
 * Binds a sorted country or region list to a RecyclerView, with an optional header at adapter
 * position 0. headerCount() is the offset between adapter positions and data positions, and
 * getItemCount, getItemViewType, getPositionByIndex and onBindViewHolder all add or subtract it.
 * Each bound city row stores its data position as its view tag. The adapter is the click listener
 * of every row and passes that tag to the OnItemClickListener.
 */
package com.lc.hx.login.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.view.sort.SortModel;

import java.util.List;

/**
 * 国家/地区列表。每个条目的内容是 "名称*区号"，e.g. "中国香港*+852"；showCode 为 true 时显示区号。
 * 同一索引的第一个条目显示索引字母。可加一个头部视图，点击回调的 position 是数据中的位置（不含头部）。
 */
public class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_CITY = 0;

    private List<SortModel> cities;
    private boolean showCode;
    private View headerView;
    private OnItemClickListener listener;

    public CityAdapter(List<SortModel> cities, boolean showCode) {
        this.cities = cities;
        this.showCode = showCode;
    }

    /**
     * 设置头部视图，null 移除头部
     */
    public void addHeaderView(View headerView, RecyclerView recyclerView) {
        this.headerView = headerView;
        if (headerView != null) {
            headerView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        notifyDataSetChanged();
    }

    /**
     * Either 0 or 1. It changes only in addHeaderView, which is why that method calls
     * notifyDataSetChanged.
     */
    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    /**
     * 索引字母第一次出现的列表位置（含头部），没有该字母时为 -1
     */
    public int getPositionByIndex(String index) {
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).getIndex().equals(index)) {
                // Adds the header offset so the result can be used directly to scroll the
                // RecyclerView; e.g. with a header, the first "B" at data index 5 returns 6.
                return i + headerCount();
            }
        }
        return -1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only adapter position 0 can be the header, and only while a header view is set.
        return position < headerCount() ? TYPE_HEADER : TYPE_CITY;
    }

    @Override
    public int getItemCount() {
        return cities.size() + headerCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The header view is wrapped as is; it gets no click listener and no tag.
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.log_item_city, parent, false);
        itemView.setOnClickListener(this);
        return new CityViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders need no binding.
        if (!(holder instanceof CityViewHolder)) {
            return;
        }
        int dataPosition = position - headerCount();
        SortModel city = cities.get(dataPosition);
        CityViewHolder cityHolder = (CityViewHolder) holder;
        // Splits on a literal '*', escaped because split takes a regex: "name*+852" gives ["name",
        // "+852"], and content with no '*' gives one part and an empty code.
        String[] parts = city.getContent().split("\\*");
        cityHolder.tvName.setText(parts[0]);
        cityHolder.tvCode.setText(parts.length > 1 ? parts[1] : "");
        cityHolder.tvCode.setVisibility(showCode ? View.VISIBLE : View.GONE);
        // 索引与上一条不同（或第一条）时显示索引栏
        String index = city.getIndex();
        // The index bar goes on the first row of each run of equal indexes; e.g. data indexes A,
        // A, B show bars on data rows 0 and 2.
        boolean first = dataPosition == 0 || !cities.get(dataPosition - 1).getIndex().equals(index);
        if (first && index != null && index.length() > 0) {
            cityHolder.rlayIndex.setVisibility(View.VISIBLE);
            cityHolder.tvIndex.setText(index);
        } else {
            cityHolder.rlayIndex.setVisibility(View.GONE);
        }
        // The tag carries the data position, header excluded, which onClick hands to the listener.
        cityHolder.itemView.setTag(dataPosition);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag is set in every city bind, so the cast reads the position from the row's
            // latest bind.
            listener.onItemClick(v, (int) v.getTag());
        }
    }

    static class CityViewHolder extends RecyclerView.ViewHolder {
        View rlayIndex;
        TextView tvIndex;
        TextView tvName;
        TextView tvCode;

        CityViewHolder(View itemView) {
            super(itemView);
            rlayIndex = itemView.findViewById(R.id.rlay_index);
            tvIndex = (TextView) itemView.findViewById(R.id.tv_index);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvCode = (TextView) itemView.findViewById(R.id.tv_code);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }
}
