/*
 * Serializable record for one file transfer: its source path, target directory and name, size and
 * progress counters, current DownloadState, type flag and an extra tag string. DownloadManager
 * builds and persists it, and DownloadTask subclasses mutate its state and counters while
 * transferring. isEmoji decides which task type the factory creates for it.
 */
package com.lc.hx.base.c;

import java.io.Serializable;

/**
 * 文件传输实体
 */
public class DownloadEntity implements Serializable {
	
	private String fileId; // 文件id
	private String taskId; // 文件任务id
	private String fileName; // 文件名
	private String path; // 文件下载路径
	/**
	 * The path-taking constructors set -1 and the no-arg constructor leaves 0; transfer code only
	 * trusts this value when it is greater than zero.
	 */
	private long fileSize; // 文件大小
	/**
	 * New entities start queued, so a task that is run before any state change still passes
	 * HttpDownloadTask's QUEUE check.
	 */
	private DownloadState state = DownloadState.QUEUE; // 进度状态
	private String savePath; // 文件保存地址
	private int flag; // 标注文件类型
	/**
	 * Bytes already written; HttpDownloadTask uses it as the resume offset and checks it against
	 * the file's length on disk.
	 */
	private long downloadSize; // 下载大小
	/**
	 * Every state transition in DownloadTask except downloading resets this to 0.
	 */
	private long speedSize; // 下载速率
	/**
	 * For emoji archives, ZipDownloadTask parses this as JSON describing the packet after
	 * extraction.
	 */
	private String tag;// 可以传递的额外参数
	
	public DownloadEntity() {

	}

	public DownloadEntity(String path) {
		this(null, path);
	}

	public DownloadEntity(String fileName, String path) {
		this(fileName, path, -1);
	}

	public DownloadEntity(String fileName, String path, long fileSize) {
		this.fileName = fileName;
		this.path = path;
		this.fileSize = fileSize;
	}
	
	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public long getSpeedSize() {
		return speedSize;
	}

	public void setSpeedSize(long speedSize) {
		this.speedSize = speedSize;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public DownloadState getState() {
		return state;
	}

	public void setState(DownloadState state) {
		this.state = state;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
	
	/**
	 * A taskId beginning with "emoji" routes the entity to ZipDownloadTask in DownloadTaskFactory.
	 * Ids generated by startTask are date-plus-digits, so callers must set such an id themselves.
	 */
	public boolean isEmoji() {
		return taskId != null && taskId.startsWith("emoji");
	}
	
	@Override
	public String toString() {
		return "DownloadEntity{" +
				"taskid='" + taskId + '\'' +
				", fileName='" + fileName + '\'' +
				", path='" + path + '\'' +
				", fileSize=" + fileSize +
				", state=" + state +
				", flag=" + flag +
				", downloadSize=" + downloadSize +
				", savePath='" + savePath + '\'' +
				", speedSize=" + speedSize +
				", tagstr=" + tag +
				'}';
	}
	
}
