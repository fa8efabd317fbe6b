/*
 * Login request to the users/login path that carries phone, password, a random code and client
 * details such as model, brand, OS type and versions. Every field is a string with a getter and
 * setter. Two fields start with values: machineid is copied from AppConfig when the object is
 * built, and costype starts as 11. A later change to AppConfig.machineId does not reach a request
 * that already exists, because the value was copied at construction.
 */
package com.lc.hx.transfer.request.user;

import com.lc.common.http.ReqObject;
import com.lc.hx.AppConfig;

public class ReqLogin extends ReqObject {
	/**
	 * machineid is filled from AppConfig.machineId when the object is built, and setMachineid can
	 * replace it.
	 */
	private String machineid = AppConfig.machineId;
	private String apptoken;
	private String utel;// 手机号
	private String password;// 密码
	private String cmodel;// 手机型号
	/**
	 * Stays 11 unless setCostype is called; ReqVersion sends the same 11 in its filter.
	 */
	private String costype = "11";// 默认是android：11
	private String expireat;// 到期时间
	private String cosversion;// 操作系统版本
	private String cversion;// 当前手机APP的版本
	private String randomcode;
	private String cbrand;


	/**
	 * Field initializers run right after the super call, so machineid and costype already hold
	 * their defaults when the constructor returns.
	 */
	public ReqLogin() {
		super("/sso/v1/users/login");
	}

	public String getApptoken() {
		return apptoken;
	}

	public void setApptoken(String apptoken) {
		this.apptoken = apptoken;
	}

	public String getUtel() {
		return utel;
	}

	public void setUtel(String utel) {
		this.utel = utel;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCmodel() {
		return cmodel;
	}

	public void setCmodel(String cmodel) {
		this.cmodel = cmodel;
	}

	public String getRandomcode() {
		return randomcode;
	}

	public void setRandomcode(String randomcode) {
		this.randomcode = randomcode;
	}

	public String getCversion() {
		return cversion;
	}

	public void setCversion(String cversion) {
		this.cversion = cversion;
	}

	public String getCostype() {
		return costype;
	}

	public void setCostype(String costype) {
		this.costype = costype;
	}

	public String getExpireat() {
		return expireat;
	}

	public void setExpireat(String expireat) {
		this.expireat = expireat;
	}

	public String getCosversion() {
		return cosversion;
	}

	public void setCosversion(String cosversion) {
		this.cosversion = cosversion;
	}

	public String getCbrand() {
		return cbrand;
	}

	public void setCbrand(String cbrand) {
		this.cbrand = cbrand;
	}

	public String getMachineid() {
		return machineid;
	}

	public void setMachineid(String machineid) {
		this.machineid = machineid;
	}
}
