/*
 * Holds a flat record of twenty-two values, each with a plain getter and setter, plus a toString
 * that prints them all. Nothing validates, copies or derives a value, so whatever a caller stores,
 * including null, is what later readers get back. orgChildCount differs from the rest in being a
 * transient primitive. It is left out wherever the transient modifier is honoured but is still
 * shown by toString.
 */
package com.lc.hx.db.entity;

import com.lc.common.model.IProguard;

public class Dorganization implements IProguard {
    /**
     * Primitive int, so it reads 0 until set. The boxed Integer fields isdel, maxnum and isauth
     * read null instead, and unboxing them into an int at that point throws NullPointerException.
     */
    private int id;

    private String oid;//组织机构id

    private String oname; //组织机构名称

    /**
     * parentId and orgtopid are plain Strings stored as given. The class never checks that they
     * match the oid of any other instance, so consistency between instances is up to callers.
     */
    private String parentId;//组织机构parentID
    /**
     * 组织机构头像
     */
    private String oavatar;

    private Integer isdel;
    /**
     * 组织机构管理员
     */
    private String orgadmin;

    private String orgtopid; //顶级组织

    private String orgeid;//企业id

    /**
     * maxnum is stored without any bound check, so zero, negative or null values are all accepted
     * by its setter.
     */
    private Integer maxnum;

    private Integer isauth;

    private String orgshortname;

    private String keyword;

    private String spellword;

    private String components;

    private String deputyone;

    private String deputytwo;

    private String deputythree;

    private String oidspath;

    private String groupid;//组织机构绑定的群组

    /**
     * Because it is transient, Java object serialization and any other serializer that honours the
     * modifier skip it, so a restored instance holds 0 here. Callers must set it again after such
     * a round trip.
     */
    private transient int orgChildCount;//子集组织机构数量

    private String orgtype;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getOname() {
        return oname;
    }

    public void setOname(String oname) {
        this.oname = oname;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getOavatar() {
        return oavatar;
    }

    public void setOavatar(String oavatar) {
        this.oavatar = oavatar;
    }

    public Integer getIsdel() {
        return isdel;
    }

    public void setIsdel(Integer isdel) {
        this.isdel = isdel;
    }

    public String getOrgadmin() {
        return orgadmin;
    }

    public void setOrgadmin(String orgadmin) {
        this.orgadmin = orgadmin;
    }

    public String getOrgtopid() {
        return orgtopid;
    }

    public void setOrgtopid(String orgtopid) {
        this.orgtopid = orgtopid;
    }

    public String getOrgeid() {
        return orgeid;
    }

    public void setOrgeid(String orgeid) {
        this.orgeid = orgeid;
    }

    public Integer getMaxnum() {
        return maxnum;
    }

    public void setMaxnum(Integer maxnum) {
        this.maxnum = maxnum;
    }

    public Integer getIsauth() {
        return isauth;
    }

    public void setIsauth(Integer isauth) {
        this.isauth = isauth;
    }

    public String getOrgshortname() {
        return orgshortname;
    }

    public void setOrgshortname(String orgshortname) {
        this.orgshortname = orgshortname;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getSpellword() {
        return spellword;
    }

    public void setSpellword(String spellword) {
        this.spellword = spellword;
    }

    public String getComponents() {
        return components;
    }

    public void setComponents(String components) {
        this.components = components;
    }

    public String getDeputyone() {
        return deputyone;
    }

    public void setDeputyone(String deputyone) {
        this.deputyone = deputyone;
    }

    public String getDeputytwo() {
        return deputytwo;
    }

    public void setDeputytwo(String deputytwo) {
        this.deputytwo = deputytwo;
    }

    public String getDeputythree() {
        return deputythree;
    }

    public void setDeputythree(String deputythree) {
        this.deputythree = deputythree;
    }

    public String getOidspath() {
        return oidspath;
    }

    public void setOidspath(String oidspath) {
        this.oidspath = oidspath;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public int getOrgChildCount() {
        return orgChildCount;
    }

    public void setOrgChildCount(int orgChildCount) {
        this.orgChildCount = orgChildCount;
    }

    public String getOrgtype() {
        return orgtype;
    }

    public void setOrgtype(String orgtype) {
        this.orgtype = orgtype;
    }

    /**
     * Most String fields are wrapped in single quotes. components, the three deputy fields and
     * orgtype are printed bare, so for those a null shows as plain null. For example, an instance
     * with only oid "A1" set prints Dorganization{id=0, oid='A1', oname='null', and later
     * components=null, orgChildCount=0, orgtype=null}.
     */
    @Override
    public String toString() {
        return "Dorganization{" +
                "id=" + id +
                ", oid='" + oid + '\'' +
                ", oname='" + oname + '\'' +
                ", parentId='" + parentId + '\'' +
                ", oavatar='" + oavatar + '\'' +
                ", isdel=" + isdel +
                ", orgadmin='" + orgadmin + '\'' +
                ", orgtopid='" + orgtopid + '\'' +
                ", orgeid='" + orgeid + '\'' +
                ", maxnum=" + maxnum +
                ", isauth=" + isauth +
                ", orgshortname='" + orgshortname + '\'' +
                ", keyword='" + keyword + '\'' +
                ", spellword='" + spellword + '\'' +
                ", components=" + components +
                ", deputyone=" + deputyone +
                ", deputytwo=" + deputytwo +
                ", deputythree=" + deputythree +
                ", oidspath='" + oidspath + '\'' +
                ", groupid='" + groupid + '\'' +
                ", orgChildCount=" + orgChildCount +
                ", orgtype=" + orgtype +
                '}';
    }
}
