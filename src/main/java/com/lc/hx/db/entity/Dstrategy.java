/*
 * Holds a flat record of six values: an int id, four Strings and one boxed Integer. Each has a
 * plain getter and setter, and toString prints them all in declaration order.
 */
package com.lc.hx.db.entity;

import com.lc.common.model.IProguard;

public class Dstrategy implements IProguard {
    private int id;
    private String bkey;
    private String skey;
    private String info;
    /**
     * isdel is boxed, so it reads null until set, and unboxing it to an int then throws
     * NullPointerException.
     */
    private Integer isdel;
    private String sid;


    /**
     * Strings are quoted and numbers are not. For example, id 2 with bkey a and nothing else set
     * prints Dstrategy{id=2, bkey='a', skey='null', info='null', isdel=null, sid='null'}.
     */
    @Override
    public String toString() {
        return "Dstrategy{" +
                "id=" + id +
                ", bkey='" + bkey + '\'' +
                ", skey='" + skey + '\'' +
                ", info='" + info + '\'' +
                ", isdel=" + isdel +
                ", sid='" + sid + '\'' +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBkey() {
        return bkey;
    }

    public void setBkey(String bkey) {
        this.bkey = bkey;
    }

    public String getSkey() {
        return skey;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Integer getIsdel() {
        return isdel;
    }

    public void setIsdel(Integer isdel) {
        this.isdel = isdel;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }


}
