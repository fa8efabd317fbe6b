/*
 * Queries conference members, filtered by a conference id and a member id that are added through
 * separate single-key maps to a FilterAnd created on first use.
 */
package com.lc.hx.transfer.request.meeting;

import com.lc.common.http.ReqObject;
import com.lc.hx.transfer.request.FilterAnd;

import java.util.HashMap;
import java.util.Map;

public class ReqMeetingUserQuery extends ReqObject {

	private FilterAnd filter;
	
	public ReqMeetingUserQuery() {
		super("/mtc/v1/confmembers");
	}

	public FilterAnd getFilter() {
		return filter;
	}

	public void setFilter(FilterAnd filter) {
		this.filter = filter;
	}

	
	/**
	 * The value is not kept in any field here; it lives only in the map handed to addList.
	 */
	public void setConfid(String confid) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("confid", confid);
		if(filter==null){
			filter = new FilterAnd();
		}
		filter.addList(map);
	}
	
	public void setMemid(String memid){
		Map<String,String> map = new HashMap<String, String>();
		map.put("memid", memid);
		if(filter==null){
			filter = new FilterAnd();
		}
		filter.addList(map);
	}
}
