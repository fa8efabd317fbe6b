/*
 * Keeps upload tasks in the upload table, converting between the UploadEntity used by the upload
 * code and the Dupload row, keyed by task id. saveTask works as an upsert: it stamps times by
 * state, looks the task up by id, then inserts or updates it. The list methods map rows back to
 * entities and rebuild the state with UploadState.fromCode. pauseUnfinished moves active tasks to
 * PAUSE in one bulk update.
 */
package com.lc.hx.db.dao;

import com.lc.common.util.DateUtils;
import com.lc.hx.base.upload.UploadEntity;
import com.lc.hx.base.upload.UploadState;
import com.lc.hx.db.DatabaseManager;
import com.lc.hx.db.entity.Dupload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadDao {

    private void insertTask(Dupload entity) {
        DatabaseManager.getInstance().getUploadDao().insert(entity);
    }

    private Dupload findTask(String taskId) {
        return DatabaseManager.getInstance().getUploadDao().getByTaskid(taskId);
    }

    private void updateTask(Dupload entity) {
        // The row to change is picked by the entity's own task id, so that id must already be set.
        DatabaseManager.getInstance().getUploadDao().updateByTaskid(entity, entity.getTaskid());
    }

    public List<UploadEntity> listTasks() {
        List<Dupload> tasks = DatabaseManager.getInstance().getUploadDao().listAll();
        List<UploadEntity> files = new ArrayList<>();
        // Each row becomes a new entity, and an empty table gives an empty list.
        for (Dupload task : tasks) {
            UploadEntity file = new UploadEntity();
            file.setTaskId(task.getTaskid());
            file.setFileName(task.getFileName());
            file.setFileSize(task.getFileSize());
            file.setFolderId(task.getFolderId());
            file.setUploadSize(task.getUploadSize());
            file.setPath(task.getPath());
            file.setState(UploadState.fromCode(task.getState()));
            file.setDescription(task.getTagstr());
            files.add(file);
        }
        return files;
    }


    public void pauseUnfinished() {

        // QUEUE and UPLOADING rows are set to PAUSE. DONE and CANCEL rows are kept.
        DatabaseManager.getInstance().getUploadDao().updateStates(UploadState.PAUSE.getCode(),
                UploadState.QUEUE.getCode(), UploadState.UPLOADING.getCode());
    }

    public List<UploadEntity> listUnfinishedTasks() {
        List<Dupload> tasks = DatabaseManager.getInstance().getUploadDao().listUnfinished();
        List<UploadEntity> files = new ArrayList<>();

        for (Dupload task : tasks) {
            UploadEntity file = new UploadEntity();
            file.setTaskId(task.getTaskid());
            file.setFileName(task.getFileName());
            file.setFileSize(task.getFileSize());
            file.setUploadSize(task.getUploadSize());
            file.setFolderId(task.getFolderId());
            file.setDescription(task.getTagstr());
            file.setState(UploadState.fromCode(task.getState()));
            file.setPath(task.getPath());
            files.add(file);
        }
        return files;
    }

    public void saveTask(UploadEntity file) {
        Dupload task = new Dupload();
        UploadState state = file.getState();
        // DONE, PAUSE and CANCEL stamp the update time, and QUEUE stamps the create time.
        // UPLOADING stamps neither. For example, a task saved as DONE gets only an update time.
        if (state == UploadState.DONE || state == UploadState.PAUSE || state == UploadState.CANCEL) {
            task.setUpdateTime(DateUtils.currentTime());
        }
        if (state == UploadState.QUEUE) {
            task.setCreateTime(DateUtils.currentTime());
        }
        task.setTaskid(file.getTaskId());
        // file.getState() must not be null here, because its code is read.
        task.setState(file.getState().getCode());
        task.setFileName(file.getFileName());
        task.setUploadSize(file.getUploadSize());
        task.setPath(file.getPath());
        task.setFolderId(file.getFolderId());
        task.setFileSize(file.getFileSize());
        task.setSpeedSize(file.getSpeedSize());
        task.setTagstr(file.getDescription());

        Dupload record = findTask(file.getTaskId());
        // A found row that has no task id counts as missing, so the task is inserted.
        if (record == null || record.getTaskid() == null) {
            insertTask(task);
        } else {
            updateTask(task);
        }
    }

    public boolean hasTask(String folderId, String fileName) {
        // True when the folder already holds a task under that file name.
        return findTaskId(folderId, fileName) != null;
    }


    public String findTaskId(String folderId, String fileName) {
        Map<String, Object> params = new HashMap<>();
        // These key names are the query parameters that getTaskidByFileName receives.
        params.put("folderId", folderId);
        params.put("fileName", fileName);
        return DatabaseManager.getInstance().getUploadDao().getTaskidByFileName(params);
    }

    public void clearAll() {
        DatabaseManager.getInstance().getUploadDao().deleteAll();
    }

    public void deleteTask(String taskId) {
        DatabaseManager.getInstance().getUploadDao().removeByTaskid(taskId);
    }
}
