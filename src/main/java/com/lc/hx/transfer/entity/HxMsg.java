/*
 * Transport form of a chat message with short field names. The payload minfo is kept as an Object,
 * so it can hold either a raw string or a parsed structure, and toMinfoStr turns either one into
 * text. state and hasRead are transient local fields with preset defaults.
 */
package com.lc.hx.transfer.entity;

import com.alibaba.fastjson.JSON;
import com.lc.common.model.IProguard;

import java.util.List;

/**
 * 消息体
 */

public class HxMsg implements IProguard {

    private String sid;
    private String fid;
    private long umid;
    private String mtp;
    private String ttype;
    private String toid;
    private String repid;
    private String dstsec;
    private Object minfo;

    private List<String> touser;

    /**
     * Marked transient, so serialization that honours the modifier skips these fields. state
     * starts at "2", a value that HxMessage.isSendSucceed counts as succeeded, and hasRead starts
     * at 0.
     */
    private transient String state = "2";
    private transient int hasRead = 0;

    private String createtime;
    /**
     * Boxed Integer, unlike the int fields on HxMessage, so an absent value stays null rather than
     * becoming 0.
     */
    private Integer gmid;  //群成员id
    private Integer fidentity; //发送者群身份

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public long getUmid() {
        return umid;
    }

    public void setUmid(long umid) {
        this.umid = umid;
    }

    public String getMtp() {
        return mtp;
    }

    public void setMtp(String mtp) {
        this.mtp = mtp;
    }

    public String getTtype() {
        return ttype;
    }

    public void setTtype(String ttype) {
        this.ttype = ttype;
    }

    public String getToid() {
        return toid;
    }

    public void setToid(String toid) {
        this.toid = toid;
    }

    public String getRepid() {
        return repid;
    }

    public void setRepid(String repid) {
        this.repid = repid;
    }

    public String getDstsec() {
        return dstsec;
    }

    public void setDstsec(String dstsec) {
        this.dstsec = dstsec;
    }


    /**
     * Returns minfo unchanged when it is already a String; any other value, null included, is
     * passed to fastjson's JSON.toJSONString.
     */
    public String toMinfoStr() {
        return minfo instanceof String ? (String) minfo : JSON.toJSONString(minfo);
    }

    public Object getMinfo() {
        return minfo;
    }

    public void setMinfo(Object minfo) {
        this.minfo = minfo;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public List<String> getTouser() {
        return touser;
    }

    public void setTouser(List<String> touser) {
        this.touser = touser;
    }

    public Integer getGmid() {
        return gmid;
    }

    public void setGmid(Integer gmid) {
        this.gmid = gmid;
    }

    public Integer getFidentity() {
        return fidentity;
    }

    public void setFidentity(Integer fidentity) {
        this.fidentity = fidentity;
    }

    public int hasRead() {
        return hasRead;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }
}
