/*
 * Carries the reply to a sent message: the id the sender used, the id assigned in reply, a numeric
 * result code and a creation time kept as text.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

// 响应消息
public class ImRspMessage implements IProguard {
	/**
	 * 原来的消息ID
	 */
	private String sid;

	// 响应消息ID
	private long umid;

	// 响应状态码
	private int result;

	/**
	 * Raw text; no date parsing happens here.
	 */
	private String createtime;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public long getUmid() {
		return umid;
	}

	public void setUmid(long umid) {
		this.umid = umid;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
