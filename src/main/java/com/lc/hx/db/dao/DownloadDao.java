/*
 * Persists download tasks by translating between DownloadEntity and the Ddownload row type, with
 * every read and write delegated to the download DAO from DatabaseManager. State is stored as an
 * integer code and turned back into a DownloadState with fromCode on reads. saveTask is an upsert
 * keyed by task id that also stamps create or update times according to state. pauseAllActive,
 * clearAll and the delete methods act on stored rows directly.
 */
package com.lc.hx.db.dao;

import android.support.annotation.NonNull;

import com.lc.common.util.DateUtils;
import com.lc.hx.base.c.DownloadEntity;
import com.lc.hx.base.c.DownloadState;
import com.lc.hx.db.DatabaseManager;
import com.lc.hx.db.entity.Ddownload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadDao {

	private void update(Ddownload entity) {
		DatabaseManager.getInstance().getDownloadDao().update(entity, entity.getTaskid());
	}

	private void insert(Ddownload entity) {
		DatabaseManager.getInstance().getDownloadDao().insert(entity);
	}

	private Ddownload queryByTaskId(String taskId) {
		return DatabaseManager.getInstance().getDownloadDao().queryByTaskId(taskId);
	}

	/**
	 * Shared row-to-entity mapping; speedSize, fileFlag and the timestamps are not copied back.
	 */
	@NonNull
	private DownloadEntity toTaskInfo(Ddownload entity) {
		DownloadEntity downloadEntity = new DownloadEntity();
		downloadEntity.setTaskId(entity.getTaskid());
		downloadEntity.setFileName(entity.getFileName());
		downloadEntity.setFileSize(entity.getFileSize());
		downloadEntity.setDownloadSize(entity.getDownloadSize());
		downloadEntity.setFlag(entity.getFlag());
		downloadEntity.setState(DownloadState.fromCode(entity.getState()));
		downloadEntity.setPath(entity.getPath());
		downloadEntity.setSavePath(entity.getSavePath());
		downloadEntity.setTag(entity.getTagstr());
		return downloadEntity;
	}

	/**
	 * Sets the same fields as toTaskInfo, written out inline, so a change to the mapping must be
	 * made in both places.
	 */
	public List<DownloadEntity> getAllTasks() {
		List<DownloadEntity> list = new ArrayList<>();
		List<Ddownload> data = DatabaseManager.getInstance().getDownloadDao().queryAllTasks();
		for (Ddownload entity : data) {
			DownloadEntity downloadEntity = new DownloadEntity();
			downloadEntity.setTaskId(entity.getTaskid());
			downloadEntity.setFileName(entity.getFileName());
			downloadEntity.setFileSize(entity.getFileSize());
			downloadEntity.setDownloadSize(entity.getDownloadSize());
			downloadEntity.setFlag(entity.getFlag());
			downloadEntity.setSavePath(entity.getSavePath());
			downloadEntity.setPath(entity.getPath());
			downloadEntity.setState(DownloadState.fromCode(entity.getState()));
			downloadEntity.setTag(entity.getTagstr());
			list.add(downloadEntity);
		}
		return list;
	}

	public List<DownloadEntity> getUnfinishedTasks() {
		List<DownloadEntity> list = new ArrayList<>();
		List<Ddownload> data = DatabaseManager.getInstance().getDownloadDao().queryUnfinished();
		for (Ddownload entity : data) {
			list.add(toTaskInfo(entity));
		}
		return list;
	}

	/**
	 * 更新 path 和 fileName
	 *
	 * @param path        path
	 * @param newFileName 文件名
	 */
	public boolean updatePathAndFileName(String path, String newFileName) {
		// Sends a column-to-value map to updateFields and returns its boolean result unchanged.
		Map<String, Object> map = new HashMap<>();
		map.put("path", path);
		map.put("fileName", newFileName);
		return DatabaseManager.getInstance().getDownloadDao().updateFields(map);
	}

	/**
	 * get save path
	 *
	 * @param taskId id
	 * @return 保存路径
	 */
	public String getSavePathByTaskId(String taskId) {
		return DatabaseManager.getInstance().getDownloadDao().querySavePath(taskId);
	}

	public void deleteByTaskId(String taskId) {
		DatabaseManager.getInstance().getDownloadDao().deleteByTaskId(taskId);
	}

	public DownloadEntity getTaskInfo(String taskId) {
		DownloadEntity info = null;
		Ddownload entity = DatabaseManager.getInstance().getDownloadDao().queryByTaskId(taskId);
		if (entity != null) {
			info = toTaskInfo(entity);
		}
		return info;
	}

	public void saveTask(DownloadEntity task) {
		// A null state throws at getCode below, so every saved task must carry a state.
		DownloadState state = task.getState();
		Ddownload entity = new Ddownload();
		entity.setTaskid(task.getTaskId());
		entity.setState(task.getState().getCode());
		entity.setFileName(task.getFileName());
		entity.setDownloadSize(task.getDownloadSize());
		entity.setPath(task.getPath());
		entity.setFlag(task.getFlag());
		entity.setFileSize(task.getFileSize());
		entity.setSavePath(task.getSavePath());
		entity.setSpeedSize(task.getSpeedSize());
		entity.setFileFlag(task.getFileId());
		entity.setTagstr(task.getTag());
		// Only DONE, PAUSE or CANCEL stamps updateTime, and only QUEUE stamps createTime; other
		// states leave both unset on the written entity.
		if (state == DownloadState.DONE || state == DownloadState.PAUSE || state == DownloadState.CANCEL) {
			entity.setUpdateTime(DateUtils.getCurrentTime());
		}
		if (state == DownloadState.QUEUE) {
			entity.setCreateTime(DateUtils.getCurrentTime());
		}
		// An existing row with a non-null taskid is updated with the whole entity; otherwise a new
		// row is inserted. For example, saving a task first in QUEUE inserts it with a createTime,
		// and saving it later as PAUSE updates it with an updateTime.
		Ddownload query = queryByTaskId(task.getTaskId());
		if (query != null && query.getTaskid() != null) {
			// update
			update(entity);
		} else {
			// insert
			insert(entity);
		}
	}

	public void pauseAllActive() {
		// 需要根据状态
		int stateP = DownloadState.PAUSE.getCode();
		int stateQ = DownloadState.QUEUE.getCode();
		int stateD = DownloadState.DOWNLOADING.getCode();

		DatabaseManager.getInstance().getDownloadDao().pauseActive(stateP, stateQ, stateD);
	}


	/**
	 * Issues the same delete as deleteByTaskId.
	 */
	public void removeTask(String taskId) {
		DatabaseManager.getInstance().getDownloadDao().deleteByTaskId(taskId);
	}

	public void clearAll() {
		DatabaseManager.getInstance().getDownloadDao().deleteAll();
	}

}
