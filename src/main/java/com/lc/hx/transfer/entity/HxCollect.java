/*
 * A data holder for one favorites entry, with every field a String. It records where the entry
 * came from (source group id and name, toid), the file it may point to (space, file id and name),
 * and the saved message as a type plus JSON text. It has no logic.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

/**
 * 收藏
 */
public class HxCollect implements IProguard {

    private String cid; // 收藏ID
    private String indexId;
    private String fromid; // 来源群ID
    private String toid;
    private String sid; // 文件所在空间
    private String gname; // 来源群名
    private String filename;
    private String fileid;
    private String msgtype; // 消息类型
    /**
     * This class keeps the JSON as raw text and never parses it.
     */
    private String msginfo; // 消息体 JSON
    /**
     * The creation time is a String here, unlike the long in HxComment.
     */
    private String createtime;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getIndexId() {
        return indexId;
    }

    public void setIndexId(String indexId) {
        this.indexId = indexId;
    }

    public String getFromid() {
        return fromid;
    }

    public void setFromid(String fromid) {
        this.fromid = fromid;
    }

    public String getToid() {
        return toid;
    }

    public void setToid(String toid) {
        this.toid = toid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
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
