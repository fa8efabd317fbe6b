/*
 * Holds a flat record of thirteen values: one primitive int, twelve more as Strings, and one boxed
 * Integer. Each is reachable through a plain getter and setter with no validation. Setters keep
 * what they receive unchanged, so null or empty values pass straight through to whoever reads
 * them. toString prints every field in declaration order.
 */
package com.lc.hx.db.entity;

import com.lc.common.model.IProguard;

public class DorganizationUser implements IProguard {
    /**
     * Primitive int, so it reads 0 until set, while every other field here starts as null.
     */
    private int id;
    private String sid;
    private String userid;
    private String orgtopid;
    private String orgid;
    private String orgminfoid;
    private String orgpositionid;
    private String orgpositionname;
    /**
     * isdel is the only boxed field in this class. It reads null until set, so unboxing it into an
     * int before its setter has been called throws NullPointerException.
     */
    private Integer isdel;
    private String utel;
    private String musername;
    private String mkeyword;
    private String mspellword;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getOrgtopid() {
        return orgtopid;
    }

    public void setOrgtopid(String orgtopid) {
        this.orgtopid = orgtopid;
    }

    public String getOrgid() {
        return orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public String getOrgminfoid() {
        return orgminfoid;
    }

    public void setOrgminfoid(String orgminfoid) {
        this.orgminfoid = orgminfoid;
    }

    public String getOrgpositionid() {
        return orgpositionid;
    }

    public void setOrgpositionid(String orgpositionid) {
        this.orgpositionid = orgpositionid;
    }

    public String getOrgpositionname() {
        return orgpositionname;
    }

    public void setOrgpositionname(String orgpositionname) {
        this.orgpositionname = orgpositionname;
    }

    public String getMusername() {
        return musername;
    }

    public void setMusername(String musername) {
        this.musername = musername;
    }

    public Integer getIsdel() {
        return isdel;
    }

    public void setIsdel(Integer isdel) {
        this.isdel = isdel;
    }

    public String getUtel() {
        return utel;
    }

    public void setUtel(String utel) {
        this.utel = utel;
    }

    public String getMkeyword() {
        return mkeyword;
    }

    public void setMkeyword(String mkeyword) {
        this.mkeyword = mkeyword;
    }

    public String getMspellword() {
        return mspellword;
    }

    public void setMspellword(String mspellword) {
        this.mspellword = mspellword;
    }

    /**
     * orgtopid, orgid, orgminfoid and orgpositionid are printed without the single quotes the
     * other String fields get. For example, userid u1 with orgid 7 prints as userid='u1',
     * orgtopid=null, orgid=7, with unset ones shown as bare null.
     */
    @Override
    public String toString() {
        return "DorganizationUser{" +
                "id=" + id +
                ", sid='" + sid + '\'' +
                ", userid='" + userid + '\'' +
                ", orgtopid=" + orgtopid +
                ", orgid=" + orgid +
                ", orgminfoid=" + orgminfoid +
                ", orgpositionid=" + orgpositionid +
                ", orgpositionname='" + orgpositionname + '\'' +
                ", isdel=" + isdel +
                ", utel='" + utel + '\'' +
                ", musername='" + musername + '\'' +
                ", mkeyword='" + mkeyword + '\'' +
                ", mspellword='" + mspellword + '\'' +
                '}';
    }
}
