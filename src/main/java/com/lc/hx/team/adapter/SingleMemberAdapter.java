/*
 * Single-selection member list. selectedMember holds at most one member and is matched against
 * rows by getUserid. Clicking a row selects it, or clears the selection if that row was already
 * selected. The listener then gets the new selection (null when cleared), and the list refreshes.
 * bindViewHolder stores the position in the item view's tag for onClick, and draws the check icon
 * from isSelected.
 */
package com.lc.hx.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lc.hx.R;
import com.lc.hx.base.holder.BaseViewHolder;
import com.lc.hx.transfer.entity.HxMember;

/**
 * 单选群成员列表
 */
public class SingleMemberAdapter extends MemberIndexAdapter {

    private OnMemberSelectedListener selectListener;
    /**
     * Null means nothing is selected.
     */
    private HxMember selectedMember;

    public SingleMemberAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup viewGroup, int viewType, boolean isItem) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.cm_item_index_one_line_select, viewGroup, false);
        // isItem is passed as true so checkedIcon is looked up, which bindViewHolder relies on.
        CheckViewHolder holder = new CheckViewHolder(view, true);
        holder.itemView.setOnClickListener(this);

        return holder;
    }

    @Override
    public void bindViewHolder(BaseViewHolder baseHolder, int position, boolean isItem) {
        super.bindViewHolder(baseHolder, position, isItem);

        HxMember member = members.get(position);
        CheckViewHolder holder = (CheckViewHolder) baseHolder;
        holder.checkedIcon.setSelected(isSelected(member));

        // Read back by onClick, and overwritten on each bind for recycled rows.
        holder.itemView.setTag(position);
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
        HxMember member = members.get(position);

        // For example, clicking the selected member clears the selection to null, while clicking
        // any other member replaces the selection.
        this.selectedMember = isSelected(member) ? null : member;
        if (selectListener != null) {
            // The listener runs before the refresh and gets null when the click cleared the
            // selection.
            selectListener.onMemberSelected(view, selectedMember, position);
        }
        notifyDataSetChanged();
    }

    public void setListener(SingleMemberAdapter.OnMemberSelectedListener listener) {
        this.selectListener = listener;
    }

    public void setSelectedMember(HxMember selected) {
        // Does not refresh the list, so the caller must notify for the icons to change.
        this.selectedMember = selected;
    }

    public HxMember getSelectedMember() {
        return selectedMember;
    }

    public boolean isSelected(HxMember member) {
        // Matches by getUserid, not by object identity. With no selection, every member is
        // unselected.
        return selectedMember != null &&
                selectedMember.getUserid() == member.getUserid();
    }

    /**
     * Adds the check icon to the indexed member holder. checkedIcon stays null unless isItem is
     * true.
     */
    static class CheckViewHolder extends MemberIndexViewHolder {

        private ImageView checkedIcon;

        public CheckViewHolder(View itemView, boolean isItem) {
            super(itemView, isItem);
            if (isItem) {
                checkedIcon = (ImageView) itemView.findViewById(R.id.img_checked);
            }
        }
    }


    public interface OnMemberSelectedListener {

        /**
         * 选择群成员时的回调接口。
         *
         * @param item     选中的联系人，取消选择时为null
         * @param position 点击的联系人在列表中的位置
         */
        void onMemberSelected(View view, HxMember item, int position);

    }

}
