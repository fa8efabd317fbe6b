package com.lc.hx.db.entity;

import com.lc.common.model.IProguard;

/**
 * One row of TB_USERINFO: a user seen by this account (friend, group member or org member).
 */
public class DuserInfo implements IProguard {
    private int id;
    private String userid;
    private String utel;
    private String username;
    private String avatar;
    private String ukeyword;
    private String uspellword;
    private Integer star;
    private String remark;
    private String label;
    private String rkeyword;
    private String rspellword;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUtel() {
        return utel;
    }

    public void setUtel(String utel) {
        this.utel = utel;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUkeyword(String ukeyword) {
        this.ukeyword = ukeyword;
    }

    public void setUspellword(String uspellword) {
        this.uspellword = uspellword;
    }

    public void setStar(Integer star) {
        this.star = star;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRkeyword(String rkeyword) {
        this.rkeyword = rkeyword;
    }

    public void setRspellword(String rspellword) {
        this.rspellword = rspellword;
    }
}
