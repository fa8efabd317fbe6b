/*
 * Plain holder for the ids in a friend notification: the friendship, the user, the user to be
 * added, the grouping, and a friend version number. All fields are longs that stay 0 when never
 * set.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

/**
 * 好友通知
 */
public class HxFriendNotify implements IProguard {

    private long friendid; // 用户好友ID
    private long userid; // 用户ID
    private long fver; // 好友版本号
    private long fuserid; //要添加的用户ID
    private long groupid; // 分组ID

    public long getFriendid() {
        return friendid;
    }

    public void setFriendid(long friendid) {
        this.friendid = friendid;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public long getFver() {
        return fver;
    }

    public void setFver(long fver) {
        this.fver = fver;
    }

    public long getFuserid() {
        return fuserid;
    }

    public void setFuserid(long fuserid) {
        this.fuserid = fuserid;
    }

    public long getGroupid() {
        return groupid;
    }

    public void setGroupid(long groupid) {
        this.groupid = groupid;
    }
}
