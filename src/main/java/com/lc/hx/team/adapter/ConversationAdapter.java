/*
 * Adds single selection to the conversation list. The row layout has a check mark, and the chosen
 * conversation is held in one field. Two conversations count as the same when their group ids are
 * equal. A tap toggles that conversation: it clears the choice if already chosen, or replaces it
 * otherwise. The listener is then told the new state and the whole list is redrawn.
 */
package com.lc.hx.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lc.hx.R;
import com.lc.hx.base.holder.BaseViewHolder;
import com.lc.hx.transfer.entity.HxConversation;

public class ConversationAdapter extends BaseListAdapter
{
    private ConversationItemListener itemListener;
    /**
     * At most one conversation is selected, or none when null.
     */
    private HxConversation selected;

    public ConversationAdapter(Context context)
    {
        super(context);
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent, int viewType, boolean isItem)
    {
        View titleView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cm_item_img_one_line_select, parent, false);
        SelectHolder titleHolder = new SelectHolder(titleView, true);
        titleHolder.itemView.setOnClickListener(this);
        return titleHolder;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position, boolean isItem)
    {
        // The base bind sets the title, the avatar and the tag. This step only adds the check mark
        // state.
        super.bindViewHolder(holder, position, isItem);
        SelectHolder selectHolder = (SelectHolder) holder;
        HxConversation model = conversations.get(position);
        boolean selected = isSelected(model);
        selectHolder.checkedView.setSelected(selected);
        selectHolder.itemView.setTag(position);
    }

    @Override
    public void onClick(View v)
    {
        int position = (int) v.getTag();

        HxConversation conversation = conversations.get(position);
        boolean selected = isSelected(conversation);
        // Choosing a new conversation replaces the old one, so the full redraw below is needed to
        // clear the old row's check mark.
        setSelectedConversation(selected ? null : conversation);
        
        if (itemListener != null)
        {
            // The last argument is the new state: true when this tap selected the conversation,
            // false when it cleared it.
            itemListener.onConversationSelected(v, conversation, position, !selected);
        }
        notifyDataSetChanged();
    }

    public void setItemListener(ConversationItemListener listener)
    {
        this.itemListener = listener;
    }

    public HxConversation getSelectedConversation()
    {
        return selected;
    }

    /**
     * Does not redraw. Callers must notify the adapter for the check marks to change.
     */
    public void setSelectedConversation(HxConversation selected)
    {
        this.selected = selected;
    }

    public boolean isSelected(HxConversation conversation)
    {
        // Always false while nothing is selected.
        return selected != null && selected.getGroupId() == conversation.getGroupId();
    }

    static class SelectHolder extends ConversationHolder
    {
        private ImageView checkedView;

        public SelectHolder(View itemView, boolean isItem)
        {
            super(itemView, isItem);
            if (isItem)
            {
                checkedView = (ImageView) itemView.findViewById(R.id.img_checked);
            }
        }
    }

    public interface ConversationItemListener
    {
        void onConversationSelected(View view, HxConversation conversation, int position, boolean selected);
    }
}
