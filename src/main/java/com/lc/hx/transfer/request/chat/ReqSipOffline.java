package com.lc.hx.transfer.request.chat;

import com.lc.common.http.ReqObject;

public class ReqSipOffline extends ReqObject {

    public ReqSipOffline() {
        super("TODO");
    }
}
