/*
 * Receives download state changes and errors, which DownloadManager delivers on the main thread.
 */
package com.lc.hx.base.c;

/**
 * 文件下载监听器
 */
public interface DownloadListener {

	void onStateChanged(DownloadEntity entity);

	void onError(DownloadEntity entity, Exception e);

}
