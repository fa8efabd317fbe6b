/*
 * Holds the id and name of a group created face to face, with plain accessors and no other logic.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

/**
 * 面对面建的群
 */
public class HxFaceGroup implements IProguard {

    private long groupid;
    private String gname;

    public long getGroupid() {
        return groupid;
    }

    public void setGroupid(long groupid) {
        this.groupid = groupid;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }
}
