/*
 * Row holder for video messages. A full bind loads a preview image and a duration label. The size
 * label and position tag are set whenever the body is non-null, partial bind or not. The transfer
 * overlay is chosen from the message flags on every bind. The body is cast to HxVideoBody without
 * a type check, so only video messages may be bound here.
 */
package com.lc.hx.team.chat.holder;

import android.content.Context;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lc.common.util.FileUtils;
import com.lc.hx.ImageLoader;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.team.view.ImVideoView;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxVideoBody;

public class VideoMessageHolder extends BaseViewHolder {

    public ImVideoView videoView;

    /**
     * videoView is found only when isItem is true; create always passes true.
     */
    private VideoMessageHolder(Context context, View itemView, boolean isItem) {
        super(context, itemView, isItem);
        if (isItem) videoView = (ImVideoView) itemView.findViewById(R.id.img_video);
    }

    public static VideoMessageHolder create(Context context, ViewGroup parent, boolean isSender) {
        int layout = isSender ? R.layout.cht_item_video_sender : R.layout.cht_item_video_received;
        View itemView = LayoutInflater.from(context).inflate(layout, parent, false);
        return new VideoMessageHolder(context, itemView, true);
    }

    @Override
    public void bind(HxMessage message, int position, boolean isPartial) {
        super.bind(message, position, isPartial);

        // A null body skips the image, labels and tag, but the transfer overlay below is still
        // updated.
        HxVideoBody body = (HxVideoBody) message.getMessageBody();
        if (null != body) {
            if (!isPartial) {
                // A non-empty local URL is preferred; when it is empty the body's full image URL
                // is loaded instead, with a 500 ms cross-fade.
                String path = TextUtils.isEmpty(body.getLocUrl()) ? body.fullImgsurl() : body.getLocUrl();
                ImageLoader.with(context).load(path).transition(DrawableTransitionOptions.withCrossFade(500)).into(videoView);
                // length is multiplied by 1000 in long arithmetic before formatting, e.g. 75
                // becomes 75000; the L suffix keeps large lengths from overflowing int.
                videoView.setDurationText(AppHelper.formatDurationHms(body.getLength() * 1000L));
            }

            // Size and tag are set even when isPartial is true.
            videoView.setSizeText(FileUtils.formatFileSize(body.getSize()));
            videoView.setTag(R.id.img_avatar, position);
        }

        // The flags are tested in this order, so a message that is both compressing and sending
        // shows only the compress state. reset covers the case where no flag is set, clearing any
        // overlay a recycled row still shows.
        if (message.isCompress()) {
            videoView.startPlaying();
        } else if (message.isSending()) {
            videoView.startUpload(message.getProgress());
        } else if (message.isDownloading()) {
            videoView.startDownload(message.getProgress());
        } else {
            videoView.reset();
        }
    }
}
