package com.lc.hx.transfer.request.org;

import com.lc.common.http.ReqObject;

public class ReqExternalContactUpdate extends ReqObject {

    public ReqExternalContactUpdate() {
        super("TODO");
    }
}
