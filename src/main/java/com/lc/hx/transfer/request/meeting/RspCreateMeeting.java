/*
 * Holds the reply to creating a meeting: a result value, the new meeting id and the id of the
 * folder for recorded content, all kept as strings and filled through the setters.
 */
package com.lc.hx.transfer.request.meeting;

import com.lc.common.model.IProguard;

/**
 * @see 创建会议返回值
 */
public class RspCreateMeeting implements IProguard {
	/** 返回值 */
	private String result;
	/** 会议id */
	private String confid;
	/** 录播存储目录id */
	private String folderid;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getConfid() {
		return confid;
	}

	public void setConfid(String confid) {
		this.confid = confid;
	}

	public String getFolderid() {
		return folderid;
	}

	public void setFolderid(String folderid) {
		this.folderid = folderid;
	}
}
