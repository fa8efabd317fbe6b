/*
 * One member of a chat group: the membership id, group id, user id, a version number, a deletion
 * flag and the member's profile names. Three names can apply to the same person (friend remark,
 * group nickname and account name), and getNickName() resolves them in that order for display.
 * Otherwise the class is Serializable and holds plain values.
 */
package com.lc.hx.transfer.entity;

import android.text.TextUtils;
import com.lc.common.model.IProguard;

import java.io.Serializable;

/**
 * 群成员
 */
public class HxMember implements IProguard, Serializable {

    private long id; // 群成员ID
    private long groupid; // 群组ID
    private long userid; // 用户ID
    /**
     * Only stored; nothing here compares versions.
     */
    private long gmver; // 群成员版本号
    /**
     * Only the "D" value is documented, and this class never reads the flag itself.
     */
    private String status; // D 已删除
    private String username;
    private String musername; // 群昵称
    private String utel;
    private String avatar;
    private String remark; // 好友备注
    private String firstLetter;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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

    public long getGmver() {
        return gmver;
    }

    public void setGmver(long gmver) {
        this.gmver = gmver;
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

    public String getMusername() {
        return musername;
    }

    public void setMusername(String musername) {
        this.musername = musername;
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

    /**
     * The friend remark first, then the nickname in the group, then the user name.
     */
    public String getNickName() {
        // The viewer's own remark for this person outranks anything the member chose, so it is
        // checked first; null and "" both count as unset.
        if (!TextUtils.isEmpty(remark)) {
            return remark;
        }
        // For example, an empty remark with musername "Team Lead" and username "Tom" gives "Team
        // Lead". If musername is also empty the result is "Tom", or null when username is unset.
        return TextUtils.isEmpty(musername) ? username : musername;
    }
}
