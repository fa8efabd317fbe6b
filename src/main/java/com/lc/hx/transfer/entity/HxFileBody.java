/*
 * Message body for a shared file, holding its display text, size, server file id and a local path.
 * describe() yields a "[文件]" label followed by the text, or the bare label when the text is null
 * or empty. copy() builds a new body through the private copy constructor, carrying the inherited
 * snapchatType and time along with the text, file id and size.
 */
package com.lc.hx.transfer.entity;

import android.text.TextUtils;

import com.lc.hx.transfer.util.MessageUtils;

import java.io.File;

public class HxFileBody extends HxMessageBody {

    private long size;

    private String txt;

    private String fileid;// 文件上传保存后返回的文件id

    private String locUrl; // 本地路径

    public HxFileBody() {
    }

    private HxFileBody(HxFileBody fileBody) {
        this.snapchatType = fileBody.getSnapchatType();
        this.time = fileBody.getTime();
        this.txt = fileBody.getTxt();
        this.fileid = fileBody.getFileid();
        this.size = fileBody.getSize();
    }

    @Override
    public String describe() {
        return String.format("[文件]%s", TextUtils.isEmpty(txt) ? "" : txt);
    }

    @Override
    public HxMessageBody copy() {
        return new HxFileBody(this);
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public String getLocUrl() {
        // An unset path gives null and a set path with no file behind it gives an empty string.
        // The disk is checked on every call.
        if (locUrl != null && !new File(locUrl).exists()) {
            return "";
        }
        return locUrl;
    }

    public void setLocUrl(String locUrl) {
        this.locUrl = locUrl;
    }

    public String fullFileurl() {
        return MessageUtils.toPlainText(fileid);
    }
}
