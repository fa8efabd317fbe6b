/*
 * Holds one friend entry: the friend's user id, nickname, phone and avatar, plus the ids and
 * status of the relation itself, all set and read through plain getters and setters.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

public class HxUserState implements IProguard {

	/**
	 * Primitive long, so it reads 0 until set; friendid and actionrequestid are separate values
	 * with the same default.
	 */
	private long fuserid;// 好友用户ID

	private String username;// 好友昵称

	private String utel;// 好友电话

	private String avatar;// 好友头像

	private long friendid;// 好友ID

	private long actionrequestid;// 关系ID

	/**
	 * Stored as given; no status values are checked here.
	 */
	private String status;// 关系状态

	public long getFuserid() {
		return fuserid;
	}

	public void setFuserid(long fuserid) {
		this.fuserid = fuserid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUtel() {
		return utel;
	}

	public void setUtel(String utel) {
		this.utel = utel;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public long getFriendid() {
		return friendid;
	}

	public void setFriendid(long friendid) {
		this.friendid = friendid;
	}

	public long getActionrequestid() {
		return actionrequestid;
	}

	public void setActionrequestid(long actionrequestid) {
		this.actionrequestid = actionrequestid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
