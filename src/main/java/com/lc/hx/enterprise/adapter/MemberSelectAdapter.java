/*
 * Shows organization members in RecyclerView rows that have a check icon and a "more" button, and
 * works in one of two modes. In multi-select mode, tapping a row toggles that member in a map
 * keyed by the member id as a string. It then redraws every row and reports the new state to
 * MemberSelectListener. Otherwise a row tap goes to the inherited item listener, and the more
 * button reports onMemberAction. bindItem reads the map and the mode flags each time a row is
 * bound. Changes made through selectMember, replaceSelection or setShowMore therefore appear only
 * after the rows are rebound.
 */
package com.lc.hx.enterprise.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lc.hx.R;
import com.lc.hx.transfer.entity.HxOrgMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberSelectAdapter extends MemberAdapter implements View.OnClickListener {
    /**
     * Keyed by String.valueOf(getId()), so two members with the same id share one entry and the
     * one put last wins.
     */
    private Map<String, HxOrgMember> selectedMembers = new HashMap<>();
    private boolean multiSelect;
    /**
     * Only used outside multi-select mode; when false, neither the check icon nor the more button
     * is shown.
     */
    private boolean showMore = true;
    private MemberSelectListener selectListener;

    public MemberSelectAdapter(Context context) {
        super(context);
    }

    public MemberSelectAdapter(Context context, boolean hideIndex) {
        super(context, hideIndex);
    }

    /**
     * Every row comes from the same layout with isItem true, so the holder's view fields are
     * always looked up. The whole-row layout gets this adapter as its click handler once here,
     * while the more button gets it in bindItem.
     */
    public MemberViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.eps_item_mem_select, parent, false);
        MemberSelectViewHolder vh = new MemberSelectViewHolder(v, true);
        vh.contentMultiLayout.setOnClickListener(this);
        return vh;
    }

    @Override
    public void bindItem(MemberViewHolder holder, int position, boolean isItem) {
        super.bindItem(holder, position, isItem);
        HxOrgMember mem = members.get(position);
        MemberSelectViewHolder vh = (MemberSelectViewHolder) holder;
        String id = String.valueOf(mem.getId());
        // Selection state comes from the map, not the view, so a recycled view shows the right
        // state for its new member.
        vh.checkedIcon.setSelected(selectedMembers.containsKey(id));
        // onClick reads the position back from the tag, so both clickable views are tagged on
        // every bind.
        vh.contentMultiLayout.setTag(position);
        vh.moreButton.setTag(position);
        if (multiSelect) {
            vh.checkedIcon.setVisibility(View.VISIBLE);
            vh.moreButton.setVisibility(View.GONE);
        } else {
            // 隐藏更多按钮
            if (!showMore) {
                vh.checkedIcon.setVisibility(View.GONE);
                vh.moreButton.setVisibility(View.GONE);
            } else {
                vh.checkedIcon.setVisibility(View.GONE);
                vh.moreButton.setVisibility(View.VISIBLE);
                // The more button only becomes clickable through this branch; in multi-select mode
                // it is hidden.
                vh.moreButton.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        HxOrgMember mem = members.get(position);
        switch (v.getId()) {
            case R.id.img_more:
                if (selectListener != null) {
                    selectListener.onMemberAction(this, position, mem);
                }
                break;
            default:
                // Example: with multiSelect on, tapping a member with id 7 that is not yet in the
                // map adds key "7", redraws all rows and reports selected=true. A second tap
                // removes it and reports false.
                if (multiSelect) {
                    boolean selected = toggleMember(mem);
                    notifyDataSetChanged();
                    if (selectListener != null) {
                        selectListener.onMemberSelectChanged(this, position, mem, selected);
                    }
                } else {
                    if (listener != null) {
                        listener.onItemClick(this, position, mem);
                    }
                }
                break;
        }

    }

    /* 替换选中的成员 */
    public void replaceSelection(List<HxOrgMember> newSelectedMembers) {
        selectedMembers.clear();
        for (HxOrgMember member : newSelectedMembers) {
            selectMember(member);
        }
    }

    public boolean getShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        // No notifyDataSetChanged here, unlike setMultiSelect, so rows already bound keep their
        // old button visibility until rebound.
        this.showMore = showMore;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        notifyDataSetChanged();
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    /**
     * Builds a fresh list on each call, in the HashMap's iteration order rather than list or
     * selection order; it is empty when nothing is selected.
     */
    public List<HxOrgMember> getSelectedMembers() {
        List<HxOrgMember> list = new ArrayList<>();
        for (Object key : selectedMembers.keySet()) {
            String id = key.toString();
            HxOrgMember member = selectedMembers.get(id);
            list.add(member);
        }
        return list;
    }

    public void selectMember(HxOrgMember mem) {
        String id = String.valueOf(mem.getId());
        selectedMembers.put(id, mem);
    }

    public void deselectMember(HxOrgMember mem) {
        String id = String.valueOf(mem.getId());
        selectedMembers.remove(id);
    }

    /**
     * Returns the state after the toggle: true if the member was added, false if it was removed.
     */
    public boolean toggleMember(HxOrgMember mem) {
        String id = String.valueOf(mem.getId());
        boolean selected;
        if (selectedMembers.containsKey(id)) {
            deselectMember(mem);
            selected = false;
        } else {
            selectMember(mem);
            selected = true;
        }
        return selected;
    }

    public void setListener(MemberSelectListener listener) {
        this.selectListener = listener;
    }

    static class MemberSelectViewHolder extends MemberViewHolder {
        private ImageView checkedIcon;
        private ImageView moreButton;
        private RelativeLayout contentMultiLayout;

        public MemberSelectViewHolder(View itemView, boolean isItem) {
            super(itemView, isItem);
            if (isItem) {
                checkedIcon = (ImageView) itemView.findViewById(R.id.img_checked);
                moreButton = (ImageView) itemView.findViewById(R.id.img_more);
                contentMultiLayout = (RelativeLayout) itemView.findViewById(R.id.rlay_content_muti);
            }

        }
    }

    public interface MemberSelectListener {
        void onMemberAction(MemberSelectAdapter adapter, int position, HxOrgMember mem);

        void onMemberSelectChanged(MemberSelectAdapter adapter, int position, HxOrgMember mem, boolean selected);
    }

    /**
     * viewType is ignored and every holder is an item holder, which bindItem relies on when it
     * casts to MemberSelectViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
}
