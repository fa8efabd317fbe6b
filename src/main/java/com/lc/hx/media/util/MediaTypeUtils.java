/*
 * Maps a MIME type or a file path to the media codes 0 to 3, where 0 also means unknown. A path is
 * turned into a MIME type by its extension, using the platform MimeTypeMap first and a small
 * built-in table second. getFileExtension drops a query string and looks only at the last path
 * segment.
 */
package com.lc.hx.media.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.lc.hx.media.loader.MediaLoader;

import java.util.Locale;

/**
 * 媒体类型：0 全部，1 图片，2 视频，3 音频
 */
public class MediaTypeUtils {
    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    public static int allTypes() {
        return TYPE_ALL;
    }

    public static int imageType() {
        return TYPE_IMAGE;
    }

    public static int getImageType() {
        return TYPE_IMAGE;
    }

    public static int getVideoType() {
        return TYPE_VIDEO;
    }

    /**
     * 由 MIME 类型（image/png）或文件路径（按扩展名）得出媒体类型；未知为 0
     */
    public static int getMediaType(String mimeTypeOrPath) {
        if (TextUtils.isEmpty(mimeTypeOrPath)) return TYPE_ALL;
        // Input counts as a MIME type only when it has a slash and no dot. "image/png" is used as
        // is, while "/sdcard/a.png" goes through the extension lookup.
        String mime = mimeTypeOrPath.contains("/") && !mimeTypeOrPath.contains(".")
                ? mimeTypeOrPath : getMimeType(mimeTypeOrPath);
        if (mime == null) return TYPE_ALL;
        if (mime.startsWith("image")) return TYPE_IMAGE;
        if (mime.startsWith("video")) return TYPE_VIDEO;
        if (mime.startsWith("audio")) return TYPE_AUDIO;
        return TYPE_ALL;
    }

    /** 按扩展名得出 MIME 类型 */
    public static String getMimeType(String path) {
        String ext = getFileExtension(path);
        if (TextUtils.isEmpty(ext)) return null;
        // The leading dot is removed because MimeTypeMap expects a bare extension.
        ext = ext.substring(1);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime != null) return mime;
        // The table is consulted only when the platform map has no entry.
        switch (ext) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "bmp": return "image/bmp";
            case "mp4": return "video/mp4";
            case "3gp": return "video/3gpp";
            case "mp3": return "audio/mpeg";
            case "amr": return "audio/amr";
            case "wav": return "audio/x-wav";
            default: return null;
        }
    }

    /** 小写扩展名，含点（".png"，接在文件名后）；无扩展名时为 "" */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) return "";
        int query = path.indexOf('?');
        // "a.jpg?x=1" is cut to "a.jpg".
        if (query >= 0) path = path.substring(0, query);
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        // A dot must come after the last slash, so "/a.b/file" yields "". Lowercasing with ROOT
        // turns ".JPG" into ".jpg" whatever the device locale.
        return dot > slash ? path.substring(dot).toLowerCase(Locale.ROOT) : "";
    }

    public static boolean isGif(String path) {
        // True for a path ending in .gif or for the exact MIME string.
        return ".gif".equals(getFileExtension(path)) || "image/gif".equals(path);
    }

    /** 媒体库查询：图片与视频 */
    public static int getQueryConfig() {
        return MediaLoader.QUERY_IMAGE_AND_VIDEO;
    }
}
