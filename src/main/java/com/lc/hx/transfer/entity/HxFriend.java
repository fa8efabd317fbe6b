/*
 * One friendship record as seen by the current user: the relation id, the friend's user id, the
 * one-to-one chat group id, a version number, a status flag and the friend's profile details. Its
 * only logic is getNickName(), which picks the label shown for the friend and prefers the user's
 * own remark over the friend's registered name.
 */
package com.lc.hx.transfer.entity;

import android.text.TextUtils;
import com.lc.common.model.IProguard;

import java.io.Serializable;

/**
 * 好友
 */
public class HxFriend implements IProguard, Serializable {

    private long id; // 好友关系ID
    private long fuserid; // 好友的用户ID
    private long groupid; // 单聊群ID
    /**
     * Only stored; this class never compares versions.
     */
    private long fver; // 好友版本号
    /**
     * No method here tests this flag, so code that needs it compares the raw letter itself.
     */
    private String status; // A 有效, D 已删除
    private String username;
    private String utel;
    private String avatar;
    private String remark; // 备注
    private String firstLetter;
    /**
     * Stored as a plain int; this class attaches no meaning to particular values.
     */
    private int userStar; // 星标

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public long getFver() {
        return fver;
    }

    public void setFver(long fver) {
        this.fver = fver;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUtel() {
        return utel;
    }

    public void setUtel(String utel) {
        this.utel = utel;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public int getUserStar() {
        return userStar;
    }

    public void setUserStar(int userStar) {
        this.userStar = userStar;
    }

    /**
     * The remark when one is set, else the user name.
     */
    public String getNickName() {
        // TextUtils.isEmpty treats both null and "" as unset, so an empty remark falls through to
        // username, which may itself be null. For example, remark "Boss" with username "Tom" gives
        // "Boss", and remark "" gives "Tom".
        return TextUtils.isEmpty(remark) ? username : remark;
    }
}
