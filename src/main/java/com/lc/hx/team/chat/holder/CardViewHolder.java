/*
 * Inflates and binds the row for a card message. The factory picks the sender or received layout.
 * On a full bind, bind passes an HxCardBody to the embedded card view.
 */
package com.lc.hx.team.chat.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lc.hx.R;
import com.lc.hx.team.view.ImCardView;
import com.lc.hx.transfer.entity.HxCardBody;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxMessageBody;

public class CardViewHolder extends BaseViewHolder {

    public ImCardView cardView;

    private CardViewHolder(Context context, View itemView, boolean isItem) {
        super(context, itemView, isItem);
        if (isItem) {
            cardView = itemView.findViewById(R.id.im_card);
        }
    }

    public static CardViewHolder create(Context context, ViewGroup parent, boolean isSender) {
        // isSender picks the outgoing layout. Both layouts need R.id.im_card for the constructor
        // lookup.
        int layoutRes = isSender ? R.layout.cht_item_card_sender : R.layout.cht_item_card_received;
        View itemView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        return new CardViewHolder(context, itemView, true);
    }

    @Override
    public void bind(HxMessage message, int position, boolean isPartial) {
        super.bind(message, position, isPartial);

        // Only a full bind whose body is an HxCardBody touches the card view. Partial binds and
        // other body types change neither its content nor its tag.
        if(!isPartial){
            HxMessageBody body = message.getMessageBody();
            if(body instanceof HxCardBody){
                HxCardBody cardBody = (HxCardBody)body;
                cardView.setCardBody(cardBody);
                // Unlike the call row, the position tag is set only inside this branch. It is
                // stored under R.id.img_avatar.
                cardView.setTag(R.id.img_avatar, position);
            }
        }
    }
}
