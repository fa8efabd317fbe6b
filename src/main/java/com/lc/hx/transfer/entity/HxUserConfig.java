/*
 * Holds six on/off notification and call settings as "0"/"1" strings, all starting at "1", each
 * with a raw getter and setter plus a can method that turns the text into a boolean.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

public class HxUserConfig implements IProguard {

	// 声音(0禁用 1启用 默认启用)
	private String voice = "1";
	// 震动(0禁用 1启用 默认启用)
	private String vibration = "1";
	// 消息详情(0禁用 1启用 默认启用)
	private String details = "1";
	// 语音邀请（0禁用 1启用 默认启用）
	private String callinvite = "1";
	// 语音来电铃声（0禁用 1启用 默认启用）
	private String callring = "1";
	// 消息通知(0禁用 1启用 默认启用)
	private String notify = "1";

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getVibration() {
		return vibration;
	}

	public void setVibration(String vibration) {
		this.vibration = vibration;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getCallinvite() {
		return callinvite;
	}

	public void setCallinvite(String callinvite) {
		this.callinvite = callinvite;
	}

	public String getCallring() {
		return callring;
	}

	public void setCallring(String callring) {
		this.callring = callring;
	}

	public String getNotify() {
		return notify;
	}

	public void setNotify(String notify) {
		this.notify = notify;
	}

	/**
	 * Only the exact string "1" counts as enabled: "0", null, "" and " 1" all give false, so
	 * setting any value other than "1" switches the feature off; the other five can methods follow
	 * the same rule.
	 */
	public boolean canVoice() {
		return "1".equals(voice);
	}

	public boolean canVibration() {
		return "1".equals(vibration);
	}

	public boolean canDetails() {
		return "1".equals(details);
	}

	public boolean canCallinvite() {
		return "1".equals(callinvite);
	}

	public boolean canCallring() {
		return "1".equals(callring);
	}

	public boolean canNotify() {
		return "1".equals(notify);
	}
}
