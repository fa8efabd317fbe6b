/*
 * Builds a request to start a multi-party call: the account id, call type and the caller's phone
 * number, plus a list of invitees, each a single-key map holding one phone number.
 */
package com.lc.hx.transfer.request.mpty;

import com.lc.common.http.ReqObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @see 发起多方对话及邀请列表中添加成员
 */
public class ReqCallCreate extends ReqObject {

	private String accid;
	private String conftype;
	private String usertel;
	private List<Map<String,String>> memlist;

	public ReqCallCreate() {
		super("/mtc/v1/threewaycallings");
	}

	public String getAccid() {
		return accid;
	}

	public void setAccid(String accid) {
		this.accid = accid;
	}

	public String getConftype() {
		return conftype;
	}

	public void setConftype(String conftype) {
		this.conftype = conftype;
	}

	public String getUsertel() {
		return usertel;
	}

	public void setUsertel(String usertel) {
		this.usertel = usertel;
	}

	public List<Map<String, String>> getMemlist() {
		return memlist;
	}

	public void setMemlist(List<Map<String, String>> memlist) {
		this.memlist = memlist;
	}

	/**
	 * Creates the list on first use, then appends a map with only the usertel key; the top-level
	 * usertel field is left untouched, and a repeated number becomes a separate entry.
	 */
	public void addMember(String usertel) {
		if(memlist == null) {
			memlist = new ArrayList<>();
		}
		Map<String, String> map = new HashMap<>();
		map.put("usertel", usertel);
		memlist.add(map);
	}
}
