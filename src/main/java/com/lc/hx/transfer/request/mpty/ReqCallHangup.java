/*
 * Identifies, by meeting id alone, the multi-party call to be closed; the path is fixed in the
 * constructor.
 */
package com.lc.hx.transfer.request.mpty;

import com.lc.common.http.ReqObject;

/**
 * @see 关闭多方通话
 */
public class ReqCallHangup extends ReqObject {

	private String confid;

	public ReqCallHangup() {
		super("/mtc/v1/threecallreleases");
	}

	public String getConfid() {
		return confid;
	}

	public void setConfid(String confid) {
		this.confid = confid;
	}
}
