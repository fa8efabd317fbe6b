/*
 * Message body for plain text, carrying the text, a font size and, for meeting chat, the sender
 * and receiver names. describe() returns the preview text. copy() duplicates the body through the
 * private constructor, including the inherited snapchatType and time.
 */
package com.lc.hx.transfer.entity;

import android.text.TextUtils;

/**
 * 文本消息
 */
public class HxTxtBody extends HxMessageBody {

    private String txt;
    private float font; // 字号
    private String name; // 会议聊天: 发送者
    private String toname; // 会议聊天: 接收者

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public float getFont() {
        return font;
    }

    public void setFont(float font) {
        this.font = font;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToname() {
        return toname;
    }

    public void setToname(String toname) {
        this.toname = toname;
    }

    public HxTxtBody() {
    }

    private HxTxtBody(HxTxtBody body) {
        this.snapchatType = body.getSnapchatType();
        this.time = body.getTime();
        this.txt = body.txt;
        this.font = body.font;
        this.name = body.name;
        this.toname = body.toname;
    }

    @Override
    public String describe() {
        // A non-empty snapchatType hands the preview to the parent's describe(), so the text
        // itself is not shown.
        if (!TextUtils.isEmpty(snapchatType)) {
            return super.describe();
        }
        // Returns "" instead of null, so callers can use the result without a null check;
        // otherwise the text comes back unchanged and untrimmed.
        return txt == null ? "" : txt;
    }

    @Override
    public HxMessageBody copy() {
        return new HxTxtBody(this);
    }
}
