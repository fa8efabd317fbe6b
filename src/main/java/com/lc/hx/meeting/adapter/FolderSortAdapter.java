/*
 * Shows a list of HxFolderInfo entries as rows with an icon, name, creation date and file count,
 * and reports row taps to an OnFolderClickListener. The a overrides forward to createViewHolder,
 * createItemViewHolder and bindViewHolder. bindViewHolder stores the row position as the item
 * view's tag, and onClick reads that tag back to find the folder, so a row must be bound before
 * its click can be handled. The folders list is shared by binding, counting and clicks.
 */
package com.lc.hx.meeting.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.holder.BaseViewHolder;
import com.lc.hx.base.view.CornerImageView;
import com.lc.hx.clouddisk.fileops.FileUtils;
import com.lc.hx.transfer.entity.HxFolderInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FolderSortAdapter extends com.andview.refreshview.c.a_2 implements View.OnClickListener {

	private final int layoutId = R.layout.mt_item_file_sort;
	/**
	 * Replaced by reference in setFolders, which triggers no refresh; it may become null there,
	 * and g() then returns 0.
	 */
	private List<HxFolderInfo> folders = new ArrayList<HxFolderInfo>();
	private OnFolderClickListener clickListener;

	@Override
	public RecyclerView.ViewHolder a(View itemView) {
		return createViewHolder(itemView);
	}

	@Override
	public RecyclerView.ViewHolder a(ViewGroup parent, int viewType,
			boolean isItem) {
		return createItemViewHolder(parent, viewType, isItem);
	}

	@Override
	public void a(RecyclerView.ViewHolder holder, int position, boolean isItem) {
		bindViewHolder((BaseViewHolder) holder, position,isItem);
	}
	
	public List<HxFolderInfo> getFolders() {
		return folders;
	}

	public void setFolders(List<HxFolderInfo> folders) {
		this.folders = folders;
	}

	public void setClickListener(OnFolderClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public BaseViewHolder createViewHolder(View itemView) {
		return new BaseViewHolder(itemView);
	}

	public BaseViewHolder createItemViewHolder(ViewGroup parent,
			int viewType, boolean isItem) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				layoutId, parent, false);
		FolderViewHolder holder = new FolderViewHolder(v);
		// The adapter itself handles clicks for every row and tells rows apart by the position tag
		// set in bindViewHolder.
		holder.itemView.setOnClickListener(this);
		return holder;
	}

	public void bindViewHolder(BaseViewHolder viewHolder, int position,
			boolean isItem) {
		final HxFolderInfo folder = folders.get(position);
		FolderViewHolder holder = (FolderViewHolder) viewHolder;
		holder.icon.setImageResource(FileUtils.getFolderIcon(folder));
		holder.title.setText(folder.getFoldername());

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			// createtime is multiplied by 1000 as a long, so a value of 90 becomes 90000
			// milliseconds for Date. If anything in this block throws, the subtitle is not set in
			// this call and keeps the text this recycled holder already had.
			String date = sdf.format(new Date(folder.getCreatetime() * 1000l));
			holder.subtitle.setText(String.format("创建时间 %s", date));
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.endContent.setText(String.format("共%d个文件", folder.getSubfilenum()));

		// Read back in onClick as the index into folders.
		viewHolder.itemView.setTag(position);
	}

	@Override
	public int g() {
		return folders == null ? 0 : folders.size();
	}

	@Override
	public void onClick(View v) {
		int position = (int) v.getTag();
		HxFolderInfo folder = folders.get(position);
		switch (v.getId()) {
		default:
			if (clickListener != null) {
				clickListener.onItemClick(this, position, v, folder);
			}
			break;
		}

	}

	static class FolderViewHolder extends BaseViewHolder {

		CornerImageView icon;
		TextView title;
		TextView subtitle;
		TextView endContent;

		public FolderViewHolder(View view) {
			super(view);
			icon = (CornerImageView) view.findViewById(R.id.img_avatar);

			title = (TextView) view.findViewById(R.id.tv_title);
			subtitle = (TextView) view.findViewById(R.id.tv_sub_title);

			endContent = (TextView) view.findViewById(R.id.tv_end_content);

		}

	}

	public static interface OnFolderClickListener {
		public void onItemClick(FolderSortAdapter adapter, int position,
				View view, HxFolderInfo item);
	}
}
