/*
 * Queries organization members on the member collection path, in the same shape as ReqOrgList: an
 * optional FilterAnd, a nopage flag and a clientorgtopids string.
 */
package com.lc.hx.transfer.request.org;

import com.lc.common.http.ReqObject;
import com.lc.hx.transfer.request.FilterAnd;

public class ReqOrgMemberList extends ReqObject {

	private FilterAnd filter;
	/**
	 * Defaults to "Y", so the flag is present even when setNopage is never called.
	 */
	private String nopage = "Y";
	private String clientorgtopids;

	public ReqOrgMemberList() {
		super("/grp/v1/orgmembers");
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

	public String getClientorgtopids() {
		return clientorgtopids;
	}

	public void setClientorgtopids(String clientorgtopids) {
		this.clientorgtopids = clientorgtopids;
	}
}
