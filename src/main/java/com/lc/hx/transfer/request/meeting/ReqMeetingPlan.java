/*
 * Queries reservations, either across all of them or, through the second constructor, under one
 * reservation id appended to the path, optionally narrowed by a FilterAnd.
 */
package com.lc.hx.transfer.request.meeting;

import com.lc.common.http.ReqObject;
import com.lc.hx.transfer.request.FilterAnd;

import java.util.HashMap;
import java.util.Map;

public class ReqMeetingPlan extends ReqObject {

	private FilterAnd filter;
	
	public ReqMeetingPlan() {
		super("/mtc/v1/reservations");
	}

	public ReqMeetingPlan(String reservationid) {
		super("/mtc/v1/reservations/"+reservationid);
	}
	public FilterAnd getFilter() {
		return filter;
	}

	public void setFilter(FilterAnd filter) {
		this.filter = filter;
	}

	/**
	 * Adds only the non-null arguments to one map before passing it to addList; the parameter
	 * order is userid, confid, confseqid.
	 */
	public void setFilter(String userid, String confid,String confseqid) {
		Map<String,String> map = new HashMap<String, String>();
		if(confid !=null){
			map.put("confid", confid);
		}
		if(userid !=null){
			map.put("userid", userid);
		}
		if(confseqid !=null){
			map.put("confseqid", confseqid);
		}
		if(filter==null){
			filter = new FilterAnd();
		}
		filter.addList(map);
	}

}
