/*
 * Renders a mixed list of section headers and meeting rows from ItemContent entries. The layout is
 * picked from each item's type, and meeting rows are filled from the HxMeeting held as the item's
 * tag. Each row and its option button carry their position as a view tag keyed by the
 * hm_item_meeting layout id. The adapter handles their clicks itself, maps the position back to
 * the item and forwards it to the registered OnItemActionListener. The current user's id is read
 * once at construction and decides which planned meetings show a start button and accept long
 * clicks. The list passed in is held rather than copied, so later changes to it appear on the next
 * getCount or getView.
 */
package com.lc.hx.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.common.util.DateUtils;
import com.lc.common.util.DensityUtils;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.home.entity.ItemContent;
import com.lc.hx.transfer.entity.HxMeeting;

import java.util.Date;
import java.util.List;

public class MeetingListAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {

    /**
     * getItemViewType returns ItemContent's type directly, so header items must carry 0 and
     * meeting items 1 to match these cases and the view type count of 2.
     */
    public static final int TYPE_CLASSIFY = 0;
    public static final int TYPE_MEETING = 1;

    private Context context;
    private List<ItemContent> items;
    /**
     * Built as a string by concatenation so that equals can compare it with a meeting's user id.
     */
    private String currentUserId;

    private OnItemActionListener listener;

    /**
     * Callbacks receive the adapter position, the clicked view and the item's tag object, which
     * for meeting rows is the HxMeeting.
     */
    public interface OnItemActionListener {

        void onOptionClick(int position, View view, Object data);

        void onItemClick(int position, View view, Object data);

        void onItemLongClick(int position, View view, Object data);

    }

