/*
 * Holds the parameters for creating a conference: the creating user, account, theme, password, a
 * list of members and a set of string-valued options with preset defaults. Callers fill it through
 * setters. Members can also be added one at a time through addMember, which creates the member
 * list on first use and appends one map per call. The constructor takes no arguments and hands a
 * fixed path to ReqObject, so every instance starts with the same defaults.
 */
package com.lc.hx.transfer.request.meeting;

import com.lc.common.http.ReqObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReqMeetingCreate extends ReqObject {

	private String userid;
	private String username;
	private String useravatar;
	private String usertel;

	private String accid;
	/**
	 * Starts as the string "0" rather than null, so an instance that never calls setConfid still
	 * holds a value.
	 */
	private String confid="0";

	private String theme;
	/**
	 * Each entry is one member as a map keyed userid, username, usertel and useravatar; stays null
	 * until addMember or setMemlist is called.
	 */
	private List<Map<String, String>> memlist;
	/**
	 * Options are kept as strings with preset values such as "0" or "1"; a setter replaces the
	 * preset outright, including with null, while password and accname start out null.
	 */
	private String isrecord="0";
	private String password;
	
	private String conftype="2";
	private String vlayout="duto-split";
	private String islisten="1";
	private String isoffmasvideo="0";
	private String isoffmemvideo="0";
	
	private String accname;
	private String iswaitroom="0";
	private String islive="0";
	private String isonlycallout="0";
	
	public ReqMeetingCreate() {
		super("/mtc/v1/conferences");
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

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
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

	public String getVlayout() {
		return vlayout;
	}

	public void setVlayout(String vlayout) {
		this.vlayout = vlayout;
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

	public List<Map<String, String>> getMemlist() {
		return memlist;
	}

	/**
	 * Replaces the whole list with the caller's list object; later addMember calls append to that
	 * same list.
	 */
	public void setMemlist(List<Map<String, String>> memlist) {
		this.memlist = memlist;
	}

	public String getAccname() {
		return accname;
	}

	public void setAccname(String accname) {
		this.accname = accname;
	}

	public String getIslive() {
		return islive;
	}

	public void setIslive(String islive) {
		this.islive = islive;
	}

	public String getIswaitroom() {
		return iswaitroom;
	}

	public void setIswaitroom(String iswaitroom) {
		this.iswaitroom = iswaitroom;
	}

	public String getIsonlycallout() {
		return isonlycallout;
	}

	public void setIsonlycallout(String isonlycallout) {
		this.isonlycallout = isonlycallout;
	}
	
	/**
	 * Creates the list on first use, then appends a fresh map per call, so adding the same user
	 * twice yields two entries; null arguments are stored as null values under their keys.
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
