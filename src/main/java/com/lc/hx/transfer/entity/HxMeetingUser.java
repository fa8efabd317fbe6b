/*
 * Holds one participant's record in a meeting and derives role and status booleans from its codes.
 * Every field is a String apart from the numeric linkid. Role checks read identity, whose codes
 * "1" and "2" are the two that canOperator accepts. Status checks read state, and the permission
 * checks read islisten, ispaint, ischat, israisehand, display and isoffvideodevice. Values are
 * stored as given, without parsing or checks, so each check depends on the exact code a setter
 * stored.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

import java.io.Serializable;

public class HxMeetingUser implements IProguard, Serializable {
    private String userid;
    private String username;
    /**
     * Unlike HxMeeting, which keeps linkid as a String, this is a primitive long, so it defaults
     * to 0 and can't hold null.
     */
    private long linkid;
    private String usertel;

    private String useravatar;
    private String confid;
    private String starttime;
    private String endtime;

    private String state;
    private String termtype;
    private String display;
    private String identity;
    /**
     * The "0" defaults of islisten, ispaint, ischat and isoffvideodevice make canSpeaker,
     * canPaint, canChat and canVideo true for a new object.
     */
    private String islisten = "0";

    private String ispaint = "0";
    private String ischat = "0";
    /**
     * israisehand starts as null, like state, display and identity. So canHand, canAttend, canFail
     * and the identity checks give false until set, while canDisplay gives true.
     */
    private String israisehand;
    private String issharelock;
    private String isoffvideodevice = "0";
    private String memid;
    private String spellword;
    private String firstLetter;
    private String commprotocol;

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

    public String getUseravatar() {
        return useravatar;
    }

    public void setUseravatar(String useravatar) {
        this.useravatar = useravatar;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getIslisten() {
        return islisten;
    }

    public void setIslisten(String islisten) {
        this.islisten = islisten;
    }

    public String getIspaint() {
        return ispaint;
    }

    public void setIspaint(String ispaint) {
        this.ispaint = ispaint;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTermtype() {
        return termtype;
    }

    public void setTermtype(String termtype) {
        this.termtype = termtype;
    }

    public String getConfid() {
        return confid;
    }

    public void setConfid(String confid) {
        this.confid = confid;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getIschat() {
        return ischat;
    }

    public void setIschat(String ischat) {
        this.ischat = ischat;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getSpellword() {
        return spellword;
    }

    public void setSpellword(String spellword) {
        this.spellword = spellword;
    }

    public String getCommprotocol() {
        return commprotocol;
    }

    public void setCommprotocol(String commprotocol) {
        this.commprotocol = commprotocol;
    }

    public String getIsraisehand() {
        return israisehand;
    }

    public void setIsraisehand(String israisehand) {
        this.israisehand = israisehand;
    }

    public long getLinkid() {
        return linkid;
    }

    public void setLinkid(long linkid) {
        this.linkid = linkid;
    }

    public String getIsoffvideodevice() {
        return isoffvideodevice;
    }

    public void setIsoffvideodevice(String isoffvideodevice) {
        this.isoffvideodevice = isoffvideodevice;
    }

    /**
     * Stricter than HxMeeting.canSpeaker: only "0" gives true here, so null gives false.
     */
    public boolean canSpeaker() {
        return "0".equals(islisten);
    }

    /**
     * state "1" makes this true, and state "3" makes canFail true; any other code, such as "2", or
     * null leaves both false.
     */
    public boolean canAttend() {
        return "1".equals(state);
    }

    public boolean canFail() {
        return "3".equals(state);
    }

    /**
     * Negated test: any display value other than "0", null included, gives true.
     */
    public boolean canDisplay() {
        return !"0".equals(display);
    }

    public boolean canPaint() {
        return "0".equals(ispaint);
    }

    /**
     * Identity "1" or "2" may operate the meeting.
     */
    public boolean canOperator() {
        // Matches canPresenter() || canSpeecher(), so changing either identity code means changing
        // this test as well.
        return "1".equals(identity) || "2".equals(identity);
    }

    public boolean canChat() {
        return "0".equals(ischat);
    }

    /**
     * True for identity "1" only; "2" belongs to canSpeecher, so no identity makes both true.
     */
    public boolean canPresenter() {
        return "1".equals(identity);
    }

    public boolean canSpeecher() {
        return "2".equals(identity);
    }

    /**
     * issharelock has accessors but, unlike HxMeeting.canShareLock, no can-method here and no
     * default value.
     */
    public String getIssharelock() {
        return issharelock;
    }

    public void setIssharelock(String issharelock) {
        this.issharelock = issharelock;
    }

    /**
     * True only for israisehand "1"; the field has no default, so a fresh object gives false.
     */
    public boolean canHand() {
        return "1".equals(israisehand);
    }

    /**
     * Reads isoffvideodevice: "0", the default, gives true; any other value or null gives false.
     */
    public boolean canVideo() {
        return "0".equals(isoffvideodevice);
    }
}
