/*
 * Lists replies (HxReceive) in a refreshable RecyclerView, showing each author's avatar and name,
 * the content and the formatted create time. The overridden one-letter methods forward to
 * createHolderForView, inflateHolder and bindHolder. g() counts the rows in the list given to
 * setReceives and returns zero while it is null.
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
import com.lc.hx.transfer.entity.HxReceive;

import java.util.List;

public class ReceiveAdapter extends com.andview.refreshview.c.a_2 {

    private Context context;
    /**
     * Null until setReceives is called. Read by both bindHolder and g().
     */
    private List<HxReceive> receives;

    public ReceiveAdapter(Context context) {
        this.context=context;
    }

    public ReceiveHolder createHolderForView(View itemView) {
        // A holder built from an existing view always looks up its child views.
        return new ReceiveHolder(itemView, true);
    }

    /**
     * Inflates a row. Views are looked up only when isItem is true.
     */
    public ReceiveHolder inflateHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(context).inflate(R.layout.pre_item_receives, parent, false);
        return new ReceiveHolder(view, isItem);
    }

    @Override
    public RecyclerView.ViewHolder a(View itemView) {
        return  createHolderForView(itemView);
    }

    @Override
    public RecyclerView.ViewHolder a(ViewGroup parent, int viewType, boolean isItem) {
        return inflateHolder(parent,viewType,isItem);
    }

    public void bindHolder(ReceiveHolder holder, int position, boolean isItem) {
        // The position indexes receives directly, so it must be below the size g() reported.
        HxReceive receive = receives.get(position);
        AppHelper.loadCircleAvatar(context,holder.avatar,receive.getCreateravatar(),receive.getCreatername());
        holder.content.setText(receive.getContent());
        holder.title.setText(receive.getCreatername());
        holder.time.setText(DateUtils.formatTime(receive.getCreatetime(),DateUtils.DATE_FORMAT));
    }

    @Override
    public void a(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        this.bindHolder((ReceiveHolder) holder,position,isItem);
    }

    class ReceiveHolder extends RecyclerView.ViewHolder {

        CircleImageView avatar;

        TextView title;

        TextView time;

        TextView content;

        public ReceiveHolder(View itemView, boolean lookupViews) {
            super(itemView);
            if(lookupViews){
            avatar = (CircleImageView) itemView.findViewById(R.id.img_avatar);
            title= (TextView) itemView.findViewById(R.id.tv_title);
            content= (TextView) itemView.findViewById(R.id.tv_content);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            }
        }
    }

    @Override
    public int g() {
        // A null list yields zero rows, so the adapter can be attached before any data arrives.
        return receives != null ? receives.size() : 0;
    }

    public void setReceives(List<HxReceive> receives) {
        // Keeps the reference without notifying, so the caller refreshes the view.
        this.receives = receives;
    }
}
