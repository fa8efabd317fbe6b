/*
 * Pairs a group label name with its member count, and is Serializable so instances can be written
 * with Java serialization.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

import java.io.Serializable;

/**
 * 一个分组和它的成员数
 */
public class HxLabelGroup implements IProguard, Serializable {

    private String name; // 分组名
    private int membercount; // 成员数

    public HxLabelGroup() {
    }

    /**
     * Convenience constructor. The no-argument constructor is for code that builds an empty object
     * and fills it through setters, leaving name null and membercount 0.
     */
    public HxLabelGroup(String name, int membercount) {
        this.name = name;
        this.membercount = membercount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMembercount() {
        return membercount;
    }

    public void setMembercount(int membercount) {
        this.membercount = membercount;
    }
}
