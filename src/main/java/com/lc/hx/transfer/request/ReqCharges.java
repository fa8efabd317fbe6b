package com.lc.hx.transfer.request;

import com.lc.common.http.ReqObject;

public class ReqCharges extends ReqObject {

    public ReqCharges() {
        super("TODO");
    }
}
