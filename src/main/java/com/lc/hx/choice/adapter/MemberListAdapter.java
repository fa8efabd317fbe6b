/*
 * Shows HxMember rows in a plain RecyclerView list, each with an avatar, a name highlighted by the
 * search keyword, and a subtitle built from the name of the member's group. Group names are
 * fetched from TransferClient's group sync manager on first need and kept in a per-adapter map
 * keyed by group id. Each row view carries its position as a tag, which onClick uses to look up
 * the member and pass it to the registered listener.
 */
package com.lc.hx.choice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMember;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private List<HxMember> members;
    private String keyword;
    private int highlightColor;
    private OnMemberClickListener clickListener;

    /**
     * Cache from group id to name. It lives as long as the adapter and is not cleared here, so a
     * renamed group keeps its old name until a new adapter is made.
     */
    private Map<String, String> groupNameCache = new HashMap<>();

    public MemberListAdapter(Context context) {
        this.context = context;
        this.highlightColor = context.getResources().getColor(R.color.norm_one);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMember((MemberViewHolder) holder, position);
    }

    public MemberViewHolder inflateViewHolder(final ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cm_item_img_two_line, viewGroup, false);
        MemberViewHolder holder = new MemberViewHolder(itemView);
        // The whole row is clickable; onClick identifies it through the position tag set in
        // bindMember.
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    public void bindMember(MemberViewHolder holder, int position) {
        HxMember member = members.get(position);

        AppHelper.loadCircleAvatar(context, holder.avatarView, member.getAvatar(), member.getNickName());

        if (!TextUtils.isEmpty(member.getNickName()) && !TextUtils.isEmpty(keyword)) {
            holder.nameText.setText(AppHelper.highlightText(member.getNickName(), keyword, highlightColor));
        } else {
            holder.nameText.setText(member.getNickName());
        }
        // Concatenating with an empty string turns the group id into a String key, e.g. an id of
        // 12 gives the key "12".
        String groupId = member.getGroupid() + "";
        String groupName = groupNameCache.get(groupId);
        // Only a cache miss asks the sync manager. When it returns null, nothing is cached, so the
        // lookup is retried on the next bind of that group.
        if (groupName == null) {
            HxGroup group = TransferClient.getInstance().getGroupSyncManager().getGroup(groupId);
            if (group != null) {
                groupName = group.getGname();
                groupNameCache.put(groupId, group.getGname());
            }
        }
        // The group name fills the format's single placeholder.
        holder.subtitleText.setText(String.format("来源：%s", groupName));
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the list can be shown before setMembers.
        return members == null ? 0 : members.size();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setMembers(List<HxMember> members) {
        // Only the reference is stored; the RecyclerView shows the new list only after a notify
        // call.
        this.members = members;
    }

    public void setOnMemberClickListener(OnMemberClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        HxMember member = members.get(position);
        // Without a listener, the click does nothing.
        if (clickListener != null) {
            clickListener.onItemClick(this, v, position, member);
        }
    }

    public interface OnMemberClickListener {
        void onItemClick(MemberListAdapter adapter, View itemView, int position, HxMember member);
    }

    static class MemberViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView avatarView;
        private TextView nameText;
        private TextView subtitleText;

        public MemberViewHolder(View itemView) {
            super(itemView);

            avatarView = (CircleImageView) itemView.findViewById(R.id.img_avatar);
            nameText = (TextView) itemView.findViewById(R.id.tv_title);
            subtitleText = (TextView) itemView.findViewById(R.id.tv_sub_title);
        }
    }
}
