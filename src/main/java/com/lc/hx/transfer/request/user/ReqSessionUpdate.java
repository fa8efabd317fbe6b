/*
 * Request to the sessions refresh path that holds an expiry string and a machineid. Both are null
 * until set; unlike in ReqLogin, machineid is not filled from AppConfig.
 */
package com.lc.hx.transfer.request.user;

import com.lc.common.http.ReqObject;

/**
 * 更新口令
 */
public class ReqSessionUpdate extends ReqObject {
	private String expireat;// 到期时间
	private String machineid;

	public ReqSessionUpdate() {
		super("/sso/v1/sessions/refresh");
	}

	public String getMachineid() {
		return machineid;
	}

	public void setMachineid(String machineid) {
		this.machineid = machineid;
	}

	public String getExpireat() {
		return expireat;
	}

	public void setExpireat(String expireat) {
		this.expireat = expireat;
	}

}
