package com.lc.hx.transfer.request.chat;

import com.lc.common.http.ReqObject;

public class ReqBatchSendFile extends ReqObject {

    public ReqBatchSendFile() {
        super("TODO");
    }
}
