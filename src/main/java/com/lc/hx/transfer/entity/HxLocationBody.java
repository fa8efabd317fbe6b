/*
 * Message body for a shared location: longitude jd, latitude wd, a place name, a description, an
 * attached file id and an optional local path. describe returns the same fixed label whatever the
 * content. copy builds a new body through the private constructor, carrying the inherited
 * snapchatType and time.
 */
package com.lc.hx.transfer.entity;

import com.lc.hx.transfer.util.MessageUtils;

import java.io.File;

public class HxLocationBody extends HxMessageBody {

    private double jd; // 经度
    private double wd; // 纬度
    private String name; // 地址名
    private String desc;
    private String fileid;
    private String locUrl;

    public HxLocationBody() {
    }

    private HxLocationBody(HxLocationBody locationBody) {
        this.snapchatType = locationBody.getSnapchatType();
        this.time = locationBody.getTime();
        this.fileid = locationBody.getFileid();
        this.name = locationBody.getName();
        this.desc = locationBody.getDesc();
        this.jd = locationBody.getJd();
        this.wd = locationBody.getWd();
    }

    @Override
    public String describe() {
        return "分享了一个地理位置";
    }

    @Override
    public HxMessageBody copy() {
        return new HxLocationBody(this);
    }

    public double getJd() {
        return jd;
    }

    public void setJd(double jd) {
        this.jd = jd;
    }

    public double getWd() {
        return wd;
    }

    public void setWd(double wd) {
        this.wd = wd;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    /**
     * Both URL helpers derive their result from fileid alone, each through a different
     * MessageUtils helper.
     */
    public String fullFileurl() {
        return MessageUtils.toPlainText(fileid);
    }

    public String fullImgsurl() {
        return MessageUtils.toDisplayText(fileid);
    }

    public String getLocUrl() {
        // Null when never set, and an empty string when the stored path no longer names an
        // existing file.
        if (locUrl != null && !new File(locUrl).exists()) {
            return "";
        }
        return locUrl;
    }

    public void setLocUrl(String locUrl) {
        this.locUrl = locUrl;
    }
}
