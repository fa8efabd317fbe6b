package com.lc.hx.transfer.request.meeting;

import com.lc.common.http.ReqObject;

public class ReqMeetingFileTransfer extends ReqObject {

    public ReqMeetingFileTransfer() {
        super("TODO");
    }
}
