/*
 * One SMS record: a server id, a locally generated id, the sending account, country code, peer
 * number, text, creation time and delivery state. It only holds values; nothing here sends
 * messages or changes the state.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

/**
 * 短信
 */
public class HxSms implements IProguard {

    private long id;
    /**
     * Separate from id, and this class does not link the two.
     */
    private String sid; // 本地生成的短信ID
    private String accid; // 发送账户
    private String countryid; // 国家区号
    private String utel; // 对方号码
    private String content;
    /**
     * Milliseconds stored as a String, so parse it before comparing numerically or sorting. String
     * order matches numeric order only when the lengths are equal.
     */
    private String createTime; // 毫秒时间
    /**
     * A plain int; no constants or helpers here name these values.
     */
    private int state; // 0 发送中, 1 成功, 2 失败

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getCountryid() {
        return countryid;
    }

    public void setCountryid(String countryid) {
        this.countryid = countryid;
    }

    public String getUtel() {
        return utel;
    }

    public void setUtel(String utel) {
        this.utel = utel;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
