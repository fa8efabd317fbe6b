/*
 * Queries raised hands by conference and member id, using a nested two-field filter object instead
 * of FilterAnd.
 */
package com.lc.hx.transfer.request.meeting;

import com.lc.common.http.ReqObject;

public class ReqMeetingRaiseHandQuery extends ReqObject {

	private RaiseHandFilter filter;

	public ReqMeetingRaiseHandQuery() {
		super("/mtc/v1/raisehands");
	}

	public RaiseHandFilter getFilter() {
		return filter;
	}

	public void setFilter(RaiseHandFilter filter) {
		this.filter = filter;
	}

	/**
	 * Acts only when no filter exists yet: the first call fixes both ids, and later calls leave
	 * them unchanged, whereas setFilter(RaiseHandFilter) replaces the filter outright.
	 */
	public void setFilter(String confid,String memid) {
		if(filter==null){
			filter = new RaiseHandFilter();
			filter.setConfid(confid);
			filter.setMemid(memid);
		}
	}

	private static class RaiseHandFilter{
		private String confid;
		private String memid;
		public String getConfid() {
			return confid;
		}
		public void setConfid(String confid) {
			this.confid = confid;
		}
		public String getMemid() {
			return memid;
		}
		public void setMemid(String memid) {
			this.memid = memid;
		}
		
	}
}
