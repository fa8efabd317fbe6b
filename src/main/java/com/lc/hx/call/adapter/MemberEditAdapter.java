/*
 * Shows a grid of member avatars, optionally followed by one trailing edit cell. Any position at
 * or past the member count is treated as the edit cell, in both binding and click handling.
 * Positions are stored on the avatar view under a key-based tag, and onClick uses them to send
 * either a member tap or an add tap to OnMemberEditClickListener.
 */
package com.lc.hx.call.adapter;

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
import com.lc.hx.transfer.entity.HxMptyUser;

import java.util.List;

public class MemberEditAdapter extends RecyclerView.Adapter<MemberEditAdapter.MemberEditViewHolder> implements View.OnClickListener {
    private Context context;
    private List<HxMptyUser> members;
    /**
     * Adds one extra cell after the members while true. For example, 3 members give 4 cells, and
     * position 3 is the edit cell.
     */
    private boolean showAddButton = true;
    // 适配器监听
    private OnMemberEditClickListener clickListener;

    public MemberEditAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MemberEditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cm_item_avatar_member, parent, false);

        MemberEditViewHolder viewHolder = new MemberEditViewHolder(rootView);
        // Only the avatar view receives clicks, so the position tag is stored on it.
        viewHolder.avatar.setOnClickListener(this);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MemberEditViewHolder holder, int position) {
        // A null member list counts as 0 members, so every position then shows the edit cell.
        if(position < (members == null ? 0 : members.size())) {
            HxMptyUser member = members.get(position);
            String name = TextUtils.isEmpty(member.getUsername()) ?  member.getUsertel() : member.getUsername();

            // No image URL is passed, only the display name, which falls back to the phone number
            // when the username is empty.
            AppHelper.loadCircleAvatar(context, holder.avatar, null, name);
            holder.name.setText(name);
        }
        else {
            holder.avatar.setImageResource(R.drawable.call_ic_edit);
            holder.name.setText("编辑");
        }

        // The tag uses the layout id as its key, and onClick reads it back with the same key.
        holder.avatar.setTag(R.layout.cm_item_avatar_member, position);
    }

    @Override
    public int getItemCount() {
        int count = members == null ? 0 : members.size();
        if(showAddButton) {
            count += 1;
        }

        return count;
    }

    @Override
    public void onClick(View v) {
        // Positions below the member count are members; anything else is the edit cell, matching
        // the rule in onBindViewHolder.
        int position = (Integer) v.getTag(R.layout.cm_item_avatar_member);

        if(position < (members == null ? 0 : members.size())) {
            HxMptyUser member = members.get(position);
            if(clickListener != null) clickListener.onItemClick(v, position, member);
        }
        else {
            if(clickListener != null) clickListener.onAddClick(v);
        }
    }

    static class MemberEditViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        ImageView adminBadge;
        TextView name;

        public MemberEditViewHolder(View itemView) {
            super(itemView);

            avatar = (CircleImageView) itemView.findViewById(R.id.img_avatar);
            adminBadge = (ImageView) itemView.findViewById(R.id.img_admin);
            name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public List<HxMptyUser> getMembers() {
        return members;
    }

    public void setMembers(List<HxMptyUser> members) {
        this.members = members;
    }

    public void setClickListener(OnMemberEditClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnMemberEditClickListener {
        void onItemClick(View v, int position, HxMptyUser member);
        void onAddClick(View v);
    }
}
