/*
 * Lists the organisations of the signed-in user. Each row shows a short name, the name of the main
 * admin, a logo, a certification icon and a settings icon. A notification icon with an unread
 * badge appears when the user administers the org's top organisation. The user id is read once
 * from preferences at construction. Two caches keyed by id strings hold the admin flags per top
 * org and the unread counts per org. setOrgs and clearCaches empty both caches. onClick reads the
 * row position from the view tag and dispatches by view id to an OrgActionListener, only when one
 * is set.
 */
package com.lc.hx.enterprise.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.lc.hx.HxPreferences;
import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CornerImageView;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxOrg;
import com.lc.hx.transfer.entity.HxOrgMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录-组织结构
 */
public class OrgAdapter extends RecyclerView.Adapter implements View.OnClickListener {

	private static final int itemLayout = R.layout.eps_item_enterprise;

	private Context context;
	/**
	 * This is read once in the constructor, so a change of signed-in user needs a new adapter.
	 */
	private long userId;
	private OrgActionListener listener;

	private List<HxOrg> orgs = new ArrayList<HxOrg>();
	/**
	 * The keys are the org id turned into a string ("" + org.getId()), and resetUnread callers
	 * must pass ids in the same form.
	 */
	private Map<String, Integer> unreadCounts = new HashMap<String, Integer>();
	private Map<String, Boolean> adminFlags = new HashMap<String, Boolean>();

	public OrgAdapter(Context context) {
		this.context = context;

		userId = HxPreferences.getInstance(context).getUser().getId();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((OrgViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemHolder(parent, viewType);
	}

	public OrgViewHolder createItemHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);

		OrgViewHolder holder = new OrgViewHolder(view);
		// The listeners are attached once per holder, and each click finds its row through the
		// position tags set in bindItem.
		holder.itemView.setOnClickListener(this);
		holder.stateIcon.setOnClickListener(this);
		holder.notifyIcon.setOnClickListener(this);
		holder.moreIcon.setOnClickListener(this);
		return holder;
	}

	public void bindItem(OrgViewHolder holder, int position) {
		HxOrg org = orgs.get(position);

		holder.title.setText(org.getOrgshortname());

		// The admin is looked up among the top org's members. If that lookup returns null, the raw
		// admin user id is shown instead.
		HxOrgMember adminMember =
				TransferClient.getInstance().getOrgManager().getOrgMember(org.getOrgtopid(), org.getOrgadmin());
		String adminName = adminMember != null ? adminMember.getNickName() : String.valueOf(org.getOrgadmin());
		holder.content.setText("主管理员 " + adminName);

		String avatar = org.getOrgavatar();
		// When AppHelper.fileExists accepts the avatar value, it is loaded through ImageLoader
		// with a default company placeholder and a cross-fade. Otherwise AppHelper.loadCompanyLogo
		// gets it along with the short name.
		if (AppHelper.fileExists(avatar)) {
			ImageLoader.with(context).load(avatar).placeholder(R.drawable.cm_ic_company_default)
					.transition(DrawableTransitionOptions.withCrossFade()).into(holder.avatar);
		} else {
			AppHelper.loadCompanyLogo(context, holder.avatar, avatar, org.getOrgshortname());
		}
		// Both the selected state and the drawable follow hasAuth, so the two always agree.
		holder.stateIcon.setSelected(org.hasAuth());
		if (org.hasAuth())
			holder.stateIcon.setImageResource(R.drawable.eps_ic_certification);
		else
			holder.stateIcon.setImageResource(R.drawable.eps_ic_uncertification);

		holder.moreIcon.setVisibility(View.VISIBLE);

		// The admin flag is cached per top org, so rows of the same tree query the org manager
		// only once until the caches are cleared.
		Boolean isAdmin = adminFlags.get("" + org.getOrgtopid());
		if (isAdmin == null) {
			isAdmin = TransferClient.getInstance().getOrgManager().isOrgAdmin(org.getOrgtopid(), userId);
			adminFlags.put("" + org.getOrgtopid(), isAdmin);
		}
		if (isAdmin) {
			holder.notifyIcon.setVisibility(View.VISIBLE);

			// Unread counts are fetched once per org and then served from the cache. The badge
			// shows only for a count above zero.
			Integer unread = unreadCounts.get("" + org.getId());
			if (unread == null) {
				unread = TransferClient.getInstance().getNotifyManager().getUnreadCount(org.getId());
				unreadCounts.put("" + org.getId(), unread);
			}
			holder.unreadBadge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		} else {
			// Non-admin rows hide the unread badge too, so recycled admin rows don't leave it
			// showing.
			holder.notifyIcon.setVisibility(View.GONE);
			holder.unreadBadge.setVisibility(View.GONE);
		}
		holder.moreIcon.setImageResource(R.drawable.eps_ic_seting);

		holder.itemView.setTag(position);
		holder.stateIcon.setTag(position);
		holder.notifyIcon.setTag(position);
		holder.moreIcon.setTag(position);
	}

