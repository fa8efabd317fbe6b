/*
 * Request for the /aaa/v1/authentications path carrying two integer selectors, qtype and atype,
 * each 1 unless a setter changes it.
 */
package com.lc.hx.transfer.request;

import com.lc.common.http.ReqObject;

/**
 * 授权账户
 */
public class ReqPayAccount extends ReqObject {

    private int qtype = 1;
    private int atype = 1;

    public ReqPayAccount() {
        super("/aaa/v1/authentications");
    }

    public int getQtype() {
        return qtype;
    }

    public void setQtype(int qtype) {
        this.qtype = qtype;
    }

    public int getAtype() {
        return atype;
    }

    public void setAtype(int atype) {
        this.atype = atype;
    }
}
