/*
 * Shows attendees as a single-choice list in which each row has an avatar, a name with an optional
 * coloured suffix, and a check mark. Tapping a row whose userid differs from the current selection
 * selects it, redraws every row and tells the OnSelectListener; tapping the selected user does
 * nothing. Selection is compared by userid, not by object, so it still matches after setUsers
 * supplies new objects with the same ids. Rows find their user through a position tag set while
 * binding.
 */
package com.lc.hx.meeting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.transfer.entity.HxMeetingUser;

import java.util.ArrayList;
import java.util.List;

public class SelectableAttendeeAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * May be replaced with null by setUsers, which getItemCount reports as zero rows.
     */
    private List<HxMeetingUser> users = new ArrayList<HxMeetingUser>();
    /**
     * Null means nothing is selected; bind and onClick match it against rows by userid.
     */
    private HxMeetingUser selectedUser;

    private OnSelectListener selectListener;

    /**
     * Only controls whether the check icon is drawn; onClick keeps tracking the selection either
     * way.
     */
    private boolean showCheckBox = true;

    private String selfUserId;
    protected Context context;

    public SelectableAttendeeAdapter(Context context) {
        this.context = context;
        // The stored user's id as a decimal string, compared with each row's userid to mark the
        // local user.
        this.selfUserId = HxPreferences.getInstance(context).getUser().getId() + "";
    }

    public HxMeetingUser getSelectedUser() {
        return selectedUser;
    }

    public void setSelectedUser(HxMeetingUser selectedUser) {
        // Does not redraw; the caller must notify the adapter so the check marks follow.
        this.selectedUser = selectedUser;
    }

    public void setSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    public List<HxMeetingUser> getUsers() {
        return users;
    }

    public void setUsers(List<HxMeetingUser> users) {
        this.users = users;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAttendeeHolder(parent,viewType);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAttendeeHolder((AttendeeViewHolder)holder,position);
    }

    public AttendeeViewHolder createAttendeeHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mt_item_attendee, parent, false);
        // The true flag makes the holder look up all three views, and bindAttendeeHolder uses
        // every one of them.
        AttendeeViewHolder holder = new AttendeeViewHolder(view, true);

        holder.itemView.setOnClickListener(this);
        return holder;
    }

    public void bindAttendeeHolder(AttendeeViewHolder holder, int position) {


        // Set on every bind so recycled rows follow the current flag.
        holder.checkedIcon.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);

        HxMeetingUser user = users.get(position);

        String title;
        if(TextUtils.isEmpty(user.getUsername())) {
            title = user.getUsertel();
        } else {
            title = user.getUsername();
        }

        // A userid of "-1" hides the avatar; any other row shows it and loads the image.
        if("-1".equals(user.getUserid())) {
            holder.avatarView.setVisibility(View.GONE);
        } else {
            holder.avatarView.setVisibility(View.VISIBLE);

            AppHelper.loadCircleAvatar(context, holder.avatarView, user.getUseravatar(), user.getUsername());
        }



        // Stays null unless the user is the presenter, a speaker or the local user.
        String userInfo = null;
        if(user.canPresenter()) {
            userInfo = "";
        } else if(user.canSpeecher()) {
            userInfo = "";
        }
        if(selfUserId != null && selfUserId.equals(user.getUserid())) {
            userInfo = (userInfo != null ? userInfo + "" : "") + "";
        }

        // Both null and empty values leave a plain title. Otherwise only the suffix is coloured: a
        // 5-character title and a 4-character suffix give a span from 5 to 9.
        if(!TextUtils.isEmpty(userInfo)) {
            userInfo = " (" + userInfo + ")";
            SpannableString spanString = new SpannableString(title + userInfo);
            spanString.setSpan(new ForegroundColorSpan(Color.parseColor("")),
                    title.length(), spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.titleView.setText(spanString);
        } else {
            holder.titleView.setText(title);
        }

        if(showCheckBox) {
            // A row is checked when its userid equals the selected user's.
            holder.checkedIcon.setSelected(selectedUser != null && selectedUser.getUserid().equals(user.getUserid()));
        }

        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    public void setCheckBoxVisible(boolean show) {
        this.showCheckBox = show;
    }

    @Override
    public void onClick(View view) {
        int pos = (int)view.getTag();
        HxMeetingUser attend = users.get(pos);
        // True when nothing is selected or the tapped user's id differs, so re-tapping the
        // selected row neither redraws nor notifies.
        if(selectedUser == null || selectedUser != null && !selectedUser.getUserid().equals(attend.getUserid())) {
            selectedUser = attend;
            // Redraws every row so the previously checked row loses its mark.
            notifyDataSetChanged();

            if(selectListener != null) {
                selectListener.onSelected(this, pos, attend);
            }
        }



    }

    public static interface OnSelectListener {
        void onSelected(SelectableAttendeeAdapter adapter, int pos, HxMeetingUser attend);
    }

    /**
     * Looks up its views only when showChecked is true; otherwise all three fields stay null.
     */
    static class AttendeeViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        TextView titleView;

        ImageView checkedIcon;

        public AttendeeViewHolder(View itemView, boolean showChecked) {
            super(itemView);

            if(showChecked) {
                checkedIcon = (ImageView) itemView.findViewById(R.id.img_checked);
                avatarView = (CircleImageView) itemView.findViewById(R.id.img_avatar);
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
            }
        }
    }
}
