/*
 * Holds one group label row as a mutable bean. ReminderDao inserts these rows and deletes them all
 * by groupid.
 */
package com.lc.hx.db.entity;

import com.lc.common.model.IProguard;

/**
 * One row of TB_GROUP_LABEL: one label given to a group.
 */
public class DgroupLabel implements IProguard {
    private int id;
    private String groupid;
    private String labelName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }
}
