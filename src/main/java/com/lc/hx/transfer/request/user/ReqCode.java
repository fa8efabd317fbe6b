/*
 * Requests an SMS verification code for the phone number in utel from "/sso/v1/randomcodes", with
 * sendtype giving what the code is for.
 */
package com.lc.hx.transfer.request.user;

import com.lc.common.http.ReqObject;

/**
 * 发送短信验证码
 */
public class ReqCode extends ReqObject {

    private String utel;
    private String sendtype; // 验证码用途

    public ReqCode() {
        super("/sso/v1/randomcodes");
    }

    public String getUtel() {
        return utel;
    }

    public void setUtel(String utel) {
        this.utel = utel;
    }

    public String getSendtype() {
        return sendtype;
    }

    public void setSendtype(String sendtype) {
        this.sendtype = sendtype;
    }
}
