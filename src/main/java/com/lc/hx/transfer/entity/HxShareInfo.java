/*
 * One user a file is shared with: that user's id, name, avatar and permission level, held as the
 * string "1", "2" or "3".
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

import java.io.Serializable;

/**
 * 文件的共享对象
 */
public class HxShareInfo implements IProguard, Serializable {

    private String userid;
    private String username;
    private String avatar;
    private String priority; // 1 只读, 2 修改, 3 所有者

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
     * Compares strings, so a null or unknown priority returns false, and so do "2" and the owner
     * value "3".
     */
    public boolean hasOnlyRead() {
        return "1".equals(priority);
    }

    /**
     * True only for "2". The owner level "3" returns false here, so a check for the right to
     * modify has to test for ownership separately.
     */
    public boolean hasModify() {
        return "2".equals(priority);
    }
}
