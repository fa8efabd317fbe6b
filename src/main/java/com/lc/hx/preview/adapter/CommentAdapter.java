/*
 * Lists comments in a refreshable RecyclerView and reports taps on each row's reply button. The
 * overridden one-letter methods only forward to createHolderForView, inflateHolder and bindHolder,
 * and g() gives the row count, which is zero until setComments supplies a list. Each bind stores
 * the row position as the reply button's tag. The adapter is also the button's click listener: it
 * reads that tag back and passes the position and its comment to the registered
 * OnCommentActionListener.
 */
package com.lc.hx.preview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.common.util.DateUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.transfer.entity.HxComment;

import java.util.List;

public class CommentAdapter extends com.andview.refreshview.c.a_2 implements View.OnClickListener {

    private Context context;
    /**
     * Read by bindHolder, g() and onClick. Null means no rows.
     */
    private List<HxComment> comments;
    private OnCommentActionListener listener;

    public CommentAdapter(Context context) {
        this.context = context;
    }

    /**
     * A holder built from an existing view always looks up its child views.
     */
    public CommentHolder createHolderForView(View itemView) {
        return new CommentHolder(itemView, true);
    }

    /**
     * Inflates a row and wires its reply button. Views are looked up only when isItem is true.
     */
    public CommentHolder inflateHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(context).inflate(R.layout.pre_item_comment, parent, false);
        CommentHolder holder = new CommentHolder(view, isItem);
        // One listener serves every row. The row is identified by the tag set in bindHolder, not
        // captured here.
        holder.replyButton.setOnClickListener(this);
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder a(View itemView) {
        return  createHolderForView(itemView);
    }

    @Override
    public RecyclerView.ViewHolder a(ViewGroup parent, int viewType, boolean isItem) {
        return inflateHolder(parent,viewType,isItem);
    }

    public void bindHolder(CommentHolder holder, int position, boolean isItem) {
        HxComment comment = comments.get(position);
        AppHelper.loadCircleAvatar(context,holder.avatar,comment.getCreateravatar(),comment.getCreatername());
        holder.content.setText(comment.getContent());
        holder.title.setText(comment.getCreatername());
        holder.time.setText(DateUtils.formatTime(comment.getCreatetime(),DateUtils.DATE_FORMAT));

        // Written on every bind so the tag follows the holder when it is recycled to another
        // position, and a click reports the row it shows now.
        holder.replyButton.setTag(position);
        // With no replies, the count view is emptied and hidden and the button shows the reply
        // label. Otherwise, for example with replynum 3, the count reads "3 条回复", becomes visible,
        // and the button switches to the view label.
        if (comment.getReplynum()==0) {
            holder.replyCount.setText("");
            holder.replyButton.setText("回复");
            holder.replyCount.setVisibility(View.GONE);
        } else {
            holder.replyCount.setText(String.format("%d 条回复",comment.getReplynum()));
            holder.replyCount.setVisibility(View.VISIBLE);
            holder.replyButton.setText("点击查看");
        }
    }

    @Override
    public void a(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        this.bindHolder((CommentHolder) holder,position,isItem);
    }

    class CommentHolder extends RecyclerView.ViewHolder {

        CircleImageView avatar;

        TextView title;

        TextView time;

        TextView replyCount;

        TextView replyButton;

        TextView content;

        public CommentHolder(View itemView, boolean lookupViews) {
            super(itemView);
            if(lookupViews){
            avatar = (CircleImageView) itemView.findViewById(R.id.img_avatar);
            title= (TextView) itemView.findViewById(R.id.tv_title);
            content= (TextView) itemView.findViewById(R.id.tv_content);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            replyCount = (TextView) itemView.findViewById(R.id.tv_receive_num);
            replyButton = (TextView) itemView.findViewById(R.id.tv_receive);
            }
        }
    }

    @Override
    public int g() {
        // A null list counts as zero rows, so the adapter can be attached before setComments is
        // called.
        return comments != null ? comments.size() : 0;
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag stored in bindHolder and indexes the current list, so
        // the list must still match what was bound.
        int pos = (Integer) v.getTag();
        HxComment comment = comments.get(pos);
        // Only the reply button id is acted on.
        switch (v.getId()) {
            case R.id.tv_receive: {
                // With no listener registered, the click is dropped.
                if (listener != null) {
                    listener.onReceiveClick(v,pos,comment);
                }
                break;
            }
        }
    }

    /**
     * Stores the reference only and sends no change notification, so the caller refreshes the
     * view.
     */
    public void setComments(List<HxComment> comments) {
        this.comments = comments;
    }

    public void setListener(OnCommentActionListener listener) {
        this.listener = listener;
    }

    public interface OnCommentActionListener {
        void onReceiveClick(View view, int position, HxComment comment);
    }
}
