/*
 * Carries a group notification: the group id, the group's version and member-list version numbers,
 * and the notification body. The fields are plain values, set and read without checks.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

/**
 * 群通知
 */
public class HxGroupNotify implements IProguard {

    private long groupid; // 群组ID
    private long gver; // 群版本号
    private long gmver; // 群成员版本号
    private HxNotifyBody desc; // 消息体

    public long getGroupid() {
        return groupid;
    }

    public void setGroupid(long groupid) {
        this.groupid = groupid;
    }

    public long getGver() {
        return gver;
    }

    public void setGver(long gver) {
        this.gver = gver;
    }

    public long getGmver() {
        return gmver;
    }

    public void setGmver(long gmver) {
        this.gmver = gmver;
    }

    public HxNotifyBody getDesc() {
        return desc;
    }

    public void setDesc(HxNotifyBody desc) {
        this.desc = desc;
    }

}
