package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.ReqObject;

public class ReqFileUpload extends ReqObject {

    public ReqFileUpload() {
        super("TODO");
    }
}
