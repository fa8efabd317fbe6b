/*
 * Holds one organisation node's fields as a serializable bean, plus a few answers derived from
 * those fields. Most accessors store and return values unchanged. getOrgshortname and
 * getOrgparentName fill their field on first read and keep the result. getOrgparentName is the
 * only member that reaches outside the object: it asks the TransferClient singleton's org manager
 * for the parent node, keyed by the parent id as a string. The has* checks and curlevel only
 * compare or split stored strings and never change state.
 */
package com.lc.hx.transfer.entity;

import android.text.TextUtils;

import com.lc.common.model.IProguard;

import java.io.Serializable;
import com.lc.hx.transfer.TransferClient;

import java.util.List;

public class HxOrg implements IProguard, Serializable {
    /**
     * memberCount is stored on its own and is not computed from members, so the two can disagree
     * unless whoever fills the bean keeps them in step.
     */
    private int memberCount;// 成员数量
    private int maxnum;
    private long ma1;
    private long ma2;
    private long ma3;
    private long ma4;
    private String status;
    private long id;
    private String orgname;
    private String orgshortname;
    private String orgavatar;
    private long orgver;
    private long orgparent;
    private String orgparentName;
    private String orglevels;
    private long orgadmin;
    private long orgtopid;
    private long orgeid;
    private int seqid;
    private String isauth;
    private List<HxOrgMember> members;
    private int orgChildCount;
    private long groupid;
    private String orgtype;

    /**
     * Returns the primitive id boxed as Long. The field is a long, so the result is never null,
     * and it is 0 on a new object.
     */
    public Long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getOrgver() {
        return orgver;
    }

    public void setOrgver(long orgver) {
        this.orgver = orgver;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getOrgshortname() {
        // A null or empty short name is replaced by orgname and written back to the field, so
        // later calls return that copy even if setOrgname changes orgname afterwards.
        if (TextUtils.isEmpty(orgshortname)) orgshortname = orgname;
        return orgshortname;
    }

    public void setOrgshortname(String orgshortname) {
        this.orgshortname = orgshortname;
    }

    public String getOrgavatar() {
        return orgavatar;
    }

    public void setOrgavatar(String orgavatar) {
        this.orgavatar = orgavatar;
    }

    public long getOrgparent() {
        return orgparent;
    }

    public void setOrgparent(long orgparent) {
        this.orgparent = orgparent;
    }

    public String getOrglevels() {
        return orglevels;
    }

    public void setOrglevels(String orglevels) {
        this.orglevels = orglevels;
    }

    public long getOrgadmin() {
        return orgadmin;
    }

    public void setOrgadmin(long orgadmin) {
        this.orgadmin = orgadmin;
    }

    public long getOrgtopid() {
        return orgtopid;
    }

    public void setOrgtopid(long orgtopid) {
        this.orgtopid = orgtopid;
    }

    public long getOrgeid() {
        return orgeid;
    }

    public void setOrgeid(long orgeid) {
        this.orgeid = orgeid;
    }

    public int getSeqid() {
        return seqid;
    }

    public void setSeqid(int seqid) {
        this.seqid = seqid;
    }

    public int getMaxnum() {
        return maxnum;
    }

    public void setMaxnum(int maxnum) {
        this.maxnum = maxnum;
    }

    public String getIsauth() {
        return isauth;
    }

    public void setIsauth(String isauth) {
        this.isauth = isauth;
    }

    public List<HxOrgMember> getMembers() {
        return members;
    }

    public void setMembers(List<HxOrgMember> members) {
        this.members = members;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public boolean hasAuth() {
        // Accepts either "Y" or "1"; null or any other value yields false.
        return "Y".equals(isauth) || "1".equals(isauth);
    }

    public boolean hasDelete() {
        return "D".equals(status);
    }

    public boolean hasEnterprise() {
        // A node counts as enterprise level when its own id equals orgtopid; a fresh object with
        // both at 0 also answers true.
        return id == orgtopid;
    }

    public boolean hasUndistributed() {
        return "N".equals(orgtype);
    }

    // 部门层级
    public int curlevel() {
        // Counts the comma-separated entries in orglevels, so "1,5,9" gives 3, and null or empty
        // gives 0. String.split drops trailing empty pieces, so "1,5," gives 2, while a leading
        // comma keeps an empty first piece, so ",1" also gives 2.
        return !TextUtils.isEmpty(orglevels) ? orglevels.split(",").length : 0;
    }

    public long getMa1() {
        return ma1;
    }

    public void setMa1(long ma1) {
        this.ma1 = ma1;
    }

    public long getMa2() {
        return ma2;
    }

    public void setMa2(long ma2) {
        this.ma2 = ma2;
    }

    public long getMa3() {
        return ma3;
    }

    public void setMa3(long ma3) {
        this.ma3 = ma3;
    }

    public long getMa4() {
        return ma4;
    }

    public void setMa4(long ma4) {
        this.ma4 = ma4;
    }

    public int getOrgChildCount() {
        return orgChildCount;
    }

    public void setOrgChildCount(int orgChildCount) {
        this.orgChildCount = orgChildCount;
    }

    public long getGroupid() {
        return groupid;
    }

    public void setGroupid(long groupid) {
        this.groupid = groupid;
    }

    public String getOrgtype() {
        return orgtype;
    }

    public void setOrgtype(String orgtype) {
        this.orgtype = orgtype;
    }

    public String getOrgparentName() {
        // Looks up the parent only when orgparent is nonzero and no name is cached yet. A name
        // already present, including one set through setOrgparentName, skips the lookup, and
        // changing orgparent later does not refresh it.
        if (orgparent != 0 && orgparentName == null) {
            HxOrg parentOrg = TransferClient.getInstance().getOrgManager().findOrgByKey(String.valueOf(orgparent));
            if (parentOrg != null) {
                // The name is cached only when the parent is found; if findOrgByKey returns null
                // the field stays null and the lookup runs again on the next call.
                orgparentName = parentOrg.getOrgname();
            }
        }
        return orgparentName;
    }

    public void setOrgparentName(String orgparentName) {
        this.orgparentName = orgparentName;
    }
}
