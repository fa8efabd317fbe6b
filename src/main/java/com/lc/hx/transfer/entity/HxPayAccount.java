/*
 * Holds one account record of four string fields and six int fields, with plain accessors and a
 * single derived check.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

import java.io.Serializable;

public class HxPayAccount implements IProguard, Serializable {
    private String aid;
    private String acctname;
    private String sid;
    private String upid;
    /**
     * The int fields are 0 on a new object, so an unset value reads the same as an explicit 0.
     */
    private int c_400;
    private int c_gn;
    private int c_gw;
    private int c_cf;
    private int c_zb;
    /**
     * money is an int, so only whole values fit, bounded by Integer.MAX_VALUE.
     */
    private int money;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAcctname() {
        return acctname;
    }

    public void setAcctname(String acctname) {
        this.acctname = acctname;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUpid() {
        return upid;
    }

    public void setUpid(String upid) {
        this.upid = upid;
    }

    public int getC_400() {
        return c_400;
    }

    public void setC_400(int c_400) {
        this.c_400 = c_400;
    }

    public int getC_gn() {
        return c_gn;
    }

    public void setC_gn(int c_gn) {
        this.c_gn = c_gn;
    }

    public int getC_gw() {
        return c_gw;
    }

    public void setC_gw(int c_gw) {
        this.c_gw = c_gw;
    }

    public int getC_cf() {
        return c_cf;
    }

    public void setC_cf(int c_cf) {
        this.c_cf = c_cf;
    }

    public int getC_zb() {
        return c_zb;
    }

    public void setC_zb(int c_zb) {
        this.c_zb = c_zb;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public boolean canLiveTv() {
        // True only when c_zb is exactly 1; 0, 2 or any other value, including the default, yields
        // false.
        return c_zb == 1;
    }
}
