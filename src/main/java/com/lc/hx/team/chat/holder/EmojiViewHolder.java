/*
 * Inflates and binds the row for an emoji message. On a full bind, the emoji view is first sized
 * from the width and height stored in the body. A file path is then built by EmojiUtils from the
 * album id, expression id and extension. The image is loaded through ImageLoader: as an animated
 * GIF or as a still image, depending on the extension.
 */
package com.lc.hx.team.chat.holder;

import android.content.Context;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.DecodeFormat;
import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.friend.util.EmojiUtils;
import com.lc.hx.team.view.ImEmojiView;
import com.lc.hx.transfer.entity.HxEmojiBody;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxMessageBody;

public class EmojiViewHolder extends BaseViewHolder {

    public ImEmojiView emojiView;

    private EmojiViewHolder(Context context, View itemView, boolean isItem) {
        super(context, itemView, isItem);
        if (isItem) {
            emojiView = itemView.findViewById(R.id.im_emoji);
        }
    }

    public static EmojiViewHolder create(Context context, ViewGroup parent, boolean isSender) {
        // isSender picks the outgoing layout. Both layouts need R.id.im_emoji.
        int layoutRes = isSender ? R.layout.cht_item_emoji_sender : R.layout.cht_item_emoji_received;
        View itemView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        return new EmojiViewHolder(context, itemView, true);
    }

    @Override
    public void bind(HxMessage message, int position, boolean isPartial) {
        super.bind(message, position, isPartial);
        if (!isPartial) {
            HxMessageBody body = message.getMessageBody();
            if(body instanceof HxEmojiBody){
                HxEmojiBody emojiBody = (HxEmojiBody) body;
                // The view is sized from the body's own dimensions before any image is requested.
                emojiView.setImageSize(emojiBody.getWidth(), emojiBody.getHeight());
                String filePath = EmojiUtils.getEmojiPathByAlbum(emojiBody.getAlbumId(), emojiBody.getExpressionId(), emojiBody.getExp());
                // The extension decides the load path. A GIF goes through asGif, and its source
                // data is kept in the disk cache with DiskCacheStrategy.DATA. Any other extension
                // loads as a normal image with the default cache strategy. Both paths ask for
                // ARGB_8888 decoding.
                if(EmojiUtils.isGif(emojiBody.getExp())){
                    ImageLoader.with(context)
                            .asGif()
                            .load(filePath)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .format(DecodeFormat.PREFER_ARGB_8888)
                            .into(emojiView);
                }else{
                    ImageLoader.with(context)
                            .load(filePath)
                            .format(DecodeFormat.PREFER_ARGB_8888)
                            .into(emojiView);
                }
            }
        }

        // Set on every bind, partial or full, so the emoji view always holds the latest adapter
        // position under R.id.img_avatar.
        emojiView.setTag(R.id.img_avatar, position);
    }
}
