/*
 * Holds a flat record of sixteen values, each with a plain getter and setter, plus a toString that
 * prints all of them. filesize and createdate are both held as text, so any arithmetic on sizes or
 * handling of dates is left to callers. The class neither parses nor checks either value, and
 * setters accept null for every non-primitive field.
 */
package com.lc.hx.db.entity;

import com.lc.common.model.IProguard;

public class DserverMsg implements IProguard {
    /**
     * Primitive int, so it reads 0 until set, while every other field starts as null.
     */
    private int id;
    private String srvmid;// 消息ID
    private String bid;
    private String mtp;
    private String srvmsg;
    private String srvstate;
    /**
     * isdel and isselfread are the only boxed Integer fields. They read null until set, so
     * unboxing either into an int at that point throws NullPointerException.
     */
    private Integer isdel;
    private String toid;
    private Integer isselfread;
    private String localpath;
    private String sid;
    private String createdate;
    private String fromid;
    private String filename;
    /**
     * Sizes stay as text. For example, 2048 is held as the string 2048, and comparing two sizes as
     * Strings would order 900 after 2048, so callers must convert before comparing or summing.
     */
    private String filesize;
    private String filetype;

    /**
     * All String fields are quoted and all of srvmsg is included, so a long message body makes the
     * whole returned line just as long. Unset Strings print as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "DserverMsg{" +
                "id=" + id +
                ", srvmid='" + srvmid + '\'' +
                ", bid='" + bid + '\'' +
                ", mtp='" + mtp + '\'' +
                ", srvmsg='" + srvmsg + '\'' +
                ", srvstate='" + srvstate + '\'' +
                ", isdel=" + isdel +
                ", toid='" + toid + '\'' +
                ", isselfread=" + isselfread +
                ", localpath='" + localpath + '\'' +
                ", sid='" + sid + '\'' +
                ", createdate='" + createdate + '\'' +
                ", fromid='" + fromid + '\'' +
                ", filename='" + filename + '\'' +
                ", filesize='" + filesize + '\'' +
                ", filetype='" + filetype + '\'' +
                '}';
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSrvmid() {
        return srvmid;
    }

    public void setSrvmid(String srvmid) {
        this.srvmid = srvmid;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getMtp() {
        return mtp;
    }

    public void setMtp(String mtp) {
        this.mtp = mtp;
    }

    public String getSrvmsg() {
        return srvmsg;
    }

    public void setSrvmsg(String srvmsg) {
        this.srvmsg = srvmsg;
    }

    public String getSrvstate() {
        return srvstate;
    }

    public void setSrvstate(String srvstate) {
        this.srvstate = srvstate;
    }

    public Integer getIsdel() {
        return isdel;
    }

    public void setIsdel(Integer isdel) {
        this.isdel = isdel;
    }

    public String getToid() {
        return toid;
    }

    public void setToid(String toid) {
        this.toid = toid;
    }

    public Integer getIsselfread() {
        return isselfread;
    }

    public void setIsselfread(Integer isselfread) {
        this.isselfread = isselfread;
    }

    public String getLocalpath() {
        return localpath;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getFromid() {
        return fromid;
    }

    public void setFromid(String fromid) {
        this.fromid = fromid;
    }
}
