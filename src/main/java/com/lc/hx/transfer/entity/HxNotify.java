/*
 * Notification record for an action request: who acted and their contact details, the target user,
 * group and organization, a type and source string, and whether the request has been handled. It
 * is a plain Serializable holder, and isDispose is its only logic.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

import java.io.Serializable;

/**
 * 通知消息
 */

public class HxNotify implements IProguard, Serializable {

    /**
     * Numeric ids are primitive longs, so an unset id reads as 0 rather than null.
     */
    private long actionrequestid;    //添加请求Id
    private long userid;             //操作用户Id
    private String username;         //操作用户昵称
    private String avatar;           //操作用户头像
    private String utel;             //操作用户电话
    private String reqtext;          //操作信息
    private long otheruserid;        //接收属性用户id
    private long groupid;            //群组Id
    private String groupname;        //群组名称
    private long orgid;              //机构组织id
    /**
     * orgtopid is a String, while orgid above is a long.
     */
    private String orgtopid;
    /**
     * Kept as a String here, whereas HxNotifyBody stores its type as an int.
     */
    private String type;             //类型状态
    private String actionfrom;       //请求来源

    /**
     * Starts at 0; only the value 1 makes isDispose true, and any other number reads as not
     * handled.
     */
    private int isOpr = 0;           //是否已经处理

    public long getActionrequestid() {
        return actionrequestid;
    }

    public void setActionrequestid(long actionrequestid) {
        this.actionrequestid = actionrequestid;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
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

    public int getIsOpr() {
        return isOpr;
    }

    public void setIsOpr(int isOpr) {
        this.isOpr = isOpr;
    }

    public long getOtheruserid() {
        return otheruserid;
    }

    public void setOtheruserid(long otheruserid) {
        this.otheruserid = otheruserid;
    }

    public long getGroupid() {
        return groupid;
    }

    public void setGroupid(long groupid) {
        this.groupid = groupid;
    }

    public long getOrgid() {
        return orgid;
    }

    public void setOrgid(long orgid) {
        this.orgid = orgid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getActionfrom() {
        return actionfrom;
    }

    public void setActionfrom(String actionfrom) {
        this.actionfrom = actionfrom;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public boolean isDispose() {
        return 1 == isOpr;
    }

    public String getOrgtopid() {
        return orgtopid;
    }

    public void setOrgtopid(String orgtopid) {
        this.orgtopid = orgtopid;
    }


}
