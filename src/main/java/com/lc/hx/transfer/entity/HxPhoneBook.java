/*
 * One contact from the phone's address book, merged with what the server matched for it. It holds
 * the local contact id, the name with its initial letter and pinyin spelling, the matched user id,
 * name and avatar, and a registration state. It also carries the contact's phone numbers as
 * HxPhoneKind entries, plus addresses, emails, urls, labels, a note, company, department and job.
 * addTel() grows the number list lazily and getUtel() reads its first entry, so the order in which
 * numbers are added decides which one is returned as the contact's number.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录联系人
 */
public class HxPhoneBook implements IProguard, Serializable {

    private String pcontactid; // 手机通讯录中的联系人ID
    private String pname; // 姓名
    private String keyword; // 首字母
    private String spellword; // 拼音
    /**
     * Held as a String, unlike the long user ids in the other entities, so comparing it with those
     * needs a conversion.
     */
    private String userid; // 匹配到的用户ID
    private String username;
    private String avatar;
    /**
     * A plain int; no method here interprets the values, so code compares the numbers directly.
     */
    private int state; // 0 未注册, 1 已注册, 2 共同联系人, 3 好友
    /**
     * May be null until set or until addTel() is first called.
     */
    private List<HxPhoneKind> tels;
    private List<String> addresses;
    private List<String> emails;
    private List<String> urls;
    private List<String> label; // 分组
    private String remak; // 备注
    private String saveflag; // 保存者的用户ID
    private String company;
    private String department;
    private String job;

    public String getPcontactid() {
        return pcontactid;
    }

    public void setPcontactid(String pcontactid) {
        this.pcontactid = pcontactid;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<HxPhoneKind> getTels() {
        return tels;
    }

    public void setTels(List<HxPhoneKind> tels) {
        this.tels = tels;
    }

    public List<String> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<String> addresses) {
        this.addresses = addresses;
    }

    public List<String> getEmails() {
        return emails;
    }

    public void setEmails(List<String> emails) {
        this.emails = emails;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public List<String> getLabel() {
        return label;
    }

    public void setLabel(List<String> label) {
        this.label = label;
    }

    public String getRemak() {
        return remak;
    }

    public void setRemak(String remak) {
        this.remak = remak;
    }

    public String getSaveflag() {
        return saveflag;
    }

    public void setSaveflag(String saveflag) {
        this.saveflag = saveflag;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void addTel(HxPhoneKind tel) {
        // Creates the list on the first add, so a contact can be built one number at a time. A
        // list supplied through setTels is stored as given and appended to in place.
        if (tels == null) {
            tels = new ArrayList<>();
        }
        tels.add(tel);
    }

    /**
     * The first phone number of the contact, null when it has none.
     */
    public String getUtel() {
        // Checks for null and empty before get(0), so a contact with no numbers returns null
        // instead of throwing. For example, tels [mobile, work] returns the mobile entry's phone.
        return tels == null || tels.isEmpty() ? null : tels.get(0).getPhone();
    }
}
