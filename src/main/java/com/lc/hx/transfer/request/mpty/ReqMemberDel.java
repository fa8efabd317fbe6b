/*
 * Removes one member, named by meeting id and member id, from the call's group and invite list;
 * both fields stay null until set.
 */
package com.lc.hx.transfer.request.mpty;

import com.lc.common.http.ReqObject;

/**
 * @see 删除距离群组和邀请列表的与会成员
 */
public class ReqMemberDel extends ReqObject {

	private String confid;
	private String memid;

	public ReqMemberDel() {
		super("/mtc/v1/threecallmemdatadels");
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
}
