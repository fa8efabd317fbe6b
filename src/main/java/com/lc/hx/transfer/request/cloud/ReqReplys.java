package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.ReqObject;

public class ReqReplys extends ReqObject {

    public ReqReplys() {
        super("TODO");
    }
}
