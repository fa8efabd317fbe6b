package com.lc.hx.choice;

import android.os.Bundle;

import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.friend.ShareChooseActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxEmoji;
import com.lc.hx.transfer.entity.HxEmojiBody;
import com.lc.hx.transfer.entity.HxEmojiPacket;
import com.lc.hx.transfer.entity.HxMessage;

import java.util.List;

/**
 * Sends an emoji packet ("key_emoji_packet") to one conversation, friend or group, as an emoji
 * message of the packet's first emoji.
 */
public class EmojiSendActivity extends ShareChooseActivity {

    private HxEmojiPacket packet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.cho_emoji_send_title));
        packet = (HxEmojiPacket) getIntent().getSerializableExtra("key_emoji_packet");
    }

    @Override
    protected HxMessage createMessage() {
        List<HxEmoji> emojis = TransferClient.getInstance().getEmojiService().getEmojis(packet.getId() + "");
        if (emojis == null || emojis.isEmpty()) {
            emojis = packet.getExpressions();
        }
        if (emojis == null || emojis.isEmpty()) {
            IntentUtils.showToast(activity, getString(R.string.cho_emoji_none));
            return null;
        }
        HxEmoji emoji = emojis.get(0);
        HxMessage message = HxMessage.createEmojiMsg();
        HxEmojiBody body = (HxEmojiBody) message.getMessageBody();
        body.setExp(emoji.getExp());
        body.setAlbumId(packet.getId() + "");
        body.setExpressionId(emoji.getId());
        body.setTxt(emoji.getName());
        body.setWidth(emoji.getWidth());
        body.setHeight(emoji.getHigh());
        return message;
    }
}
