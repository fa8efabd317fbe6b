/*
 * Shows a list of groups mixed with letter index rows. An entry with id -1 is an index row, and
 * its name is used as the index text. The view type derived from the group id picks both the
 * layout in the holder factory and the branch in binding. Only real group rows get a click
 * listener and a position tag. When a search keyword is set, binding highlights it in each group
 * name using a colour resolved once from resources.
 */
package com.lc.hx.team.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.holder.BaseViewHolder;
import com.lc.hx.base.holder.IndexViewHolder;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.transfer.entity.HxGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：基于首字母的群聊适配器
 */
public class GroupAdapter extends
        com.andview.refreshview.c.a_2<BaseViewHolder> implements View.OnClickListener {
    protected Context context;
    /**
     * Assigned by reference through setGroups; index rows come from entries in this list whose id
     * is -1.
     */
    protected List<HxGroup> groups = new ArrayList<>();
    private String keyword;
    /**
     * Resolved from R.color.norm_one in the constructor and reused for every highlight.
     */
    private int textColor;
    private GroupClickListener listener;

    /**
     * 创建基本视图holder
     *
     * @param itemView
     * @return
     */
    @Override
    public BaseViewHolder a(View itemView) {
        // Base holders are created with false, so they carry no child views.
        return new BaseViewHolder(itemView, false);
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
                    .inflate(R.layout.tm_item_group, parent, false);
            GroupViewHolder groupViewHolder = new GroupViewHolder(convertView,
                    true);
            holder = groupViewHolder;
            // Index rows get no listener, so onClick only ever sees group rows, whose tag holds a
            // position.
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
        HxGroup group = groups.get(position);
        if (holder instanceof GroupViewHolder) {
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            // A non-empty name gets a trailing space, so nameView and countView together read like
            // "Team (5)".
            String name = TextUtils.isEmpty(group.getGname()) ? ""
                    : group.getGname() + " ";
            String countText = String.format("(%d)", group.getMemberCount());
            // Highlighting happens only when both the name and the keyword are non-empty;
            // otherwise the plain name is shown.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(keyword)) {
                groupViewHolder.nameView.setText(name);
            } else {
                groupViewHolder.nameView.setText(AppHelper.highlightText(name,
                        keyword, textColor));
            }
            groupViewHolder.countView.setText(countText);
            // The group name is passed along with the avatar value, and the group default drawable
            // is the fallback.
            AppHelper.loadCircleAvatarWithDefault(context,
                    groupViewHolder.avatarView, group.getGavatar(),
                    group.getGname(), R.drawable.cm_ic_group_default);
            holder.itemView.setTag(position);
        } else if (holder instanceof IndexViewHolder) {
            IndexViewHolder indexViewHolder = (IndexViewHolder) holder;
            indexViewHolder.indexView.setText(group.getGname());
        }
    }

    /**
     * 视图类型：索引行为0，群聊行为1
     */
    @Override
    public int c(int position) {
        HxGroup group = groups.get(position);
        // Any id other than -1 is treated as a group row.
        return group.getId() == -1 ? 0 : 1;
    }

    /**
     * 数量
     */
    @Override
    public int g() {
        // A null list counts as empty.
        return groups == null ? 0 : groups.size();
    }

    /**
     * 返回联系人组
     *
     * @return
     */
    public List<HxGroup> getGroups() {
        return groups;
    }

    /**
     * 设置联系人组
     *
     * @param groups
     */
    public void setGroups(List<HxGroup> groups) {
        // No redraw happens here; the new list shows after the next notify.
        this.groups = groups;
    }

    /**
     * 设置关键字
     *
     * @param keyword
     */
    public void setKeyword(String keyword) {
        // Takes effect on the next bind; no redraw happens here.
        this.keyword = keyword;
    }

    /**
     * 设置监听器
     *
     * @param listener
     */
    public void setListener(GroupClickListener listener) {
        this.listener = listener;
    }

    /**
     * 构造函数
     *
     * @param context
     */
    public GroupAdapter(Context context) {
        this.context = context;
        textColor = this.context.getResources().getColor(R.color.norm_one);
    }

    @Override
    public void onClick(View view) {
        int clickedIndex = (Integer) view.getTag();
        HxGroup clickedGroup = groups.get(clickedIndex);
        if (listener != null) {
            listener.onGroupClick(view, clickedGroup, clickedIndex);
        }
    }

    /**
     * 群聊点击监听器
     */
    public static interface GroupClickListener {
        /**
         * 群组点击事件
         *
         * @param clickView
         * @param group
         * @param position
         */
        void onGroupClick(View clickView, HxGroup group, int position);
    }

    /**
     * 视图holder
     */
    public static class GroupViewHolder extends BaseViewHolder {
        public TextView nameView;
        public CircleImageView avatarView;
        public TextView countView;

        public GroupViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                avatarView = (CircleImageView) view
                        .findViewById(R.id.img_avatar);
                nameView = (TextView) view.findViewById(R.id.tv_title);
                countView = (TextView) view.findViewById(R.id.tv_count);
            }
        }
    }
}
