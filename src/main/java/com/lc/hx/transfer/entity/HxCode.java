/*
 * Plain data holder for one verification-code record: the code, its expiry, the phone number it
 * went to, three send counters and the send time, all kept as strings. It has no logic beyond
 * accessors and a toString that prints every field.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

/**
 * 验证码信息
 */

public class HxCode implements IProguard {

    /**
     * Every field stays null until set, so readers must handle null for any of them.
     */
    private String id;

    private String code;

    private String expireat;

    private String utel;

    /**
     * minnum, tenminnum and daynum are strings, so any numeric comparison needs the caller to
     * parse them.
     */
    private String minnum;

    private String tenminnum;

    private String daynum;

    private String sendat;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getExpireat() {
        return expireat;
    }

    public void setExpireat(String expireat) {
        this.expireat = expireat;
    }

    public String getUtel() {
        return utel;
    }

    public void setUtel(String utel) {
        this.utel = utel;
    }

    public String getMinnum() {
        return minnum;
    }

    public void setMinnum(String minnum) {
        this.minnum = minnum;
    }

    public String getTenminnum() {
        return tenminnum;
    }

    public void setTenminnum(String tenminnum) {
        this.tenminnum = tenminnum;
    }

    public String getDaynum() {
        return daynum;
    }

    public void setDaynum(String daynum) {
        this.daynum = daynum;
    }

    public String getSendat() {
        return sendat;
    }

    public void setSendat(String sendat) {
        this.sendat = sendat;
    }

    @Override
    public String toString() {
        // Prints every field, the code value included, with unset fields shown as the text null.
        return "HxCode{" + "id='" + id + '\'' + ", code='" + code + '\''
                + ", expireat='" + expireat + '\'' + ", utel='" + utel + '\''
                + ", minnum='" + minnum + '\'' + ", tenminnum='" + tenminnum
                + '\'' + ", daynum='" + daynum + '\'' + ", sendat='" + sendat
                + '\'' + '}';
    }
}
