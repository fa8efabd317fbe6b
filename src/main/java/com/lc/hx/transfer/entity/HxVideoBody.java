/*
 * Describes a video message body: file name, file id, local path, duration, size and frame size,
 * with a copy method, a summary label, a fallback file name and two helpers that pass the file id
 * to MessageUtils.
 */
package com.lc.hx.transfer.entity;

import android.text.TextUtils;

import com.lc.hx.transfer.util.MessageUtils;

import java.io.File;

/**
 * 视频消息
 * 
 */
public class HxVideoBody extends HxMessageBody {
	/**
	 * txt：文件名称 fileid：文件ID length(时长) size(大小)
	 */
	private String txt;// 文件名称

	private String fileid;// 文件ID

	private String locUrl;

	private long length;// 时长

	private long size;// 大小

	private int width;

	private int height;

	public HxVideoBody() {
	}

	/**
	 * Copies every field except locUrl, so a copy starts with a null local path and its getLocUrl
	 * returns null.
	 */
	private HxVideoBody(HxVideoBody body) {
		this.snapchatType = body.getSnapchatType();
		this.time = body.getTime();
		this.txt = body.getTxt();
		this.fileid = body.getFileid();
		this.length = body.getLength();
		this.size = body.getSize();
		this.width = body.getWidth();
		this.height = body.getHeight();
	}

	@Override
	public String describe() {
		// A non-empty snapchatType hands the text over to the superclass; otherwise the fixed
		// video label is returned.
		if (!TextUtils.isEmpty(snapchatType)) {
			return super.describe();
		}
		return "[视频]";
	}

	@Override
	public HxMessageBody copy() {
		return new HxVideoBody(this);
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public String getFileid() {
		return fileid;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getLocUrl() {
		// 本地文件已不存在时返回空串
		if (locUrl != null && !new File(locUrl).exists()) {
			return "";
		}
		// Reached for a null path and for a path whose file still exists, so callers can get null,
		// "" or a real path.
		return locUrl;
	}

	public void setLocUrl(String locUrl) {
		this.locUrl = locUrl;
	}

	public String fullFileurl() {
		return MessageUtils.toPlainText(fileid);
	}

	public String fullImgsurl() {
		return MessageUtils.toDisplayText(fileid);
	}

	public String fileName() {
		// Null or empty txt gives ".mp4"; for example txt "clip.mp4" is returned as is.
		return TextUtils.isEmpty(txt) ? ".mp4" : txt;
	}
}
