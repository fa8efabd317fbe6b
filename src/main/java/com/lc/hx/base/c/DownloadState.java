/*
 * Transfer lifecycle states, each with a numeric code used when the state is stored and posted as
 * a message code.
 */
package com.lc.hx.base.c;

/**
 * 文件传输状态
 */
public enum DownloadState {
	QUEUE(0), // 队列中
	DOWNLOADING(1), // 下载中
	PAUSE(2), // 暂停
	DONE(3), // 下载完成
	ERROR(4), // 错误
	CANCEL(5); // 取消

	private int code = 0;

	private DownloadState(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Any code not in 0–5 maps to QUEUE instead of failing.
	 */
	public static DownloadState fromCode(int code) {
		DownloadState[] states = DownloadState.values();
		for (DownloadState s : states) {
			if (s.getCode() == code) {
				return s;
			}
		}
		return QUEUE;
	}
}
