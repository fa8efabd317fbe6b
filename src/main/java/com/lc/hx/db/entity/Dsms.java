/*
 * Holds one conversation summary row as a mutable bean. lastmessage and lasttime have setters but
 * no getters in this class.
 */
package com.lc.hx.db.entity;

import com.lc.common.model.IProguard;

/**
 * One row of TB_SMS: the last message exchanged with one phone number.
 */
public class Dsms implements IProguard {
    private int id;
    private String name;
    private String avatar;
    /**
     * Kept as text, so two spellings of one number, such as one with and one without spaces, are
     * distinct values.
     */
    private String phone;
    private String lastmessage;
    /**
     * lasttime is text, so any ordering on it compares strings, not times.
     */
    private String lasttime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setLastmessage(String lastmessage) {
        this.lastmessage = lastmessage;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }
}
