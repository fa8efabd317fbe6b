/*
 * Inflates and binds the row for a call-state message. The static factory picks the sender or
 * received layout. On a full bind, bind hands the message's HxCallStateBody to the embedded call
 * view. On every bind, it records the row's position on that view.
 */
package com.lc.hx.team.chat.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lc.hx.R;
import com.lc.hx.team.view.ImCallView;
import com.lc.hx.transfer.entity.HxCallStateBody;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxMessageBody;

public class CallViewHolder extends BaseViewHolder {

    public ImCallView callView;

    private CallViewHolder(Context context, View itemView, boolean isItem) {
        super(context ,itemView, isItem);
        if(isItem){
            callView = itemView.findViewById(R.id.im_call);
        }
    }

    public static CallViewHolder create(Context context, ViewGroup parent, boolean isSender) {
        // isSender picks the outgoing layout. Both layouts need R.id.im_call, because the
        // constructor looks it up for every item.
        int layoutRes = isSender ? R.layout.cht_item_call_sender : R.layout.cht_item_call_received;
        View itemView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        return new CallViewHolder(context, itemView, true);
    }

    @Override
    public void bind(HxMessage message, int position, boolean isPartial) {
        super.bind(message, position, isPartial);

        // A partial rebind skips the body and only refreshes the position tag. A body that is not
        // an HxCallStateBody is ignored.
        if(!isPartial){
            HxMessageBody body = message.getMessageBody();
            if(body instanceof HxCallStateBody){
                HxCallStateBody callStateBody = (HxCallStateBody)body;
                callView.setCallStateBody(callStateBody);
            }
        }
        // This runs on partial and full binds alike. The call view therefore carries the adapter
        // position passed to the latest bind, stored under the R.id.img_avatar key.
        callView.setTag(R.id.img_avatar, position);
    }
}
