/*
 * Binds a group's messages into RecyclerView holders, one row per message with sender, body
 * summary and time. The a overloads hand off to createHolder, inflateViewHolder and
 * bindViewHolder, and g returns the row count. Senders are fetched by group id and sender from the
 * group sync manager and cached per sender. bindViewHolder stores the position in the item view's
 * tag, and onClick reads it back for the click listener. The time shows a relative "MM/dd" date
 * when one is produced, and otherwise a day period with a 12-hour time.
 */
package com.lc.hx.team.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.c.a_2;
import com.lc.common.util.DateUtils;
import com.lc.hx.R;
import com.lc.hx.base.holder.BaseViewHolder;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.media.EmojiHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMember;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxMessageBody;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecyclerMessageAdapter extends a_2 implements View.OnClickListener {

    private Context context;
    private HxGroup group;
    private List<HxMessage> messages;
    private OnMessageItemClickListener clickListener;
    /**
     * Holds only senders that were found, so missing senders are looked up again on each bind.
     */
    private Map<String, HxMember> senderCache = new HashMap<>();

    @Override
    public RecyclerView.ViewHolder a(View view) {
        return createHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder a(ViewGroup parent, int viewType, boolean isItem) {
        return inflateViewHolder(parent, viewType, isItem);
    }

    @Override
    public void a(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        // The cast needs a MessageViewHolder, which both factory methods return.
        bindViewHolder((MessageViewHolder) holder, position, isItem);
    }

    public RecyclerMessageAdapter(Context context, HxGroup group) {
        this.context = context;
        this.group = group;
    }

    public MessageViewHolder createHolder(View itemView) {
        // Built with isItem false, so its view fields stay null. bindViewHolder expects a
        // holder from inflateViewHolder.
        return new MessageViewHolder(itemView, false);
    }

    public MessageViewHolder inflateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tm_item_message_list, parent, false);
        // The isItem argument is ignored, and views are always looked up so that binding can use
        // them.
        MessageViewHolder holder = new MessageViewHolder(view, true);
        holder.itemView.setOnClickListener(this);

        return holder;
    }

    public void bindViewHolder(MessageViewHolder holder, int position, boolean isItem) {
        HxMessage message = messages.get(position);
        HxMember sender = senderCache.get(message.getSender());
        if (sender == null) {
            sender = TransferClient.getInstance().getGroupSyncManager().getGroupMember(group.getId() + "", message.getSender());
            if (sender != null) {
                senderCache.put(message.getSender(), sender);
            }
        }
        // Both branches set the title and avatar, so a reused holder never keeps the previous
        // sender.
        if (sender != null) {
            holder.title.setText(sender.getNickName());
            AppHelper.loadCircleAvatar(context, holder.avatar, sender.getAvatar(), AppHelper.passThrough(sender.getNickName()));
        } else {
            holder.title.setText("");
            holder.avatar.setImageResource(R.drawable.cm_ic_avatar_default);
        }

        HxMessageBody body = message.getMessageBody();
        if (body != null) {
            holder.subTitle.setText(EmojiHelper.toEmojiSpannable(context, body.describe(), 12.0F, 12.0F));
        } else {
            holder.subTitle.setText("");
        }

        // Uses the relative date first. When formatDateRelative returns an empty string, it falls
        // back to the day period, a space, and the 12-hour "hh:mm" time. On an exception, the
        // date view is cleared.
        try {
            Date date = DateUtils.parseDate(message.getCreatetime(), DateUtils.DATE_TIME_PATTERN);
            StringBuilder dateBuilder = new StringBuilder();
            String dateText = AppHelper.formatDateRelative(date, "MM/dd");
            dateBuilder.append(dateText);
            if (dateBuilder.length() > 0) {
                holder.dateView.setText(dateBuilder.toString());
            } else {
                String day = AppHelper.getDayPeriod(date);
                // For example, a time of 15:05 formats as "03:05", and the text becomes the day
                // period followed by " 03:05".
                String time = DateUtils.formatDate(date, "hh:mm");
                dateBuilder.append(day).append(String.format(" %s", time));
                holder.dateView.setText(dateBuilder.toString());
            }
        } catch (Exception e) {
            holder.dateView.setText("");
        }

        // Rewritten on every bind, so a reused holder reports its current position in onClick.
        holder.itemView.setTag(position);
    }

    @Override
    public int g() {
        // Returns 0 while no list has been set.
        return messages == null ? 0 : messages.size();
    }

    public List<HxMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<HxMessage> messages) {
        // Stores the reference as given and does not refresh.
        this.messages = messages;
    }

    public void setClickListener(RecyclerMessageAdapter.OnMessageItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
        HxMessage message = messages.get(position);

        if (clickListener != null) {
            clickListener.onMessageClick(this, view, position, message);
        }
    }

    static class MessageViewHolder extends BaseViewHolder {
        private CircleImageView avatar;
        private TextView title;
        private TextView subTitle;
        private TextView dateView;

        public MessageViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                avatar = (CircleImageView) itemView.findViewById(R.id.img_avatar);
                title = (TextView) itemView.findViewById(R.id.tv_title);
                subTitle = (TextView) itemView.findViewById(R.id.tv_sub_title);
                dateView = (TextView) itemView.findViewById(R.id.tv_date);
            }
        }
    }

    public interface OnMessageItemClickListener {

        void onMessageClick(RecyclerMessageAdapter adapter, View view, int position, HxMessage item);

    }
}
