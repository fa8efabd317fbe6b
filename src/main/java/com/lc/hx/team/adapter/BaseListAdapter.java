/*
 * Shows conversations as rows of an avatar and a title, where the title highlights the current
 * search text. Friend rows show the name. Group rows append the member count in parentheses in
 * grey. The overridden a and g methods forward to the create and bind methods, and to the list
 * size, defined here. Each row's position is stored as its tag for onClick. Subclasses reuse the
 * binding and replace the row layout or the click handling.
 */
package com.lc.hx.team.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.c.a_2;
import com.lc.common.util.ColorSpanUtils;
import com.lc.hx.R;
import com.lc.hx.base.holder.BaseViewHolder;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.transfer.entity.HxConversation;

import java.util.ArrayList;
import java.util.List;

public class BaseListAdapter extends a_2 implements View.OnClickListener
{
    /**
     * Starts as an empty list, but setConversations may replace it with null. g allows for null,
     * while bindViewHolder and onClick do not.
     */
    protected List<HxConversation> conversations = new ArrayList<>();
    private Context          context;
    private ItemClickListener listener;
    private int              highlightColor;
    private String           highlight;

    @Override
    public RecyclerView.ViewHolder a(View itemView)
    {
        return createHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder a(ViewGroup parent, int viewType, boolean isItem)
    {
        return createViewHolder(parent, viewType, isItem);
    }

    @Override
    public void a(RecyclerView.ViewHolder holder, int position, boolean isItem)
    {
        bindViewHolder((BaseViewHolder) holder, position, isItem);
    }

    public BaseListAdapter(Context context)
    {
        this.context = context;
        // The highlight color is read once here, so it does not change for the life of the
        // adapter.
        this.highlightColor = context.getResources().getColor(R.color.norm_one);;
    }

    public BaseViewHolder createHolder(View itemView)
    {
        return new ConversationHolder(itemView, false);
    }

    public BaseViewHolder createViewHolder(ViewGroup parent, int viewType, boolean isItem)
    {
        View titleView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cm_item_img_one_line, parent, false);
        ConversationHolder titleHolder = new ConversationHolder(titleView, true);
        titleHolder.itemView.setOnClickListener(this);
        return titleHolder;
    }  

    public void bindViewHolder(BaseViewHolder holder, int position, boolean isItem)
    {
        ConversationHolder conversationHolder = (ConversationHolder) holder;
        HxConversation model = conversations.get(position);

        // A non-empty name gets a trailing space, which separates it from the count on group rows.
        String name = TextUtils.isEmpty(model.getName()) ? "" : model.getName() + " ";

        if (model.isFriend())
        {
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(highlight))
            {
                conversationHolder.title.setText(AppHelper.highlightText(name, highlight, highlightColor));
            }
            else
            {
                conversationHolder.title.setText(name);
            }
        }
        else
        {
            // Example: name "Team" with 5 members gives "Team (5)". The grey span runs from 5 to 8
            // and covers "(5)". With no name, the text is "(5)" and all of it is grey.
            String text = name + "(" + model.getMemberCount() + ")";

            // text always contains the parentheses, so only the highlight decides this branch.
            if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(highlight))
            {
                SpannableString highlightText = AppHelper.highlightText(text, highlight, highlightColor);
                // The grey suffix is applied over the highlighted text, so a match inside the
                // count shows grey.
                highlightText.setSpan(new ForegroundColorSpan(0xff93999d), name.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                conversationHolder.title.setText(highlightText);
            }
            else
            {
                SpannableString coloredText = ColorSpanUtils.createColoredText(text,
                        new ColorSpanUtils.ColorRange(name.length(), text.length(), 0xff93999d));
                conversationHolder.title.setText(coloredText);
            }
        }

        // Friend names go through AppHelper.passThrough before being used as the avatar's fallback
        // text. Friends and groups also have different default images.
        String realTitle = model.isFriend() ? AppHelper.passThrough(model.getName()) : model.getName();
        int defaultId = model.isFriend() ? R.drawable.cm_ic_avatar_default : R.drawable.cm_ic_group_default;
        AppHelper.loadCircleAvatarWithDefault(context, conversationHolder.avatar, model.getAvatar(), realTitle, defaultId);

        conversationHolder.itemView.setTag(position);
    }

    @Override
    public int g()
    {
        return conversations == null ? 0 : conversations.size();
    }

    public List<HxConversation> getConversations()
    {
        return conversations;
    }

    public void setConversations(List<HxConversation> conversations)
    {
        this.conversations = conversations;
    }

    public void setOnItemClickListener(ItemClickListener listener)
    {
        this.listener = listener;
    }

    public void setHighlight(String highlight)
    {
        this.highlight = highlight;
    }

    @Override
    public void onClick(View v)
    {
        // No bounds check: the tag must match a current row, or get throws.
        int position = (int) v.getTag();

        HxConversation conversation = conversations.get(position);
        if (listener != null)
            listener.onItemClick(v, conversation, position);
    }

    /**
     * Only rows created with isItem true have their avatar and title looked up.
     */
    static class ConversationHolder extends BaseViewHolder
    {
        private CircleImageView avatar;
        private TextView        title;

        public ConversationHolder(View itemView, boolean isItem)
        {
            super(itemView);

            if (isItem)
            {
                avatar = (CircleImageView) itemView.findViewById(R.id.img_avatar);
                title = (TextView) itemView.findViewById(R.id.tv_title);
            }
        }
    }

    public interface ItemClickListener
    {
        void onItemClick(View view, HxConversation item, int position);
    }
}
