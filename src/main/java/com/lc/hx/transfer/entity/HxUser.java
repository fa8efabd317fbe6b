/*
 * Holds one user's profile, device and session data as plain fields, each read and written through
 * a matching getter and setter with no checks or conversion. Only three members do more than store
 * a value: id starts at -1, gender starts at "3", and isAddgroupcheck turns the raw addgroupcheck
 * text into a boolean. Dates appear both as Date objects and as raw strings, so any parsing or
 * formatting is left to the caller. All fields are String, long or Date, which lets the whole
 * object go through Java serialization.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

import java.io.Serializable;
import java.util.Date;

/**
 * Has only the implicit no-argument constructor, so every field is filled through setters after
 * construction.
 */
public class HxUser implements IProguard, Serializable {

    private String trackingcode;
    private String status;//用户状态
    private String pcontactid;
    private String password;//密码
    private String avatar;//头像
    private String realname;//真实名称
    private String realbirthday;//真实生日
    private String regionname;//地址名称
    /**
     * Primitive long, so a user never given a value reads 0, unlike id.
     */
    private long maxmessageid;//最大的消息ID
    private String cmodel;//手机型号
    private String cbrand;
    /**
     * Kept as text, unlike loginat, createdat, expireat and deletedat, which are Date objects; the
     * two kinds are never converted into each other here.
     */
    private String logoutat;
    private String costype;
    private String company;
    /**
     * Starts as "3" instead of null, so getGender returns "3" until setGender is called, and
     * returns null only if null is passed in.
     */
    private String gender = "3";//性别
    private String utel;//电话
    private String department;
    private String cversion;
    /**
     * Starts at -1 rather than 0, so a user built with the no-argument constructor and never given
     * an id reads -1.
     */
    private long id = -1;//用户ID
    private Date expireat;
    private String realdentity;//身份ID
    private String username;//昵称
    private Date createdat;
    private String spellword;//拼音简写
    private String utel2;
    private String utel1;
    private String userdesc;//个人签名
    private String depposition;
    private String adress;//地址
    /**
     * Raw flag text as set; isAddgroupcheck reads it with inverted meaning.
     */
    private String addgroupcheck;
    private String machineid;
    private String sessionid;
    private String weinumber;//微信帐号
    private String qq;//QQ号码
    /**
     * A Date like createdat, expireat and deletedat; null until set.
     */
    private Date loginat;
    private String firstLetter;
    private String cosversion;
    private String indate;
    private String bigavatar;//大头像
    private String birthday;//生日时间
    private String webpage;//网址
    private Date deletedat;
    private String birthdaytype;//生日类型（农历 阳历）
    private String uemail;//Email

    public String getAddgroupcheck() {
        return addgroupcheck;
    }

    public void setAddgroupcheck(String addgroupcheck) {
        this.addgroupcheck = addgroupcheck;
    }

    /**
     * True for every value except exactly "Y": "Y" gives false, while null, "", "y" and "N" all
     * give true. The match is case-sensitive and trims nothing, so " Y" also gives true.
     */
    public boolean isAddgroupcheck() {
        return !"Y".equals(this.addgroupcheck);
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUtel() {
        return utel;
    }

    public void setUtel(String utel) {
        this.utel = utel;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTrackingcode() {
        return trackingcode;
    }

    public void setTrackingcode(String trackingcode) {
        this.trackingcode = trackingcode;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getRealdentity() {
        return realdentity;
    }

    public void setRealdentity(String realdentity) {
        this.realdentity = realdentity;
    }

    public String getUemail() {
        return uemail;
    }

    public void setUemail(String uemail) {
        this.uemail = uemail;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Overwrites the "3" default; any string, null included, is stored as given.
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getUtel1() {
        return utel1;
    }

    public void setUtel1(String utel1) {
        this.utel1 = utel1;
    }

    public String getUtel2() {
        return utel2;
    }

    public void setUtel2(String utel2) {
        this.utel2 = utel2;
    }

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public String getRealbirthday() {
        return realbirthday;
    }

    public void setRealbirthday(String realbirthday) {
        this.realbirthday = realbirthday;
    }

    public String getBirthdaytype() {
        return birthdaytype;
    }

    public void setBirthdaytype(String birthdaytype) {
        this.birthdaytype = birthdaytype;
    }

    public String getIndate() {
        return indate;
    }

    public void setIndate(String indate) {
        this.indate = indate;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDepposition() {
        return depposition;
    }

    public void setDepposition(String depposition) {
        this.depposition = depposition;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeinumber() {
        return weinumber;
    }

    public void setWeinumber(String weinumber) {
        this.weinumber = weinumber;
    }

    public String getUserdesc() {
        return userdesc;
    }

    public void setUserdesc(String userdesc) {
        this.userdesc = userdesc;
    }

    /**
     * Returns the stored Date itself, not a copy, so changing the returned object changes this
     * user's value too; the same holds for the other Date getters.
     */
    public Date getDeletedat() {
        return deletedat;
    }

    /**
     * Stores the caller's Date reference, so later changes to that object show through
     * getDeletedat.
     */
    public void setDeletedat(Date deletedat) {
        this.deletedat = deletedat;
    }

    public Date getCreatedat() {
        return createdat;
    }

    public void setCreatedat(Date createdat) {
        this.createdat = createdat;
    }

    public Date getLoginat() {
        return loginat;
    }

    public void setLoginat(Date loginat) {
        this.loginat = loginat;
    }

    public String getCosversion() {
        return cosversion;
    }

    public void setCosversion(String cosversion) {
        this.cosversion = cosversion;
    }

    public String getCbrand() {
        return cbrand;
    }

    public void setCbrand(String cbrand) {
        this.cbrand = cbrand;
    }

    public String getCmodel() {
        return cmodel;
    }

    public void setCmodel(String cmodel) {
        this.cmodel = cmodel;
    }

    public String getCostype() {
        return costype;
    }

    public void setCostype(String costype) {
        this.costype = costype;
    }


    public String getCversion() {
        return cversion;
    }

    public void setCversion(String cversion) {
        this.cversion = cversion;
    }

    public String getMachineid() {
        return machineid;
    }

    public void setMachineid(String machineid) {
        this.machineid = machineid;
    }

    /**
     * Returns the raw text as set, with no parsing into a date.
     */
    public String getLogoutat() {
        return logoutat;
    }

    public void setLogoutat(String logoutat) {
        this.logoutat = logoutat;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public Date getExpireat() {
        return expireat;
    }

    public void setExpireat(Date expireat) {
        this.expireat = expireat;
    }

    public String getBigavatar() {
        return bigavatar;
    }

    public void setBigavatar(String bigavatar) {
        this.bigavatar = bigavatar;
    }

    public String getRegionname() {
        return regionname;
    }

    public void setRegionname(String regionname) {
        this.regionname = regionname;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getWebpage() {
        return webpage;
    }

    public void setWebpage(String webpage) {
        this.webpage = webpage;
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

    public String getPcontactid() {
        return pcontactid;
    }

    public void setPcontactid(String pcontactid) {
        this.pcontactid = pcontactid;
    }

    /**
     * Plain long with no ordering check: setMaxmessageid accepts any value, including one lower
     * than the current one.
     */
    public long getMaxmessageid() {
        return maxmessageid;
    }

    public void setMaxmessageid(long maxmessageid) {
        this.maxmessageid = maxmessageid;
    }
}
