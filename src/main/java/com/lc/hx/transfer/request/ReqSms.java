package com.lc.hx.transfer.request;

import com.lc.common.http.ReqObject;

public class ReqSms extends ReqObject {

    public ReqSms() {
        super("TODO");
    }
}
