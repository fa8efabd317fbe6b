/*
 * Row holder for voice messages. A full bind sets the duration and position tag. Read and playing
 * state are refreshed on every bind, so a partial bind can update playback without touching the
 * duration.
 */
package com.lc.hx.team.chat.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lc.hx.R;
import com.lc.hx.team.view.ImVoiceView;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxVoiceBody;

public class VoiceMessageHolder extends BaseViewHolder {

    public ImVoiceView voiceView;

    private VoiceMessageHolder(Context context, View itemView, boolean isItem) {
        super(context, itemView, isItem);
        if (isItem) voiceView = (ImVoiceView) itemView.findViewById(R.id.img_voice);
    }

    public static VoiceMessageHolder create(Context context, ViewGroup parent, boolean isSender) {
        int layout = isSender ? R.layout.cht_item_voice_sender : R.layout.cht_item_voice_received;
        View itemView = LayoutInflater.from(context).inflate(layout, parent, false);
        return new VoiceMessageHolder(context, itemView, true);
    }

    @Override
    public void bind(HxMessage message, int position, boolean isPartial) {
        super.bind(message, position, isPartial);

        if (!isPartial) {
            // The body is cast to HxVoiceBody unchecked; a null body skips only the duration, and
            // the tag is still set.
            HxVoiceBody body = (HxVoiceBody) message.getMessageBody();
            if (null != body) voiceView.setDuration(body.getLength());
            voiceView.setTag(R.id.img_avatar, position);
        }

        // Set on every bind so a recycled row never keeps another message's played or playing
        // state.
        voiceView.setPlayed(message.hasRead());
        voiceView.setPlaying(message.isPlaying());
    }
}
