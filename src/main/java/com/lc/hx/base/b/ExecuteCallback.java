/*
 * Callback contract for the outcome and progress output of an ffmpeg command.
 */
package com.lc.hx.base.b;

/**
 * 执行ffmpeg命令回调
 */
public interface ExecuteCallback {

	void onSuccess(String msg);

	void onFailure(String msg);

	void onProgress(String msg);

}
