package com.lc.hx.transfer.request.meeting;

import com.lc.common.http.ReqObject;

public class ReqJoinMeeting extends ReqObject {

    public ReqJoinMeeting() {
        super("TODO");
    }
}
