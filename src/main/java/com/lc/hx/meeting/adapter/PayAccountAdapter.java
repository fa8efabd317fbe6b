/*
 * Lists payment accounts with a title, a section header on the first two rows and a check mark on
 * the selected account, and reports taps to PayAccountClickListener. Extends RecyclerView.Adapter
 * directly, so onCreateViewHolder and onBindViewHolder forward to createItemViewHolder and
 * bindViewHolder. A tap on a row's content area records that account as selected before calling
 * the listener; the check marks change only when rows are bound again.
 */
package com.lc.hx.meeting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.transfer.entity.HxPayAccount;

import java.util.ArrayList;
import java.util.List;

public class PayAccountAdapter extends RecyclerView.Adapter
		implements View.OnClickListener {

	private List<HxPayAccount> accounts;
	private HxPayAccount selectedAccount;
	private PayAccountClickListener clickListener;
	private String currentUserId;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((PayAccountViewHolder) holder, position);
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
													  int viewType) {
		return createItemViewHolder(parent, viewType);
	}

	public PayAccountAdapter(Context context) {
		super();
		currentUserId = "" + HxPreferences.getInstance(context).getUser().getId();
	}

	public PayAccountViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.mt_item_pay_account, parent, false);
		PayAccountViewHolder holder = new PayAccountViewHolder(v);
		holder.contentLayout.setOnClickListener(this);
		return holder;
	}

	public void bindViewHolder(PayAccountViewHolder holder, int position) {
		if (position <= 1) {//显示索引
			holder.indexLayout.setVisibility(View.VISIBLE);
		} else {//隐藏
			holder.indexLayout.setVisibility(View.GONE);
		}

		HxPayAccount account = accounts.get(position);
		// The account whose aid equals the signed-in user's id, compared as strings, is shown with
		// the fixed label 个人账户 instead of its acctname.
		holder.title.setText(currentUserId.equals(account.getAid()) ? "个人账户"
				: account.getAcctname());
		if (selectedAccount != null
				&& selectedAccount.getAid().equals(account.getAid())) {
			holder.selectIcon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE, not GONE, keeps the icon's space in the layout whether or not the row is
			// selected.
			holder.selectIcon.setVisibility(View.INVISIBLE);
		}

		// The tag goes on contentLayout because that view, not the row, carries the click
		// listener.
		holder.contentLayout.setTag(position);
	}

	@Override
	public int getItemCount() {
		return accounts == null ? 0 : accounts.size();
	}
	public void setAccounts(List<HxPayAccount> accounts) {
		this.accounts = accounts;
	}

	public List<HxPayAccount> getAccounts() {
		return accounts;
	}

	public void addAccounts(List<HxPayAccount> accounts) {
		// Creates the list lazily so appending works before setAccounts; neither this nor
		// setAccounts refreshes the view.
		if (this.accounts == null) {
			this.accounts = new ArrayList<HxPayAccount>();
		}
		this.accounts.addAll(accounts);
	}

	public void setClickListener(PayAccountClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setSelectedAccount(HxPayAccount selectedAccount) {
		this.selectedAccount = selectedAccount;
	}

	public HxPayAccount getSelectedAccount() {
		return selectedAccount;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		HxPayAccount account = accounts.get(position);
		// Selection changes here without a refresh; the adapter is passed to the listener, which
		// can trigger a redraw.
		this.selectedAccount = account;
		switch (v.getId()) {
		default:
			if (clickListener != null) {
				clickListener.onAccountClick(this, position, account);
			}
			break;
		}
	}

	static class PayAccountViewHolder extends RecyclerView.ViewHolder {

		View indexLayout;
		View contentLayout;
		ImageView selectIcon;
		TextView title;

		public PayAccountViewHolder(View v) {
			super(v);
			indexLayout = v.findViewById(R.id.rlay_index);
			contentLayout = v.findViewById(R.id.rlay_content);
			title = (TextView) v.findViewById(R.id.tv_title);
			selectIcon = (ImageView) v.findViewById(R.id.img_select);
		}
	}

	public interface PayAccountClickListener {
		public void onAccountClick(PayAccountAdapter adapter,
				int position,
				HxPayAccount payAccount);

	}

}
