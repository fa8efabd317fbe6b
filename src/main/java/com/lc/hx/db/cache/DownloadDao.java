package com.lc.hx.db.cache;

import android.content.ContentValues;

import com.lc.common.db.BaseDao;
import com.lc.common.db.ContentValuesMapper;
import com.lc.common.db.DatabaseHelper;
import com.lc.hx.base.c.DownloadState;
import com.lc.hx.db.entity.Ddownload;

import java.util.List;
import java.util.Map;

/**
 * 下载任务表 TB_DOWNLOAD 的数据访问，taskid 是任务的键。
 */
public class DownloadDao extends BaseDao<Ddownload> {

	public DownloadDao(DatabaseHelper db) {
		super(db, "TB_DOWNLOAD");
	}

	public Ddownload queryByTaskId(String taskId) {
		List<Ddownload> list = queryRawArgs("select * from " + tableName + " where taskid = ?", new String[]{taskId});
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Null fields of the entity keep their stored values.
	 */
	public void update(Ddownload entity, String taskId) {
		helper.getWritableDatabase().update(tableName, ContentValuesMapper.toContentValues(entity), "taskid = ?", new String[]{taskId});
	}

	public List<Ddownload> queryAllTasks() {
		return queryRaw("select * from " + tableName + " order by createtime desc");
	}

	public List<Ddownload> queryUnfinished() {
		return queryRawArgs("select * from " + tableName + " where state <> ? order by createtime desc", new String[]{"" + DownloadState.DONE.getCode()});
	}

	/**
	 * Renames the file of the task that downloads from the map's "path": its "fileName" is
	 * stored. Returns true when a task was changed.
	 */
	public boolean updateFields(Map<String, Object> fields) {
		Object path = fields.get("path");
		Object fileName = fields.get("fileName");
		if (path == null || fileName == null) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("filename", String.valueOf(fileName));
		return helper.getWritableDatabase().update(tableName, values, "path = ?", new String[]{String.valueOf(path)}) > 0;
	}

	/**
	 * Returns null when no task has this id.
	 */
	public String querySavePath(String taskId) {
		Ddownload task = queryByTaskId(taskId);
		return task == null ? null : task.getSavePath();
	}

	public void deleteByTaskId(String taskId) {
		helper.deleteRowsWithArgs(tableName, "taskid = ?", new String[]{taskId});
	}

	/**
	 * Sets every task in one of the active states to the pause state.
	 */
	public void pauseActive(int pauseState, int... activeStates) {
		for (int state : activeStates) {
			executeWithArgs("update " + tableName + " set state = ? where state = ?", new Object[]{pauseState, state});
		}
	}
}
