package com.lc.hx.transfer.request.meeting;

import com.lc.common.http.ReqObject;

public class ReqMeetingFolder extends ReqObject {

    public ReqMeetingFolder() {
        super("TODO");
    }
}
