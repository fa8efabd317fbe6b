/*
 * Notification payload for creating a group face to face, naming the group and the user it
 * concerns; it only stores values.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

/**
 * 面对面建群的通知
 */
public class HxFaceNotify implements IProguard {

    /**
     * Both ids are primitives and read as 0 until they are set.
     */
    private long groupid;
    private long userid;
    private String username;

    public long getGroupid() {
        return groupid;
    }

    public void setGroupid(long groupid) {
        this.groupid = groupid;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
