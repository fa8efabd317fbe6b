/*
 * Carries one contact record as a serializable bean of strings plus a boxed id, with getters and
 * setters that store and return each value unchanged, with no checks, defaults or derived values.
 */
package com.lc.hx.transfer.entity;

import java.io.Serializable;
import com.lc.common.model.IProguard;

/**
 * 全局通讯录
 */
public class HxOrgMemberInfo implements IProguard, Serializable {
    /**
     * id is a boxed Long, so it is null until set, unlike the primitive id in HxOrg; unboxing it
     * into a long while it is null throws NullPointerException.
     */
    private Long id;
    private String mtellist;
    private String memail;
    private String mqq;
    private String mweix;
    private String mmsn;
    private String madd;
    private String mcadd;
    private String mrem;
    private String utel;
    private String musername;
    private String avatar;
    /**
     * userid, orgtopid and otheruserid are kept as strings here, while HxOrg keeps orgtopid as a
     * long, so matching this record to an HxOrg needs a conversion such as String.valueOf on the
     * long side.
     */
    private String userid;
    private String orgtopid;
    private String otheruserid;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Every getter returns the stored value as it is, null included, so callers must handle null
     * for any field never set.
     */
    public String getMtellist() {
        return mtellist;
    }

    public void setMtellist(String mtellist) {
        this.mtellist = mtellist;
    }

    public String getMemail() {
        return memail;
    }

    public void setMemail(String memail) {
        this.memail = memail;
    }

    public String getMqq() {
        return mqq;
    }

    public void setMqq(String mqq) {
        this.mqq = mqq;
    }

    public String getMweix() {
        return mweix;
    }

    public void setMweix(String mweix) {
        this.mweix = mweix;
    }

    public String getMmsn() {
        return mmsn;
    }

    public void setMmsn(String mmsn) {
        this.mmsn = mmsn;
    }

    public String getMadd() {
        return madd;
    }

    public void setMadd(String madd) {
        this.madd = madd;
    }

    public String getMcadd() {
        return mcadd;
    }

    public void setMcadd(String mcadd) {
        this.mcadd = mcadd;
    }

    public String getMrem() {
        return mrem;
    }

    public void setMrem(String mrem) {
        this.mrem = mrem;
    }

    public String getUtel() {
        return utel;
    }

    public void setUtel(String utel) {
        this.utel = utel;
    }

    public String getMusername() {
        return musername;
    }

    public void setMusername(String musername) {
        this.musername = musername;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public String getOtheruserid() {
        return otheruserid;
    }

    public void setOtheruserid(String otheruserid) {
        this.otheruserid = otheruserid;
    }
}
