/*
 * Holds one friend relation row as a mutable bean. FriendDao.save uses its sid as the key to
 * decide between insert and update.
 */
package com.lc.hx.db.entity;

import com.lc.common.model.IProguard;

/**
 * One row of TB_FRIEND: a friend relation; groupid is the chat of the two users.
 */
public class Dfriend implements IProguard {
    private int id;
    private String sid;
    private String userid;
    private String groupid;
    /**
     * isdel is boxed, so an unset value stays null instead of becoming 0. It has a setter but no
     * getter in this class.
     */
    private Integer isdel;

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

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setIsdel(Integer isdel) {
        this.isdel = isdel;
    }
}
