/*
 * Fills a ListView with a group's messages, one row per message. Each row shows the sender's
 * nickname and avatar, an emoji-rendered summary of the body, and the creation time. getView
 * reuses rows through a MessageViewHolder kept in the view's plain tag, and stores the position
 * under a second tag keyed by the layout id. onClick reads that tag back to pass the message to
 * the click listener. Senders are fetched from the group sync manager by group id and sender, then
 * cached per sender. setMessages only swaps the list, so refreshing is up to the caller.
 */
package com.lc.hx.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lc.common.util.DateUtils;
import com.lc.hx.R;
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

public class MessageListAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private HxGroup group;
    private List<HxMessage> messages;
    private OnMessageClickListener clickListener;
    /**
     * Only senders that were found are stored, so an unknown sender is looked up again on every
     * bind. No code here removes entries, so a member stays as first fetched for the adapter's
     * life.
     */
    private Map<String, HxMember> senderCache = new HashMap<>();

    public MessageListAdapter(Context context, HxGroup group) {
        this.context = context;
        this.group = group;
    }

    @Override
    public int getCount() {
        // A null list, before setMessages is called, gives zero rows.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public HxMessage getMessage(int position) {
        // Has no bounds check, so position must be below getCount().
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        MessageViewHolder holder;
        // A new row and holder are made only when no recycled view is offered. A recycled view
        // already carries its holder in its plain tag.
        if (rowView == null) {
            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tm_item_message_list, parent, false);
            holder = new MessageViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (MessageViewHolder) rowView.getTag();
        }

        HxMessage message = messages.get(position);
        HxMember sender = senderCache.get(message.getSender());
        if (sender == null) {
            // The group id is turned into a string to match the sync manager's lookup.
            sender = TransferClient.getInstance().getGroupSyncManager().getGroupMember(group.getId() + "", message.getSender());
            if (sender != null) {
                senderCache.put(message.getSender(), sender);
            }
        }
        // Both branches set the title and avatar, because a recycled row may still show the
        // previous sender.
        if (sender != null) {
            holder.title.setText(sender.getNickName());
            AppHelper.loadCircleAvatar(context, holder.avatar, sender.getAvatar(), AppHelper.passThrough(sender.getNickName()));
        } else {
            holder.title.setText("");
            holder.avatar.setImageResource(R.drawable.cm_ic_avatar_default);
        }

        HxMessageBody body = message.getMessageBody();
        // With a null body, subTitle is cleared.
        if (body != null) {
            holder.subTitle.setText(EmojiHelper.toEmojiSpannable(context, body.describe(), 12.0F, 12.0F));
        } else {
            holder.subTitle.setText("");
        }

        // Keyed by the layout id so it does not overwrite the holder kept in the plain tag.
        rowView.setTag(R.layout.tm_item_message_list, position);
        rowView.setOnClickListener(this);

        // Any failure while parsing or formatting the creation time is swallowed, and the date
        // view is cleared. "hh" is the 12-hour clock, with the day period put
        // directly in front of it.
        try {
            Date date = DateUtils.parseDate(message.getCreatetime(), DateUtils.DATE_TIME_PATTERN);
            String day = AppHelper.getDayPeriod(date);
            String time = DateUtils.formatDate(date, "hh:mm");
            holder.dateView.setText(day + time);
        } catch (Exception e) {
            holder.dateView.setText("");
        }
        return rowView;
    }

    public void setMessages(List<HxMessage> messages) {
        this.messages = messages;
    }

    public void setClickListener(OnMessageClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Reads the keyed position tag written in getView, not the plain tag that holds the
        // holder.
        int position = (int) view.getTag(R.layout.tm_item_message_list);
        HxMessage message = getMessage(position);

        if (clickListener != null) {
            clickListener.onMessageClick(MessageListAdapter.this, view, position, message);
        }
    }

    /**
     * Caches the four child views so getView does not search the row on every bind.
     */
    static class MessageViewHolder {
        private CircleImageView avatar;
        private TextView title;
        private TextView subTitle;
        private TextView dateView;

        public MessageViewHolder(View itemView) {
            avatar = (CircleImageView) itemView.findViewById(R.id.img_avatar);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            subTitle = (TextView) itemView.findViewById(R.id.tv_sub_title);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }

    public interface OnMessageClickListener {

        void onMessageClick(MessageListAdapter adapter, View view, int position, HxMessage item);

    }
}
