/*
 * Carries the result of a file transfer request: an error code and the old and new file ids, read
 * and written through plain accessors.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

public class RspTransfer implements IProguard {

	// 错误码
	private int error;

	/**
	 * 原文件ID
	 */
	private String oldfileid;

	/**
	 * 新文件ID
	 */
	private String newfileid;

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getOldfileid() {
		return oldfileid;
	}

	public void setOldfileid(String oldfileid) {
		this.oldfileid = oldfileid;
	}

	public String getNewfileid() {
		return newfileid;
	}

	public void setNewfileid(String newfileid) {
		this.newfileid = newfileid;
	}

}
