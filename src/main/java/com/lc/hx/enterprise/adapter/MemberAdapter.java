/*
 * Shows organisation members on top of the refresh-view library's BaseRecyclerAdapter, which
 * splits holder creation between getViewHolder and onCreateViewHolder with an isItem flag. Each
 * row has a nickname and an avatar. It can also show a letter index header, which appears whenever
 * a member's first letter differs from the previous member's. When the holder has a subtitle view,
 * the row also gets a department and job subtitle, an admin badge and an invite button. onClick
 * reads the position back from the plain view tag set during binding. The tap either opens an SMS
 * invite dialog or goes to the MemberListener. positionOf lets a side index jump to the first row
 * for a letter.
 */
package com.lc.hx.enterprise.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxOrg;
import com.lc.hx.transfer.entity.HxOrgMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 员工列表
 */
public class MemberAdapter extends BaseRecyclerAdapter implements View.OnClickListener {

	private static final int itemLayout = R.layout.eps_item_member;

	protected Context context;
	/**
	 * The adapter owns this list: setMembers copies into it, while getMembers hands out the live
	 * list itself.
	 */
	protected List<HxOrgMember> members = new ArrayList<>();
	protected MemberListener listener;
	/**
	 * When true, no letter headers are shown. The one-argument constructor sets it to true.
	 */
	private boolean hideIndex;

	public MemberAdapter(Context context, boolean hideIndex) {
		this.context = context;
		this.hideIndex = hideIndex;
	}

	public MemberAdapter(Context context) {
		this(context, true);
	}

	@Override
	public RecyclerView.ViewHolder getViewHolder(View view) {
		return createHolder(view);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
		return createItemHolder(parent, viewType, isItem);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
		bindItem((MemberViewHolder) holder, position, isItem);
	}

	public MemberViewHolder createHolder(View view) {
		return new MemberViewHolder(view, false);
	}

	public MemberViewHolder createItemHolder(ViewGroup parent, int viewType, boolean isItem) {
		View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);

