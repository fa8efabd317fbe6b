/*
 * Query request for the regions path with paging fields, a sort string and an optional FilterAnd.
 * Two setFilter overloads exist: one replaces the filter object, and the other appends a parentid
 * condition to it.
 */
package com.lc.hx.transfer.request.org;

import com.lc.common.http.ReqObject;
import com.lc.hx.transfer.request.FilterAnd;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取地区信息
 */
public class ReqRegions extends ReqObject {
	private FilterAnd filter;
	private String sort;
	/**
	 * Default paging asks for page 1 with 50 rows, while nopage also defaults to Y.
	 */
	private int pageindex = 1;
	private int rowcount =50;
	private String nopage = "Y";

	public ReqRegions() {
		super("/sso/v1/regions");
	}

	public FilterAnd getFilter() {
		return filter;
	}

	public void setFilter(FilterAnd filter) {
		this.filter = filter;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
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

	public String getNopage() {
		return nopage;
	}

	public void setNopage(String nopage) {
		this.nopage = nopage;
	}

	/**
	 * Unlike the FilterAnd overload, this one appends to the current filter. A null parentid still
	 * adds an empty map, so the filter is created even when no condition is given.
	 */
	public void setFilter(String parentid){
		Map<String,String> map =new HashMap<>();
		if (parentid != null){
			map.put("parentid",parentid);
		}
		if (filter == null){
			filter = new FilterAnd();
		}
		filter.addList(map);
	}
}
