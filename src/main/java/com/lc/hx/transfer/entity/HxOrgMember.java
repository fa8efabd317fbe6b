/*
 * One member of an organization, linking a user to a department (orgid) inside a top-level
 * enterprise (orgtopid). It also holds a member-info id, a version number, a deletion flag, a job
 * title and the department name. Like HxMember it keeps three names for the person, and
 * getNickName() chooses between the remark, the in-organization name and the account name for
 * display. It is Serializable and has no other logic.
 */
package com.lc.hx.transfer.entity;

import android.text.TextUtils;
import com.lc.common.model.IProguard;

import java.io.Serializable;

/**
 * 组织(企业/部门)成员
 */
public class HxOrgMember implements IProguard, Serializable {

    private long id; // 组织成员ID
    /**
     * The department and the enterprise are held as separate ids, so code that needs the
     * enterprise reads orgtopid rather than orgid.
     */
    private long orgid; // 所在部门ID
    private long orgtopid; // 所在企业ID
    /**
     * Separate from id: id is the organization member id, while this one refers to the member
     * information record.
     */
    private long orgminfoid; // 成员信息ID
    private long orgmver; // 成员版本号
    private long userid;
    /**
     * Only "D" is documented, and nothing in this class reads the flag.
     */
    private String status; // D 已删除
    private String jobs; // 职位
    private String musername; // 组织内姓名
    private String username;
    private String utel;
    private String avatar;
    private String remark; // 好友备注
    private String firstLetter;
    /**
     * Stored next to orgid as plain text; this class does not keep it in sync with the department
     * id.
     */
    private String orgname; // 部门名称

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getOrgid() {
        return orgid;
    }

    public void setOrgid(long orgid) {
        this.orgid = orgid;
    }

    public long getOrgtopid() {
        return orgtopid;
    }

    public void setOrgtopid(long orgtopid) {
        this.orgtopid = orgtopid;
    }

    public long getOrgminfoid() {
        return orgminfoid;
    }

    public void setOrgminfoid(long orgminfoid) {
        this.orgminfoid = orgminfoid;
    }

    public long getOrgmver() {
        return orgmver;
    }

    public void setOrgmver(long orgmver) {
        this.orgmver = orgmver;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getJobs() {
        return jobs;
    }

    public void setJobs(String jobs) {
        this.jobs = jobs;
    }

    public String getMusername() {
        return musername;
    }

    public void setMusername(String musername) {
        this.musername = musername;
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

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    /**
     * The friend remark first, then the name in the organization, then the user name.
     */
    public String getNickName() {
        // The remark is tested first so a name the viewer chose overrides the one set in the
        // organization; empty and null both skip it.
        if (!TextUtils.isEmpty(remark)) {
            return remark;
        }
        // For example, a null remark with musername "Tom Ma" and username "tom88" gives "Tom Ma".
        // An empty musername gives "tom88", and the result is null when all three are unset.
        return TextUtils.isEmpty(musername) ? username : musername;
    }
}
