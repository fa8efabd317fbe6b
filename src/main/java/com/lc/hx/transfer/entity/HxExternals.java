/*
 * Plain data holder for one external contact record: company, department and position, contact
 * channels such as a phone list, email, qq, weix, msn and two addresses, a remark, the linked
 * user's id, names, status and avatar, and creation and update times. Every field is a string
 * except orgtopid, and the class has no logic beyond getters and setters.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

public class HxExternals implements IProguard {

    /**
     * All String fields default to null until set, and the getters return them unchanged.
     */
    private String id;
    /**
     * ctime and utime are kept as strings, so sorting by them compares text unless the caller
     * parses them.
     */
    private String ctime;
    private String utime;
    private String company;
    private String department;
    private String depposition;
    /**
     * mtellist is a single string; any list structure inside it is left to the caller to split.
     */
    private String mtellist;
    private String memail;
    private String mqq;
    private String mweix;
    private String mmsn;
    private String madd;
    private String mcadd;
    private String mrem;
    /**
     * utel, userid, musername and username are independent strings; setting one never updates
     * another.
     */
    private String utel;
    private String userid;
    private String musername;
    /**
     * status is a free-form string; no value is checked here.
     */
    private String status;
    private String avatar;
    private String username;
    private String orgmexver;
    /**
     * The only primitive field: it defaults to 0 when never set, so an unset value and an explicit
     * zero cannot be told apart.
     */
    private long orgtopid;

    public long getOrgtopid() {
        return this.orgtopid;
    }

    public void setOrgtopid(long orgtopid) {
        this.orgtopid = orgtopid;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCtime() {
        return this.ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getUtime() {
        return this.utime;
    }

    public void setUtime(String utime) {
        this.utime = utime;
    }

    public String getMtellist() {
        return this.mtellist;
    }

    public void setMtellist(String mtellist) {
        this.mtellist = mtellist;
    }

    public String getMemail() {
        return this.memail;
    }

    public void setMemail(String memail) {
        this.memail = memail;
    }

    public String getMqq() {
        return this.mqq;
    }

    public void setMqq(String mqq) {
        this.mqq = mqq;
    }

    public String getMweix() {
        return this.mweix;
    }

    public void setMweix(String mweix) {
        this.mweix = mweix;
    }

    public String getMmsn() {
        return this.mmsn;
    }

    public void setMmsn(String mmsn) {
        this.mmsn = mmsn;
    }

    public String getMadd() {
        return this.madd;
    }

    public void setMadd(String madd) {
        this.madd = madd;
    }

    public String getMcadd() {
        return this.mcadd;
    }

    public void setMcadd(String mcadd) {
        this.mcadd = mcadd;
    }

    public String getMrem() {
        return this.mrem;
    }

    public void setMrem(String mrem) {
        this.mrem = mrem;
    }

    public String getUtel() {
        return this.utel;
    }

    public void setUtel(String utel) {
        this.utel = utel;
    }

    public String getUserid() {
        return this.userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getMusername() {
        return this.musername;
    }

    public void setMusername(String musername) {
        this.musername = musername;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOrgmexver() {
        return this.orgmexver;
    }

    public void setOrgmexver(String orgmexver) {
        this.orgmexver = orgmexver;
    }

    /**
     * The company, department and position accessors come last although those fields are declared
     * near the top.
     */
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

    public String getDepposition() {
        return depposition;
    }

    public void setDepposition(String depposition) {
        this.depposition = depposition;
    }
}
