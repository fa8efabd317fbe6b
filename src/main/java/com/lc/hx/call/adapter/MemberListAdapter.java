/*
 * Lists call members with a state avatar, name, phone number and speaker icon. The icon depends on
 * canSpeaker: the "voice on" image is loaded through ImageLoader with a cross-fade, and the "voice
 * off" image is set directly. Each row is tagged with its position, which onClick uses to send the
 * member and this adapter to OnMemberListClickListener.
 */
package com.lc.hx.call.adapter;

import android.content.Context;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.call.view.CircleStateView;
import com.lc.hx.transfer.entity.HxMptyUser;

import java.util.List;

public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.MemberListViewHolder> implements View.OnClickListener {
    private Context context;
    private List<HxMptyUser> members;
    // 适配器监听
    private OnMemberListClickListener clickListener;

    public MemberListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MemberListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.call_item_member_list, parent, false);

        MemberListViewHolder viewHolder = new MemberListViewHolder(rootView);
        viewHolder.itemView.setOnClickListener(this);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MemberListViewHolder holder, int position) {
        HxMptyUser member = members.get(position);

        holder.avatar.setMptyUser(member);
        // The name and phone number are shown as stored; unlike the other adapters, there is no
        // fallback from an empty name to the phone number.
        holder.name.setText(member.getUsername());
        holder.subtitle.setText(member.getUsertel());
        if(member.canSpeaker()) {
            ImageLoader.with(context).load(Integer.valueOf(R.drawable.call_ic_voice_on))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.voiceIcon);
        }
        else {
            // Clearing the view's pending ImageLoader request before setting the "voice off" image
            // stops an earlier cross-fade load on this recycled view from replacing it.
            ImageLoader.with(context).clear(holder.voiceIcon);
            holder.voiceIcon.setImageResource(R.drawable.call_ic_voice_off);
        }
        // Rewritten on every bind so a recycled row reports its current position to onClick.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public void onClick(View v) {
        // Reads the position stored at bind time; this assumes the member list has not shrunk
        // since then.
        int position = (Integer) v.getTag();

        HxMptyUser member = members.get(position);
        if(clickListener != null) clickListener.onItemClick(this, v, position, member);
    }

    static class MemberListViewHolder extends RecyclerView.ViewHolder {
        CircleStateView avatar;
        TextView name;
        TextView subtitle;
        ImageView voiceIcon;

        public MemberListViewHolder(View itemView) {
            super(itemView);

            avatar = (CircleStateView) itemView.findViewById(R.id.img_avatar);
            name = (TextView) itemView.findViewById(R.id.tv_title);
            subtitle = (TextView) itemView.findViewById(R.id.tv_sub_title);
            voiceIcon = (ImageView) itemView.findViewById(R.id.img_voice);
        }
    }

    public void setMembers(List<HxMptyUser> members) {
        this.members = members;
    }

    public void setClickListener(OnMemberListClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnMemberListClickListener {
        void onItemClick(MemberListAdapter adapter, View v, int position, HxMptyUser member);
    }
}
