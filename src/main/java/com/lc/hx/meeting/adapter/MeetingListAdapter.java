/*
 * Lists HxMeeting entries as rows with a day header, title, creator name and avatar and a start
 * time or start–end range, and reports row taps to OnMeetingClickListener. The a overrides forward
 * to createViewHolder, createItemViewHolder and bindViewHolder. bindViewHolder tags each row with
 * its position, which onClick uses to look the meeting up in the shared meetings list. setHasMore
 * toggles the custom load-more view when one is set.
 */
package com.lc.hx.meeting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.common.util.DateUtils;
import com.lc.hx.R;
import com.lc.hx.base.holder.BaseViewHolder;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.transfer.entity.HxMeeting;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MeetingListAdapter extends com.andview.refreshview.c.a_2 implements View.OnClickListener {
	private Context context;
	/**
	 * Replaced by reference in setMeetings without a refresh; g() treats null as zero rows.
	 */
	private List<HxMeeting> meetings = new ArrayList<HxMeeting>();
	private OnMeetingClickListener clickListener;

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
		bindViewHolder((BaseViewHolder) holder, position,
				isItem);
	}

	public MeetingListAdapter(Context context) {
		super();
		this.context = context;
	}

	public List<HxMeeting> getMeetings() {
		return meetings;
	}

	public void setMeetings(List<HxMeeting> meetings) {
		this.meetings = meetings;
	}

	/** The "no more" footer shows only once the last page has come. */
	public void setHasMore(boolean hasMore) {
		if (getCustomLoadMoreView() != null) {
			getCustomLoadMoreView().setVisibility(hasMore ? View.GONE : View.VISIBLE);
		}
	}

	public void setClickListener(OnMeetingClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public BaseViewHolder createViewHolder(View itemView) {
		// Used for the holders the a(View) override builds; these get no click listener.
		return new BaseViewHolder(itemView, false);
	}

	@Override
	public int c(int position) {
		return super.c(position);
	}

	public void bindViewHolder(BaseViewHolder viewHolder, int position,
			boolean isItem) {

		final HxMeeting meeting = meetings.get(position);
		MeetingViewHolder holder = (MeetingViewHolder) viewHolder;
		AppHelper.loadCircleAvatar(context, holder.avatar,
				meeting.getCreateuavatar(), meeting.getCreateuname());
		// The option button and divider of the shared item layout are hidden here and never shown
		// by this adapter.
		holder.option.setVisibility(View.GONE);
		holder.divider.setVisibility(View.GONE);
		holder.indexLayout.setVisibility(View.GONE);
		holder.title.setText(meeting.getTheme());
		holder.content.setText(meeting.getCreateuname());
		holder.info.setText("");
		try {
			// Any parse below may throw. The catch then skips every later line, so header and time
			// stay hidden or empty as reset above.
			Date starttime = DateUtils.parse(
					meetings.get(position).getStarttime(),
					DateUtils.DATE_TIME_PATTERN);
			// Same-day rows share one header: rows starting on the same day at 09:00 and 14:00
			// show a header only above the first, since the second's DATE_PATTERN string equals
			// the previous one.
			if (position == 0) {// 第一个item显示
				holder.indexLayout.setVisibility(View.VISIBLE);
			} else {// 当与上一个日期不同时
				Date prevDate = DateUtils.parse(meetings.get(position - 1)
						.getStarttime(), DateUtils.DATE_TIME_PATTERN);
				String prevDateStr = DateUtils.format(prevDate,
						DateUtils.DATE_PATTERN);
				String itemDateStr = DateUtils.format(starttime,
						DateUtils.DATE_PATTERN);
				if (prevDateStr.equals(itemDateStr)) {// 不显示
					holder.indexLayout.setVisibility(View.GONE);
				} else {// 显示
					holder.indexLayout.setVisibility(View.VISIBLE);
				}
			}
			// 显示星期几或今天……
			StringBuilder sb = new StringBuilder();
			// The header text depends on the relative label: if it contains 周, starttime formatted
			// with WEEK_PATTERN is shown instead; an empty label falls back to the fixed text 今天;
			// any other label is shown as is.
			String relativeDate = AppHelper.formatDateRelative(starttime,
					DateUtils.WEEK_PATTERN);
			sb.append(relativeDate);
			if (sb.length() > 0) {
				if (sb.toString().contains("周")) {
					holder.indexText.setText(DateUtils.format(starttime,
							DateUtils.WEEK_PATTERN));
				} else {
					holder.indexText.setText(sb.toString());
				}
			} else {
				holder.indexText.setText("今天");
			}
			// 显示会议时间
			String start = DateUtils
					.format(starttime, DateUtils.TIME_PATTERN);
			String end = null;
			// Only endtime gives an end here; when it is empty, end stays null and the row shows
			// the start with the 开始 suffix.
			if (!TextUtils.isEmpty(meeting.getEndtime())) {
				Date endtime = DateUtils.parse(meeting.getEndtime(),
						DateUtils.DATE_TIME_PATTERN);
				end = DateUtils.format(endtime, DateUtils.TIME_PATTERN);
			}
			if (TextUtils.isEmpty(end)) {
				holder.info.setText(String.format("%s开始", start));
			} else {
				holder.info.setText(String.format("%s - %s", start, end));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Read back in onClick with an Integer cast to index meetings; the tag exists only after a
		// row has been bound.
		viewHolder.itemView.setTag(position);
	}

	@Override
	public int g() {
		return meetings == null ? 0 : meetings.size();
	}

	public BaseViewHolder createItemViewHolder(ViewGroup parent,
			int viewType, boolean isItem) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.cm_item_meeting_list, parent, false);
		MeetingViewHolder holder = new MeetingViewHolder(view);
		holder.itemView.setOnClickListener(this);
		return holder;
	}

	private class MeetingViewHolder extends BaseViewHolder {

		RelativeLayout indexLayout;
		TextView indexText;
		TextView title;
		CircleImageView avatar;
		TextView content;
		TextView info;
		TextView option;
		View divider;

		public MeetingViewHolder(View view) {
			super(view);
			indexLayout = (RelativeLayout) view.findViewById(R.id.rlay_index);
			indexText = (TextView) view.findViewById(R.id.tv_index);
			avatar = (CircleImageView) view.findViewById(R.id.img_avatar);
			title = (TextView) view.findViewById(R.id.tv_title);
			content = (TextView) view.findViewById(R.id.tv_content);

			info = (TextView) view.findViewById(R.id.tv_info);
			option = (TextView) view.findViewById(R.id.tv_option);

			divider = view.findViewById(R.id.v_line);
		}
	}

	@Override
	public void onClick(View view) {
		int position = (Integer) view.getTag();
		HxMeeting meeting = meetings.get(position);
		// Every view id goes to the default branch, so any tagged view with this listener reports
		// an item click.
		switch (view.getId()) {
		default:
			if (clickListener != null) {
				clickListener.onItemClick(this, position, view, meeting);
			}
			break;
		}
	}

	public static interface OnMeetingClickListener {
		public void onItemClick(MeetingListAdapter adapter, int position,
				View view, HxMeeting meeting);

	}
}
