/*
 * Request for the same usersets path as ReqSetting, but it carries a list of ReqBody items in data
 * instead of a filter. Each item holds the strings ssmall, sbig and sinfo plus an id, and nothing
 * is checked or filled in by default.
 */
package com.lc.hx.transfer.request.setting;

import com.lc.common.http.ReqObject;
import com.lc.common.model.IProguard;

import java.util.List;

public class ReqSettingAdd extends ReqObject {
	private List<ReqBody> data;

	public ReqSettingAdd() {
		super("/sso/v1/usersets");
	}

	public List<ReqBody> getData() {
		return data;
	}

	public void setData(List<ReqBody> data) {
		this.data = data;
	}

	/**
	 * id is a boxed Long, so it can stay null when it is not set, unlike a primitive long.
	 */
	public static class ReqBody implements IProguard{
		private String ssmall;
		private String sinfo;
		private String sbig;
		private Long id;

		public String getSbig() {
			return sbig;
		}

		public void setSbig(String sbig) {
			this.sbig = sbig;
		}

		public String getSsmall() {
			return ssmall;
		}

		public void setSsmall(String ssmall) {
			this.ssmall = ssmall;
		}

		public String getSinfo() {
			return sinfo;
		}

		public void setSinfo(String sinfo) {
			this.sinfo = sinfo;
		}

		public Long getId() {
			return id;
		}

		public void setId(Long id) {
			this.id = id;
		}
	}
}
