/*
 * Holds one member of a face-to-face group (user id, display name and avatar), with plain
 * accessors and no behaviour.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

/**
 * 面对面建群的成员
 */
public class HxFaceMember implements IProguard {

    /**
     * A primitive long, so an unset id reads as 0 rather than null.
     */
    private long userid;
    private String username;
    private String avatar;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