	@Override
	public int getItemCount() {
		return orgs == null ? 0 : orgs.size();
	}

	/**
	 * The caches are cleared first so that a new list re-queries its admin flags and unread
	 * counts. The list is then copied in and the whole view refreshed.
	 */
	public void setOrgs(List<HxOrg> orgs) {
		clearCaches();

		this.orgs.clear();
		this.orgs.addAll(orgs);
		notifyDataSetChanged();
	}

	/**
	 * This only writes 0 into the cache. The badge disappears the next time the row is bound.
	 */
	public void resetUnread(String orgId) {
		unreadCounts.put(orgId, 0);
	}

	public void clearCaches() {
		unreadCounts.clear();
		adminFlags.clear();
	}

	@Override
	public void onClick(View view) {
		if (listener != null) {
			int position = (Integer) view.getTag();
			HxOrg org = orgs.get(position);

			switch (view.getId()) {
				case R.id.img_more:
					// The cached flag is used when present. On a miss the org manager is asked,
					// but the answer is not stored.
					Boolean isAdmin = adminFlags.get("" + org.getOrgtopid());
					if (isAdmin == null) {
						isAdmin = TransferClient.getInstance().getOrgManager().isOrgAdmin(org.getOrgtopid(), userId);
					}

					listener.onMoreClick(this, view, position, org, isAdmin);
					break;
				case R.id.img_notify:
					listener.onNotifyClick(this, view, position, org);
					break;
				case R.id.img_state:
					listener.onStateClick(this, view, position, org);
					break;
				default:
					// Row taps and any other view go to onItemClick.
					listener.onItemClick(this, view, position, org);
					break;
			}
		}
	}

	public void setListener(OrgActionListener listener) {
		this.listener = listener;
	}

	static class OrgViewHolder extends RecyclerView.ViewHolder {
		CornerImageView avatar;
		TextView title;
		TextView content;
		ImageView stateIcon;
		ImageView notifyIcon;
		ImageView moreIcon;
		TextView unreadBadge;

		public OrgViewHolder(View itemView) {
			super(itemView);

			avatar = (CornerImageView) itemView.findViewById(R.id.img_avatar);
			title = (TextView) itemView.findViewById(R.id.tv_title);
			content = (TextView) itemView.findViewById(R.id.tv_content);
			stateIcon = (ImageView) itemView.findViewById(R.id.img_state);
			notifyIcon = (ImageView) itemView.findViewById(R.id.img_notify);
			moreIcon = (ImageView) itemView.findViewById(R.id.img_more);
			unreadBadge = (TextView) itemView.findViewById(R.id.tv_unread);
		}
	}

	public interface OrgActionListener {
		void onItemClick(OrgAdapter adapter, View view, int position, HxOrg org);

		void onMoreClick(OrgAdapter adapter, View view, int position, HxOrg org, boolean isAdmin);

		void onNotifyClick(OrgAdapter adapter, View view, int position, HxOrg org);

		void onStateClick(OrgAdapter adapter, View view, int position, HxOrg org);
	}
}
