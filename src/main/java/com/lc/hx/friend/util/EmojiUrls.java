package com.lc.hx.friend.util;

import com.lc.hx.transfer.entity.HxEmoji;

/**
 * Image addresses of the chat input's emoji panel.
 */
public class EmojiUrls {

    /** The emoji's thumbnail: the downloaded file when there is one, else the server's. */
    public static String getEmojiUrl(HxEmoji emoji) {
        return EmojiUtils.getThumbnailPath(emoji);
    }

    /** A packet's portrait, a path on the server. */
    public static String getPortraitUrl(String portrait) {
        return EmojiUtils.absoluteUrl(portrait);
    }
}
