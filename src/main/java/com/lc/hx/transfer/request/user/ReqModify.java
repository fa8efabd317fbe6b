/*
 * Update request for the users path. Each field stays null unless it is set, so only the fields a
 * caller touches carry values. addgroupcheck can be given either as a string or through a boolean
 * overload.
 */
package com.lc.hx.transfer.request.user;

import com.lc.common.http.ReqObject;

public class ReqModify extends ReqObject {
   private String addgroupcheck; //N 不允许 Y  允许
   private String avatar;
   private Long   maxmessageid;
   private String username;

	public ReqModify() {
		super("/sso/v1/users");
	}

	public String getAddgroupcheck() {
		return addgroupcheck;
	}

	public void setAddgroupcheck(String addgroupcheck) {
		this.addgroupcheck = addgroupcheck;
	}

	/**
	 * Maps true to "N" and false to "Y"; for example, setAddgroupcheck(true) stores "N".
	 */
	public void setAddgroupcheck(boolean deny) {
		if(deny){
			this.addgroupcheck = "N";
		}else{
			this.addgroupcheck = "Y";
		}
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Long getMaxmessageid() {
		return maxmessageid;
	}

	public void setMaxmessageid(Long maxmessageid) {
		this.maxmessageid = maxmessageid;
	}

}
