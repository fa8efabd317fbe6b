package com.lc.hx.transfer.request.user;

import com.lc.common.http.ReqObject;

public class ReqCode extends ReqObject {

    public ReqCode() {
        super("TODO");
    }
}
