/*
 * Makes one member leave a multi-party call, named by meeting id and member id, with a member type
 * that starts as "1".
 */
package com.lc.hx.transfer.request.mpty;

import com.lc.common.http.ReqObject;

/**
 * @see 成员退出多方通话，强制踢出与会成员使其离开会议
 */
public class ReqMemberKickOut extends ReqObject {

	private String confid;
	private String memid;
	private String memtype;

	public ReqMemberKickOut() {
		super("/mtc/v1/threecallmemberleaves");
		// Preset so a request built without setMemtype still carries a type; setMemtype overrides
		// it.
		memtype = "1";
	}

	public String getConfid() {
		return confid;
	}

	public void setConfid(String confid) {
		this.confid = confid;
	}

	public String getMemid() {
		return memid;
	}

	public void setMemid(String memid) {
		this.memid = memid;
	}

	public String getMemtype() {
		return memtype;
	}

	public void setMemtype(String memtype) {
		this.memtype = memtype;
	}
}