		// With isItem true the holder finds all child views. Click listeners are attached once
		// here, and positions come from the tags set in bindItem.
		MemberViewHolder holder = new MemberViewHolder(view, true);
		holder.itemView.setOnClickListener(this);
		holder.controlButton.setOnClickListener(this);
		return holder;
	}

	public void bindItem(MemberViewHolder holder, int position, boolean isItem) {
		HxOrgMember member = members.get(position);

		// A header shows at position 0 and wherever the first letter changes. For example, letters
		// A, A, B give headers at positions 0 and 2 only.
		if (!hideIndex) {
			HxOrgMember lastMember = null;
			if (position > 0)
				lastMember = members.get(position - 1);

			String curIndex = member.getFirstLetter();
			if (lastMember != null) {
				// The letters are compared null-safely, so either member may have no first letter.
				if (TextUtils.equals(lastMember.getFirstLetter(), curIndex))
					holder.indexLayout.setVisibility(View.GONE);
				else
					holder.indexLayout.setVisibility(View.VISIBLE);
			} else {
				holder.indexLayout.setVisibility(View.VISIBLE);
			}

			// The stored letter is upper-cased only for display. The comparisons above use it as
			// stored.
			if (curIndex != null)
				holder.indexText.setText(curIndex.toUpperCase());
		} else {
			holder.indexLayout.setVisibility(View.GONE);
		}

		holder.titleText.setText(member.getNickName());

		AppHelper.loadCircleAvatar(context, holder.avatar, member.getAvatar(),
			AppHelper.passThrough(member.getNickName()));

		// The subtitle, the admin badge and the invite button are only updated when the holder
		// found a subtitle view.
		if (holder.subTitle != null) {
			String orgId = "" + member.getOrgid();
			// The org is looked up by the member's org id turned into a string. It may be null,
			// and both branches below allow for that.
			HxOrg org = TransferClient.getInstance().getOrgManager().getOrg(orgId);
			String jobs = "成员";
			// An empty or null job falls back to the default label set just above.
			if (!TextUtils.isEmpty(member.getJobs())) jobs = member.getJobs();
			// A member counts as the org's admin when the org's admin id equals the member's user
			// id.
			if (org != null && org.getOrgadmin() == member.getUserid()) {
				// An org of type "N" shows the unassigned-department text and no badge, even for
				// its admin.
				if ("N".equals(org.getOrgtype())) {
					holder.subTitle.setText("未分配部门");
					holder.adminBadge.setVisibility(View.GONE);
				} else {
					if (org.curlevel() == 0) {
						holder.subTitle.setText(member.getOrgname() + "—" + jobs);
					} else if (org.curlevel() == 1) {
						holder.subTitle.setText(member.getOrgname() + "—" + jobs);
					} else if (org.curlevel() == 2) {
						holder.subTitle.setText(member.getOrgname() + "—" + jobs);
					} else {
						holder.subTitle.setText(member.getOrgname() + "—" + jobs);
					}
					holder.adminBadge.setVisibility(View.VISIBLE);
				}
			} else {
				// For non-admins, an org that was not found gets the usual "name—job" text, and
				// only an org of type "N" gets the unassigned text.
				if (org != null && "N".equals(org.getOrgtype())) {
					holder.subTitle.setText("未分配部门");
				} else {
					holder.subTitle.setText(member.getOrgname() + "—" + jobs);
				}
				holder.adminBadge.setVisibility(View.GONE);
			}

			// Only members whose user id is zero or negative get the invite button.
			if (member.getUserid() > 0)
				holder.controlButton.setVisibility(View.GONE);
			else
				holder.controlButton.setVisibility(View.VISIBLE);
		}

		// The positions are stored as plain tags, and onClick casts them back to Integer.
		holder.itemView.setTag(position);
		holder.controlButton.setTag(position);
	}

	@Override
	public int getAdapterItemCount() {
		return members == null ? 0 : members.size();
	}

	/**
	 * This is a linear scan that returns the first member whose first letter equals index exactly,
	 * or -1 when none does. For example, letters A, B, B and index "B" give 1. The match is
	 * case-sensitive, unlike the upper-cased header text.
	 */
	public int positionOf(String index) {
		for (int i = 0, len = getAdapterItemCount(); i < len; i++) {
			if (TextUtils.equals(members.get(i).getFirstLetter(), index)) return i;
		}
		return -1;
	}

	public List<HxOrgMember> getMembers() {
		return members;
	}

	/**
	 * The list is replaced in place, without any notify call, so callers must refresh the view
	 * themselves. Passing null makes addAll throw.
	 */
	public void setMembers(List<HxOrgMember> members) {
		this.members.clear();
		this.members.addAll(members);
	}

	public void setListener(MemberListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		int position = (Integer) view.getTag();
		final HxOrgMember member = members.get(position);
		switch (view.getId()) {
			// The invite button asks for confirmation first. The positive button opens an SMS to
			// the member's phone number with the invite text, and the negative button only
			// dismisses the dialog.
			case R.id.tv_control:
				new AlertDialog.Builder(context)
					.setTitle(R.string.frd_invite_title)
					.setMessage(R.string.frd_invite_message)
					.setPositiveButton("邀请", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							IntentUtils.sendSmsWithBody(context, member.getUtel(), "https://www.invite.example");
						}
					})
					.setNegativeButton("不，谢谢", null)
					.show();
				break;
			default:
				// Row taps go to the listener, if one is set, along with this adapter so that the
				// receiver can query it.
				if (listener != null)
					listener.onItemClick(this, position, member);
				break;
		}
	}

	/**
	 * Takes effect only when rows are bound again.
	 */
	public void setHideIndex(boolean hideIndex) {
		this.hideIndex = hideIndex;
	}

	/**
	 * When isItem is false, no child views are looked up and every field stays null.
	 */
	static class MemberViewHolder extends RecyclerView.ViewHolder {
		public RelativeLayout indexLayout;
		public LinearLayout contentLayout;
		public TextView indexText;
		public CircleImageView avatar;
		public TextView titleText;
		public TextView subTitle;
		public TextView adminBadge;
		public TextView controlButton;

		public MemberViewHolder(View itemView, boolean isItem) {
			super(itemView);

			if (isItem) {
				indexLayout = (RelativeLayout) itemView.findViewById(R.id.rlay_index);
				contentLayout = (LinearLayout) itemView.findViewById(R.id.llay_content);
				indexText = (TextView) itemView.findViewById(R.id.tv_index);
				avatar = (CircleImageView) itemView.findViewById(R.id.img_avatar);
				titleText = (TextView) itemView.findViewById(R.id.tv_title);
				subTitle = (TextView) itemView.findViewById(R.id.tv_sub_title);
				adminBadge = (TextView) itemView.findViewById(R.id.tv_admin);
				controlButton = (TextView) itemView.findViewById(R.id.tv_control);
			}
		}
	}

	public interface MemberListener {
		void onItemClick(MemberAdapter adapter, int position, HxOrgMember member);
	}
}
