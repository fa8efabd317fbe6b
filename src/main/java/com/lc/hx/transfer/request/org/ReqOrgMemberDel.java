/*
 * Lists member-info ids for removal, each wrapped in an OrgMemberDel, on the member-info
 * collection path that ReqOrgMemberInfoUpdate also uses.
 */
package com.lc.hx.transfer.request.org;

import com.lc.common.http.ReqObject;
import com.lc.common.model.IProguard;

import java.util.ArrayList;
import java.util.List;

public class ReqOrgMemberDel extends ReqObject {
	private List<OrgMemberDel> data;

	public ReqOrgMemberDel() {
		super("/grp/v1/orgmemberinfos");
	}

	public List<OrgMemberDel> getData() {
		return data;
	}

	public void setData(List<OrgMemberDel> data) {
		this.data = data;
	}

	/**
	 * Creates the list on first use; entries are appended in call order, and duplicate ids are not
	 * filtered.
	 */
	public void addData(OrgMemberDel del) {
		if (this.data == null) {
			this.data = new ArrayList<>();
		}
		this.data.add(del);
	}

	public static class OrgMemberDel implements IProguard {
		private String id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}
}
