/*
 * Binds a list of external contacts into rows that show an avatar, a display name and a company.
 * Each row shows either a checkbox or a "more" icon, never both. Selection mode from the base
 * adapter decides which one: in selection mode the checkbox shows, otherwise the more icon shows
 * only when showMore is set. Clicks on the row, the checkbox and the more icon all come back to
 * onClick, which reads the row position from a tag and forwards it to the ExternalListener.
 * onClick calls the listener without a null check, so setListener has to come before rows can be
 * clicked.
 */
package com.lc.hx.enterprise.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.adapter.BaseRecyclerAdapter;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.transfer.entity.HxExternals;

import java.util.List;

/**
 * 外部联系人列表
 *
 */
public class ExternalAdapter extends BaseRecyclerAdapter<HxExternals, RecyclerView.ViewHolder> implements View.OnClickListener {

	/**
	 * The layout resource id is used both to inflate rows and as the key for the position tags
	 * that onClick reads.
	 */
	private static final int itemLayout = R.layout.eps_item_external;

	/**
	 * Only read while binding, so changing it shows on screen only after the rows are bound again.
	 */
	private boolean showMore;

	private ExternalListener listener;

	public ExternalAdapter(Context context, List items) {
		super(context, items);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemHolder(parent, viewType);
	}

	public boolean isShowMore() {
		return showMore;
	}

	public void setShowMore(boolean showMore) {
		this.showMore = showMore;
	}

	public ExternalViewHolder createItemHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(itemLayout, parent, false);
		return new ExternalViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);

		HxExternals item = items.get(position);

		ExternalViewHolder externalViewHolder = (ExternalViewHolder) holder;
		externalViewHolder.itemView.setOnClickListener(this);
		// Tagged under the layout id rather than the plain tag, and onClick reads the same key
		// back.
		externalViewHolder.itemView.setTag(R.layout.eps_item_external, position);
		AppHelper.loadCircleAvatarExternal(context, externalViewHolder.avatar, item.getAvatar(), item.getMusername());
		// TextUtils.isEmpty covers both null and "", so a contact without a username shows its id
		// instead.
		String username = TextUtils.isEmpty(item.getMusername()) ? item.getId() : item.getMusername();
		externalViewHolder.nameText.setText(username);
		externalViewHolder.companyText.setText(item.getCompany());
		externalViewHolder.moreIcon.setOnClickListener(this);
		externalViewHolder.moreIcon.setTag(R.layout.eps_item_external, position);
		// In selection mode the checkbox replaces the more icon, and it is ticked when the base
		// adapter's selected items contain this contact.
		if (isSelectionMode()) {
			externalViewHolder.checkBox.setVisibility(View.VISIBLE);
			externalViewHolder.moreIcon.setVisibility(View.GONE);
			externalViewHolder.checkBox.setChecked(getSelectedItems().contains(item));
			externalViewHolder.checkBox.setTag(R.layout.eps_item_external, position);
			externalViewHolder.checkBox.setOnClickListener(this);
		} else {
			externalViewHolder.checkBox.setVisibility(View.GONE);
			if (isShowMore()) {
				externalViewHolder.moreIcon.setVisibility(View.VISIBLE);
			} else {
				externalViewHolder.moreIcon.setVisibility(View.GONE);
			}
			// Recycled holders may come from selection mode, so the hidden checkbox is unticked as
			// well.
			externalViewHolder.checkBox.setChecked(false);
		}
	}

	public void toggleSelection(HxExternals item) {
		super.toggleSelection(item);
	}

	@Override
	public void onClick(View view) {
		int position = (Integer) view.getTag(R.layout.eps_item_external);
		HxExternals item = items.get(position);
		// Only the more icon has its own case, so the row and the checkbox both fall through to
		// the default branch.
		switch (view.getId()) {
			case R.id.img_more:
				listener.onMoreClick(position, view, item);
				break;
			default:
				// The item's selection is toggled before the listener hears of the click.
				if (isSelectionMode()) {
					toggleSelection(item);
				}
				listener.onItemClick(position, view, item);
				break;
		}
	}

	public void setListener(ExternalListener listener) {
		this.listener = listener;
	}

	class ExternalViewHolder extends RecyclerView.ViewHolder {
		public CircleImageView avatar;
		public TextView nameText;
		public TextView companyText;
		public ImageView moreIcon;
		public CheckBox checkBox;

		public ExternalViewHolder(View itemView) {
			super(itemView);

			avatar = (CircleImageView) itemView.findViewById(R.id.img_avatar);
			nameText = (TextView) itemView.findViewById(R.id.tv_title);
			companyText = (TextView) itemView.findViewById(R.id.tv_sub_title);
			moreIcon = (ImageView) itemView.findViewById(R.id.img_more);
			checkBox = (CheckBox) itemView.findViewById(R.id.cbx_checked);
		}
	}

	public interface ExternalListener {
		void onItemClick(int position, View view, HxExternals item);

		void onMoreClick(int position, View view, HxExternals item);

		void onItemAction(int position, View view, HxExternals item);
	}
}
