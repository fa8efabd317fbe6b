/*
 * Holds a flat record of sixteen values: one primitive int, with the rest String or boxed Integer.
 * Each has a plain getter and setter, and no method checks or derives a value. Setters store
 * exactly what they are given, so nulls and any range of numbers pass through unchanged. toString
 * reports the current state of every field in declaration order. Being typed as IProguard lets an
 * instance go wherever that type is expected.
 */
package com.lc.hx.db.entity;

import com.lc.common.model.IProguard;

public class Dgroup implements IProguard {
    /**
     * A primitive int, so an instance whose id was never set reports 0 rather than null; every
     * other field starts as null.
     */
    private int id ;
    private String sid;
    private String groupid;
    private String gname;
    private String gtype;
    private String gavatar;
    private String gnote;
    /**
     * isdisturb, istop, maxnum, isdel, shieldmsg and isadmincheck are boxed, so each reads null
     * until set. Assigning one of their getter results to an int before it has been set throws
     * NullPointerException during unboxing.
     */
    private Integer isdisturb;
    private Integer istop;
    private Integer maxnum;
    private Integer isdel;
    private String adminid;
    private String keyword;
    private String spellword;
    private Integer shieldmsg;
    private Integer isadmincheck;

    /**
     * Builds the text by string concatenation, so unset fields appear as the word null. String
     * fields are wrapped in single quotes and numbers are not: an instance with only id 3 set
     * starts Dgroup{id=3, sid='null', groupid='null', and goes on in declaration order to
     * isadmincheck=null}.
     */
    @Override
    public String toString() {
        return "Dgroup{" +
                "id=" + id +
                ", sid='" + sid + '\'' +
                ", groupid='" + groupid + '\'' +
                ", gname='" + gname + '\'' +
                ", gtype='" + gtype + '\'' +
                ", gavatar='" + gavatar + '\'' +
                ", gnote='" + gnote + '\'' +
                ", isdisturb=" + isdisturb +
                ", istop=" + istop +
                ", maxnum=" + maxnum +
                ", isdel=" + isdel +
                ", adminid='" + adminid + '\'' +
                ", keyword='" + keyword + '\'' +
                ", spellword='" + spellword + '\'' +
                ", shieldmsg=" + shieldmsg +
                ", isadmincheck=" + isadmincheck +
                '}';
    }

    public Integer getShieldmsg() {
        return shieldmsg;
    }

    public void setShieldmsg(Integer shieldmsg) {
        this.shieldmsg = shieldmsg;
    }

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

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getGtype() {
        return gtype;
    }

    public void setGtype(String gtype) {
        this.gtype = gtype;
    }

    public String getGavatar() {
        return gavatar;
    }

    public void setGavatar(String gavatar) {
        this.gavatar = gavatar;
    }

    public String getGnote() {
        return gnote;
    }

    public void setGnote(String gnote) {
        this.gnote = gnote;
    }

    public Integer getIsdisturb() {
        return isdisturb;
    }

    public void setIsdisturb(Integer isdisturb) {
        this.isdisturb = isdisturb;
    }

    public Integer getIstop() {
        return istop;
    }

    public void setIstop(Integer istop) {
        this.istop = istop;
    }

    public Integer getMaxnum() {
        return maxnum;
    }

    public void setMaxnum(Integer maxnum) {
        this.maxnum = maxnum;
    }

    public Integer getIsdel() {
        return isdel;
    }

    public void setIsdel(Integer isdel) {
        this.isdel = isdel;
    }

    public String getAdminid() {
        return adminid;
    }

    public void setAdminid(String adminid) {
        this.adminid = adminid;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getSpellword() {
        return spellword;
    }

    public void setSpellword(String spellword) {
        this.spellword = spellword;
    }

    public Integer getIsadmincheck() {
        return isadmincheck;
    }

    public void setIsadmincheck(Integer isadmincheck) {
        this.isadmincheck = isadmincheck;
    }
}
