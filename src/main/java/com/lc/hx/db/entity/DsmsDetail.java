/*
 * Holds one short message row as a mutable bean, with a getter and a setter for each of its eight
 * columns.
 */
package com.lc.hx.db.entity;

import com.lc.common.model.IProguard;

/**
 * One row of TB_SMS_DETAIL: one app short message; state is kept as text.
 */
public class DsmsDetail implements IProguard {
    private int id;
    private String sid;
    private String phone;
    private String message;
    /**
     * Because state is a String, checks need equals rather than ==, and this class enforces no
     * range of values.
     */
    private String state;
    /**
     * accid and countryid are text ids. This class does no check on them and does not link them to
     * other rows.
     */
    private String accid;
    private String countryid;
    /**
     * createtime is text, so any ordering on it compares strings, not times.
     */
    private String createtime;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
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

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
