/*
 * Holds the parameters for creating a reservation or, with a reservation id, for a request against
 * one existing reservation. It mirrors the conference-creation parameters and adds schedule fields
 * (start time, duration, agenda, notification settings), a folder and a sequence id. Members go
 * into memlist as maps, each tagged with a member type. setStarttime rewrites its input, so the
 * getter does not return what was passed in.
 */
package com.lc.hx.transfer.request.meeting;

import com.lc.common.http.ReqObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReqMeetingPlanCreate extends ReqObject {

	private String folderid;
	
	private String userid;
	private String accname;
	private String accid;
	private String seqid;
	
	/**
	 * Defaults to "0" so the value is non-null before setConfid is called.
	 */
	private String confid="0";
	
	private String usertel;
	private String username;
	private String useravatar;
	
	
	/**
	 * Duration and notification values are plain strings; nothing here parses or checks them.
	 */
	private String duration;
	private String theme;
	private String agenda;
	private String starttime;
	/**
	 * String options with preset values; islive, unlike iswaitroom, has no preset and stays null
	 * unless set.
	 */
	private String isrecord="0";
	private String islisten="1";
	private String isoffmasvideo="0";
	private String isoffmemvideo="0";
	private String islive;
	private String iswaitroom="0";
	private String password;
	private List<Map<String,String>> memlist;
	private String conftype="2";
	private String notifyduration;
	private String notifyway;
	
	/**
	 * This preset layout differs from the conference-creation request, which starts with
	 * duto-split.
	 */
	private String vlayout="dynamic-hangout";
	
	private String isonlycallout="0";
	
	
	public ReqMeetingPlanCreate() {
		super("/mtc/v1/reservations");
	}

	/**
	 * Appends the id to the path as given, so a null id yields the literal text null in the path.
	 */
	public ReqMeetingPlanCreate(String reservationid) {
		super("/mtc/v1/reservations/"+reservationid);
	}

	
	public String getAccname() {
		return accname;
	}

	public void setAccname(String accname) {
		this.accname = accname;
	}

	public String getIslisten() {
		return islisten;
	}

	public void setIslisten(String islisten) {
		this.islisten = islisten;
	}

	public String getIsoffmasvideo() {
		return isoffmasvideo;
	}

	public void setIsoffmasvideo(String isoffmasvideo) {
		this.isoffmasvideo = isoffmasvideo;
	}

	public String getIsoffmemvideo() {
		return isoffmemvideo;
	}

	public void setIsoffmemvideo(String isoffmemvideo) {
		this.isoffmemvideo = isoffmemvideo;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getAccid() {
		return accid;
	}

	public void setAccid(String accid) {
		this.accid = accid;
	}

	public String getConfid() {
		return confid;
	}

	public void setConfid(String confid) {
		this.confid = confid;
	}

	public String getUsertel() {
		return usertel;
	}

	public void setUsertel(String usertel) {
		this.usertel = usertel;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUseravatar() {
		return useravatar;
	}

	public void setUseravatar(String useravatar) {
		this.useravatar = useravatar;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getAgenda() {
		return agenda;
	}

	public void setAgenda(String agenda) {
		this.agenda = agenda;
	}

	public String getIsrecord() {
		return isrecord;
	}

	public void setIsrecord(String isrecord) {
		this.isrecord = isrecord;
	}

	public String getConftype() {
		return conftype;
	}

	public void setConftype(String conftype) {
		this.conftype = conftype;
	}


	public String getNotifyduration() {
		return notifyduration;
	}

	public void setNotifyduration(String notifyduration) {
		this.notifyduration = notifyduration;
	}

	public String getNotifyway() {
		return notifyway;
	}

	public void setNotifyway(String notifyway) {
		this.notifyway = notifyway;
	}

	public String getVlayout() {
		return vlayout;
	}

	public void setVlayout(String vlayout) {
		this.vlayout = vlayout;
	}

	public String getStarttime() {
		return starttime;
	}

	/**
	 * Appends ":00" every time, so "09:30" is stored as "09:30:00"; a value that already has
	 * seconds gains a second suffix, and a null argument is stored as "null:00".
	 */
	public void setStarttime(String starttime) {
		this.starttime = starttime+":00";
	}

	public List<Map<String, String>> getMemlist() {
		return memlist;
	}

	/**
	 * Takes the caller's list as is; entries set this way carry whatever keys they hold, with no
	 * memtype added.
	 */
	public void setMemlist(List<Map<String, String>> memlist) {
		this.memlist = memlist;
	}

	public String getIswaitroom() {
		return iswaitroom;
	}

	public void setIswaitroom(String iswaitroom) {
		this.iswaitroom = iswaitroom;
	}

	public String getIslive() {
		return islive;
	}

	public void setIslive(String islive) {
		this.islive = islive;
	}

	public String getFolderid() {
		return folderid;
	}

	public void setFolderid(String folderid) {
		this.folderid = folderid;
	}

	public String getSeqid() {
		return seqid;
	}

	public void setSeqid(String seqid) {
		this.seqid = seqid;
	}

	public String getIsonlycallout() {
		return isonlycallout;
	}

	public void setIsonlycallout(String isonlycallout) {
		this.isonlycallout = isonlycallout;
	}

	/**
	 * Creates the list on first use and appends one map per call with five keys, memtype among
	 * them; duplicates are not checked.
	 */
	public void addMember(String userid, String username, String usertel, String useravatar,String memtype){
		if(memlist==null){
			memlist = new ArrayList<Map<String, String>>();
		}
		Map<String,String> map = new HashMap<String,String>();
		map.put("userid", userid);
		map.put("username", username);
		map.put("usertel", usertel);
		map.put("useravatar", useravatar);
		map.put("memtype", memtype);
		memlist.add(map);
	}
	/**
	 * Tags the new member with memtype "member" by delegating to the five-argument overload.
	 */
	public void addMember(String userid, String username, String usertel, String useravatar){
		addMember(userid, username, usertel, useravatar,"member");
	}
	
	
}
