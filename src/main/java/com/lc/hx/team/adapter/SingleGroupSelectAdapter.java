/*
 * Extends the letter-indexed group list so that at most one group is chosen at a time. The choice
 * is held in a single field and compared by id. Binding sets each row's check mark from that
 * field. A click clears the choice if the clicked group is already chosen and replaces it
 * otherwise, then tells an optional listener and redraws every row.
 */
package com.lc.hx.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lc.hx.R;
import com.lc.hx.base.holder.BaseViewHolder;
import com.lc.hx.base.holder.IndexViewHolder;
import com.lc.hx.transfer.entity.HxGroup;

/**
 * 说明：基于首字母的单选群聊
 */
public class SingleGroupSelectAdapter extends GroupAdapter {
    private SingleGroupSelectListener listener;
    /**
     * Null means nothing is chosen; setSelectedGroup replaces it without a redraw.
     */
    private HxGroup selectedGroup;

    /**
     * 构造函数
     *
     * @param context
     */
    public SingleGroupSelectAdapter(Context context) {
        super(context);
    }

    /**
     * 创建视图holder
     *
     * @param parent
     * @param viewType
     * @param isItem
     * @return
     */
    @Override
    public BaseViewHolder a(ViewGroup parent,
                            int viewType, boolean isItem) {
        BaseViewHolder holder = null;
        if (viewType == 0) {
            View convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cm_item_classify, parent, false);
            holder = new IndexViewHolder(convertView, true);
        } else {
            View convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tm_item_group_select, parent, false);
            SingleGroupSelectViewHolder groupViewHolder = new SingleGroupSelectViewHolder(
                    convertView, true);
            holder = groupViewHolder;
            holder.itemView.setOnClickListener(this);
        }
        return holder;
    }

    /**
     * 绑定视图holder
     *
     * @param holder
     * @param position
     * @param isItem
     */
    @Override
    public void a(BaseViewHolder holder, int position,
                  boolean isItem) {
        // The parent binding fills the name, count, avatar and tag; this method adds the check
        // mark.
        super.a(holder, position, isItem);
        HxGroup group = groups.get(position);
        if (holder instanceof SingleGroupSelectViewHolder) {
            SingleGroupSelectViewHolder groupViewHolder = (SingleGroupSelectViewHolder) holder;
            groupViewHolder.checkBox.setSelected(isSelectedGroup(group));
            holder.itemView.setTag(position);
        }
    }

    @Override
    public void onClick(View view) {
        int position = (Integer) view.getTag();
        HxGroup group = groups.get(position);
        boolean selected = isSelectedGroup(group);
        // For example, with group 3 chosen, clicking group 3 clears the choice and reports false.
        // Clicking group 5 instead switches to 5 and reports true, and the old row loses its mark
        // on the redraw.
        this.selectedGroup = selected ? null : group;
        if (listener != null) {
            // The listener runs before the redraw, so reading getSelectedGroup there already gives
            // the new value.
            listener.onSingleSelect(view, group, position, !selected);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置监听器
     *
     * @param listener
     */
    public void setListener(SingleGroupSelectListener listener) {
        // Overloads the parent's setListener with a different listener type; this class's onClick
        // never uses the parent's click listener.
        this.listener = listener;
    }

    /**
     * 返回选择的群组
     *
     * @return
     */
    public HxGroup getSelectedGroup() {
        return selectedGroup;
    }

    /**
     * 设置已选群聊
     *
     * @param selectedGroup
     */
    public void setSelectedGroup(HxGroup selectedGroup) {
        this.selectedGroup = selectedGroup;
    }

    /**
     * 是否已选择群聊
     *
     * @param group
     * @return
     */
    public boolean isSelectedGroup(HxGroup group) {
        // Matches by id, so a different object with the same id counts as chosen. Returns false
        // for every group while nothing is chosen.
        return selectedGroup != null && selectedGroup.getId() == group.getId();
    }

    /**
     * 可单选的群聊选择监听器
     */
    public static interface SingleGroupSelectListener {
        /**
         * 选择事件
         *
         * @param clickView
         * @param group
         * @param position
         * @param selected
         */
        void onSingleSelect(View clickView, HxGroup group, int position,
                            boolean selected);
    }

    /**
     * 视图holder
     */
    static class SingleGroupSelectViewHolder extends GroupAdapter.GroupViewHolder {
        private ImageView checkBox;

        public SingleGroupSelectViewHolder(View view, boolean isItem) {
            super(view, isItem);
            if (isItem) {
                checkBox = (ImageView) view.findViewById(R.id.img_checked);
            }
        }
    }
}
