/*
 * Holds one page's identifiers as strings together with a list of RspSVG entries, with accessors
 * that store and return each value unchanged.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;
import com.lc.hx.transfer.request.svg.RspSVG;

import java.util.List;

public class HxSvgPage implements IProguard {

    private String fileid;
    /**
     * page is a String rather than a number, so ordering or arithmetic on it needs parsing first.
     */
    private String page;
    private String meetingid;
    private String callindex;

    /**
     * data is stored by reference: getData returns the same list, and it stays null until setData
     * is called.
     */
    private List<RspSVG> data;

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public List<RspSVG> getData() {
        return data;
    }

    public void setData(List<RspSVG> data) {
        this.data = data;
    }

    public String getMeetingid() {
        return meetingid;
    }

    public void setMeetingid(String meetingid) {
        this.meetingid = meetingid;
    }

    public String getCallindex() {
        return callindex;
    }

    public void setCallindex(String callindex) {
        this.callindex = callindex;
    }
}
