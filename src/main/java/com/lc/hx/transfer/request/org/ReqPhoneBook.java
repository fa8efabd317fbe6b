/*
 * Request to the friends addfromutellist path whose only payload is utellist, one string that is
 * set before sending.
 */
package com.lc.hx.transfer.request.org;

import com.lc.common.http.ReqObject;

/**
 * 手机通讯录上传请求
 */
public class ReqPhoneBook extends ReqObject {
	public ReqPhoneBook() {
		super("/grp/v1/friends/addfromutellist");
	}

	private String utellist;

	public String getUtellist() {
		return utellist;
	}

	public void setUtellist(String utellist) {
		this.utellist = utellist;
	}
}
