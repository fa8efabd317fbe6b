package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.ReqObject;

public class ReqFileSaveAs extends ReqObject {

    public ReqFileSaveAs() {
        super("TODO");
    }
}
