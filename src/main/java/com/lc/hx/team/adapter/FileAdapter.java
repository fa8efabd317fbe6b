/*
 * Lists a group's file messages. Each row shows a type icon, the file name, and a subtitle made of
 * the sender's nickname, the send time and the size. Optional section headers split this week's
 * files from older ones. Headers are computed during binding by comparing each message's time, and
 * the previous message's time, against a week start fixed when the adapter is built. Sender
 * details are fetched from the group sync manager on demand and kept in a per-adapter cache.
 * Content clicks, long presses and the more button all reach a FileActionListener through the row
 * tag.
 */
package com.lc.hx.team.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.common.util.DateUtils;
import com.lc.hx.R;
import com.lc.hx.base.view.CornerImageView;
import com.lc.hx.clouddisk.fileops.FileUtils;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFileBody;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMember;
import com.lc.hx.transfer.entity.HxMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileAdapter extends
        com.andview.refreshview.c.a_2<FileAdapter.FileViewHolder> implements
        View.OnClickListener, View.OnLongClickListener {
    private Context context;
    private HxGroup group;
    /**
     * Taken once in the constructor from DateUtils.getWeekStart(), so an adapter that lives long
     * keeps the week it was created in.
     */
    private Date cutoffDate;
    private FileActionListener listener;
    /**
     * Turns the 本周/历史 headers on; while it is false every header is hidden.
     */
    private boolean selectable;
    /**
     * Starts as an empty list, so counting and binding work before setMessages is called.
     */
    private List<HxMessage> messages = new ArrayList<>();
    /**
     * Keyed by sender id. Only members that were found are stored, so a sender that is not found
     * is looked up again each time one of its rows is bound.
     */
    private Map<String, HxMember> memberCache = new HashMap<>();

    /**
     * 构造函数
     *
     * @param context
     * @param group
     */
    public FileAdapter(Context context, HxGroup group) {
        this.context = context;
        this.group = group;
        this.cutoffDate = DateUtils.getWeekStart();
    }

    /**
     * 创建基本视图holder
     *
     * @param itemView
     * @return
     */
    @Override
    public FileViewHolder a(View itemView) {
        // Holders built here pass false, so none of their child views are looked up and all fields
        // stay null.
        return new FileViewHolder(itemView, false);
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
    public FileViewHolder a(ViewGroup parent, int viewType,
                            boolean isItem) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.tm_item_file, parent, false);
        FileViewHolder holder = new FileViewHolder(convertView, true);
        // The content area and the more button share onClick, which tells them apart by view id;
        // the row position comes from the tags set in binding.
        holder.contentLayout.setOnClickListener(this);
        holder.contentLayout.setOnLongClickListener(this);
        holder.moreButton.setOnClickListener(this);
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
    public void a(FileViewHolder holder, int position,
                  boolean isItem) {
        HxMessage message = messages.get(position);
        // The cast expects every message in the list to carry an HxFileBody. A row whose body is
        // null only has its tags refreshed.
        HxFileBody fileBody = (HxFileBody) message.getMessageBody();
        if (fileBody != null) {
            // Any exception from parsing or member lookup below is dropped. The row then shows
            // this file's title and icon with an empty subtitle.
            try {
                Date createdAt = DateUtils.parse(message.getCreatetime(),
                        DateUtils.FORMAT_MESSAGE_TIME);
                if (selectable) {
                    // A time exactly equal to the cutoff counts as this week.
                    boolean thisWeek = createdAt.getTime() >= cutoffDate
                            .getTime();
                    String indexText = thisWeek ? "本周" : "历史";
                    // A header shows on the first row and wherever the this-week flag differs from
                    // the previous row. For example, with messages from this week, this week, then
                    // last month, row 0 shows 本周, row 1 hides its header and row 2 shows 历史.
                    // Because only neighbours are compared, an unsorted list shows a header at
                    // every flip.
                    if (position == 0) {
                        holder.rootLayout.setVisibility(View.VISIBLE);
                        holder.indexView.setText(indexText);
                    } else {
                        // If the previous message's time fails to parse, this row also ends in the
                        // catch block.
                        HxMessage lastMessage = messages.get(position - 1);
                        Date lastCreatedAt = DateUtils.parse(
                                lastMessage.getCreatetime(), DateUtils.FORMAT_MESSAGE_TIME);
                        boolean lastThisWeek = lastCreatedAt.getTime() >= cutoffDate
                                .getTime();
                        if (thisWeek != lastThisWeek) {
                            holder.rootLayout.setVisibility(View.VISIBLE);
                            holder.indexView.setText(indexText);
                        } else {
                            holder.rootLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.rootLayout.setVisibility(View.GONE);
                }
                // The icon is chosen from the file name text.
                int resId = FileUtils.getFileIcon(fileBody.getTxt());
                holder.avatarView.setImageResource(resId);
                holder.titleView.setText(fileBody.getTxt());
                String timeText = DateUtils.format(createdAt, DateUtils.FORMAT_LIST_TIME);
                String sizeText = com.lc.common.util.FileUtils
                        .formatFileSize(fileBody.getSize());
                // Checks the cache first, then the group sync manager with the group id as text;
                // the group given to the constructor must not be null.
                HxMember member = memberCache.get(message.getSender());
                if (member == null) {
                    member = TransferClient
                            .getInstance()
                            .getGroupSyncManager()
                            .getGroupMember(group.getId() + "", message.getSender());
                    if (member != null) {
                        memberCache.put(message.getSender(), member);
                    }
                }
                if (member != null) {
                    // Joins the nickname, the formatted time and the size with single spaces;
                    // without a member the nickname part is dropped.
                    holder.subTitleView.setText(member.getNickName() + " "
                            + timeText + " " + sizeText);
                } else {
                    holder.subTitleView.setText(timeText + " " + sizeText);
                }
            } catch (Exception ex) {
                holder.subTitleView.setText("");
                holder.titleView.setText(fileBody.getTxt());
                holder.avatarView.setImageResource(FileUtils.getFileIcon(fileBody.getTxt()));
            }
        }
        // Tags are set even when the body is null, so clicks still resolve to a position.
        holder.contentLayout.setTag(position);
        holder.moreButton.setTag(position);
    }

    /**
     * 数量
     */
    @Override
    public int g() {
        // Returns the message count, or 0 when messages is null.
        return messages == null ? 0 : messages.size();
    }

    /**
     * 返回消息
     *
     * @return
     */
    public List<HxMessage> getMessages() {
        return messages;
    }

    /**
     * 设置消息
     *
     * @param messages
     */
    public void setMessages(List<HxMessage> messages) {
        // Null empties the current list in place. A non-null list is kept by reference, so later
        // changes the caller makes show up here. Either way the whole list is redrawn.
        if (messages == null) {
            this.messages.clear();
        } else {
            this.messages = messages;
        }
        notifyDataSetChanged();
    }

    /**
     * 设置监听器
     *
     * @param listener
     */
    public void setListener(FileActionListener listener) {
        this.listener = listener;
    }

    /**
     * 是否可选
     *
     * @return
     */
    public boolean isSelectable() {
        return selectable;
    }

    /**
     * 设置是否可选
     *
     * @param selectable
     */
    public void setSelectable(boolean selectable) {
        // No redraw happens here; headers change on the next bind.
        this.selectable = selectable;
    }

    @Override
    public void onClick(View view) {
        // The tag is the position stored at bind time, so every view wired to this listener in the
        // holder factory must also be tagged during binding.
        int position = (Integer) view.getTag();
        HxMessage message = messages.get(position);
        switch (view.getId()) {
            case R.id.llay_content:
                if (listener != null) {
                    listener.onContentClick(this, view, position, message);
                }
                break;
            case R.id.img_more:
                if (listener != null) {
                    listener.onMoreClick(this, view, position, message);
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        int position = (Integer) view.getTag();
        HxMessage message = messages.get(position);
        if (listener != null) {
            listener.onContentLongClick(this, view, position, message);
        }
        // Returning true marks the long press as consumed, so the view does not also deliver a
        // click.
        return true;
    }

    /**
     * 文件动作监听器
     */
    public static interface FileActionListener {
        /**
         * 内容点击事件
         *
         * @param adapter
         * @param clickView
         * @param position
         * @param message
         */
        void onContentClick(FileAdapter adapter, View clickView, int position,
                            HxMessage message);

        /**
         * 长按事件
         *
         * @param adapter
         * @param clickView
         * @param position
         * @param message
         */
        void onContentLongClick(FileAdapter adapter, View clickView,
                                int position, HxMessage message);

        /**
         * 更多点击事件
         *
         * @param adapter
         * @param clickView
         * @param position
         * @param message
         */
        void onMoreClick(FileAdapter adapter, View clickView, int position,
                         HxMessage message);
    }

    /**
     * 文件视图holder
     */
    static class FileViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        LinearLayout contentLayout;
        TextView indexView;
        CornerImageView avatarView;
        TextView titleView;
        TextView subTitleView;
        ImageView moreButton;

        public FileViewHolder(View view, boolean isItem) {
            super(view);
            // Only item holders look up child views; base holders keep every field null.
            if (isItem) {
                rootLayout = (RelativeLayout) view
                        .findViewById(R.id.rlay_index);
                contentLayout = (LinearLayout) view
                        .findViewById(R.id.llay_content);
                indexView = (TextView) view.findViewById(R.id.tv_index);
                avatarView = (CornerImageView) view
                        .findViewById(R.id.img_avatar);
                titleView = (TextView) view.findViewById(R.id.tv_title);
                subTitleView = (TextView) view.findViewById(R.id.tv_sub_title);
                moreButton = (ImageView) view.findViewById(R.id.img_more);
            }
        }
    }
}
