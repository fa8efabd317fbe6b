/*
 * Holds the reply to joining a meeting and turns its string flags into booleans for the caller.
 */
package com.lc.hx.transfer.request.meeting;

import com.lc.common.model.IProguard;
import com.lc.hx.transfer.entity.HxMeetingUser;

import java.util.List;

/**
 * @see 进入会议返回值
 */
public class RspJoinMeeting implements IProguard {

	/** 返回值 */
	private int result;
	/** 是否需要走等候区流程 */
	private String iswaitroom;
	/** 用户类型 */
	private String memtype;
	/** 将要入会的用户 */
	private List<HxMeetingUser> memlist;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getIswaitroom() {
		return iswaitroom;
	}

	public void setIswaitroom(String iswaitroom) {
		this.iswaitroom = iswaitroom;
	}

	public String getMemtype() {
		return memtype;
	}

	public void setMemtype(String memtype) {
		this.memtype = memtype;
	}

	public List<HxMeetingUser> getMemlist() {
		return memlist;
	}

	public void setMemlist(List<HxMeetingUser> memlist) {
		this.memlist = memlist;
	}

	/**
	 * True only for the exact string "1"; null or any other value, such as "0", gives false.
	 */
	public boolean canWaitRoom() {
		return "1".equals(iswaitroom);
	}

	/**
	 * True only when memtype is exactly "2"; a null memtype gives false rather than throwing,
	 * because the literal is the receiver of equals.
	 */
	public boolean canLiveMember() {
		return "2".equals(memtype);
	}
}
