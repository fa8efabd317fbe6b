/*
 * Shows organization members with at most one selected, matched by orgminfoid rather than by
 * object identity. Tapping a row selects it, or clears the selection if that row is already
 * selected. Either way all rows are redrawn and MemberSingleListener receives the new selection,
 * which is null after clearing. bindItem compares each row's member with the stored one to set the
 * check icon.
 */
package com.lc.hx.enterprise.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.transfer.entity.HxOrgMember;

public class MemberSingleAdapter extends MemberAdapter implements View.OnClickListener {

    /**
     * Null means nothing is selected; a member set through setSelectedMember need not be in the
     * current list.
     */
    private HxOrgMember selectedMember;

    private MemberSingleListener singleListener;

    public MemberSingleAdapter(Context context) {
        super(context);
    }

    public MemberSingleAdapter(Context context, boolean hideIndex) {
        super(context, hideIndex);
    }

    public MemberViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.org_item_member_single, parent, false);
        MemberSingleViewHolder vh = new MemberSingleViewHolder(v, true);
        vh.contentMultiLayout.setOnClickListener(this);
        return vh;
    }

    @Override
    public void bindItem(MemberViewHolder holder, int position, boolean isItem) {
        super.bindItem(holder, position, isItem);
        HxOrgMember mem = members.get(position);
        MemberSingleViewHolder vh = (MemberSingleViewHolder) holder;

        // Both branches are needed because holders are recycled and may still carry a previous
        // row's checked state.
        if (selectedMember != null && mem.getOrgminfoid() == selectedMember.getOrgminfoid()) {
            vh.checkedIcon.setSelected(true);
        } else {
            vh.checkedIcon.setSelected(false);
        }

        vh.contentMultiLayout.setTag(position);

    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        HxOrgMember mem = members.get(position);
        // Example: with member A selected, tapping A sets the selection to null and the listener
        // gets null as mem. Tapping B instead replaces A with B and reports B.
        if (selectedMember != null && mem.getOrgminfoid() == selectedMember.getOrgminfoid()) {
            selectedMember = null;
        } else {
            selectedMember = mem;
        }
        notifyDataSetChanged();
        if (singleListener != null) {
            singleListener.onMemberSelected(this, position, selectedMember);
        }
    }

    public HxOrgMember getSelectedMember() {
        return selectedMember;
    }

    /**
     * Refreshes all rows so the check icon moves at once; passing null clears the selection.
     */
    public void setSelectedMember(HxOrgMember selectedMember) {
        this.selectedMember = selectedMember;
        notifyDataSetChanged();
    }

    public void setListener(MemberSingleListener listener) {
        this.singleListener = listener;
    }

    public interface MemberSingleListener {
        void onMemberSelected(MemberSingleAdapter adapter, int position, HxOrgMember mem);
    }

    static class MemberSingleViewHolder extends MemberViewHolder {
        public TextView titleView;
        public TextView subtitleView;

        public ImageView checkedIcon;

        public RelativeLayout contentMultiLayout;

        public MemberSingleViewHolder(View itemView, boolean isItem) {
            super(itemView, isItem);
            if (isItem) {
                checkedIcon = (ImageView) itemView.findViewById(R.id.img_checked);
                contentMultiLayout = (RelativeLayout) itemView.findViewById(R.id.rlay_content_muti);
            }

        }
    }

    /**
     * viewType is ignored, so every holder is an item holder, which bindItem's cast to
     * MemberSingleViewHolder depends on.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
}
