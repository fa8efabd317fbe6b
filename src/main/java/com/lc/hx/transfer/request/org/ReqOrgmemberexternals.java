/*
 * Request for the orgmemberexternals path, or for a path with one extra segment when the
 * one-argument constructor is used. Besides plain fields for clientorgtopids, nopage and a list of
 * HxExternals, it has three helpers that each add a one-key map to a shared FilterAnd. The filter
 * is created on the first helper call, so repeated calls add conditions instead of replacing them.
 */
package com.lc.hx.transfer.request.org;

import com.lc.common.http.ReqObject;
import com.lc.hx.transfer.entity.HxExternals;
import com.lc.hx.transfer.request.FilterAnd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReqOrgmemberexternals extends ReqObject {
	private  String clientorgtopids;
	private  String nopage = "Y";
	private  FilterAnd filter;
	private  List<HxExternals> data;

	public ReqOrgmemberexternals() {
		super("/grp/v1/orgmemberexternals");
	}
	/**
	 * The argument is joined onto the path as is after a slash, so null gives a path ending in
	 * "null".
	 */
	public ReqOrgmemberexternals(String orgmext) {
		super("/grp/v1/orgmemberexternals/" + orgmext);
	}

	public String getClientorgtopids() {
		return clientorgtopids;
	}

	public void setClientorgtopids(String clientorgtopids) {
		this.clientorgtopids = clientorgtopids;
	}

	public List<HxExternals> getData() {
		return data;
	}

	public void setData(List<HxExternals> data) {
		this.data = data;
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

	/**
	 * Adds one map holding orgtopid to the filter, so two calls add two maps; a later setFilter
	 * call replaces everything added so far.
	 */
	public void  setOrgtopid(String orgtopid){
		Map<String,String> map = new HashMap<>();
		map.put("orgtopid",orgtopid);
		if (filter == null){
			filter = new FilterAnd();
		}
		filter.addList(map);
	}

	/**
	 * Same pattern as setOrgtopid with the key musername; a null value is still added as an entry
	 * because HashMap allows null values.
	 */
	public void	setMusername(String musername){
			Map<String,String> map = new HashMap<>();
			map.put("musername",musername);
			if (filter == null){
				filter = new FilterAnd();
			}
			filter.addList(map);
	}
	/**
	 * Same pattern again with the key status, adding to the same filter that the other two helpers
	 * build.
	 */
	public void	setStatus(String status){
			Map<String,String> map = new HashMap<>();
			map.put("status",status);
			if (filter == null){
				filter = new FilterAnd();
			}
			filter.addList(map);
	}
}
