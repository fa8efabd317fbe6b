/*
 * Lists meeting attendees and footer entries by overriding the methods of
 * com.andview.refreshview.c.a_2. An HxMeetingUser whose memid is "-1" is shown as a footer, with
 * its username text in the count field. Every other entry becomes an attendee row with an avatar,
 * a name and a raised-hand icon, plus a "(我)" marker when its phone matches hostUser. The override
 * c returns 1 for footer entries and 0 otherwise, the same values createItemViewHolder checks to
 * pick a layout. Only attendee rows get a click listener and a position tag.
 */
package com.lc.hx.meeting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.holder.BaseViewHolder;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.transfer.entity.HxMeetingUser;
import com.lc.hx.transfer.entity.HxUser;

import java.util.List;

public class MeetingUserAdapter extends com.andview.refreshview.c.a_2
        implements View.OnClickListener {

    /**
     * The current user. A row whose usertel equals its utel gets the "(我)" marker, and it must be
     * non-null whenever attendee rows bind.
     */
    private HxUser hostUser;
    /**
     * Null until setUsers is called, and g reports 0 while it is null. setUsers does not notify
     * the list, so the caller must refresh it.
     */
    private List<HxMeetingUser> users;
    private Context context;
    private UserClickListener listener;

    public MeetingUserAdapter(Context context, HxUser hostUser) {
        this.context = context;
        this.hostUser = hostUser;
    }

    public List<HxMeetingUser> getUsers() {
        return users;
    }

    public void setUsers(List<HxMeetingUser> users) {
        this.users = users;
    }

    public void setListener(UserClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder a(View itemView) {
        return createUserViewHolder(itemView);
    }

    public BaseViewHolder createUserViewHolder(View itemView) {
        return new BaseViewHolder(itemView);
    }

    // memid 为 "-1" 的条目显示为底部视图
    @Override
    public int c(int position) {
        return "-1".equals(users.get(position).getMemid()) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder a(ViewGroup parent, int viewType, boolean isItem) {
        return createItemViewHolder(parent, viewType, isItem);
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        BaseViewHolder holder;
        // A viewType of 0 builds an attendee row. Any other value builds the footer, which gets no
        // click listener.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mt_item_attend, parent, false);
            UserViewHolder vh = new UserViewHolder(view);
            holder = vh;
            vh.itemView.setOnClickListener(this);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mt_item_foot_view, parent, false);
            holder = new FootViewHolder(view);
        }
        return holder;
    }

    @Override
    public void a(RecyclerView.ViewHolder viewHolder, int position, boolean isItem) {
        bindUserViewHolder((BaseViewHolder) viewHolder,position,isItem);
    }

    public void bindUserViewHolder(BaseViewHolder viewHolder, int position, boolean isItem) {
        // The footer also reads its own entry and shows that entry's username as the count text.
        HxMeetingUser user = users.get(position);
        if (viewHolder instanceof FootViewHolder) {
            ((FootViewHolder) viewHolder).countView.setText(user.getUsername());
        } else if (viewHolder instanceof UserViewHolder) {
            UserViewHolder vh = (UserViewHolder) viewHolder;
            vh.title.setText(user.getUsername());
            // INVISIBLE hides the hand icon but keeps its space in the row.
            if (user.canHand()) {
                vh.handIcon.setVisibility(View.VISIBLE);
            } else {
                vh.handIcon.setVisibility(View.INVISIBLE);
            }
            // Rows are matched to hostUser by phone number; getUtel is called on every attendee
            // bind.
            if (hostUser.getUtel().equals(user.getUsertel())) {
                vh.info.setText("(我)");
            } else {
                vh.info.setText("");
            }
            // The voice, video and screen icons are hidden on every bind here.
            vh.voiceIcon.setVisibility(View.GONE);
            vh.videoIcon.setVisibility(View.GONE);
            vh.screenIcon.setVisibility(View.GONE);
            // Protocols "3" and "2" get fixed drawables and no remote image. Any other value loads
            // the user's avatar URL, with the username as the last argument.
            if ("3".equals(user.getCommprotocol())) {
                AppHelper.loadCircleAvatarWithDefault(context, vh.avatar, null, null,
                        R.drawable.call_ic_avatar_phone);
            } else if ("2".equals(user.getCommprotocol())) {
                AppHelper.loadCircleAvatarWithDefault(context, vh.avatar, null, null,
                        R.drawable.call_ic_avatar_telephone);
            } else {
                AppHelper.loadCircleAvatar(context, vh.avatar, user.getUseravatar(),
                        user.getUsername());
            }
            // Only attendee rows are tagged, which matches the fact that only they are clickable.
            viewHolder.itemView.setTag(position);
        }
    }

    @Override
    public int g() {
        // g counts every entry, footer entries included.
        return users == null ? 0 : users.size();
    }

    @Override
    public void onClick(View view) {
        // Reads the position tag set in bindUserViewHolder and looks the user up in the current
        // list.
        int index = (int) view.getTag();
        HxMeetingUser user = users.get(index);
        if (listener != null) {
            listener.onUserClick(view, user, index);
        }
    }

    static class UserViewHolder extends BaseViewHolder {
        CircleImageView avatar;
        TextView title;
        TextView info;
        ImageView voiceIcon;
        ImageView videoIcon;
        ImageView handIcon;
        ImageView screenIcon;


        public UserViewHolder(View view) {
            super(view);

            avatar = view.findViewById(R.id.img_avatar);
            title = view.findViewById(R.id.tv_title);
            info = view.findViewById(R.id.tv_info);
            voiceIcon = view.findViewById(R.id.img_voice);
            videoIcon = view.findViewById(R.id.img_video);
            handIcon = view.findViewById(R.id.img_hand);
            screenIcon = view.findViewById(R.id.img_screen);
        }
    }


    static class FootViewHolder extends BaseViewHolder {
        TextView countView;

        public FootViewHolder(View view) {
            super(view);

            countView = view.findViewById(R.id.tv_count);
        }
    }

    public interface UserClickListener {
        void onUserClick(View view, HxMeetingUser user, int index);
    }
}
