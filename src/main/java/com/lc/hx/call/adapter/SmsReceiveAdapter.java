/*
 * Binds received text messages to rows that show the sender, message body, avatar and time; the
 * items and listener come from the base adapter. The sender is shown by contact name when the
 * number is found in the synced contacts, and by the raw number otherwise. Each row's position is
 * stored under a tag key, so the click and long-click handlers can report it to the listener.
 */
package com.lc.hx.call.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.common.util.DateUtils;
import com.lc.common.util.LogUtils;
import com.lc.hx.R;
import com.lc.hx.base.adapter.BaseRecyclerAdapter;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxPhoneBook;
import com.lc.hx.transfer.entity.HxSms;

import java.sql.Date;
import java.util.List;

public class SmsReceiveAdapter extends BaseRecyclerAdapter<HxSms, RecyclerView.ViewHolder> implements View.OnClickListener //列表循环点击事件监听器
		, View.OnLongClickListener {
	/**
	 * Also serves as the key for setTag and getTag, so the position is stored apart from the plain
	 * tag.
	 */
	public static final int LAYOUT_RES = R.layout.call_item_sms;

	public SmsReceiveAdapter(Context context, List<HxSms> items) {
		super(context, items);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(LAYOUT_RES, parent, false);
		return new SmsReceiveHolder(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// Runs the base binding first, and the row's own setup follows.
		super.onBindViewHolder(viewHolder, position);

		SmsReceiveHolder holder = (SmsReceiveHolder) viewHolder;
		holder.itemView.setTag(LAYOUT_RES, position);
		// The adapter itself handles clicks and long clicks for every row.
		holder.itemView.setOnClickListener(this);
		holder.itemView.setOnLongClickListener(this);

		HxSms sms = items.get(position);
		AppHelper.loadCircleAvatar(context, holder.avatar, null, sms.getUtel());
		// Looks up the contact synchronously for each row as it is bound.
		HxPhoneBook pb = TransferClient.getInstance().getContactsSync().findPhoneBook(sms.getUtel());
		if (pb != null) {
			holder.title.setText(pb.getPname());
		} else {
			holder.title.setText(sms.getUtel());
		}
		holder.subTitle.setText(sms.getContent());
		try {
			// createTime must be epoch milliseconds as a string. On a parse failure the time view
			// is cleared.
			Date date = new Date(Long.parseLong(sms.getCreateTime()));
			String datePeriod = AppHelper.getDayPeriod(date);
			String time = DateUtils.format(date, "hh:mm");
			// The day-period label comes first, then the 12-hour "hh:mm" time, with no separator
			// between them.
			holder.time.setText(datePeriod + time);
		} catch (Exception e) {
			holder.time.setText("");
			LogUtils.error(e.toString());
		}
	}

	@Override
	public void onClick(View v) {
		int position = (int) v.getTag(LAYOUT_RES);
		if (listener != null) {
			listener.onItemClick(v, position);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Reads the position under the same key set in onBindViewHolder.
		int position = (int) v.getTag(LAYOUT_RES);
		if (listener != null) {
			listener.onItemLongClick(v, position);
		}
		// Returns true even without a listener, so the long press is always consumed.
		return true;
	}

	class SmsReceiveHolder extends RecyclerView.ViewHolder {

		public TextView title;
		public TextView subTitle;
		public CircleImageView avatar;
		public TextView time;

		public SmsReceiveHolder(View itemView) {
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.tv_title);
			subTitle = (TextView) itemView.findViewById(R.id.tv_sub_title);
			avatar = (CircleImageView) itemView.findViewById(R.id.img_avatar);
			time = (TextView) itemView.findViewById(R.id.tv_time);
		}
	}
}
