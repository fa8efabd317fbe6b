/*
 * Describes one participant of a multi-party call, with ids, phone, name, conference id and
 * protocol all kept as strings, and reads its mute flag and state code through small boolean
 * helpers.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

import java.io.Serializable;

/**
 * 多方通话成员
 */

public class HxMptyUser implements IProguard, Serializable {

    private String mid;
    private String memid;
    private String usertel;
    private String userid;
    private String username;
    /**
     * Defaults to "0", so a new member counts as able to speak until this is changed.
     */
    private String islisten = "0"; //是否静音
    private String state;         //状态
    private String confid;
    private String commprotocol;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMemid() {
        return memid;
    }

    public void setMemid(String memid) {
        this.memid = memid;
    }

    public String getUsertel() {
        return usertel;
    }

    public void setUsertel(String usertel) {
        this.usertel = usertel;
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

    public String getIslisten() {
        return islisten;
    }

    public void setIslisten(String islisten) {
        this.islisten = islisten;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getConfid() {
        return confid;
    }

    public void setConfid(String confid) {
        this.confid = confid;
    }

    public String getCommprotocol() {
        return commprotocol;
    }

    public void setCommprotocol(String commprotocol) {
        this.commprotocol = commprotocol;
    }

    /**
     * True only for exactly "0"; null or any other value gives false.
     */
    public boolean canSpeaker() {
        return "0".equals(islisten);
    }

    /**
     * Only state "5" counts as deleted.
     */
    public boolean hasDelete() {
        return "5".equals(state);
    }

    /**
     * States "1" and "2" both count as connected. "1" also satisfies isConnecting, so check
     * isConnecting first to tell the two apart.
     */
    public boolean hasConnected() {
        return "1".equals(state)
                || "2".equals(state);

    }

    public boolean isConnecting() {
        return "1".equals(state);
    }
}
