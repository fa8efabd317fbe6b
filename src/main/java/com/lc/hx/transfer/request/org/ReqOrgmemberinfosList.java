/*
 * Query request for the orgmemberinfos path with nopage defaulting to Y and a FilterAnd built up
 * by three helpers. Each helper adds its own one-key map and creates the filter on first use, so
 * setUserId followed by setOrgtopId leaves two conditions.
 */
package com.lc.hx.transfer.request.org;

import com.lc.common.http.ReqObject;
import com.lc.hx.transfer.request.FilterAnd;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取组织机构成员信息
 */
public class ReqOrgmemberinfosList extends ReqObject {
	private String nopage="Y";
	private FilterAnd filter;
	public ReqOrgmemberinfosList() {
		super("/grp/v1/orgmemberinfos");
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

	public void setUserId(String userid){
		Map<String,String> map = new HashMap<>();
		map.put("userid",userid);
		if (filter == null){
			filter = new FilterAnd();
		}
		filter.addList(map);
	}

	/**
	 * The long is turned into decimal text, so 42 is sent as "42".
	 */
	public void setOrgtopId(long orgtopid){
		Map<String,String> map = new HashMap<>();
		map.put("orgtopid",String.valueOf(orgtopid));
		if (filter == null){
			filter = new FilterAnd();
		}
		filter.addList(map);
	}

	/**
	 * String.valueOf turns a null utel into the text "null", whereas setUserId stores a null value
	 * as is.
	 */
	public void setUtel(String utel){
		Map<String,String> map = new HashMap<>();
		map.put("utel",String.valueOf(utel));
		if (filter == null){
			filter = new FilterAnd();
		}
		filter.addList(map);
	}
}
