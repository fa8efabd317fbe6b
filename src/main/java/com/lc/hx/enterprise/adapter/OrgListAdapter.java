/*
 * Shows a flat list of organisations in which entries with id -1 are rendered as section headers
 * with their name, and all others as tappable rows. The a overrides delegate to createViewHolder
 * and bindHolder, and c returns codes matching the viewType branches there. Row positions are
 * stored as view tags during binding and read back in onClick to find the tapped HxOrg.
 */
package com.lc.hx.enterprise.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.holder.BaseViewHolder;
import com.lc.hx.base.holder.IndexViewHolder;
import com.lc.hx.transfer.entity.HxOrg;

import java.util.ArrayList;
import java.util.List;

public class OrgListAdapter extends com.andview.refreshview.c.a_2 implements View.OnClickListener{

	private List<HxOrg> orgs = new ArrayList<HxOrg>();


	@Override
	public RecyclerView.ViewHolder a(View itemView) {
		return createBaseHolder(itemView);
	}

	@Override
	public RecyclerView.ViewHolder a(ViewGroup parent, int viewType, boolean isItem) {
		return createViewHolder(parent, viewType, isItem);
	}


	@Override
	public void a(RecyclerView.ViewHolder holder, int position, boolean isItem) {
		bindHolder((BaseViewHolder) holder, position, isItem);
	}

	public BaseViewHolder createBaseHolder(View itemView){
		return new BaseViewHolder(itemView, false);
	}



	public BaseViewHolder createViewHolder(ViewGroup parent, int viewType, boolean isItem) {
		BaseViewHolder baseHolder = null;
		if(viewType == 0){
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cm_item_classify, parent,false);
			baseHolder = new IndexViewHolder(itemView, true);
		}else{
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cm_item_single, parent,false);
			OrgViewHolder orgHolder = new OrgViewHolder(itemView, true);
			baseHolder = orgHolder;
			// The click listener is set once per created holder, and the org it refers to comes
			// from the tag written at each bind. Header holders get no listener, so they never
			// reach onClick.
			orgHolder.itemView.setOnClickListener(this);
		}
		return baseHolder;
	}

	@Override
	public void onClick(View view) {
		int position = (int) view.getTag();
		HxOrg hxOrg = orgs.get(position);
		if(listener != null){
			listener.onItemClick(this, position, hxOrg);
		}
	}

	public void bindHolder(BaseViewHolder baseHolder, int position, boolean isItem) {
		HxOrg org = orgs.get(position);
		if(baseHolder instanceof OrgViewHolder){
			OrgViewHolder orgHolder = (OrgViewHolder) baseHolder;
			// Orgs below level 1 are prefixed with their parent name, so parent Sales and name
			// East give "Sales—East".
			if(org.curlevel()>1){
				orgHolder.titleText.setText(org.getOrgparentName()+"—"+org.getOrgname());
			}else{
				orgHolder.titleText.setText(org.getOrgname());
			}
			baseHolder.itemView.setTag(position);
		}else if(baseHolder instanceof IndexViewHolder){
			IndexViewHolder indexHolder = (IndexViewHolder) baseHolder;
			indexHolder.indexView.setText(org.getOrgname());
		}
	}

	static class OrgViewHolder extends  BaseViewHolder{
		private TextView titleText;

		public OrgViewHolder(View itemView, boolean findViews) {
			super(itemView);
			if(findViews){
				titleText = (TextView) itemView.findViewById(R.id.tv_item_name);
			}
		}
	}

	public List<HxOrg> getItems() {
		return orgs;
	}

	public void setItems(List<HxOrg> items) {
		// The given list is kept by reference, and getItems returns it as is, so later changes by
		// the caller show after the next refresh.
		this.orgs = items;
		notifyDataSetChanged();
	}

	private OnOrgListClickListener listener;

	public void setOnItemClickListener(OnOrgListClickListener listener){
		this.listener = listener;
	}

	public interface OnOrgListClickListener{
		public void onItemClick(OrgListAdapter adapter, int position, HxOrg hxOrg);
	}

	@Override
	public int g() {
		// A null list from setItems counts as zero rows.
		return orgs == null ? 0 : orgs.size();
	}

	// 0: header entry (id == -1), 1: organization
	@Override
	public int c(int position) {
		return orgs.get(position).getId()==-1?0:1;
	}

}
