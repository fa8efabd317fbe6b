/*
 * Carries a member-info update as six string fields, each null until set, on the same member-info
 * collection path that ReqOrgMemberDel uses; the two requests differ only in the data they carry.
 * mtellist is held as one String rather than a List.
 */
package com.lc.hx.transfer.request.org;

import com.lc.common.http.ReqObject;

public class ReqOrgMemberInfoUpdate extends ReqObject {

	private String utel;
	private String musername;
	private String mcadd;
	private String madd;
	private String memail;
	private String mtellist;

	public ReqOrgMemberInfoUpdate() {
		super("/grp/v1/orgmemberinfos");
	}

	public String getMtellist() {
		return mtellist;
	}

	public void setMtellist(String mtellist) {
		this.mtellist = mtellist;
	}

	public String getMemail() {
		return memail;
	}

	public void setMemail(String memail) {
		this.memail = memail;
	}

	public String getMadd() {
		return madd;
	}

	public void setMadd(String madd) {
		this.madd = madd;
	}

	public String getMcadd() {
		return mcadd;
	}

	public void setMcadd(String mcadd) {
		this.mcadd = mcadd;
	}

	public String getMusername() {
		return musername;
	}

	public void setMusername(String musername) {
		this.musername = musername;
	}

	public String getUtel() {
		return utel;
	}

	public void setUtel(String utel) {
		this.utel = utel;
	}
}
