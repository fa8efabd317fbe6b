package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.ReqObject;

public class ReqBachOffline extends ReqObject {

    public ReqBachOffline() {
        super("TODO");
    }
}
