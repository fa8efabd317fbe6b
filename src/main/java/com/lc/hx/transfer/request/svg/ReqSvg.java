/*
 * Request for the svgs path that carries a file id and page, a meeting id, callindex and a list of
 * RspSVG. The fields have no defaults or checks, so any that are left unset stay null.
 */
package com.lc.hx.transfer.request.svg;

import com.lc.common.http.ReqObject;

import java.util.List;

public class ReqSvg extends ReqObject {
	private String fileid;// 文档Id
	private String page;// 文档对应页

	/**
	 * RspSVG has no import, so it resolves to a class in this same package.
	 */
	private List<RspSVG> data;
	private String meetingid;
	private String callindex;


	public ReqSvg() {
		super("/stg/v1/svgs");
	}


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
