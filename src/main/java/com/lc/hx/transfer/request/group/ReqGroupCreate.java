package com.lc.hx.transfer.request.group;

import com.lc.common.http.ReqObject;

public class ReqGroupCreate extends ReqObject {

    public ReqGroupCreate() {
        super("TODO");
    }
}
