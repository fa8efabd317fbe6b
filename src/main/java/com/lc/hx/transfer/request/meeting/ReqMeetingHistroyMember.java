/*
 * Describes a query for conference member logs filtered by conference sequence id and member id;
 * unlike the conference log query, the paging fields are primitive ints defaulting to 0 and nopage
 * starts as "Y".
 */
package com.lc.hx.transfer.request.meeting;

import com.lc.common.http.ReqObject;
import com.lc.hx.transfer.request.FilterAnd;

import java.util.HashMap;
import java.util.Map;

public class ReqMeetingHistroyMember extends ReqObject {

	private int pageindex;
	private int rowcount;
	private FilterAnd filter;
	private String nopage;

	public ReqMeetingHistroyMember() {
		super("/mtc/v1/confmemberlogs");
		// Preset so the no-page value is non-null for every new instance until setNopage changes
		// it.
		nopage = "Y";
	}

	public int getPageindex() {
		return pageindex;
	}

	public void setPageindex(int pageindex) {
		this.pageindex = pageindex;
	}

	public int getRowcount() {
		return rowcount;
	}

	public void setRowcount(int rowcount) {
		this.rowcount = rowcount;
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

	/**
	 * Skips null arguments, so calling with both null still passes an empty map to addList.
	 */
	public void setFilter(String confseqid, String memid) {
		Map<String,String> map = new HashMap<String, String>();
		if(confseqid !=null){
			map.put("confseqid", confseqid);
		}
		if(memid !=null){
			map.put("memid", memid);
		}
		if(filter==null){
			filter = new FilterAnd();
		}
		filter.addList(map);
	}

}
