package com.lc.hx.transfer.request.friend;

import com.lc.common.http.ReqObject;

public class ReqFriendDelete extends ReqObject {

    public ReqFriendDelete() {
        super("TODO");
    }
}
