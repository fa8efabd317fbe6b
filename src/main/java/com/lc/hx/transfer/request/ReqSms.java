/*
 * Carries one text message for the "/aaa/v1/smss" path: the account to charge, the destination as
 * country code plus phone number, and the message body.
 */
package com.lc.hx.transfer.request;

import com.lc.common.http.ReqObject;

/**
 * 发送短信
 */
public class ReqSms extends ReqObject {

    private String accid; // 付费账户
    private String countryid; // 国家区号
    /**
     * Held apart from countryid, so the caller sets both to address a number.
     */
    private String phonenum;
    private String content;

    public ReqSms() {
        super("/aaa/v1/smss");
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getCountryid() {
        return countryid;
    }

    public void setCountryid(String countryid) {
        this.countryid = countryid;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
