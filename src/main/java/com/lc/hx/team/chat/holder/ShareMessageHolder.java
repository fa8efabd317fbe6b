package com.lc.hx.team.chat.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lc.hx.R;
import com.lc.hx.team.view.ImShareView;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxMessageBody;
import com.lc.hx.transfer.entity.HxShareBody;

/**
 * 描述：分享消息类型
 */

public class ShareMessageHolder extends BaseViewHolder {

    /**
     * Looked up only when isItem is true; otherwise this stays null.
     */
    public ImShareView shareView;

    /**
     * Private, so holders are built only through create().
     */
    private ShareMessageHolder(Context context, View itemView, boolean isItem) {
        super(context, itemView, isItem);
        if (isItem) shareView = (ImShareView) itemView.findViewById(R.id.im_share);
    }

    /**
     * Picks the sender or received layout and inflates it without attaching it to parent.
     */
    public static ShareMessageHolder create(Context context, ViewGroup parent, boolean isSender) {
        int layout = isSender ? R.layout.cht_item_share_sender : R.layout.cht_item_share_received;
        View itemView = LayoutInflater.from(context).inflate(layout, parent, false);
        return new ShareMessageHolder(context, itemView, true);
    }

    @Override
    public void bind(HxMessage message, int position, boolean isPartial) {
        super.bind(message, position, isPartial);

        // The share body is filled only when isPartial is false and the body is an HxShareBody;
        // otherwise the view keeps whatever it showed before.
        if (!isPartial) {
            HxMessageBody body = message.getMessageBody();
            if (body instanceof HxShareBody) {
                HxShareBody shareBody = (HxShareBody) body;
                shareView.setShareBody(shareBody);
            }
        }

        // Set on every bind, whether or not isPartial is true.
        shareView.setTag(R.id.img_avatar, position);
    }
}
