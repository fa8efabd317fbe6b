package com.lc.hx.transfer.request;

import com.lc.common.http.ReqObject;

public class ReqPay extends ReqObject {

    public ReqPay() {
        super("TODO");
    }
}
