/*
 * Holds a hand-raise reply: the meeting id and a list of HandupUser entries, each giving a member
 * id and a member type as strings. HandupUser is static, so entries can be created without an
 * enclosing RspHandUp instance.
 */
package com.lc.hx.transfer.request.meeting;

import com.lc.common.model.IProguard;

import java.util.List;

/**
 * @see 举手返回值
 */
public class RspHandUp implements IProguard{

	/** 会议id */
	private String confid;
	/** 与会用户 */
	private List<HandupUser> memlist;

	public List<HandupUser> getMemlist() {
		return memlist;
	}

	public void setMemlist(List<HandupUser> memlist) {
		this.memlist = memlist;
	}

	public String getConfid() {
		return confid;
	}

	public void setConfid(String confid) {
		this.confid = confid;
	}

	/** 举手人员信息 */
	public static class HandupUser implements IProguard{
		/** 用户id */
		private String memid;
		/** 用户类型 */
		private String memtype;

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
}
