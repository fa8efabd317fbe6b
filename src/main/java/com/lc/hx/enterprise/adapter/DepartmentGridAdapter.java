/*
 * Renders organisations as grid cells, each showing an org name and its member count, and passes
 * taps to one OnGridItemClickListener. Each ContentInfo in items carries its HxOrg in getFlag(),
 * which both binding and onClick cast back. Binding stores the row position as a tag keyed by the
 * item layout id. The adapter's own onClick reads that tag to find the tapped org.
 */
package com.lc.hx.enterprise.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.view.navigation.adapter.NavContentAdapter;
import com.lc.hx.base.view.navigation.entity.ContentInfo;
import com.lc.hx.transfer.entity.HxOrg;

import java.util.List;

public class DepartmentGridAdapter extends NavContentAdapter implements View.OnClickListener{
	
	private static final int itemLayout = R.layout.eps_item_enterprise_grid;

	public DepartmentGridAdapter(Context context, List<ContentInfo> contents) {
		super(context, contents);
	}

	@Override
	public void onClick(View v) {
		int position = (int) v.getTag(R.layout.eps_item_enterprise_grid);
		HxOrg hxOrg = (HxOrg) items.get(position).getFlag();
		if(gridClickListener != null){
			gridClickListener.onItemClick(v, position, hxOrg);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with the parent but attachToRoot false lets the cell's layout params apply,
		// while RecyclerView itself attaches the view.
		View itemView = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
		return new GridViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		HxOrg orgItem = (HxOrg) items.get(position).getFlag();
		GridViewHolder holder =(GridViewHolder) viewHolder;
		holder.itemView.setOnClickListener(this);
		holder.itemView.setTag(R.layout.eps_item_enterprise_grid, position);
		holder.titleText.setText(orgItem.getOrgname());
		// A zero count still shows the digit 0, but in a different colour from non-zero counts.
		// For example, 12 members shows "12" in the second colour.
		if(orgItem.getMemberCount()==0){
			holder.numberText.setText(0+"");
			holder.numberText.setTextColor(Color.parseColor("#93999d"));
		}else{
			holder.numberText.setText(orgItem.getMemberCount()+"");
			holder.numberText.setTextColor(Color.parseColor("#08a1ef"));
		}
	}
	
	class GridViewHolder extends RecyclerView.ViewHolder{

		TextView titleText,contentText,numberText;
		public GridViewHolder(View itemView) {
			super(itemView);
			titleText = (TextView) itemView.findViewById(R.id.tv_title);
			contentText = (TextView) itemView.findViewById(R.id.tv_content);
			numberText = (TextView) itemView.findViewById(R.id.tv_number);
		}
	}
	
	private OnGridItemClickListener gridClickListener;
	public void setOnItemClickListener(OnGridItemClickListener listener){
		this.gridClickListener = listener;
	}
	
	public interface OnGridItemClickListener{
		public void onItemClick(View view, int position, HxOrg hxOrg);
	}
}
