/*
 * Carries the fields for operations on a conference: an operation type, conference and member ids,
 * a member list and assorted options such as display, file saving, page, delay and member type.
 * The constructor gives ReqObject an empty path and no field has a default, so every value is null
 * until set. Members can be supplied whole through setMemlist or appended one at a time through
 * addMember.
 */
package com.lc.hx.transfer.request.meeting;

import com.lc.common.http.ReqObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReqMeetingOpt extends ReqObject {
	private String type;
	private String iscreate;
	
	private String uid;
	private String confid;
	private List<Map<String,String>> memlist;
	
	private String memid;
	
	private String display;

	private String issavefile;
	
	private String pageid;
	
	
	/**
	 * Unlike the other request classes here, this constructor fixes no path of its own.
	 */
	public ReqMeetingOpt() {
		super("");
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIscreate() {
		return iscreate;
	}

	public void setIscreate(String iscreate) {
		this.iscreate = iscreate;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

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

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public List<Map<String, String>> getMemlist() {
		return memlist;
	}

	public void setMemlist(List<Map<String, String>> memlist) {
		this.memlist = memlist;
	}

	public String getIssavefile() {
		return issavefile;
	}

	public void setIssavefile(String issavefile) {
		this.issavefile = issavefile;
	}


	public String getPageid() {
		return pageid;
	}

	public void setPageid(String pageid) {
		this.pageid = pageid;
	}

	private String delaymin;

	public String getDelaymin() {
		return delaymin;
	}

	public void setDelaymin(String delaymin) {
		this.delaymin = delaymin;
	}

	private String username;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	
	private String memtype;

	public String getMemtype() {
		return memtype;
	}

	public void setMemtype(String memtype) {
		this.memtype = memtype;
	}

	/**
	 * Creates the list on first use, then appends one four-key map per call; unlike the
	 * reservation variant, it puts no memtype entry in the map, even though this class has a
	 * memtype field.
	 */
	public void addMember(String userid, String username, String usertel, String useravatar){
		if(memlist==null){
			memlist = new ArrayList<Map<String, String>>();
		}
		Map<String,String> map = new HashMap<String,String>();
		map.put("userid", userid);
		map.put("username", username);
		map.put("usertel", usertel);
		map.put("useravatar", useravatar);
		memlist.add(map);
	}
}
