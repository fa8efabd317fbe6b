/*
 * Asks "/stg/v1/conffolders" for a meeting folder, chosen by its single type string.
 */
package com.lc.hx.transfer.request.meeting;

import com.lc.common.http.ReqObject;

/**
 * 会议目录
 */
public class ReqMeetingFolder extends ReqObject {

    private String type;

    public ReqMeetingFolder() {
        super("/stg/v1/conffolders");
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
