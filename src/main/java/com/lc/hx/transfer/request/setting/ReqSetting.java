/*
 * Query request for the usersets path with an optional FilterAnd and nopage defaulting to Y. It
 * has no helper that builds conditions, so callers pass a whole FilterAnd.
 */
package com.lc.hx.transfer.request.setting;

import com.lc.common.http.ReqObject;
import com.lc.hx.transfer.request.FilterAnd;

public class ReqSetting extends ReqObject {
	private FilterAnd filter;
	private String nopage="Y";

	public ReqSetting() {
		super("/sso/v1/usersets");
	}

	public FilterAnd getFilter() {
		return filter;
	}

	public void setFilter(FilterAnd filter) {
		this.filter = filter;
	}

	public String getNopage() {
		return nopage;
	}

	public void setNopage(String nopage) {
		this.nopage = nopage;
	}
}
