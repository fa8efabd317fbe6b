/*
 * Serializable group record whose settings arrive as raw ints and strings and are read back
 * through boolean can* helpers. The group type defaults to 1 (common). getGtype clamps any
 * out-of-range value back to common, while canFriend and canOrg compare the raw field directly.
 * The remind, shield and stick-top flags are tested against exactly 1.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

import java.io.Serializable;

/**
 * 群组
 */
public class HxGroup implements IProguard, Serializable {

    static public final int COMMON = 1;   // 普通群
    static public final int FRIEND = 2;   // 好友群
    static public final int ENTERPRISE = 3;   // 企业群

    private long id;
    private String gbbl;
    private String gavatar;
    private long gver;
    private String gadmincheck;
    private int gtype = 1;           // 群组类型(1:普通群; 2:好友群; 3:企业群)
    private long gadmin;
    private String gname;
    private String ctime;
    private String utime;
    private String status;
    private int maxnum;              // 限人数
    private int memberCount;         // 当前群成员数
    private int unremind;            // 消息免打扰标记 0-通知,1-免打扰
    private int shield;              // 0-正常,1-屏蔽
    private int stickTop;            // 是否置顶标记 0-正常, 1-置顶

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getGver() {
        return gver;
    }

    public void setGver(long gver) {
        this.gver = gver;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public int getGtype() {
        // Values 1..3 pass through; anything else, such as 0 or 4, reads as COMMON.
        return gtype >= COMMON && gtype <= ENTERPRISE ? gtype : COMMON;
    }

    public void setGtype(int gtype) {
        this.gtype = gtype;
    }

    public String getGavatar() {
        return gavatar;
    }

    public void setGavatar(String gavatar) {
        this.gavatar = gavatar;
    }

    public String getGbbl() {
        return gbbl;
    }

    public void setGbbl(String gbbl) {
        this.gbbl = gbbl;
    }

    public String getGadmincheck() {
        return gadmincheck;
    }

    public void setGadmincheck(String gadmincheck) {
        this.gadmincheck = gadmincheck;
    }

    public long getGadmin() {
        return gadmin;
    }

    public void setGadmin(long gadmin) {
        this.gadmin = gadmin;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getUtime() {
        return utime;
    }

    public void setUtime(String utime) {
        this.utime = utime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getMaxnum() {
        return maxnum;
    }

    public void setMaxnum(int maxnum) {
        this.maxnum = maxnum;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getUnremind() {
        return unremind;
    }

    public void setUnremind(int unremind) {
        this.unremind = unremind;
    }

    public int getShield() {
        return shield;
    }

    public void setShield(int shield) {
        this.shield = shield;
    }

    public int getStickTop() {
        return stickTop;
    }

    public void setStickTop(int stickTop) {
        this.stickTop = stickTop;
    }

    /**
     * Reads the raw field, so for a stored 4 getGtype reports COMMON while canFriend and canOrg
     * both give false.
     */
    public boolean canFriend() {
        return gtype == FRIEND;
    }

    public boolean canOrg() {
        return gtype == ENTERPRISE;
    }

    /**
     * 是否消息提醒
     */
    public boolean canRemind() {
        // Inverse test: reminders stay on for 0 and for any value other than 1.
        return 1 != unremind;
    }

    /**
     * 是否屏蔽群
     */
    public boolean canShield() {
        return 1 == shield;
    }

    /**
     * 是否置顶群
     */
    public boolean canStickTop() {
        // Only stickTop == 1 pins the group; 0 or any other value leaves it unpinned.
        return 1 == stickTop;
    }

    /**
     * 是否 加群需要群主/管理员验证
     */
    public boolean canAdminCheck() {
        // Case-sensitive match on "Y", so a null, "y" or "N" value means no check is required.
        // Putting the literal on the left keeps a null field from throwing.
        return "Y".equals(gadmincheck);
    }
}
