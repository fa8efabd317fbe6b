/*
 * Lists phone numbers to invite into an existing multi-party call named by confid.
 */
package com.lc.hx.transfer.request.mpty;

import com.lc.common.http.ReqObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @see 邀请人入会及添加成员入会
 */
public class ReqCallJoin extends ReqObject {

	private String confid;
	private List<Map<String,String>> memlist;

	public ReqCallJoin() {
		super("/mtc/v1/threecallincomings");
	}

	public String getConfid() {
		return confid;
	}

	public void setConfid(String confid) {
		this.confid = confid;
	}

	public List<Map<String, String>> getMemlist() {
		return memlist;
	}

	public void setMemlist(List<Map<String, String>> memlist) {
		this.memlist = memlist;
	}

	/**
	 * The list is created on the first call, and each call appends a new map keyed usertel, even
	 * for a number already present.
	 */
	public void addMember(String usertel){
		if (memlist==null)memlist=new ArrayList<>();
		Map<String,String> map=new HashMap<>();
		map.put("usertel",usertel);
		memlist.add(map);
	}
}
