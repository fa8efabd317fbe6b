/*
 * Lets the user tick several conversations in a list whose rows and backing conversations list
 * come from BaseListAdapter. Selection lives in a map keyed by the conversation's group id as
 * text, so binding, toggling and querying all match conversations by id rather than by object. A
 * row click either asks an optional SelectInterceptor whether to flip the state, or flips it at
 * once and reports the new state to an optional SelectListener. Either way the whole list is
 * redrawn.
 */
package com.lc.hx.team.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lc.hx.R;
import com.lc.hx.base.holder.BaseViewHolder;
import com.lc.hx.transfer.entity.HxConversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：可多选会话
 */
public class ConversationSelectAdapter extends BaseListAdapter {
    private SelectListener selectListener;
    private SelectInterceptor selectInterceptor;
    /**
     * Two conversations with equal group ids share one slot, and the last one stored wins. Being a
     * HashMap, it keeps no list order.
     */
    private Map<String, HxConversation> selectedConversations = new HashMap<>();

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
        View convertView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.cm_item_img_one_line_select, parent, false);
        ConversationSelectViewHolder holder = new ConversationSelectViewHolder(
                convertView, true);
        // Clicks land in onClick, which finds the row through the position tag set during binding.
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    /**
     * 构造函数
     *
     * @param context
     */
    public ConversationSelectAdapter(Context context) {
        super(context);
    }

    /**
     * 绑定视图holder
     *
     * @param holder
     * @param position
     * @param isItem
     */
    @Override
    public void a(RecyclerView.ViewHolder holder, int position,
                  boolean isItem) {
        // The base binding runs first, so this method only adds the check state on top of it.
        super.a(holder, position, isItem);
        HxConversation conversation = conversations
                .get(position);
        String key = conversation.getGroupId() + "";
        ConversationSelectViewHolder conversationViewHolder = (ConversationSelectViewHolder) holder;
        // The check state is recomputed from the map on every bind, so recycled rows show the
        // right mark.
        conversationViewHolder.checkBox.setSelected(selectedConversations
                .containsKey(key));
        holder.itemView.setTag(position);
    }

    @Override
    public void onClick(View view) {
        int position = (Integer) view.getTag();
        HxConversation conversation = conversations.get(position);
        // When an interceptor is set, the SelectListener is never called; the interceptor alone
        // learns of the click and decides.
        if (selectInterceptor != null) {
            // The value passed is the state the click would lead to. For example, an unselected
            // row gives true, and a false answer from the interceptor leaves it unselected.
            boolean shouldSelect = !isSelected(conversation);
            boolean shouldToggle = selectInterceptor.shouldToggle(view,
                    conversation, position, shouldSelect);
            if (shouldToggle) {
                toggle(conversation);
            }
            // Redraws even when the interceptor declined; in that case the map is unchanged.
            notifyDataSetChanged();
        } else {
            // toggle returns the new state, and the listener receives it after the redraw has been
            // requested.
            boolean checked = toggle(conversation);
            notifyDataSetChanged();
            if (selectListener != null) {
                selectListener.onSelected(view, conversation, position, checked);
            }
        }
    }

    /**
     * 设置选择拦截器
     *
     * @param selectInterceptor
     */
    public void setSelectInterceptor(SelectInterceptor selectInterceptor) {
        this.selectInterceptor = selectInterceptor;
    }

    /**
     * 设置选择监听事件
     *
     * @param selectListener
     */
    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * 返回已选
     *
     * @return
     */
    public int getSelectedCount() {
        return selectedConversations.size();
    }

    /**
     * 设置已选
     *
     * @param conversations
     */
    public void replaceAll(List<HxConversation> conversations) {
        // Clears the map before adding, so afterwards exactly the given conversations are
        // selected, with duplicates by group id collapsed. No redraw happens here. A null list
        // throws NullPointerException in the loop.
        selectedConversations.clear();
        for (HxConversation conversation : conversations) {
            select(conversation);
        }
    }

    /**
     * 返回已选列表
     *
     * @return
     */
    public List<HxConversation> getSelectedList() {
        List<HxConversation> conversations = new ArrayList<>();
        // The order follows HashMap iteration, not the on-screen order.
        for (Object obj : selectedConversations.keySet()) {
            String key = obj.toString();
            conversations.add(selectedConversations.get(key));
        }
        return conversations;
    }

    /**
     * 选择会话
     *
     * @param conversation
     */
    public void select(HxConversation conversation) {
        selectedConversations.put(conversation.getGroupId() + "", conversation);
    }

    /**
     * 取消选择会话
     *
     * @param conversation
     */
    public void deselect(HxConversation conversation) {
        selectedConversations.remove(conversation.getGroupId() + "");
    }

    /**
     * 切换选择状态
     *
     * @param conversation
     * @return
     */
    public boolean toggle(HxConversation conversation) {
        // Returns true when the conversation ends up selected and false when it was removed. For
        // example, toggling an unselected group id 12 adds key "12" and returns true.
        String key = conversation.getGroupId() + "";
        boolean checked = true;
        if (selectedConversations.containsKey(key)) {
            deselect(conversation);
            checked = false;
        } else {
            select(conversation);
        }
        return checked;
    }

    /**
     * 是否选中
     *
     * @param conversation
     * @return
     */
    public boolean isSelected(HxConversation conversation) {
        String key = conversation.getGroupId() + "";
        return selectedConversations.containsKey(key);
    }

    /**
     * 会话选择监听器
     */
    public static interface SelectListener {
        /**
         * 选中事件
         *
         * @param clickView
         * @param conversation
         * @param position
         * @param checked
         */
        void onSelected(View clickView, HxConversation conversation, int position,
                        boolean checked);
    }

    /**
     * 会话选择的拦截器
     */
    public static interface SelectInterceptor {
        /**
         * 是否需要切换选择状态
         *
         * @param clickView
         * @param conversation
         * @param position
         * @param checked
         * @return 是否需要切换状态
         */
        boolean shouldToggle(View clickView, HxConversation conversation,
                             int position, boolean checked);
    }

    /**
     * 视图holder
     */
    static class ConversationSelectViewHolder extends ConversationHolder {
        private ImageView checkBox;

        public ConversationSelectViewHolder(View view, boolean isItem) {
            super(view, isItem);
            // Only item holders look up the check view; for the others checkBox stays null.
            if (isItem) {
                checkBox = (ImageView) view.findViewById(R.id.img_checked);
            }
        }
    }
}
