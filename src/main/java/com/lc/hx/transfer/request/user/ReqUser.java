/*
 * Updates the user's profile at "/sso/v1/users": regionname changes the region, while utel with
 * randomcode moves the account to a new phone number.
 */
package com.lc.hx.transfer.request.user;

import com.lc.common.http.ReqObject;

/**
 * 修改用户资料: 地区, 或用验证码换绑手机号
 */
public class ReqUser extends ReqObject {

    private String regionname;
    private String utel; // 新手机号
    /**
     * Used only together with utel, so a region-only change leaves both null.
     */
    private String randomcode; // 验证码

    public ReqUser() {
        super("/sso/v1/users");
    }

    public String getRegionname() {
        return regionname;
    }

    public void setRegionname(String regionname) {
        this.regionname = regionname;
    }

    public String getUtel() {
        return utel;
    }

    public void setUtel(String utel) {
        this.utel = utel;
    }

    public String getRandomcode() {
        return randomcode;
    }

    public void setRandomcode(String randomcode) {
        this.randomcode = randomcode;
    }
}
