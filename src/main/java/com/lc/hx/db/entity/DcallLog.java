/*
 * Carries one call record as a mutable bean, with a getter and a setter for each column.
 */
package com.lc.hx.db.entity;

import com.lc.common.model.IProguard;

/**
 * One row of TB_CALL_LOG: one call; calls of one group call share gcode. Times are null when unknown.
 */
public class DcallLog implements IProguard {
    /**
     * Primitive, so it reads 0 until a value is set.
     */
    private int id;
    private String code;
    private String gcode;
    /**
     * starttime and endtime are boxed Longs, unlike id and state, so they can hold null. Unboxing
     * a null one into a long throws NullPointerException.
     */
    private Long starttime;
    private Long endtime;
    /**
     * Primitive, so an unset state and a stored 0 read the same.
     */
    private int state;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGcode() {
        return gcode;
    }

    public void setGcode(String gcode) {
        this.gcode = gcode;
    }

    public Long getStarttime() {
        return starttime;
    }

    public void setStarttime(Long starttime) {
        this.starttime = starttime;
    }

    public Long getEndtime() {
        return endtime;
    }

    public void setEndtime(Long endtime) {
        this.endtime = endtime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
