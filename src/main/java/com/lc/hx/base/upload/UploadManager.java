/*
 * Process-wide registry that queues, runs, pauses, resumes and cancels uploads and passes their
 * changes on to listeners. Tasks are kept in taskMap by taskId and run on a one-thread executor,
 * so uploads go one at a time in submission order. Each state change is saved through UploadDao
 * and then handed to the main thread for the listeners. Stored records and in-memory tasks are
 * kept apart, and some methods touch only one of them.
 */
package com.lc.hx.base.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lc.common.util.DateUtils;
import com.lc.common.util.LogUtils;
import com.lc.hx.db.dao.UploadDao;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UploadManager {
    /** 静态工厂 **/
    private static UploadManager instance;
    /** 任务最大个数 **/
    private int corePoolSize = 1;
    /**
     * With core and max both 1, one thread runs uploads and the unbounded LinkedBlockingQueue
     * holds every other waiting one.
     */
    private int maxPoolSize = 1;
    /** 上传任务 **/
    private Map<String, UploadTask> taskMap = Collections.synchronizedMap(new HashMap<String, UploadTask>());
    private List<UploadListener> listeners = Collections.synchronizedList(new ArrayList<UploadListener>());
    /** 上传线程池 **/
    private ThreadPoolExecutor executor;
    /** 上传数据库 **/
    private UploadDao taskDao;
    /** 主线程 **/
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // Every message goes to every listener's onStateChanged with msg.obj; the state code in
        // what filters nothing.
        public void handleMessage(android.os.Message msg) {

            if (listeners != null) {
                int what = msg.what;
                synchronized (listeners) {
                    for (Iterator<UploadListener> it = listeners.iterator(); it.hasNext(); ) {
                        UploadListener lsn = it.next();
                        lsn.onStateChanged((UploadEntity) msg.obj);
                    }
                }
            }
        }
    };

    private UploadManager() {
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 20, TimeUnit
                .MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        taskDao = new UploadDao();

        // 列出所有未完成的任务
        pauseUnfinished();
        // The pause above runs first. Reloaded tasks are only those the DAO still lists
        // afterwards. They go into taskMap but are not executed until resumeTask.
        List<UploadEntity> records = taskDao.listUnfinishedTasks();
        for (UploadEntity upload : records) {
            UploadTask task = new FileUploadTask(upload);
            taskMap.put(upload.getTaskId(), task);
        }
    }

    /**
     * 将未完成的上传记录标为暂停
     */
    public void pauseUnfinished() {
        taskDao.pauseUnfinished();
    }

    /**
     * Built lazily on the first call; the method is synchronized so that UI and upload threads get
     * the same instance.
     */
    public static synchronized UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    public void addListener(UploadListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(UploadListener l) {
        listeners.remove(l);
    }

    public List<UploadEntity> getActiveTasks() {
        return taskDao.listTasks();
    }

    /**
     * 未完成的任务, 包含当前正在上传的
     */
    public List<UploadEntity> getSavedTasks() {
        return taskDao.listUnfinishedTasks();
    }

    /**
     * 查找该文件夹下面活动的任务
     */
    public List<UploadEntity> getTasksByFolder(String folderId) {
        // folderId must not be null, since it is the receiver of equals; tasks with no folder
        // never match. Iterating a synchronizedMap needs its lock, and failed tasks stay in the
        // map, hence the filter below.
        List<UploadEntity> infos = new ArrayList<UploadEntity>();
        synchronized (taskMap) {
            for (UploadTask task : taskMap.values()) {
                UploadEntity info = task.getEntity();
                if (!folderId.equals(info.getFolderId())) {
                    continue;
                }
                // 排除失败的任务
                if (info.getState() != UploadState.ERROR) {
                    infos.add(info);
                }
            }
        }
        return infos;
    }

    /**
     * 删除所有任务
     */
    public void deleteAllTasks() {
        // Clears stored records only; taskMap and any queued or running uploads are left as they
        // are.
        taskDao.clearAll();
    }


    public void removeTask(String taskId) {
        taskDao.deleteTask(taskId);
    }


    public void addTaskByPath(String path) {
        addTask(null, path, null);

    }

    public void addTask(String fileName, String path, String folderId) {
        addTask(fileName, path, -1, folderId);
    }

    public void addTask(String fileName, String path, long fileSize, String folderId) {
        UploadEntity info = buildEntity(fileName, path, fileSize, folderId);

        LogUtils.debug(info.toString());
        // 新生成的
        UploadTask task = new FileUploadTask(info);
        // buildEntity throws IllegalArgumentException first if the path is empty or no file exists
        // there, and then nothing is queued.
        startTask(task);
    }

    public void addTask(UploadEntity info) {
        LogUtils.debug(info.toString());
        // 新生成的
        UploadTask task = new FileUploadTask(info);
        startTask(task);
    }

    /**
     * 根据指定路径创建一个上传任务, 该任务并没有启动
     */
    public UploadEntity createTask(String path, String folderId) {
        // The entity has no taskId yet and is in state QUEUE; pass it to addTask to actually
        // upload it.
        return buildEntity(null, path, -1, folderId);
    }

    @NonNull
    private UploadEntity buildEntity(String fileName, String path, long fileSize, String folderId) {
        // For path "/tmp/a.bin", a null name and size -1, the entity gets name "a.bin" and the
        // file's length; an empty folderId stays null, so FileUploadTask sends no folder id.
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("upload path can not empty");
        }
        File file = new File(path);
        if (!file.exists()) {
            throw new IllegalArgumentException("upload path file not exist");
        }
        UploadEntity info = new UploadEntity();
        if (TextUtils.isEmpty(fileName)) {
            info.setFileName(file.getName());
        } else {
            info.setFileName(fileName);
        }
        if (fileSize == -1) {
            info.setFileSize(file.length());
        } else {
            info.setFileSize(fileSize);
        }

        if (!TextUtils.isEmpty(folderId)) {
            info.setFolderId(folderId);
        }
        info.setPath(path);
        return info;
    }

    public boolean containsTask(String taskId) {
        if (taskMap.containsKey(taskId)) {
            return true;
        }
        return false;
    }

    public boolean hasRecord(String fileName, String path) {
        return taskDao.hasTask(fileName, path);
    }

    public String getRecordValue(String fileName, String path) {
        return taskDao.findTaskId(fileName, path);
    }

    public boolean fileExists(String path) {
        File f = new File(path);
        if (f.exists()) {
            return true;
        }
        return false;
    }

    public void startTask(UploadTask task) {
        if (task == null) {
            return;
        }
        UploadEntity entity = task.getEntity();
        if (TextUtils.isEmpty(entity.getTaskId())) {
            // The current time formatted with DateUtils.DATE_TIME_PATTERN, followed by four random
            // digits; ids made in the same formatted instant differ only by those digits.
            entity.setTaskId(DateUtils.format(new Date(), DateUtils.DATE_TIME_PATTERN) + randomDigits(4));
        }
        // A taskId already in the map is ignored without error, so starting the same task twice
        // runs it once.
        if (!taskMap.containsKey(entity.getTaskId())) {
            // onQueued saves the record and notifies listeners before the task is mapped and
            // submitted.
            task.onQueued();
            // 保存任务队列
            taskMap.put(entity.getTaskId(), task);
            executor.execute(task);
        }
    }

    /**
     * 暂停当前任务, 只是终止上传线程, 并没有删除当前任务
     */
    public void pauseTask(String taskId) {
        UploadTask task = taskMap.get(taskId);
        if (task != null) {
            // 并没有真正的暂停任务, 只是移除
            executor.remove(task);
            task.onPaused();
        }
    }

    public void resumeTask(String taskId) {
        UploadTask task = taskMap.get(taskId);
        if (task != null) {
            // 重新排队
            task.onQueued();
            executor.execute(task);
        }
    }

    public void cancelTask(String taskId) {
        UploadTask task = taskMap.get(taskId);
        if (task != null) {
            // Removed from the map before onCancelled, so the later CANCEL update finds nothing
            // left to remove.
            taskMap.remove(taskId);
            // 真正的删除线程任务
            executor.remove(task);
            task.onCancelled();
        }
    }

    /**
     * 任务状态产生变化需要通知
     */
    void onTaskUpdated(UploadEntity info) {
        // Called by UploadTask's hooks on whichever thread changes the state, and the save runs
        // there; only the listener calls move to the main thread. PAUSE tasks stay in the map so
        // they can be resumed.
        UploadState st = info.getState();
        saveEntity(info);
        // 移除上传完成(或者取消)的任务
        if (st == UploadState.DONE || st == UploadState.CANCEL) {
            taskMap.remove(info.getTaskId());
        }

        Message msg = new Message();
        msg.what = info.getState().getCode();
        // The message carries the live entity, so a listener sees its fields as they are when the
        // message is handled, which may include later changes.
        msg.obj = info;
        handler.sendMessage(msg);
    }

    /**
     * 通知任务出错误了
     */
    void onTaskError(final UploadEntity info, final Exception ex) {
        // Saved but left in taskMap, so a failed task can still be found by id, while
        // getTasksByFolder skips it.
        saveEntity(info);
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (Iterator<UploadListener> it = listeners.iterator(); it.hasNext(); ) {
                        UploadListener lsn = it.next();
                        lsn.onError(info, ex);
                    }
                }
            }
        });
    }

    private void saveEntity(UploadEntity info) {
        taskDao.saveTask(info);
    }

    public static String randomDigits(int length) {
        // Each pass appends one digit from 0 to 9 and keeps leading zeros, so length 4 can give
        // "0372"; a length of 0 or less returns an empty string.
        String rt = "";
        for (int i = 0; i < length; i++) {
            rt += (int) (Math.random() * 10);
        }
        return rt;
    }

}
