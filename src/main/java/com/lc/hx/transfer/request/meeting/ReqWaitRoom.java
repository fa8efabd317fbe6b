/*
 * Carries a waiting-room review for one meeting: the meeting id plus a list of per-member
 * decisions, built against the path given to ReqObject.
 */
package com.lc.hx.transfer.request.meeting;

import com.lc.common.http.ReqObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @see 审核当前组织下的会议成员进入会议
 */
public class ReqWaitRoom extends ReqObject {

	private String confid;
	private List<Map<String,String>> memlist;

	public ReqWaitRoom() {
		super("/mtc/v1/confwaitroomoperates");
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
	 * Creates the list on first use, then appends a two-key map of memid and ispermit; duplicates
	 * are not checked, so the same memid added twice gives two entries.
	 */
	public void addMember(String memid,String ispermit){
		if (memlist==null)memlist=new ArrayList<>();
		Map<String,String> map=new HashMap<>();
		map.put("memid",memid);
		map.put("ispermit",ispermit);
		memlist.add(map);
	}
}
