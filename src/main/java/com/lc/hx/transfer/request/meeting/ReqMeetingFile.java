/*
 * Carries a meeting id and a file id for a request whose path is built by appending the
 * constructor's fileid argument to a fixed prefix.
 */
package com.lc.hx.transfer.request.meeting;

import com.lc.common.http.ReqObject;

public class ReqMeetingFile extends ReqObject {
	private String meetingid;
	private String fileid;
	public ReqMeetingFile(String fileid) {
		super("/stg/v1/files/"+fileid);
	}
	public String getMeetingid() {
		return meetingid;
	}
	public void setMeetingid(String meetingid) {
		this.meetingid = meetingid;
	}
	public String getFileid() {
		return fileid;
	}
	public void setFileid(String fileid) {
		this.fileid = fileid;
	}
	
	
}
