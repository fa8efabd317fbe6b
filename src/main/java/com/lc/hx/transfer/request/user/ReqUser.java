package com.lc.hx.transfer.request.user;

import com.lc.common.http.ReqObject;

public class ReqUser extends ReqObject {

    public ReqUser() {
        super("TODO");
    }
}
