package com.lc.hx.transfer.request.chat;

import com.lc.common.http.ReqObject;

public class ReqTransfer extends ReqObject {

    public ReqTransfer() {
        super("TODO");
    }
}
