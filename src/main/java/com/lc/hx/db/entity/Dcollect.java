/*
 * Carries one favourite message as a mutable bean, with a getter and a setter for each of its ten
 * columns.
 */
package com.lc.hx.db.entity;

import com.lc.common.model.IProguard;

/**
 * One row of TB_COLLECT: a collected (favourite) message.
 */
public class Dcollect implements IProguard {
    /**
     * MemoDao.queryAll sorts on this local id in descending order, so the row with the highest id
     * comes first.
     */
    private int id;
    private String toid;
    private String fromid;
    private String sid;
    /**
     * MemoDao.deleteById matches on cid, not on id or sid. A row whose cid was never set cannot be
     * removed through that method.
     */
    private String cid;
    private String filename;
    private String fileid;
    /**
     * msgtype is text, not a number, so checks against it need equals rather than ==.
     */
    private String msgtype;
    private String msginfo;
    /**
     * createtime is text, so any ordering on it compares strings. MemoDao orders by the local id
     * instead.
     */
    private String createtime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToid() {
        return toid;
    }

    public void setToid(String toid) {
        this.toid = toid;
    }

    public String getFromid() {
        return fromid;
    }

    public void setFromid(String fromid) {
        this.fromid = fromid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public String getMsginfo() {
        return msginfo;
    }

    public void setMsginfo(String msginfo) {
        this.msginfo = msginfo;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
