package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.ReqObject;

public class ReqComments extends ReqObject {

    public ReqComments() {
        super("TODO");
    }
}
