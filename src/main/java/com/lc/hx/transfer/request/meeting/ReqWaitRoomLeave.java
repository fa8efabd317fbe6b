/*
 * Names one member, by meeting id and member id, whose waiting-room state changes to having left;
 * both fields start null and are set by the caller before use.
 */
package com.lc.hx.transfer.request.meeting;

import com.lc.common.http.ReqObject;

/**
 * @see 会议中等候区内的与会人员的状态变更(成员离开)
 */
public class ReqWaitRoomLeave extends ReqObject {

	private String confid;
	private String memid;

	public ReqWaitRoomLeave() {
		super("/mtc/v1/waitroommemberleaves");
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
