/*
 * Request for the randomcodes path whose FilterAnd is either passed whole or built from a phone
 * number and a code.
 */
package com.lc.hx.transfer.request.user;

import com.lc.common.http.ReqObject;
import com.lc.hx.transfer.request.FilterAnd;

import java.util.HashMap;
import java.util.Map;

public class ReqCodeList extends ReqObject {
	private FilterAnd filter;
	public ReqCodeList() {
		super("/sso/v1/randomcodes");
	}

	public FilterAnd getFilter() {
		return filter;
	}

	public void setFilter(FilterAnd filter) {
		this.filter = filter;
	}

	/**
	 * Adds up to two separate one-key maps, utel first and then code, and skips whichever argument
	 * is null. The filter is still created when both are null, and a second call appends more
	 * maps.
	 */
	public void setFilter(String utel,String code){
		Map<String,String> map =new HashMap<>();
		if (filter == null){
			filter = new FilterAnd();
		}
		// 每个条件单独作为一项加入过滤
		if (utel != null){
			map = new HashMap<>();
			map.put("utel",utel);
			filter.addList(map);
		}
		if (code != null){
			map = new HashMap<>();
			map.put("code",code);
			filter.addList(map);
		}
	}
}
