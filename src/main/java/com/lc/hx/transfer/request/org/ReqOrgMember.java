/*
 * Adds members to an organization: each OrgMemberAdd pairs a long org id, a jobs string and an
 * HxOrgMemberInfo, and addData collects them into data. The long constructor targets one member's
 * path instead of the collection.
 */
package com.lc.hx.transfer.request.org;

import com.lc.common.http.ReqObject;
import com.lc.common.model.IProguard;
import com.lc.hx.transfer.entity.HxOrgMemberInfo;

import java.util.ArrayList;
import java.util.List;

public class ReqOrgMember extends ReqObject {
	private String orgid;
	private List<OrgMemberAdd> data;

	public ReqOrgMember() {
		super("/grp/v1/orgmembers");
	}

	public ReqOrgMember(long id) {
		super("/grp/v1/orgmembers/" + id);
	}

	public String getOrgid() {
		return orgid;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	public List<OrgMemberAdd> getData() {
		return data;
	}

	public void setData(List<OrgMemberAdd> data) {
		this.data = data;
	}

	/**
	 * Creates the list on first use, so addData works on a fresh request; setData with null clears
	 * it, and the next addData starts a new list.
	 */
	public void addData(OrgMemberAdd add) {
		if (this.data == null) {
			this.data = new ArrayList<>();
		}
		this.data.add(add);
	}

	public static class OrgMemberAdd implements IProguard {
		private long orgid;
		private String jobs;
		private HxOrgMemberInfo orgmemberinfo;

		public long getOrgid() {
			return orgid;
		}

		public void setOrgid(long orgid) {
			this.orgid = orgid;
		}

		public String getJobs() {
			return jobs;
		}

		public void setJobs(String jobs) {
			this.jobs = jobs;
		}

		public HxOrgMemberInfo getOrgmemberinfo() {
			return orgmemberinfo;
		}

		public void setOrgmemberinfo(HxOrgMemberInfo orgmemberinfo) {
			this.orgmemberinfo = orgmemberinfo;
		}
	}

}
