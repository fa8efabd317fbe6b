/*
 * Carries one participant row of a call as a mutable bean. Each of its six columns has a setter,
 * and three of them also have a getter.
 */
package com.lc.hx.db.entity;

import com.lc.common.model.IProguard;

/**
 * One row of TB_CALL_PHONE: one party of a call; serial is the id of its TB_CALL_LOG row.
 */
public class DcallPhone implements IProguard {
    private int id;
    /**
     * Kept as text while DcallLog.id is an int, so the two compare only after conversion.
     */
    private String serial;
    private String userid;
    private String callphone;
    private String callname;
    /**
     * Primitive, so an unset state reads as 0.
     */
    private int state;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setCallphone(String callphone) {
        this.callphone = callphone;
    }

    public void setCallname(String callname) {
        this.callname = callname;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
