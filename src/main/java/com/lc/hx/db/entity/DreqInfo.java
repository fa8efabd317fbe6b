/*
 * Holds one request row as a mutable bean with sixteen columns. All of them are text except the
 * int id and the boxed isdispose and islook.
 */
package com.lc.hx.db.entity;

import com.lc.common.model.IProguard;

/**
 * One row of TB_REQ_INFO: a friend, group or organization request.
 */
public class DreqInfo implements IProguard {
    private int id;
    /**
     * actionrequestid is a text id, kept apart from the local int id.
     */
    private String actionrequestid;
    private String userid;
    private String username;
    private String avatar;
    private String utel;
    private String reqtext;
    private String otheruserid;
    /**
     * isdispose and islook are boxed, so null means no value was set, which is distinct from 0.
     * Unboxing a null from getIsdispose into an int throws NullPointerException. islook has only a
     * setter here.
     */
    private Integer isdispose;
    private Integer islook;
    /**
     * groupid, orgid and orgtopid are separate text ids, and this class does not tie any of them
     * to the others or to type.
     */
    private String groupid;
    private String orgid;
    private String orgtopid;
    /**
     * type is text, so checks against it need equals rather than ==.
     */
    private String type;
    private String groupname;
    private String income;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getActionrequestid() {
        return actionrequestid;
    }

    public void setActionrequestid(String actionrequestid) {
        this.actionrequestid = actionrequestid;
    }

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

    public String getUtel() {
        return utel;
    }

    public void setUtel(String utel) {
        this.utel = utel;
    }

    public String getReqtext() {
        return reqtext;
    }

    public void setReqtext(String reqtext) {
        this.reqtext = reqtext;
    }

    public String getOtheruserid() {
        return otheruserid;
    }

    public void setOtheruserid(String otheruserid) {
        this.otheruserid = otheruserid;
    }

    public Integer getIsdispose() {
        return isdispose;
    }

    public void setIsdispose(Integer isdispose) {
        this.isdispose = isdispose;
    }

    public void setIslook(Integer islook) {
        this.islook = islook;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getOrgid() {
        return orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public String getOrgtopid() {
        return orgtopid;
    }

    public void setOrgtopid(String orgtopid) {
        this.orgtopid = orgtopid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }
}
