/*
 * Lists departments for the user to pick from. Each row wraps a ContentInfo whose flag holds an
 * HxOrg. The SelectMode decides the layout. NORMAL shows names only. CHECKED shows checkboxes, and
 * a tap in the row's default branch leaves only that row selected. CREATE_AND_CHECKED adds an
 * extra first row for creating a department. A drill-in area shows only for orgs with children,
 * and tapping it calls onItemClick. setItems reads the mode, so setMode must come first for the
 * create row to be added.
 */
package com.lc.hx.enterprise.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.view.navigation.adapter.NavContentAdapter;
import com.lc.hx.base.view.navigation.entity.ContentInfo;
import com.lc.hx.enterprise.entity.SelectMode;
import com.lc.hx.transfer.entity.HxOrg;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择部门
 */
public class SelectAdapter extends NavContentAdapter implements View.OnClickListener {

	private static final int itemLayout = R.layout.eps_item_enterprise_select;

	/**
	 * This stays null until setMode is called. With no mode, binding sets only the click tags and
	 * the drill-in area.
	 */
	private SelectMode mode;
	private SelectListener listener;

	public SelectAdapter(Context context, List<ContentInfo> contentInfos) {
		super(context, contentInfos);
	}

	@Override
	public void setItems(List<ContentInfo> contentInfos) {
		// In create mode, a ContentInfo without an org is placed at index 0, which shifts every
		// org down by one. For example, the org at input index 0 shows at position 1.
		List<ContentInfo> all = new ArrayList<ContentInfo>();
		if (mode == SelectMode.CREATE_AND_CHECKED) {
			all.add(new ContentInfo("创建部门"));
			all.addAll(contentInfos);
		} else {
			all.addAll(contentInfos);
		}
		super.setItems(all);
	}

	@Override
	public void onClick(View view) {
		// The positions are tagged under the layout id, the same key that onBindViewHolder sets.
		int position = (Integer) view.getTag(R.layout.eps_item_enterprise_select);
		ContentInfo item = items.get(position);
		HxOrg org = (HxOrg) item.getFlag();
		switch (view.getId()) {
			// The drill-in area reports the tapped org and changes no selection.
			case R.id.llay_content:
				if (listener != null) {
					listener.onItemClick(view, position, org);
				}
				break;
			default:
				if (listener != null) {
					// Only CHECKED mode selects here. Clearing first and then toggling leaves
					// exactly this item selected before onCheckClick is called. The other modes,
					// or having no listener, do nothing.
					if (mode == SelectMode.CHECKED) {
						clearSelection();
						toggleSelection(item);
						listener.onCheckClick(view, position, org);
					}
				}
				break;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
		return new SelectViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		SelectViewHolder holder = (SelectViewHolder) viewHolder;
		holder.itemView.setOnClickListener(this);
		holder.itemView.setTag(R.layout.eps_item_enterprise_select, Integer.valueOf(position));
		holder.contentLayout.setOnClickListener(this);
		holder.contentLayout.setTag(R.layout.eps_item_enterprise_select, Integer.valueOf(position));

		ContentInfo item = items.get(position);
		HxOrg org = (HxOrg) item.getFlag();
		// Orgs without children, and rows without an org, lose the drill-in area. Its click
		// listener is removed as well.
		if (org == null || org.getOrgChildCount() == 0) {
			holder.contentLayout.setOnClickListener(null);
			holder.contentLayout.setSelected(true);
			holder.contentLayout.setVisibility(View.GONE);
		} else {
			holder.contentLayout.setSelected(false);
			holder.contentLayout.setVisibility(View.VISIBLE);
		}

		if (mode == SelectMode.NORMAL) {
			holder.title.setText(org.getOrgname());
			holder.title.setTextColor(Color.parseColor("#1b1b1b"));
			holder.checkBox.setVisibility(View.GONE);
		} else if (mode == SelectMode.CREATE_AND_CHECKED) {
			// In create mode the first row is the create entry: it gets a fixed label and a blue
			// text colour, and has no checkbox or drill-in area.
			if (position == 0) {
				holder.checkBox.setVisibility(View.GONE);
				holder.title.setText("新建部门");
				holder.title.setTextColor(Color.parseColor("#08a1ef"));
				holder.contentLayout.setVisibility(View.GONE);
			} else {
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.title.setText(org.getOrgname());
				holder.title.setTextColor(Color.parseColor("#1b1b1b"));

				// The tick comes from the base adapter's selected items, so it survives when views
				// are recycled.
				holder.checkBox.setChecked(getSelectedItems().contains(item));
				holder.checkBox.setTag(R.layout.eps_item_enterprise_select, Integer.valueOf(position));
				holder.checkBox.setOnClickListener(this);
			}
		} else if (mode == SelectMode.CHECKED) {
			holder.checkBox.setVisibility(View.VISIBLE);
			// Deeper departments are prefixed with their parent's name. For example, a level-2 org
			// shows "Parent—Child", while levels 0 and 1 show only their own name.
			if(org.curlevel()>1){
				holder.title.setText(org.getOrgparentName()+"—"+org.getOrgname());
			}else{
				holder.title.setText(org.getOrgname());
			}
			holder.title.setTextColor(Color.parseColor("#1b1b1b"));

			holder.checkBox.setChecked(getSelectedItems().contains(item));
			holder.checkBox.setTag(R.layout.eps_item_enterprise_select, Integer.valueOf(position));
			holder.checkBox.setOnClickListener(this);
		}
	}

	@Override
	public void selectAll() {
		// Every item is copied into the selection, including the create row at position 0 when in
		// create mode.
		List<ContentInfo> all = new ArrayList<ContentInfo>();
		for (ContentInfo item : items) {
			all.add(item);
		}
		setSelectedItems(all);
	}

	/**
	 * Checkbox modes turn on the base adapter's selection mode and NORMAL turns it off. The item
	 * list is not rebuilt here.
	 */
	public void setMode(SelectMode mode) {
		this.mode = mode;
		if (mode == SelectMode.CHECKED ||
				mode == SelectMode.CREATE_AND_CHECKED) {
			setSelectionMode(true);
		} else {
			setSelectionMode(false);
		}
	}

	public void setListener(SelectListener listener) {
		this.listener = listener;
	}

	/**
	 * 组织结构的选择事件监听
	 */
	public interface SelectListener {
		void onItemClick(View view, int position, HxOrg org);

		void onCheckClick(View view, int position, HxOrg org);
	}

	class SelectViewHolder extends RecyclerView.ViewHolder {
		TextView title;
		TextView subtitle;
		LinearLayout contentLayout;
		CheckBox checkBox;

		public SelectViewHolder(View itemView) {
			super(itemView);

			title = (TextView) itemView.findViewById(R.id.tv_title);
			subtitle = (TextView) itemView.findViewById(R.id.tv_content);
			contentLayout = (LinearLayout) itemView.findViewById(R.id.llay_content);
			checkBox = (CheckBox) itemView.findViewById(R.id.cbx_checked);
		}
	}

}
