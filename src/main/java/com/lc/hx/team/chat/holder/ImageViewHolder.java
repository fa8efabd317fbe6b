/*
 * Inflates and binds the row for an image message. A full bind passes the image array of an
 * HxImgListBody or an HxBoardBody into one shared image layout. Every bind updates the sending
 * progress and stores the message itself on the row.
 */
package com.lc.hx.team.chat.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lc.hx.R;
import com.lc.hx.team.view.ImImageLayout;
import com.lc.hx.transfer.entity.HxBoardBody;
import com.lc.hx.transfer.entity.HxImgListBody;
import com.lc.hx.transfer.entity.HxMessage;

public class ImageViewHolder extends BaseViewHolder {

    public ImImageLayout imageLayout;

    private ImageViewHolder(Context context, View itemView, boolean isItem) {
        super(context, itemView, isItem);
        if (isItem) {
            imageLayout = itemView.findViewById(R.id.img_picture);
        }
    }

    public static ImageViewHolder create(Context context, ViewGroup parent, boolean isSender) {
        // isSender picks the outgoing layout. Both layouts need R.id.img_picture.
        int layoutRes = isSender ? R.layout.cht_item_img_sender : R.layout.cht_item_img_received;
        View itemView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        return new ImageViewHolder(context, itemView, true);
    }

    @Override
    public void bind(HxMessage message, int position, boolean isPartial) {
        super.bind(message, position, isPartial);

        if(!isPartial){
            // Image-list and board bodies both expose getImageArray, so both feed the same layout.
            // Any other body type leaves the images unchanged.
            if(message.getMessageBody() instanceof HxImgListBody){
                HxImgListBody imgBody = (HxImgListBody)message.getMessageBody();
                imageLayout.setImgListBody(imgBody.getImageArray());
            }else if(message.getMessageBody() instanceof HxBoardBody){
                HxBoardBody imgBody = (HxBoardBody)message.getMessageBody();
                imageLayout.setImgListBody(imgBody.getImageArray());
            }
            // The position tag is refreshed only on full binds.
            imageLayout.setTag(R.id.img_avatar, position);
        }

        // Checked on every bind, so partial rebinds can move the progress while sending and reset
        // it afterwards.
        if (message.isSending()) {
            imageLayout.setProgress(message.getProgress());
        } else {
            imageLayout.resetProgress();
        }

        // Stores the whole message on the row view under R.id.anifile. It is set on every bind, so
        // the tag always matches the message last bound.
        itemView.setTag(R.id.anifile, message);
    }
}
