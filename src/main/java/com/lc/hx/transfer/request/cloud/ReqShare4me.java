package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.ReqObject;

public class ReqShare4me extends ReqObject {

    public ReqShare4me() {
        super("TODO");
    }
}
