package com.lc.hx.transfer.request.user;

import com.lc.common.http.ReqObject;

/**
 * 修改用户资料 (地区)
 */
public class ReqUser extends ReqObject {

    private String regionname;

    public ReqUser() {
        super("/sso/v1/users");
    }

    public String getRegionname() {
        return regionname;
    }

    public void setRegionname(String regionname) {
        this.regionname = regionname;
    }
}
