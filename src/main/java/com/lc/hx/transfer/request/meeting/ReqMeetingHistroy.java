/*
 * Describes a paged query for conference logs: page index, row count, a no-page string and a
 * FilterAnd built from a user, a time range, a dataset or a conference sequence id.
 */
package com.lc.hx.transfer.request.meeting;

import com.lc.common.http.ReqObject;
import com.lc.hx.transfer.request.FilterAnd;

import java.util.HashMap;
import java.util.Map;

public class ReqMeetingHistroy extends ReqObject {

	private Integer pageindex;
	private Integer rowcount;
	private String nopage;
	private FilterAnd filter;
	
	public ReqMeetingHistroy() {
		super("/mtc/v1/conflogs");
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

	public String getNopage() {
		return nopage;
	}

	public void setNopage(String nopage) {
		this.nopage = nopage;
	}

	public FilterAnd getFilter() {
		return filter;
	}

	public void setFilter(FilterAnd filter) {
		this.filter = filter;
	}

	/**
	 * Builds one map and hands it to addList, creating the filter first if absent. btime, etime
	 * and dataset are added only when non-null, while a non-null confseqid replaces userid. For
	 * example, (u1, null, null, null, s9) yields only {confseqid=s9}. A null userid with no
	 * confseqid is still put, as a null value.
	 */
	public void setFilter(String userid, String btime, String etime,String dataset, String confseqid) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("userid", userid);
		if(btime !=null){
			map.put("btime", btime);
		}
		if(etime !=null){
			map.put("etime", etime);
		}
		if(dataset !=null){
			map.put("dataset", dataset);
		}
		if(confseqid !=null){
			map.put("confseqid", confseqid);
			map.remove("userid");
		}
		if(filter==null){
			filter = new FilterAnd();
		}
		filter.addList(map);
	}

}
