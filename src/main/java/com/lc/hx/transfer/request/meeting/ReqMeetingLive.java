/*
 * Describes a query for live members whose only criteria are a conference id and a member id, each
 * added to a FilterAnd that is created on first use.
 */
package com.lc.hx.transfer.request.meeting;

import com.lc.common.http.ReqObject;
import com.lc.hx.transfer.request.FilterAnd;

import java.util.HashMap;
import java.util.Map;

public class ReqMeetingLive extends ReqObject {

	private Integer pageindex;
	private Integer rowcount;
	private FilterAnd filter;
	
	public ReqMeetingLive() {
		super("/mtc/v1/livemembers");
	}

	public Integer getPageindex() {
		return pageindex;
	}

	public void setPageindex(Integer pageindex) {
		this.pageindex = pageindex;
	}

	public Integer getRowcount() {
		return rowcount;
	}

	public void setRowcount(Integer rowcount) {
		this.rowcount = rowcount;
	}

	public FilterAnd getFilter() {
		return filter;
	}

	public void setFilter(FilterAnd filter) {
		this.filter = filter;
	}

	
	/**
	 * Not a plain setter: it stores nothing in a field but builds a single-entry map and passes it
	 * to addList, so a null confid still gives the map an entry with a null value.
	 */
	public void setConfid(String confid) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("confid", confid);
		if(filter==null){
			filter = new FilterAnd();
		}
		filter.addList(map);
	}
	
	/**
	 * Works the same way as setConfid, with the key memid.
	 */
	public void setMemid(String memid){
		Map<String,String> map = new HashMap<String, String>();
		map.put("memid", memid);
		if(filter==null){
			filter = new FilterAnd();
		}
		filter.addList(map);
	}
}
