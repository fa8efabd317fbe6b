/*
 * Queries waiting-room members of a conference, with the conference and member ids each added to a
 * FilterAnd as its own single-key map.
 */
package com.lc.hx.transfer.request.meeting;

import com.lc.common.http.ReqObject;
import com.lc.hx.transfer.request.FilterAnd;

import java.util.HashMap;
import java.util.Map;

public class ReqMeetingWaitRoom extends ReqObject {

	private FilterAnd filter;
	
	public ReqMeetingWaitRoom() {
		super("/mtc/v1/confwaitroommembers");
	}

	public FilterAnd getFilter() {
		return filter;
	}

	public void setFilter(FilterAnd filter) {
		this.filter = filter;
	}

	
	public void setConfid(String confid) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("confid", confid);
		if(filter==null){
			filter = new FilterAnd();
		}
		filter.addList(map);
	}
	
	/**
	 * As with setConfid, a null memid is still passed, as a null value under the memid key.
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
