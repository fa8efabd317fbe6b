package com.lc.hx.transfer.request.user;

import com.lc.common.http.ReqObject;

public class ReqSetPass extends ReqObject {

    public ReqSetPass() {
        super("TODO");
    }
}
