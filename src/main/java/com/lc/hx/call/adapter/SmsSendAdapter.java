/*
 * Binds sent text messages to rows that show the body, a send-state line and a time header. The
 * header appears for the first message and for any message more than three minutes apart from the
 * one before it, so messages sent close together share one time. Taps and long presses on the body
 * go to the listener from the base adapter, with the position stored under a tag key.
 */
package com.lc.hx.call.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.common.util.DateUtils;
import com.lc.common.util.LogUtils;
import com.lc.hx.R;
import com.lc.hx.base.adapter.BaseRecyclerAdapter;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.transfer.entity.HxSms;

import java.sql.Date;
import java.util.List;

public class SmsSendAdapter extends BaseRecyclerAdapter<HxSms, RecyclerView.ViewHolder> implements View.OnClickListener //列表循环点击事件监听器
		, View.OnLongClickListener {
	/**
	 * Also the tag key for positions; the code below uses the same resource id directly.
	 */
	public static final int LAYOUT_RES = R.layout.call_item_sms_right;

	public SmsSendAdapter(Context context, List<HxSms> items) {
		super(context, items);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.call_item_sms_right, parent, false);
		return new SmsSendHolder(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		super.onBindViewHolder(viewHolder, position);
		SmsSendHolder holder = (SmsSendHolder) viewHolder;
		holder.itemView.setTag(R.layout.call_item_sms_right, position);
		// Row clicks reach onClick, but only the body view's id is passed on from there.
		holder.itemView.setOnClickListener(this);

		HxSms sms = items.get(position);
		HxSms pre = null;
		// Only the previous item is compared, so the header gap is measured between neighbors.
		if (position > 0) {
			pre = items.get(position - 1);
		}

		StringBuilder sb = new StringBuilder();
		try {
			Date date = new Date(Long.parseLong(sms.getCreateTime()));
			if (pre != null) {
				Date preDate = new Date(Long.parseLong(pre.getCreateTime()));
				// Example: messages at 10:00:00 and 10:02:30 differ by 150000 ms, which is not
				// above 180000, so the second message gets no header. At 10:04:00 the gap is
				// 240000 and the header shows. The absolute value handles either order.
				if (Math.abs(date.getTime() - preDate.getTime()) > 1000 * 60 * 3) { // 3分钟以上
					sb.append(AppHelper.formatDateRelative(date, DateUtils.DATE_FORMAT));
					// formatDateRelative may return an empty string, so the space is added only
					// after non-empty text.
					if (sb.length() > 0) {
						sb.append(" ");
					}
					sb.append(AppHelper.getDayPeriod(date)).append(String.format(" %s", DateUtils.format(date, "hh:mm")));
					holder.time.setText(sb.toString());
					holder.time.setVisibility(View.VISIBLE);
				} else {
					holder.time.setVisibility(View.GONE);
				}
			} else {
				sb.append(AppHelper.formatDateRelative(date, DateUtils.DATE_FORMAT));
				if (sb.length() > 0) {
					sb.append(" ");
				}
				sb.append(AppHelper.getDayPeriod(date)).append(String.format(" %s", DateUtils.format(date, "hh:mm")));
				holder.time.setText(sb.toString());
				holder.time.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			// A bad createTime on this item or on the previous one hides the header.
			LogUtils.error(e.toString());
			holder.time.setVisibility(View.GONE);
		}

		holder.content.setText(sms.getContent());
		holder.content.setTag(R.layout.call_item_sms_right, position);
		holder.content.setOnClickListener(this);
		holder.content.setOnLongClickListener(this);

		// 0 means sending and 1 means sent. Any other value is treated as failed, which marks the
		// info layout selected and shows a resend prompt.
		if (sms.getState() == 0) {
			holder.infoLayout.setSelected(false);
			holder.state.setText("短信发送中");
		} else if (sms.getState() == 1) {
			holder.infoLayout.setSelected(false);
			holder.state.setText("1条短信已发送");
		} else {
			holder.infoLayout.setSelected(true);
			holder.state.setText("发送失败，点击重新发送");
		}
	}

	@Override
	public void onClick(View v) {
		int position = (int) v.getTag(R.layout.call_item_sms_right);
		// Only the body view, R.id.tv_txt, triggers onItemClick.
		switch (v.getId()) {
			case R.id.tv_txt:
				if (listener != null) {
					listener.onItemClick(v, position);
				}
				break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		int position = (int) v.getTag(R.layout.call_item_sms_right);
		if (listener != null) {
			listener.onItemLongClick(v, position);
		}
		// Consumes the long press whether or not a listener is set.
		return true;
	}

	class SmsSendHolder extends RecyclerView.ViewHolder {

		public TextView time;
		public TextView content;
		public TextView state;
		public RelativeLayout infoLayout;

		public SmsSendHolder(View itemView) {
			super(itemView);
			time = (TextView) itemView.findViewById(R.id.tv_time);
			content = (TextView) itemView.findViewById(R.id.tv_txt);
			state = (TextView) itemView.findViewById(R.id.tv_state);
			infoLayout = (RelativeLayout) itemView.findViewById(R.id.rlay_info);
		}
	}
}
