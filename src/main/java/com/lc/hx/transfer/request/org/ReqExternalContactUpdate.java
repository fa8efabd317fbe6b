/*
 * Updates an external contact's details. The one-argument constructor appends the contact ID to
 * "/grp/v1/orgmemberexternals/", so "e5" gives "/grp/v1/orgmemberexternals/e5", while the
 * no-argument form keeps the bare path ending in a slash. Every field is a String that starts as
 * null.
 */
package com.lc.hx.transfer.request.org;

import com.lc.common.http.ReqObject;

/**
 * 修改外部联系人
 */
public class ReqExternalContactUpdate extends ReqObject {

    private String musername;
    private String utel;
    private String madd;
    private String avatar;
    private String mtellist;
    private String memail;
    private String mcadd;
    private String company;
    private String orgtopid;

    public ReqExternalContactUpdate() {
        super("/grp/v1/orgmemberexternals/");
    }

    /**
     * The ID follows the trailing slash directly, so an ID that starts with a slash gives a double
     * slash in the path.
     */
    public ReqExternalContactUpdate(String externalid) {
        super("/grp/v1/orgmemberexternals/" + externalid);
    }

    public String getMusername() {
        return musername;
    }

    public void setMusername(String musername) {
        this.musername = musername;
    }

    public String getUtel() {
        return utel;
    }

    public void setUtel(String utel) {
        this.utel = utel;
    }

    public String getMadd() {
        return madd;
    }

    public void setMadd(String madd) {
        this.madd = madd;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMtellist() {
        return mtellist;
    }

    public void setMtellist(String mtellist) {
        this.mtellist = mtellist;
    }

    public String getMemail() {
        return memail;
    }

    public void setMemail(String memail) {
        this.memail = memail;
    }

    public String getMcadd() {
        return mcadd;
    }

    public void setMcadd(String mcadd) {
        this.mcadd = mcadd;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getOrgtopid() {
        return orgtopid;
    }

    public void setOrgtopid(String orgtopid) {
        this.orgtopid = orgtopid;
    }
}
