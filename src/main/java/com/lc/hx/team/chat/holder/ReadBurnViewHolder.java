/*
 * Inflates and binds the row for a read-burn message. Each bind passes the body to the embedded
 * view and records the row position on it, whether the bind is partial or full.
 */
package com.lc.hx.team.chat.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lc.hx.R;
import com.lc.hx.team.view.ImReadBurnView;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxMessageBody;

public class ReadBurnViewHolder extends BaseViewHolder {

    public ImReadBurnView readBurnView;

    private ReadBurnViewHolder(Context context, View itemView, boolean isItem) {
        super(context, itemView, isItem);
        if (isItem) {
            readBurnView = itemView.findViewById(R.id.im_read_burn);
        }
    }

    public static ReadBurnViewHolder create(Context context, ViewGroup parent, boolean isSender) {
        // isSender picks the outgoing layout. Both layouts need R.id.im_read_burn.
        int layoutRes = isSender ? R.layout.cht_item_read_burn_sender : R.layout.cht_item_read_burn_received;
        View itemView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        return new ReadBurnViewHolder(context, itemView, true);
    }

    @Override
    public void bind(HxMessage message, int position, boolean isPartial) {
        super.bind(message, position, isPartial);
        // There is no isPartial check and no type check. The body is handed to the view as it is,
        // so partial rebinds re-apply it too.
        HxMessageBody body = message.getMessageBody();
        readBurnView.setBody(body);
        // Stores the adapter position under the R.id.img_avatar key on every bind.
        readBurnView.setTag(R.id.img_avatar, position);
    }
}
