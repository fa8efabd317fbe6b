/*
 * Describes a voice message body: file id, duration and local file path, with a copy method, a
 * summary label and a helper that passes the file id to MessageUtils.toPlainText.
 */
package com.lc.hx.transfer.entity;

import android.text.TextUtils;

import com.lc.hx.transfer.util.MessageUtils;

import java.io.File;

/**
 * 语音消息 fileid：文件ID length(时长)
 * 
 */
public class HxVoiceBody extends HxMessageBody {

	private String fileid;// 文件ID

	private long length;// 时长

	private String locUrl;// 本地语音文件路径

	public HxVoiceBody() {
	}

	/**
	 * Copies snapchatType, time, length and fileid but not locUrl, so the copy's getLocUrl returns
	 * null.
	 */
	private HxVoiceBody(HxVoiceBody body) {
		this.snapchatType = body.getSnapchatType();
		this.time = body.getTime();
		this.length = body.getLength();
		this.fileid = body.getFileid();
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public String fullFileurl() {
		return MessageUtils.toPlainText(fileid);
	}

	public String getFileid() {
		return fileid;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	@Override
	public String describe() {
		if (!TextUtils.isEmpty(snapchatType)) {
			return super.describe();
		}
		return "[语音]";
	}

	@Override
	public HxMessageBody copy() {
		return new HxVoiceBody(this);
	}

	public String getLocUrl() {
		// 本地文件已不存在时返回空串
		if (locUrl != null && !new File(locUrl).exists()) {
			return "";
		}
		// Reached for a null path and for one whose file still exists.
		return locUrl;
	}

	public void setLocUrl(String locUrl) {
		this.locUrl = locUrl;
	}
}
