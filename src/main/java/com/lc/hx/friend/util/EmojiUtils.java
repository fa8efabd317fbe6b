/*
 * Builds keys, remote addresses and local file paths for emoji images and packets, preferring
 * files already under AppConfig.emojiDir and falling back to AppConfig.expressionUrl followed by
 * the id. It also removes a downloaded album's zip and extracted folder.
 */
package com.lc.hx.friend.util;

import com.lc.common.util.FileUtils;
import com.lc.hx.AppConfig;
import com.lc.hx.transfer.entity.HxEmoji;

import java.io.File;

public class EmojiUtils
{
    public static String emojiKey(String emojiId)
    {
        // An id "e7" gives the key "emoji_e7".
        return String.format("emoji_%s", emojiId);
    }

    public static String expressionUrl(String emojiId)
    {
        return AppConfig.expressionUrl + emojiId;
    }

    /** The packet's zip, served at the packet's expression address. */
    public static String packetDownloadUrl(String packetId)
    {
        return expressionUrl(packetId);
    }

    public static String absoluteUrl(String url)
    {
        // Plain concatenation, so the separator between base and path has to come from one of the
        // two strings.
        return AppConfig.apiBaseUrl + url;
    }

    // Local file if already downloaded, otherwise the remote URL
    public static String getEmojiPath(HxEmoji emoji)
    {
        // The path is relative to AppConfig.emojiDir. Album "a1", id "e7" and exp "png" give
        // emojiDir + "/a1/e7.png".
        String result = AppConfig.emojiDir + "/" + emoji.getAlbum_id() + "/" + emoji.getId() + "." + emoji.getExp();
        File file = new File(result);
        if (!file.exists()) {
            // The remote fallback appends only the id, without album or extension.
            result = AppConfig.expressionUrl + emoji.getId();
        }

        return result;
    }

    public static String getEmojiPathByAlbum(String albumId, String emojiId, String exp)
    {
        // Same layout and fallback as getEmojiPath, taking album, id and extension as separate
        // values.
        String result = AppConfig.emojiDir + "/" + albumId + "/" + emojiId + "." + exp;
        File file = new File(result);
        if (!file.exists()) {
            result = AppConfig.expressionUrl + emojiId;
        }

        return result;
    }

    public static String getThumbnailPath(HxEmoji emoji)
    {
        // Thumbnails sit beside the full image as id + "-s.jpg"; the remote address is the id
        // followed by "-s".
        String result = AppConfig.emojiDir + "/" + emoji.getAlbum_id() + "/" + emoji.getId() + "-s.jpg";
        File thumbFile = new File(result);
        if (!thumbFile.exists()) {
            result = AppConfig.expressionUrl + emoji.getId() + "-s";
        }

        return result;
    }

    public static boolean isGif(String exp)
    {
        // Only all-lowercase or all-uppercase extensions match; "Gif" and null return false.
        return "gif".equals(exp) || "GIF".equals(exp);
    }

    public static void deleteEmojiAlbum(String albumId)
    {
        // Deletes both the packet zip and the folder it was extracted to, each named by the album
        // id.
        FileUtils.deleteFile(AppConfig.emojiDir + File.separator + String.format("%s.zip", albumId));
        FileUtils.deleteDirectory(AppConfig.emojiDir + File.separator + albumId);
    }
}
