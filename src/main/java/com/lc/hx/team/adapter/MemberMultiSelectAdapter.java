/*
 * Keeps a multi-selection of group members in a map keyed by each member's getId() as a string,
 * and draws each row's check icon from that map. Rows send clicks back to this adapter.
 * bindViewHolder stores the row position in the item view's tag, and onClick reads it back to find
 * the member in the inherited members list. A click either asks the interceptor whether to toggle,
 * or toggles at once and then tells the checked listener. Both paths call notifyDataSetChanged.
 * The public select, deselect, toggle and replaceSelection methods change only the map and leave
 * the refresh to the caller.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多选群成员
 */
public class MemberMultiSelectAdapter extends MemberIndexAdapter {

    /**
     * When set, this decides whether a click toggles, and checkedListener is then never called for
     * that click.
     */
    private OnMemberSelectInterceptor selectInterceptor;
    private OnMemberCheckedListener checkedListener;

    /**
     * Keyed by getId() + "", so two member objects with the same id count as one selection, and a
     * later put replaces the stored object. Being a HashMap, it keeps no order.
     */
    private Map<String, HxMember> selectedMembers = new HashMap<>();

    public MemberMultiSelectAdapter(Context context) {
        super(context);
    }

    public MemberMultiSelectAdapter(Context context, boolean hideIndex) {
        super(context, hideIndex);
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup viewGroup, int viewType, boolean isItem) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.cm_item_index_one_line_select, viewGroup, false);
        // Always built with isItem true, because only then does CheckViewHolder look up
        // checkedIcon, and bindViewHolder uses it without a null check.
        CheckViewHolder holder = new CheckViewHolder(view, true);
        holder.itemView.setOnClickListener(this);

        return holder;
    }

    @Override
    public void bindViewHolder(BaseViewHolder baseHolder, int position, boolean isItem) {
        super.bindViewHolder(baseHolder, position, isItem);

        // The same index the superclass bind just used, so the icon matches the row's member.
        HxMember member = members.get(position);
        CheckViewHolder holder = (CheckViewHolder) baseHolder;
        String id = member.getId() + "";
        holder.checkedIcon.setSelected(selectedMembers.containsKey(id));

        // Overwritten on every bind, so a recycled row always carries its current position for
        // onClick.
        holder.itemView.setTag(position);
    }

    @Override
    public void onClick(View view) {
        // Relies on the Integer tag set in bindViewHolder.
        int position = (int) view.getTag();
        HxMember member = members.get(position);

        if (selectInterceptor != null) {
            // Worked out before any change, so the interceptor sees the target state: an
            // unselected member gives true.
            boolean toggleTo = !isSelected(member);
            if (selectInterceptor.shouldToggle(view, member, position, toggleTo)) {
                toggle(member);
            }
            // Runs whether or not the interceptor allowed the toggle, so the icons are always
            // redrawn from the map.
            notifyDataSetChanged();
        } else {
            // toggle returns the new state, which is passed on to the listener after the refresh.
            boolean toggleTo = toggle(member);
            notifyDataSetChanged();
            if (checkedListener != null) {
                checkedListener.onMemberChecked(view, member, position, toggleTo);
            }
        }
    }

    public void setListener(OnMemberSelectInterceptor listener) {
        this.selectInterceptor = listener;
    }

    public void setCheckedListener(MemberMultiSelectAdapter.OnMemberCheckedListener listener) {
        this.checkedListener = listener;
    }

    /**
     * Clears first, so a null or empty list leaves nothing selected. There is no refresh here.
     */
    public void replaceSelection(List<HxMember> selectedMembers) {
        this.selectedMembers.clear();
        if (selectedMembers != null) {
            for (HxMember member : selectedMembers) {
                select(member);
            }
        }
    }

    /**
     * Builds a new list on each call. Its order follows the map's keys, not the rows.
     */
    public List<HxMember> getSelectedMembers() {
        List<HxMember> selected = new ArrayList<>();

        for (Object o : this.selectedMembers.keySet()) {
            String id = o.toString();
            selected.add(selectedMembers.get(id));
        }

        return selected;
    }

    public void select(HxMember member) {
        String id = member.getId() + "";
        selectedMembers.put(id, member);
    }

    public void deselect(HxMember member) {
        String id = member.getId() + "";
        selectedMembers.remove(id);
    }

    /**
     * Returns the state after the call. For example, a member not in the map is added and true is
     * returned, and calling again removes it and returns false.
     */
    public boolean toggle(HxMember member) {
        String id = member.getId() + "";
        boolean toggleTo;
        if (selectedMembers.containsKey(id)) {
            deselect(member);
            toggleTo = false;
        } else {
            select(member);
            toggleTo = true;
        }

        return toggleTo;
    }

    public boolean isSelected(HxMember member) {
        String id = member.getId() + "";
        return selectedMembers.containsKey(id);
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


    public interface OnMemberSelectInterceptor {

        /**
         * 选择或者取消选择联系人时，决定是否要更新列表的选择状态。
         *
         * @param item     选择或取消选择的联系人
         * @param position 选择或取消选择的联系人在列表中的位置
         * @param toSelect true为选择，false为取消选择
         * @return 是否要更新列表的选择状态
         */
        boolean shouldToggle(View view, HxMember item, int position, boolean toSelect);
    }

    public interface OnMemberCheckedListener {

        /**
         * 选择或者取消选择联系人时的回调接口。
         *
         * @param item     选择或取消选择的联系人
         * @param position 选择或取消选择的联系人在列表中的位置
         * @param toSelect true为选择，false为取消选择
         */
        void onMemberChecked(View view, HxMember item, int position, boolean toSelect);

    }
}
