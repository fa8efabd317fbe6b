package com.lc.hx.transfer.request.group;

import com.lc.common.http.ReqObject;

public class ReqFaceGroup extends ReqObject {

    public ReqFaceGroup() {
        super("TODO");
    }
}
