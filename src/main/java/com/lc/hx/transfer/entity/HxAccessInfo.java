/*
 * Holds one user's permission entry on a file: the user's id, name and avatar, plus a priority
 * code kept as a String. hasOwner tests that code.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

import java.io.Serializable;

/**
 * 文件的个人权限
 */
public class HxAccessInfo implements IProguard, Serializable {

    private String userid;
    private String username;
    private String avatar;
    private String priority; // 3 所有者

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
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

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    /**
     * The check is a string compare, so only exactly "3" counts; null, "03" or " 3" give false.
     */
    public boolean hasOwner() {
        return "3".equals(priority);
    }
}
