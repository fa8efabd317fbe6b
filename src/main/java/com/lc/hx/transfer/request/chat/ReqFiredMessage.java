package com.lc.hx.transfer.request.chat;

import com.lc.common.http.ReqObject;

public class ReqFiredMessage extends ReqObject {

    public ReqFiredMessage() {
        super("TODO");
    }
}
