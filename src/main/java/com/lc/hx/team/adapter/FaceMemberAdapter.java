/*
 * Shows face-group members as a circular avatar with the username under it, and reports avatar
 * taps to a FaceMemberListener. Every avatar uses this adapter as its click listener. Binding
 * stores the row position in the avatar's tag under the layout id, and onClick reads it back to
 * find the member in the same list. setMembers only swaps the list reference and sends no notify
 * call.
 */
package com.lc.hx.team.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.transfer.entity.HxFaceMember;

import java.util.ArrayList;
import java.util.List;

public class FaceMemberAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private List<HxFaceMember> members = new ArrayList<>();
    private FaceMemberListener listener;

    public FaceMemberAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFaceViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FaceViewHolder) holder, position);
    }

    public FaceViewHolder createFaceViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cm_item_avatar_txt, parent, false);
        FaceViewHolder viewHolder = new FaceViewHolder(itemView);
        // One listener instance, this adapter, serves every avatar; onClick finds the row from the
        // tag set in bindViewHolder.
        viewHolder.avatar.setOnClickListener(this);
        return viewHolder;
    }

    public void bindViewHolder(FaceViewHolder viewHolder, int position) {
        // The position indexes straight into members, so it must fall inside the list as last set.
        HxFaceMember member = members.get(position);
        {
            viewHolder.nameText.setVisibility(View.VISIBLE);
            viewHolder.nameText.setText(member.getUsername());

            AppHelper.loadCircleAvatar(context, viewHolder.avatar, member.getAvatar(),
                    AppHelper.passThrough(member.getUsername()));
        }
        // Keyed by the layout id so this tag does not clash with other tags on the view; onClick
        // reads it back with the same key.
        viewHolder.avatar.setTag(R.layout.cm_item_avatar_txt, position);
    }

    @Override
    public int getItemCount() {
        // A null list, which setMembers(null) allows, gives zero rows instead of a
        // NullPointerException.
        return members == null ? 0 : members.size();
    }

    public void setListener(FaceMemberListener listener) {
        this.listener = listener;
    }

    public List<HxFaceMember> getMembers() {
        return members;
    }

    public void setMembers(List<HxFaceMember> members) {
        this.members = members;
    }

    @Override
    public void onClick(View v) {
        // Unboxes the position stored at bind time and uses it as the index into the current list.
        int position = (int) v.getTag(R.layout.cm_item_avatar_txt);
        HxFaceMember member = members.get(position);
        if (listener != null) {
            listener.onMemberClick(member, position);
        }
    }

    static class FaceViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView nameText;

        public FaceViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.img_avatar);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Receives the tapped member and its position in the list.
     */
    public interface FaceMemberListener {

        void onMemberClick(HxFaceMember hxFaceMember, int position);
    }

}
