package com.lc.hx.transfer.request.org;

import com.lc.common.http.ReqObject;

public class ReqOrgMemberUpdate extends ReqObject {

    public ReqOrgMemberUpdate() {
        super("TODO");
    }
}
