package com.lc.hx.transfer.request.chat;

import com.lc.common.http.ReqObject;

public class ReqSendFile extends ReqObject {

    public ReqSendFile() {
        super("TODO");
    }
}
