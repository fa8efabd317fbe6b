/*
 * Shows meeting users as rows with avatar and name, either as plain tappable rows or, with
 * multiSelect on, as checkable rows whose selection the adapter keeps. A tap in multi-select mode
 * toggles the user in selectedUsers, refreshes every row and passes the live selection list to
 * onSelectionChanged; otherwise onUserClick gets the single user. setUsers and setMultiSelect both
 * clear the selection and refresh, so a selection does not carry over to a new list or mode. Rows
 * are found through the position tag set in bindViewHolder.
 */
package com.lc.hx.meeting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.transfer.entity.HxMeetingUser;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class MeetingUserAdapter2 extends com.andview.refreshview.c.a_2
implements View.OnClickListener {
	private Context context;
	/**
	 * Starts null, unlike selectedUsers; until setUsers runs, g() returns 0.
	 */
	private List<HxMeetingUser> users;
	private MeetingUserClickListener clickListener;
	
	private boolean multiSelect;//是否显示多选
	/**
	 * The same list object is returned by getSelectedUsers and passed to the listener, so callers
	 * see later changes and any change they make affects the adapter.
	 */
	private List<HxMeetingUser> selectedUsers = new ArrayList<HxMeetingUser>();
	
	public MeetingUserAdapter2(Context context) {
		super();
		this.context = context;
	}
	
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
		bindViewHolder((MeetingUserViewHolder) holder, position,
				isItem);
	}

	public MeetingUserViewHolder createViewHolder(View itemView) {
		return new MeetingUserViewHolder(itemView, false);
	}

	public MeetingUserViewHolder createItemViewHolder(
			ViewGroup parent, int viewType, boolean isItem) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.cm_item_img_two_line_select, parent, false);
		MeetingUserViewHolder holder = new MeetingUserViewHolder(v, true);
		holder.itemView.setOnClickListener(this);
		return holder;
	}

	public void bindViewHolder(MeetingUserViewHolder holder,
			int position, boolean isItem) {
		HxMeetingUser user = users.get(position);
		AppHelper.loadCircleAvatar(context, holder.avatar,
				user.getUseravatar(),
				AppHelper.passThrough(user.getUsername()));
		// Falls back to the phone number when the name is empty or null, and to an empty string
		// when both are null.
		String name = TextUtils.isEmpty(user.getUsername()) ? user
				.getUsertel() : user.getUsername();
		name = name == null ? "" : name;
		holder.title.setText(name);
		holder.subtitle.setVisibility(View.GONE);
		if (multiSelect) {
			holder.checkIcon.setVisibility(View.VISIBLE);
			// Membership uses the list's equals-based contains, so a user counts as selected only
			// if HxMeetingUser equality matches an entry.
			if (selectedUsers != null && selectedUsers.contains(user)) {
				holder.checkIcon.setSelected(true);
			}else {
				holder.checkIcon.setSelected(false);
			}
		}else {
			holder.checkIcon.setVisibility(View.GONE);
		}
		holder.itemView.setTag(position);
	}

	@Override
	public int g() {
		return users == null ? 0 : users.size();
	}

	public void setUsers(List<HxMeetingUser> users) {
		this.users = users;
		selectedUsers.clear();
		notifyDataSetChanged();
	}
	
	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
		selectedUsers.clear();
		notifyDataSetChanged();
	}
	
	public List<HxMeetingUser> getSelectedUsers() {
		return selectedUsers;
	}
	
	public void clearSelection() {
		selectedUsers.clear();
		notifyDataSetChanged();
	}

	public void setClickListener(MeetingUserClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(View v) {
		int position = (int) v.getTag();
		final HxMeetingUser user = users.get(position);
		if (multiSelect) {
			// Toggle: a second tap on the same user removes it again. The whole list is refreshed
			// rather than one row.
			if (selectedUsers.contains(user)) {
				selectedUsers.remove(user);
			}else {
				selectedUsers.add(user);
			}
			notifyDataSetChanged();
			if (clickListener != null) {
				clickListener.onSelectionChanged(v, selectedUsers, position);
			}
		}else {
			if (clickListener != null) {
				clickListener.onUserClick(v, user, position);
			}
		}
	}

	static class MeetingUserViewHolder extends RecyclerView.ViewHolder {

		ImageView checkIcon;
		CircleImageView avatar;
		TextView title;
		TextView subtitle;

		public MeetingUserViewHolder(View view, boolean isSelect) {
			super(view);
			// Views are looked up only for item holders; holders from createViewHolder pass false
			// and keep all four fields null.
			if (isSelect) {
				checkIcon = (ImageView) view.findViewById(R.id.img_checked);
				avatar = (CircleImageView) view.findViewById(R.id.img_avatar);
				title = (TextView) view.findViewById(R.id.tv_title);
				subtitle = (TextView) view.findViewById(R.id.tv_sub_title);
			}
		}

	}

	public static interface MeetingUserClickListener {
		
		public void onUserClick(View view, HxMeetingUser user, int position);
		
		public void onSelectionChanged(View view, List<HxMeetingUser> users, int position);

	}
}
