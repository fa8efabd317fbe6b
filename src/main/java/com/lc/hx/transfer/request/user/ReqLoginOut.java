/*
 * Logout request to the users/logout path. Its machineid starts null, unlike ReqLogin's, and stays
 * null until setMachineid is called.
 */
package com.lc.hx.transfer.request.user;

import com.lc.common.http.ReqObject;

public class ReqLoginOut extends ReqObject {
	private String machineid;

	public ReqLoginOut() {
		super("/sso/v1/users/logout");
	}

	public String getMachineid() {
		return machineid;
	}

	public void setMachineid(String machineid) {
		this.machineid = machineid;
	}
}
