/*
 * Sets the account password at "/sso/v1/users/password", confirmed by the SMS code in randomcode.
 */
package com.lc.hx.transfer.request.user;

import com.lc.common.http.ReqObject;

/**
 * 用验证码设置密码
 */
public class ReqSetPass extends ReqObject {

    /**
     * Holds the md5 digest, not the plain text, so the caller hashes the password before setting
     * it.
     */
    private String password; // md5
    private String randomcode;

    public ReqSetPass() {
        super("/sso/v1/users/password");
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRandomcode() {
        return randomcode;
    }

    public void setRandomcode(String randomcode) {
        this.randomcode = randomcode;
    }
}
