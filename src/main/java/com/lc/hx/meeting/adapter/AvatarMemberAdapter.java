/*
 * Shows a strip of meeting member avatars in a RecyclerView, never more than MAX_VISIBLE cells.
 * When there are more users than that, the first five cells show members and the sixth becomes a
 * "更多" cell. Every avatar click goes to this adapter's onClick, which reads a tag set during
 * binding: a user index, or -1 for the overflow cell. onClick maps -1, or any index outside the
 * list, to onMoreClick. setUsers and addUsers only change the list, so the caller has to notify
 * the adapter afterwards.
 */
package com.lc.hx.meeting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.transfer.entity.HxMeetingUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AvatarMemberAdapter extends RecyclerView.Adapter
        implements View.OnClickListener {

    /**
     * Upper bound on cells. With 10 users, getItemCount returns 6, so only six cells are ever
     * bound.
     */
    public static final int MAX_VISIBLE = 6;
    private Context context;

    /**
     * Starts empty but can be replaced with null through setUsers; getItemCount, onClick and
     * addUsers check for that.
     */
    private List<HxMeetingUser> users = new ArrayList<>();
    private AvatarClickListener listener;

    public AvatarMemberAdapter(Context context) {
        this.context = context;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAvatarViewHolder(parent, viewType);
    }

    public AvatarViewHolder createAvatarViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cm_item_avatar_member, parent, false);
        AvatarMemberAdapter.AvatarViewHolder vh = new AvatarMemberAdapter.AvatarViewHolder(view);
        // The adapter itself handles every avatar click, so holders carry no listener of their
        // own. The row is identified later by the tag that bindAvatar stores.
        vh.avatar.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindAvatar((AvatarViewHolder) viewHolder,position);
    }

    public void bindAvatar(AvatarViewHolder viewHolder, int position) {
        // With 7 or more users, getItemCount returns 6, so positions 0 to 4 are members and
        // position 5 is the overflow cell. With 6 or fewer, every position maps straight to a
        // user.
        if (users.size() > MAX_VISIBLE) {
            if (position < 5) {
                HxMeetingUser user = users.get(position);
                viewHolder.nameView.setVisibility(View.VISIBLE);
                viewHolder.nameView.setText(user.getUsername());
                AppHelper.loadCircleAvatar(context, viewHolder.avatar, user.getUseravatar(),
                        AppHelper.passThrough(user.getUsername()));
                // The first user in the list always gets the admin badge. The badge is hidden
                // explicitly in the other case because holders are recycled and may still show it
                // from an earlier bind.
                if (position == 0) {
                    viewHolder.adminBadge.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.adminBadge.setVisibility(View.GONE);
                }
                // Stores the user index under the cm_item_avatar_txt key so onClick can look the
                // user up again.
                viewHolder.avatar.setTag(R.layout.cm_item_avatar_txt, position);
            } else if (position == 5) {
                // 人数超出时最后一格显示“更多”，标记为 -1
                viewHolder.adminBadge.setVisibility(View.GONE);
                viewHolder.nameView.setVisibility(View.VISIBLE);
                viewHolder.avatar.setImageResource(R.drawable.mt_ic_more);
                viewHolder.nameView.setText("更多");

                // -1 is never a valid list index, so onClick treats it as a click on the overflow
                // cell.
                viewHolder.avatar.setTag(R.layout.cm_item_avatar_txt, -1);
            }
        } else {

            HxMeetingUser user = users.get(position);
            viewHolder.nameView.setVisibility(View.VISIBLE);
            viewHolder.nameView.setText(user.getUsername());
            AppHelper.loadCircleAvatar(context, viewHolder.avatar, user.getUseravatar(),
                    AppHelper.passThrough(user.getUsername()));
            if (position == 0) {
                viewHolder.adminBadge.setVisibility(View.VISIBLE);
            } else {
                viewHolder.adminBadge.setVisibility(View.GONE);
            }
            viewHolder.avatar.setTag(R.layout.cm_item_avatar_txt, position);
        }
    }

    @Override
    public int getItemCount() {
        // Clamps the list size to MAX_VISIBLE. For example, 3 users give 3 cells and 9 users give
        // 6.
        return Math.min(users == null ? 0 : users.size(), MAX_VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Reads the index stored by bindAvatar; the unboxing cast expects that tag to be present.
        int index = (int) v.getTag(R.layout.cm_item_avatar_txt);
        // Covers the -1 overflow tag and an index left over from a list that has since shrunk or
        // been cleared. All of these are reported as a "more" click.
        if (users == null || index >= users.size() || index < 0) {
            if (listener != null) {
                listener.onMoreClick(v);
            }
            return;
        }
        HxMeetingUser user = users.get(index);
        if (listener != null) {
            listener.onAvatarClick(user, index);
        }
    }

    /**
     * 设置与会者
     */
    public void setUsers(List<HxMeetingUser> others) {
        users = others;
    }

    /**
     * 添加与会者
     */
    public void addUsers(List<HxMeetingUser> others) {
        if (users == null) {
            users = new ArrayList<>();
        }

        // Existing users are keyed by phone number turned into a string, so a null number becomes
        // the key "null".
        Map<String,HxMeetingUser> tels = new HashMap<>();
        for (HxMeetingUser user : users) {
            tels.put(user.getUsertel() + "", user);
        }

        // The map is updated inside the loop, so duplicates within others also collapse to their
        // first occurrence.
        for (HxMeetingUser user : others) {
            String key = user.getUsertel() + "";
            HxMeetingUser ori = tels.get(key);
            // A new phone number is appended in the order given. A number already present keeps
            // its original entry, which only takes the incoming userid when its own is empty.
            if (ori == null) {
                tels.put(key, user);
                this.users.add(user);
            } else if (TextUtils.isEmpty(ori.getUserid())) {
                ori.setUserid(user.getUserid());
            }
        }
    }

    /**
     * Returns the list the adapter itself uses, so changes made through it show up in later binds.
     */
    public List<HxMeetingUser> getUsers() {
        return users;
    }

    public void setListener(AvatarClickListener listener) {
        this.listener = listener;
    }

    static class AvatarViewHolder  extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        ImageView adminBadge;
        TextView nameView;

        public AvatarViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.img_avatar);
            adminBadge = view.findViewById(R.id.img_admin);
            nameView = view.findViewById(R.id.tv_name);
        }
    }

    /**
     * onMoreClick fires for the overflow cell. onAvatarClick receives the user and its index in
     * the full list.
     */
    public interface AvatarClickListener {
        void onMoreClick(View view);

        void onAvatarClick(HxMeetingUser user, int position);
    }
}
