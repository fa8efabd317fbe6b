package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.ReqObject;

public class ReqFile2SaveCloud extends ReqObject {

    public ReqFile2SaveCloud() {
        super("TODO");
    }
}
