/*
 * Query request for the cversions path with sort defaulting to cversion and an optional FilterAnd.
 */
package com.lc.hx.transfer.request.user;

import com.lc.common.http.ReqObject;
import com.lc.hx.transfer.request.FilterAnd;

import java.util.HashMap;
import java.util.Map;

public class ReqVersion extends ReqObject {
	private  FilterAnd filter;
	private  String sort = "cversion";

	public ReqVersion() {
		super("/sso/v1/cversions");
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

	/**
	 * Appends two maps, cversion and costype fixed at "11", to a filter created on first use.
	 * Calling it twice leaves four maps, and null cversion is still added.
	 */
	public void setFilterVersion(String cversion){
		if (filter == null){
			filter = new  FilterAnd();
		}
		Map<String,String> map = new HashMap<>();
		map.put("cversion",cversion);
		filter.addList(map);
		Map<String,String> map1 = new HashMap<>();
		map1.put("costype","11");
		filter.addList(map1);
	}

}
