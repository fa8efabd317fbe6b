/*
 * Describes one image inside an image message: caption text, server file id, pixel size,
 * description and an optional local path. copy() builds a fresh body through the private
 * constructor. The three full*url methods each pass the file id through a different MessageUtils
 * helper, and fileName supplies a fallback name when no text is set.
 */
package com.lc.hx.transfer.entity;

import android.text.TextUtils;

import com.lc.common.model.IProguard;

import java.io.Serializable;
import com.lc.hx.transfer.util.MessageUtils;

import java.io.File;

public class HxImgBody implements IProguard, Serializable {

    private String txt;
    private String fileid;
    private int width;
    private int height;
    private String desc;
    private String locUrl;

    public HxImgBody() {
    }

    private HxImgBody(HxImgBody body) {
        this.txt = body.getTxt();
        this.fileid = body.getFileid();
        this.width = body.getWidth();
        this.height = body.getHeight();
        this.desc = body.getDesc();
    }

    public HxImgBody copy() {
        return new HxImgBody(this);
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLocUrl() {
        // An unset path yields null and a set path whose file is gone yields an empty string, so
        // callers that test for emptiness treat both as having no local file.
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

    public String fullImgsurl() {
        return MessageUtils.toDisplayText(fileid);
    }

    public String fullImgssurl() {
        return MessageUtils.toRawText(fileid);
    }

    public String fileName() {
        // Falls back to ".png" when txt is null or empty; otherwise returns txt unchanged.
        return TextUtils.isEmpty(txt) ? ".png" : txt;
    }
}
