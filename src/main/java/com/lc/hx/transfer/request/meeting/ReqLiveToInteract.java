/*
 * Carries a conference id, password and member id for a request whose path is fixed in the
 * constructor and passed to ReqObject; plain getters and setters hold the values.
 */
package com.lc.hx.transfer.request.meeting;

import com.lc.common.http.ReqObject;

public class ReqLiveToInteract extends ReqObject {

	private String confid;
	private String password;
	private String memid;
	
	public ReqLiveToInteract() {
		super("/mtc/v1/livemembertoconfmembers");
	}

	public String getConfid() {
		return confid;
	}

	public void setConfid(String confid) {
		this.confid = confid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMemid() {
		return memid;
	}

	public void setMemid(String memid) {
		this.memid = memid;
	}

}
