/*
 * Queries conferences on the same path as conference creation, with a FilterAnd that setConfid and
 * setUserid each extend by one single-key map.
 */
package com.lc.hx.transfer.request.meeting;

import com.lc.common.http.ReqObject;
import com.lc.hx.transfer.request.FilterAnd;

import java.util.HashMap;
import java.util.Map;

public class ReqMeetingQuery extends ReqObject {

	private FilterAnd filter;

	public ReqMeetingQuery() {
		super("/mtc/v1/conferences");
	}
	
	public FilterAnd getFilter() {
		return filter;
	}

	public void setFilter(FilterAnd filter) {
		this.filter = filter;
	}

	/**
	 * Creates the filter if absent; the map is passed even when confid is null, holding a null
	 * value.
	 */
	public void setConfid(String confid) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("confid", confid);
		if(filter==null){
			filter = new FilterAnd();
		}
		filter.addList(map);
	}
	public void setUserid(String userid) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("userid", userid);
		if(filter==null){
			filter = new FilterAnd();
		}
		filter.addList(map);
	}
}
