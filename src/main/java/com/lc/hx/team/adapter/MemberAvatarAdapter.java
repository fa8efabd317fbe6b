/*
 * Shows group members as avatars with names, plus placeholder cells for adding and removing
 * members, and sends taps to a MemberActionListener. Placeholder cells are ordinary entries in
 * members whose userid is -1 or -2. Binding and onClick both branch on that value, so these cells
 * get fixed icons and labels and route to onAddClick or onDeleteClick. For real members, the admin
 * badge shows only when the userid, as text, equals currentUserId.
 */
package com.lc.hx.team.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.transfer.entity.HxMember;

import java.util.ArrayList;
import java.util.List;

public class MemberAvatarAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private List<HxMember> members = new ArrayList<>();
    private MemberActionListener listener;

    private String currentUserId;
    private Context context;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAvatarViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((AvatarViewHolder) holder, position);
    }

    public MemberAvatarAdapter(Context context) {
        this.context = context;
    }

    public AvatarViewHolder createAvatarViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cm_item_avatar_member, parent, false);
        AvatarViewHolder viewHolder = new AvatarViewHolder(itemView);
        // One listener, this adapter, handles every avatar; onClick finds the row from the tag set
        // in bindViewHolder.
        viewHolder.avatar.setOnClickListener(this);
        return viewHolder;
    }

    public void bindViewHolder(AvatarViewHolder viewHolder, int position) {
        HxMember member = members.get(position);
        // userid -1 and -2 mark the "add" and "delete" placeholder cells
        if (member.getUserid() == -1) {
            viewHolder.avatar.setImageResource(R.drawable.cm_ic_person_add);
            // Placeholder cells always hide the badge, because a recycled view may have shown it.
            viewHolder.adminBadge.setVisibility(View.GONE);
            viewHolder.nameText.setText("添加");
        } else if (member.getUserid() == -2) {
            viewHolder.adminBadge.setVisibility(View.GONE);
            viewHolder.nameText.setText("删除");
            viewHolder.avatar.setImageResource(R.drawable.cm_ic_person_delete);
        } else {
            // Compares the numeric userid converted to text; for example, userid 42 matches
            // currentUserId "42". A null currentUserId hides every badge.
            if (currentUserId != null && currentUserId.equals(member.getUserid() + "")) {
                viewHolder.adminBadge.setVisibility(View.VISIBLE);
            } else {
                viewHolder.adminBadge.setVisibility(View.GONE);
            }
            viewHolder.nameText.setText(member.getNickName());
            AppHelper.loadCircleAvatar(context, viewHolder.avatar, member.getAvatar(),
                    AppHelper.passThrough(member.getNickName()));
        }
        // The position is keyed by the layout id so onClick can read it back with the same key.
        viewHolder.avatar.setTag(R.layout.cm_item_avatar_member, position);
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag(R.layout.cm_item_avatar_member);
        HxMember member = members.get(position);
        // Uses the same -1/-2 convention as binding; each branch does nothing when no listener is
        // set.
        if (member.getUserid() == -1) {
            if (listener != null) {
                listener.onAddClick();
            }
        } else if (member.getUserid() == -2) {
            if (listener != null) {
                listener.onDeleteClick();
            }
        } else {
            if (listener != null) {
                listener.onMemberClick(member, position);
            }
        }
    }

    /**
     * Only the reference changes here; unlike setCurrentUserId, no notify call is made.
     */
    public void setMembers(List<HxMember> members) {
        this.members = members;
    }

    public List<HxMember> getMembers() {
        return members;
    }

    /**
     * Triggers a full rebind so the badges reflect the new id at once.
     */
    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
        notifyDataSetChanged();
    }

    public void setListener(MemberActionListener listener) {
        this.listener = listener;
    }

    static class AvatarViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        ImageView adminBadge;
        TextView nameText;

        public AvatarViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.img_avatar);
            adminBadge = (ImageView) itemView.findViewById(R.id.img_admin);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * onAddClick and onDeleteClick carry no member, because placeholder cells stand for actions
     * rather than people.
     */
    public interface MemberActionListener {

        void onMemberClick(HxMember member, int position);

        void onAddClick();

        void onDeleteClick();
    }

}
