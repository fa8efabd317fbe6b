/*
 * Base runnable for one transfer bound to a DownloadEntity. Subclasses implement run and call the
 * protected transition methods. Each sets the entity's state, resets the speed except for
 * downloading, logs the change and reports to the DownloadManager singleton, which saves and
 * broadcasts it. DownloadManager also calls queue, pause and cancel directly from outside the
 * worker thread.
 */
package com.lc.hx.base.c;

import com.lc.common.util.LogUtils;

/**
 * 文件下载任务
 */
public abstract class DownloadTask implements Runnable {
	
	protected static final String TAG = "download";
	protected DownloadEntity entity;

	public DownloadTask(DownloadEntity entity) {
		this.entity = entity;
	}

	public DownloadEntity getEntity() {
		return entity;
	}

	protected void queue() {
		entity.setState(DownloadState.QUEUE);
		entity.setSpeedSize(0);
		LogUtils.info(TAG, entity.getFileName() + "  queue");
		DownloadManager.getInstance().dispatchState(entity);
	}

	protected void downloading() {
		entity.setState(DownloadState.DOWNLOADING);
		LogUtils.info(TAG, entity.getFileName() + "  downloading");
		DownloadManager.getInstance().dispatchState(entity);
	}

	protected void pause() {
		entity.setState(DownloadState.PAUSE);
		entity.setSpeedSize(0);
		LogUtils.info(TAG, entity.getFileName() + "  pause");
		DownloadManager.getInstance().dispatchState(entity);
	}

	protected void done() {
		entity.setState(DownloadState.DONE);
		entity.setSpeedSize(0);
		LogUtils.info(TAG, entity.getFileName() + "  done");
		DownloadManager.getInstance().dispatchState(entity);
	}

	/**
	 * Reports through dispatchError, not dispatchState, so listeners get onError and the task
	 * remains in the manager's map.
	 */
	protected void error(Exception e) {
		entity.setState(DownloadState.ERROR);
		entity.setSpeedSize(0);
		LogUtils.error(TAG, entity.getFileName() + "  " + e.getMessage());
		DownloadManager.getInstance().dispatchError(entity, e);
	}

	protected void cancel() {
		entity.setState(DownloadState.CANCEL);
		entity.setSpeedSize(0);
		LogUtils.info(TAG, entity.getFileName() + "  cancel");
		DownloadManager.getInstance().dispatchState(entity);
	}

}