    public MeetingListAdapter(Context context, List<ItemContent> items) {
        this.context = context;
        this.items = items;
        // Read once, so a user change after construction only takes effect in a newly built
        // adapter.
        currentUserId = HxPreferences.getInstance(context).getUser().getId() + "";
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemContent item = items.get(position);
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_CLASSIFY:
                ClassifyViewHolder classifyViewHolder;
                // A null convertView means a fresh row: it is inflated and gets a holder through
                // setTag. Otherwise the recycled view already carries a holder of this same type.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.cm_item_classify, parent, false);
                    classifyViewHolder = new ClassifyViewHolder(convertView);
                    convertView.setTag(classifyViewHolder);
                } else {
                    classifyViewHolder = (ClassifyViewHolder) convertView.getTag();
                }
                classifyViewHolder.indexView.setText(item.getItemTitle());
                break;
            case TYPE_MEETING:
                MeetingViewHolder meetingViewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.hm_item_meeting, parent, false);
                    meetingViewHolder = new MeetingViewHolder(convertView);
                    convertView.setTag(meetingViewHolder);
                } else {
                    meetingViewHolder = (MeetingViewHolder) convertView.getTag();
                }
                // Meeting rows expect the item's tag to be an HxMeeting, and the cast fails for
                // anything else.
                HxMeeting meeting = (HxMeeting) item.getTag();
                meetingViewHolder.title.setText(meeting.getTheme());
                try {
                    // The start time is parsed with the full date-time pattern and shown as
                    // hour:minute. The end time comes from endtime when present, otherwise from
                    // the start plus duration minutes. For example, a start of 09:30 with a
                    // duration of "45" gives "09:30 - 10:15".
                    Date date = DateUtils.parse(meeting.getStarttime(), DateUtils.PATTERN_DATE_TIME);
                    String startTime = DateUtils.format(date, DateUtils.PATTERN_HOUR_MINUTE);
                    String endTime = null;
                    if (!TextUtils.isEmpty(meeting.getEndtime())) {
                        endTime = DateUtils.format(DateUtils.parse(meeting.getEndtime(),
                                DateUtils.PATTERN_DATE_TIME), DateUtils.PATTERN_HOUR_MINUTE);
                    } else if (!TextUtils.isEmpty(meeting.getDuration())) {
                        endTime = DateUtils.format(DateUtils.addMinutes(date, AppHelper
                                .parseIntOrDefault(meeting.getDuration())), DateUtils
                                .PATTERN_HOUR_MINUTE);
                    }
                    // With no end time, only the start is shown, followed by the word for "start".
                    if (TextUtils.isEmpty(endTime)) {
                        meetingViewHolder.info.setText(String.format("%s开始", startTime));
                    } else {
                        meetingViewHolder.info.setText(String.format("%s - %s", startTime, endTime));
                    }
                } catch (Exception ex) {
                    // unparseable times clear the info text
                    meetingViewHolder.info.setText("");
                }
                // The state picks the person shown and the option button. History, and any state
                // not listed, shows the creator with no button. Online shows the creator with a
                // red "join" button. Planned shows the meeting's user, with a blue "start" button
                // only when that user is the current user.
                ItemContent.ItemState state = item.getState();
                if (state == ItemContent.ItemState.HISTORY) {
                    meetingViewHolder.content.setText(meeting.getCreateuname());
                    AppHelper.loadCircleAvatar(context, meetingViewHolder.avatar,
                            meeting.getCreateuavatar(), meeting.getCreateuname());
                    meetingViewHolder.option.setVisibility(View.GONE);
                } else if (state == ItemContent.ItemState.ONLINE) {
                    meetingViewHolder.content.setText(meeting.getCreateuname());
                    AppHelper.loadCircleAvatar(context, meetingViewHolder.avatar,
                            meeting.getCreateuavatar(), meeting.getCreateuname());
                    meetingViewHolder.option.setText("加入");
                    meetingViewHolder.option.setBackgroundResource(R.drawable.cm_sel_bg_red_corner);
                    meetingViewHolder.option.setVisibility(View.VISIBLE);
                } else if (state == ItemContent.ItemState.PLAN) {
                    meetingViewHolder.content.setText(meeting.getUsername());
                    AppHelper.loadCircleAvatar(context, meetingViewHolder.avatar,
                            meeting.getUseravatar(), meeting.getUsername());
                    if (currentUserId.equals(meeting.getUserid())) {
                        meetingViewHolder.option.setText("开始");
                        meetingViewHolder.option.setBackgroundResource(R.drawable.cm_sel_bg_blue_corner);
                        meetingViewHolder.option.setVisibility(View.VISIBLE);
                    } else {
                        meetingViewHolder.option.setVisibility(View.GONE);
                    }
                } else {
                    meetingViewHolder.content.setText(meeting.getCreateuname());
                    AppHelper.loadCircleAvatar(context, meetingViewHolder.avatar,
                            meeting.getCreateuavatar(), meeting.getCreateuname());
                    meetingViewHolder.option.setVisibility(View.GONE);
                }
                // The divider under each row is inset by 66dp except on the last row, where it
                // spans the full width. Both branches set the margins because recycled rows keep
                // their earlier params.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                        meetingViewHolder.line.getLayoutParams();
                if (position != getCount() - 1) {
                    layoutParams.setMargins(DensityUtils.dpToPx(context, 66.0F), 0, 0, 0);
                } else {
                    layoutParams.setMargins(0, 0, 0, 0);
                }
                meetingViewHolder.line.setLayoutParams(layoutParams);
                // The option button gets the position under the same key as the row, so onClick
                // can resolve either view.
                meetingViewHolder.option.setTag(R.layout.hm_item_meeting, position);
                meetingViewHolder.option.setOnClickListener(this);
                break;
        }
        // This runs for both types, so header rows also get the position tag and listeners. A
        // header tap is forwarded as onItemClick with that item's tag.
        convertView.setTag(R.layout.hm_item_meeting, position);
        convertView.setOnLongClickListener(this);
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The bounds check drops clicks whose tagged position no longer fits the current list, for
        // example after items were removed.
        int position = (int) v.getTag(R.layout.hm_item_meeting);
        if (position >= 0 && position <= getCount() - 1) {
            ItemContent item = items.get(position);
            if (listener != null) {
                Object data = item.getTag();
                // The option button is recognised by its tv_option id. Any other view, meaning the
                // row itself, counts as an item click.
                switch (v.getId()) {
                    case R.id.tv_option:
                        listener.onOptionClick(position, v, data);
                        break;
                    default:
                        listener.onItemClick(position, v, data);
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Long clicks reach the listener only for planned meetings owned by the current user.
        // Returning true consumes every long click, so no ordinary click follows, even when
        // nothing was forwarded.
        int position = (int) v.getTag(R.layout.hm_item_meeting);
        ItemContent item = items.get(position);
        if (listener != null) {
            Object data = item.getTag();
            if (item.getState() == ItemContent.ItemState.PLAN) {
                HxMeeting meeting = (HxMeeting) data;
                if (currentUserId.equals(meeting.getUserid())) {
                    listener.onItemLongClick(position, v, data);
                }
            }
        }
        return true;
    }

    /**
     * Replaces any earlier listener. Null turns forwarding off, since both handlers check for it.
     */
    public void setOnItemClickListener(OnItemActionListener l) {
        listener = l;
    }

    /**
     * Caches the header's index text view so rebinding skips findViewById.
     */
    private class ClassifyViewHolder {

        TextView indexView;

        public ClassifyViewHolder(View convertView) {
            this.indexView = (TextView) convertView.findViewById(R.id.tv_index);
        }

    }

    /**
     * Holds the meeting row's views, looked up once when the row is inflated and reused on every
     * rebind.
     */
    private class MeetingViewHolder {

        CircleImageView avatar;
        TextView title;
        TextView content;
        TextView info;
        TextView option;
        View line;

        public MeetingViewHolder(View convertView) {
            this.avatar = (CircleImageView) convertView.findViewById(R.id.img_avatar);
            this.title = (TextView) convertView.findViewById(R.id.tv_title);
            this.content = (TextView) convertView.findViewById(R.id.tv_content);
            this.info = (TextView) convertView.findViewById(R.id.tv_info);
            this.option = (TextView) convertView.findViewById(R.id.tv_option);
            this.line = convertView.findViewById(R.id.v_line);
        }

    }

}
