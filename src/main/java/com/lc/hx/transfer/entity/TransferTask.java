/*
 * Tracks one file transfer: name, local path, total and transferred byte counts, remote URL, an
 * extra string and an int status that starts at STATE_IDLE.
 */
package com.lc.hx.transfer.entity;

import java.io.Serializable;

/**
 * 传输任务实体
 * 
 */
public class TransferTask implements Serializable{

	// 传输任务状态常量
	public static final int STATE_IDLE = 0;// 待操作
	public static final int STATE_RUNNING = 1;// 正在传输
	public static final int STATE_DONE = 2;// 完成

	private String fileName;// 文件名称
	private String localPath;// 本地存储地址
	private long fileSize;// 大小
	/**
	 * Not checked against fileSize, so it can be set above the total.
	 */
	private long transferredBytes;// 已传输
	private String url; // 外网URL
	/**
	 * Starts at STATE_IDLE; setStatus accepts any int, so nothing here stops a jump from
	 * STATE_IDLE straight to STATE_DONE or a value outside 0 to 2.
	 */
	private int status = STATE_IDLE;// 任务状态

	private String extra;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getTransferredBytes() {
		return transferredBytes;
	}

	public void setTransferredBytes(long transferredBytes) {
		this.transferredBytes = transferredBytes;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

}
