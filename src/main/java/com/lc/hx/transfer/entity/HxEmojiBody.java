/*
 * Message body for a sticker message: it records which sticker from which pack was sent, the file
 * suffix, the display name and the pixel size. As an HxMessageBody it builds a preview string and
 * copies itself. describe() defers to the parent for snapchat-type bodies and otherwise shows a
 * bracketed name. copy() builds a field-by-field duplicate through the private constructor.
 */
package com.lc.hx.transfer.entity;

import android.text.TextUtils;

/**
 * 表情消息
 */
public class HxEmojiBody extends HxMessageBody {

    private String expressionId; // 表情ID
    private String albumId; // 表情包ID
    private String exp; // 后缀
    private String txt; // 表情名
    private int width;
    private int height;

    public String getExpressionId() {
        return expressionId;
    }

    public void setExpressionId(String expressionId) {
        this.expressionId = expressionId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public HxEmojiBody() {
    }

    /**
     * Copy constructor used by copy(). It carries over the inherited snapchatType and time along
     * with every sticker field, so any field added later must also be copied here or copies will
     * lose it.
     */
    private HxEmojiBody(HxEmojiBody body) {
        this.snapchatType = body.getSnapchatType();
        this.time = body.getTime();
        this.expressionId = body.expressionId;
        this.albumId = body.albumId;
        this.exp = body.exp;
        this.txt = body.txt;
        this.width = body.width;
        this.height = body.height;
    }

    @Override
    public String describe() {
        // A non-empty snapchatType takes priority over the sticker name, so such messages use the
        // parent's describe() text.
        if (!TextUtils.isEmpty(snapchatType)) {
            return super.describe();
        }
        // For example, txt "smile" gives "[smile]", and a null or empty txt falls back to the
        // generic "[表情]" label.
        return TextUtils.isEmpty(txt) ? "[表情]" : String.format("[%s]", txt);
    }

    @Override
    public HxMessageBody copy() {
        return new HxEmojiBody(this);
    }
}
