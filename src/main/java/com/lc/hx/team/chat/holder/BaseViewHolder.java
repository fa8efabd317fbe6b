/*
 * Base holder for the chat message rows. It finds the row's shared header views once, when it is
 * built: time, avatar, nickname, identity, status and the nickname container. Subclasses add their
 * own content view and override bind to fill it. Every subclass factory passes isItem true, so
 * these fields are looked up for real rows.
 */
package com.lc.hx.team.chat.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.view.CircleImageView;
import com.lc.hx.team.view.ImStateView;
import com.lc.hx.transfer.entity.HxMessage;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public TextView timeView;
    public TextView nicknameView;
    public TextView identifyView;
    public CircleImageView avatarView;
    public ImStateView statusView;
    public View nicknameLayout;

    protected Context context;

    /**
     * Passes a null context, so any subclass code that reads context would get null from a holder
     * built this way.
     */
    public BaseViewHolder(View view, boolean isItem) {
        this(null, view, isItem);
    }

    public BaseViewHolder(Context context, View itemView, boolean isItem) {
        super(itemView);
        this.context = context;
        // With isItem false no lookup runs, and every view field stays null.
        if (isItem) {
            timeView = itemView.findViewById(R.id.tv_time);
            avatarView = itemView.findViewById(R.id.img_avatar);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            identifyView = itemView.findViewById(R.id.tv_identify);
            statusView = itemView.findViewById(R.id.img_status);
            nicknameLayout = itemView.findViewById(R.id.rlay_nickname);
        }
    }

    /**
     * No-op hook. Each subclass calls it first and then binds its own content.
     */
    public void bind(HxMessage message, int position, boolean isPartial) {

    }
}
