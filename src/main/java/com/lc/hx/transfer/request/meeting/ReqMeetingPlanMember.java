/*
 * Queries reservation members, narrowed by a FilterAnd created on first use from a conference
 * sequence id and a member id.
 */
package com.lc.hx.transfer.request.meeting;

import com.lc.common.http.ReqObject;
import com.lc.hx.transfer.request.FilterAnd;

import java.util.HashMap;
import java.util.Map;

public class ReqMeetingPlanMember extends ReqObject {

	private FilterAnd filter;

	public ReqMeetingPlanMember() {
		super("/mtc/v1/reservationmembers");
	}
	
	public FilterAnd getFilter() {
		return filter;
	}

	public void setFilter(FilterAnd filter) {
		this.filter = filter;
	}

	/**
	 * Null arguments are skipped; with both null, an empty map is still passed to addList.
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
