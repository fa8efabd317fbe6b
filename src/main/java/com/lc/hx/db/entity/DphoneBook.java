/*
 * Holds a flat record of twenty-one values, each with a plain getter and setter, plus a toString
 * listing them in declaration order. The accessors are arranged in a different order from the
 * fields, but each one reads or writes only its own field. No method parses, splits, trims or
 * checks any value, so text such as createdate and the arr fields is kept exactly as set.
 */
package com.lc.hx.db.entity;

import com.lc.common.model.IProguard;

public class DphoneBook implements IProguard {
    /**
     * Primitive int, so it reads 0 until set, while every other field starts as null.
     */
    private int id;
    private String pname;
    private String phone;
    private String pcontactid;
    /**
     * iscommon, showid and isdel are the boxed Integer fields. Each reads null until set, and
     * unboxing one into an int at that point throws NullPointerException.
     */
    private Integer iscommon;
    private Integer showid;
    /**
     * createdate is plain text; no date format is checked here, so any string, including empty or
     * null, is accepted.
     */
    private String createdate;
    private String createby;
    private Integer isdel;
    private String keyword;
    private String spellword;
    /**
     * Each arr field is a single String. The class neither splits, joins nor checks its content,
     * so any structure inside it must be built and read by callers.
     */
    private String arraddr;
    private String arremail;
    private String arrurl;
    private String arrphone;
    private String arrgroup;
    private String remark;
    /**
     * saveflag is a String, unlike the boxed Integer fields, so comparing it against a number
     * requires the caller to convert it first.
     */
    private String saveflag;
    private String company;
    private String job;
    private String department;

    /**
     * Every String field here is wrapped in single quotes and the boxed Integers are not. For
     * example, pname Ann and phone 123 print as pname='Ann', phone='123', while an unset iscommon
     * prints iscommon=null.
     */
    @Override
    public String toString() {
        return "DphoneBook{" +
                "id=" + id +
                ", pname='" + pname + '\'' +
                ", phone='" + phone + '\'' +
                ", pcontactid='" + pcontactid + '\'' +
                ", iscommon=" + iscommon +
                ", showid=" + showid +
                ", createdate='" + createdate + '\'' +
                ", createby='" + createby + '\'' +
                ", isdel=" + isdel +
                ", keyword='" + keyword + '\'' +
                ", spellword='" + spellword + '\'' +
                ", arraddr='" + arraddr + '\'' +
                ", arremail='" + arremail + '\'' +
                ", arrurl='" + arrurl + '\'' +
                ", arrphone='" + arrphone + '\'' +
                ", arrgroup='" + arrgroup + '\'' +
                ", remark='" + remark + '\'' +
                ", saveflag='" + saveflag + '\'' +
                ", company='" + company + '\'' +
                ", job='" + job + '\'' +
                ", department='" + department + '\'' +
                '}';
    }
    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getSaveflag() {
        return saveflag;
    }

    public void setSaveflag(String saveflag) {
        this.saveflag = saveflag;
    }

    public String getArraddr() {
        return arraddr;
    }

    public void setArraddr(String arraddr) {
        this.arraddr = arraddr;
    }

    public String getArremail() {
        return arremail;
    }

    public void setArremail(String arremail) {
        this.arremail = arremail;
    }

    public String getArrurl() {
        return arrurl;
    }

    public void setArrurl(String arrurl) {
        this.arrurl = arrurl;
    }

    public String getArrphone() {
        return arrphone;
    }

    public void setArrphone(String arrphone) {
        this.arrphone = arrphone;
    }

    public String getArrgroup() {
        return arrgroup;
    }

    public void setArrgroup(String arrgroup) {
        this.arrgroup = arrgroup;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPcontactid() {
        return pcontactid;
    }

    public void setPcontactid(String pcontactid) {
        this.pcontactid = pcontactid;
    }

    public Integer getIscommon() {
        return iscommon;
    }

    public void setIscommon(Integer iscommon) {
        this.iscommon = iscommon;
    }

    public Integer getShowid() {
        return showid;
    }

    public void setShowid(Integer showid) {
        this.showid = showid;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getCreateby() {
        return createby;
    }

    public void setCreateby(String createby) {
        this.createby = createby;
    }

    public Integer getIsdel() {
        return isdel;
    }

    public void setIsdel(Integer isdel) {
        this.isdel = isdel;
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
}
