/*
 * Shows a list of Area entries as rows that display each area's name, and reports taps to one
 * registered OnAreaClickListener. Each bound row stores its position as a view tag. The adapter is
 * the shared click handler for every row, and it reads that tag back to look up the tapped Area in
 * items.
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
import com.lc.hx.enterprise.entity.Area;

import java.util.List;

public class AreaAdapter extends BaseRecyclerAdapter<Area, RecyclerView.ViewHolder> implements View.OnClickListener{
	
	public static final int itemLayout = R.layout.eps_item_area;
	
	public AreaAdapter(Context context, List<Area> items){
		super(context, items);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.eps_item_area, null);
		return new AreaViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		AreaViewHolder viewHolder = (AreaViewHolder) holder;
		Area infoItem = items.get(position);
		viewHolder.nameView.setText(infoItem.getName());

		// The position is keyed by the layout resource id so it cannot collide with other tags on
		// the view. onClick reads it with the same key, so it reflects the list as it was at the
		// row's last bind.
		viewHolder.itemView.setTag(R.layout.eps_item_area, position);
		viewHolder.itemView.setOnClickListener(this);
	}
	
	class AreaViewHolder extends RecyclerView.ViewHolder {
		
		TextView nameView;
		
		public AreaViewHolder(View itemView) {
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.tv_title);
		}
	}

	@Override
	public void onClick(View v) {
		int position = (int) v.getTag(R.layout.eps_item_area);
		if(areaClickListener != null){
			areaClickListener.onItemClick(v, position, items.get(position));
		}
	}
	
	private OnAreaClickListener areaClickListener;
	public void setOnItemClickListener(OnAreaClickListener listener){
		this.areaClickListener = listener;
	}
	
	public interface OnAreaClickListener{
		
		public void onItemClick(View view, int position, Area area);
	}
}
