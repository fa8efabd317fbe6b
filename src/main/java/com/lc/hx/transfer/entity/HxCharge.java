/*
 * Holds one country or region's rates: names, dialing code, SMS and voice rates, flag, index
 * letter and version. canCall and canSms read the two rates and report whether each is above zero.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

/**
 * 国家/地区资费
 */
public class HxCharge implements IProguard {

    private String ename; // 英文名
    private int code; // 国家区号
    private String cname; // 中文名
    private int sms; // 短信资费(分/条)
    private int voice; // 通话资费(分/分钟)
    private int g20; // 1 G20 国家
    private String avatar; // 国旗
    private String keyword; // 索引字母
    private long version;

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public int getSms() {
        return sms;
    }

    public void setSms(int sms) {
        this.sms = sms;
    }

    public int getVoice() {
        return voice;
    }

    public void setVoice(int voice) {
        this.voice = voice;
    }

    public int getG20() {
        return g20;
    }

    public void setG20(int g20) {
        this.g20 = g20;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public boolean canCall() {
        // Any voice rate of 0 or below means no calling; for example, voice 0 gives false and
        // voice 12 gives true.
        return voice > 0;
    }

    public boolean canSms() {
        // The same rule applies to SMS: only a rate above 0 returns true.
        return sms > 0;
    }
}
