/*
 * Holds one friend label row as a mutable bean. SettingDao inserts these rows and deletes all
 * labels of a user by userid.
 */
package com.lc.hx.db.entity;

import com.lc.common.model.IProguard;

/**
 * One row of TB_LABEL: one label given to a friend.
 */
public class Dlabel implements IProguard {
    private int id;
    private String labelName;
    /**
     * phone is stored beside userid, but SettingDao matches only on userid.
     */
    private String phone;
    private String userid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
