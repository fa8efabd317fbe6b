/*
 * Lists HxMeeting entries as rows with a date header, title, person name and avatar, a time range
 * and, for meetings whose user id matches the signed-in user, an option button. The constructor
 * reads the current user id once from HxPreferences, so an existing adapter keeps that id for its
 * whole life. The a overrides forward to the create and bind methods. bindViewHolder tags both the
 * row and the option button with the position; onClick and onLongClick read that tag and route to
 * MeetingActionListener, telling the option button apart by its view id.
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
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.base.holder.BaseViewHolder;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.transfer.entity.HxMeeting;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MeetingActionAdapter extends com.andview.refreshview.c.a_2
		implements View.OnClickListener, View.OnLongClickListener {

	private static final int layoutId = R.layout.cm_item_meeting_list;
	private Context context;
	private List<HxMeeting> meetings = new ArrayList<HxMeeting>();
	private MeetingActionListener clickListener;
	/**
	 * Held as a string so it can be compared with getUserid(); built by concatenating the id from
	 * preferences onto an empty string.
	 */
	private String currentUserId;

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
	public MeetingActionAdapter(Context context) {
		super();
		this.context = context;
		currentUserId = "" + HxPreferences.getInstance(context).getUser().getId();
	}

	public List<HxMeeting> getMeetings() {
		return meetings;
	}

	public void setMeetings(List<HxMeeting> meetings) {
		this.meetings = meetings;
	}

	public void setClickListener(MeetingActionListener clickListener) {
		this.clickListener = clickListener;
	}

	public BaseViewHolder createViewHolder(View itemView) {
		return new BaseViewHolder(itemView);
	}

	public BaseViewHolder createItemViewHolder(ViewGroup parent,
			int viewType, boolean isItem) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				layoutId, parent, false);
		MeetingActionViewHolder holder = new MeetingActionViewHolder(v);
		// Row tap, row long press and option tap all go to this adapter; because the option button
		// has its own click listener, its taps are handled by the button rather than the row.
		holder.itemView.setOnClickListener(this);
		holder.itemView.setOnLongClickListener(this);
		holder.option.setOnClickListener(this);
		return holder;
	}

	public void bindViewHolder(BaseViewHolder viewHolder, int position,
			boolean isItem) {
		final HxMeeting meeting = meetings.get(position);
		MeetingActionViewHolder holder = (MeetingActionViewHolder) viewHolder;

		holder.title.setText(meeting.getTheme());
		holder.content.setText(meeting.getCreateuname());
		AppHelper.loadCircleAvatar(context, holder.avatar,
				meeting.getCreateuavatar(), meeting.getCreateuname());
		// Holders are recycled, so option, divider, header and texts are reset before each bind;
		// otherwise a previous row's state could stay visible when a branch below does not set it.
		holder.option.setVisibility(View.GONE);
		holder.divider.setVisibility(View.GONE);
		holder.indexLayout.setVisibility(View.GONE);
		holder.indexText.setText("");
		holder.info.setText("");
		// A parse failure skips the rest of this block, so header and time stay hidden or empty as
		// reset above. The lines after the catch still run.
		try {
			Date starttime = DateUtils.parse(
					meetings.get(position).getStarttime(),
					DateUtils.DATE_TIME_PATTERN);
			// A header appears on the first row and wherever the previous row's start, formatted
			// with DATE_PATTERN, differs from this row's: meetings on the same day at 10:00 and
			// 15:00 get a header only above the first. Only adjacent rows are compared, so
			// same-day rows share one header only when they sit next to each other.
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
			holder.indexText.setText(DateUtils
					.format(starttime, DateUtils.DATE_PATTERN));
			// 显示会议时间
			String start = DateUtils
					.format(starttime, DateUtils.TIME_PATTERN);
			String end = null;
			// The end comes from endtime when set, otherwise from start plus duration in minutes:
			// a 09:30 start with duration "45" gives an end of 10:15. With neither, end stays null
			// and only the start is shown with the 开始 suffix.
			if (!TextUtils.isEmpty(meeting.getEndtime())) {
				Date endtime = DateUtils.parse(meeting.getEndtime(),
						DateUtils.DATE_TIME_PATTERN);
				end = DateUtils.format(endtime, DateUtils.TIME_PATTERN);
			}else if(!TextUtils.isEmpty(meeting.getDuration())) {
				Date endtime = DateUtils.addMinutes(starttime, AppHelper.parseIntOrDefault(meeting.getDuration()));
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

		//显示发起人信息
		holder.content.setText(meeting.getUsername());
		AppHelper.loadCircleAvatar(context, holder.avatar, meeting.getUseravatar(), meeting.getUsername());
		// Only the meeting's own user sees the option button; the comparison is between strings,
		// so the preference id and getUserid() must match in text form.
		if (currentUserId.equals(meeting.getUserid())) {//自己发起的会议,显示开始按钮
			holder.option.setText("开始");
			holder.option.setBackgroundResource(R.drawable.cm_sel_bg_blue_corner);
			holder.option.setVisibility(View.VISIBLE);
		}else {//隐藏
			holder.option.setVisibility(View.GONE);
		}
		// Both tags are read back in onClick and onLongClick as the index into meetings.
		viewHolder.itemView.setTag(position);
		holder.option.setTag(position);
	}

	@Override
	public int g() {
		return meetings == null ? 0 : meetings.size();
	}

	@Override
	public void onClick(View v) {
		int position = (int) v.getTag();
		HxMeeting meeting = meetings.get(position);
		switch (v.getId()) {
		// The option button is recognised by its id; any other view, which here is the row, falls
		// to the default branch.
		case R.id.tv_option:
			if (clickListener != null) {
				clickListener.onOptionClick(position, v, meeting);
			}
			break;
		default:
			if (clickListener != null) {
				clickListener.onItemClick(position, v, meeting);
			}
			break;
		}

	}

	@Override
	public boolean onLongClick(View v) {
		int position = (int) v.getTag();
		HxMeeting meeting = meetings.get(position);
		if (clickListener != null) {
			clickListener.onItemLongClick(position, v, meeting);
		}
		// Returning true consumes the long press, so no click is also reported for the same
		// gesture.
		return true;
	}
	
	class MeetingActionViewHolder extends BaseViewHolder {

		RelativeLayout indexLayout;
		TextView indexText;
		TextView title;
		CircleImageView avatar;
		TextView content;
		TextView info;
		TextView option;
		View divider;

		public MeetingActionViewHolder(View view) {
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

	public static interface MeetingActionListener {
		public void onOptionClick(int position, View v,
				HxMeeting meetingItem);

		public void onItemClick(int position, View v,
				HxMeeting meetingItem);

		public void onItemLongClick(int position, View v,
				HxMeeting meetingItem);

	}

}
