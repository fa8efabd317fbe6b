/*
 * Extends the letter-indexed group list so several groups can be ticked. Group rows use a select
 * layout, while the parent's index rows are kept. Selection is a map keyed by the group id as
 * text; binding reads it to set each check mark, and clicks, toggle, select, deselect and
 * replaceAll change it. A click either asks an optional interceptor whether to flip the state, or
 * flips it directly and tells an optional select listener. The whole list is redrawn after either
 * path.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：基于首字母的可多选群聊
 */
public class GroupSelectAdapter extends GroupAdapter {
    /**
     * Set through setListener, which overloads rather than overrides the parent's setListener, so
     * the parent's GroupClickListener is kept in a separate field.
     */
    private GroupSelectInterceptor interceptor;
    private GroupSelectListener listener;

    /**
     * Two group objects with the same id share one entry, and the last one stored wins. Its
     * iteration order is not the list order.
     */
    private Map<String, HxGroup> selectedGroups = new HashMap<>();

    /**
     * 构造函数
     *
     * @param context
     */
    public GroupSelectAdapter(Context context) {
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
            GroupSelectViewHolder groupViewHolder = new GroupSelectViewHolder(
                    convertView, true);
            holder = groupViewHolder;
            // Index rows again get no listener, so onClick only sees group rows.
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
        // The parent binding fills the name, highlight, count, avatar and tag first; this method
        // adds only the check state.
        super.a(holder, position, isItem);
        HxGroup group = groups.get(position);
        if (holder instanceof GroupSelectViewHolder) {
            GroupSelectViewHolder groupViewHolder = (GroupSelectViewHolder) holder;
            String key = group.getId() + "";
            groupViewHolder.checkBox.setSelected(selectedGroups
                    .containsKey(key));
            // The parent has already tagged the row; both calls store the same position.
            holder.itemView.setTag(position);
        }
    }

    @Override
    public void onClick(View view) {
        int clickedIndex = (Integer) view.getTag();
        HxGroup clickedGroup = groups.get(clickedIndex);
        // When an interceptor is set, the select listener is skipped entirely.
        if (interceptor != null) {
            // Passes the state the click would produce, so an unselected group gives true. If the
            // interceptor returns false, the map is left as it was.
            boolean shouldSelect = !isSelected(clickedGroup);
            boolean shouldToggle = interceptor.shouldToggle(view, clickedGroup,
                    clickedIndex, shouldSelect);
            if (shouldToggle) {
                toggle(clickedGroup);
            }
            notifyDataSetChanged();
        } else {
            // The new state is reported after the redraw is requested.
            boolean checked = toggle(clickedGroup);
            notifyDataSetChanged();
            if (listener != null) {
                listener.onSelected(view, clickedGroup, clickedIndex, checked);
            }
        }
    }

    /**
     * 设置拦截器
     *
     * @param interceptor
     */
    public void setListener(GroupSelectInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    /**
     * 设置选择监听器
     *
     * @param listener
     */
    public void setSelectListener(GroupSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 返回已选
     *
     * @return
     */
    public int getSelectedCount() {
        return selectedGroups.size();
    }

    /**
     * 设置已选
     *
     * @param groups
     */
    public void replaceAll(List<HxGroup> groups) {
        // Clears first, so afterwards exactly the given groups are selected, with duplicates by id
        // collapsed. No redraw happens here. A null list throws NullPointerException.
        selectedGroups.clear();
        for (HxGroup group : groups) {
            select(group);
        }
    }

    /**
     * 返回已选列表
     *
     * @return
     */
    public List<HxGroup> getSelectedGroups() {
        List<HxGroup> groups = new ArrayList<>();
        // The result follows HashMap order, not the on-screen order.
        for (Object obj : selectedGroups.keySet()) {
            String key = obj.toString();
            groups.add(selectedGroups.get(key));
        }
        return groups;
    }

    /**
     * 选择指定群聊
     *
     * @param group
     */
    public void select(HxGroup group) {
        selectedGroups.put(group.getId() + "", group);
    }

    /**
     * 从已选中取消选择
     *
     * @param group
     */
    public void deselect(HxGroup group) {
        selectedGroups.remove(group.getId() + "");
    }

    /**
     * 切换选择状态
     *
     * @param group
     * @return
     */
    public boolean toggle(HxGroup group) {
        // Returns the state after the change. For example, if id 7 is absent it is added and true
        // is returned; if present it is removed and false is returned.
        String key = group.getId() + "";
        boolean checked = true;
        if (selectedGroups.containsKey(key)) {
            deselect(group);
            checked = false;
        } else {
            select(group);
        }
        return checked;
    }

    /**
     * 是否已选中
     *
     * @param group
     * @return
     */
    public boolean isSelected(HxGroup group) {
        String key = group.getId() + "";
        return selectedGroups.containsKey(key);
    }

    /**
     * 群聊选择的拦截器
     */
    public static interface GroupSelectInterceptor {
        /**
         * 是否需要切换选择状态
         *
         * @param clickView
         * @param group
         * @param position
         * @param checked
         * @return 是否需要切换状态
         */
        boolean shouldToggle(View clickView, HxGroup group, int position,
                             boolean checked);
    }

    /**
     * 群聊选择监听器
     */
    public static interface GroupSelectListener {
        /**
         * 选中事件
         *
         * @param clickView
         * @param group
         * @param position
         * @param checked
         */
        void onSelected(View clickView, HxGroup group, int position,
                        boolean checked);
    }

    /**
     * 视图holder
     */
    static class GroupSelectViewHolder extends GroupAdapter.GroupViewHolder {
        private ImageView checkBox;

        public GroupSelectViewHolder(View view, boolean isItem) {
            super(view, isItem);
            if (isItem) {
                // Only item holders look up the check view.
                checkBox = (ImageView) view.findViewById(R.id.img_checked);
            }
        }
    }
}
