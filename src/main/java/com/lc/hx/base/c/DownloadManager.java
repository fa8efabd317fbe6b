/*
 * Process-wide coordinator for file downloads. Callers build entities with createTask and hand
 * DownloadTask runnables to startTask, which assigns an id, records the task in an in-memory map
 * and queues it on a single-thread executor. Tasks report each transition back through
 * dispatchState or dispatchError. These persist the entity via DownloadDao, media-scan finished
 * files and drop finished or cancelled tasks from the map, then notify listeners on the main
 * thread. On creation it marks active database rows paused and rebuilds map entries for unfinished
 * tasks, leaving them idle until resumeTask.
 */
package com.lc.hx.base.c;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.lc.common.util.DateUtils;
import com.lc.hx.AppConfig;
import com.lc.hx.base.media.MediaScanner;
import com.lc.hx.db.dao.DownloadDao;
import com.lc.hx.transfer.entity.HxFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 文件下载管理器
 */
public class DownloadManager {

    private static DownloadManager instance;
    /**
     * Core and max of 1 mean tasks run strictly one after another; the rest wait in the unbounded
     * queue.
     */
    private int corePoolSize = 1;// core 1个
    private int maxPoolSize = 1;
    /**
     * Keyed by taskId; entries leave on DONE or CANCEL through dispatchState or cancelTask, but
     * stay after ERROR so a retry can reuse the task object.
     */
    private Map<String, DownloadTask> taskMap; // 下载任务map
    private final List<DownloadListener> listeners;
    private DownloadDao dao;
    private ThreadPoolExecutor executor;
    /**
     * Bound to the main looper so listener callbacks run on the UI thread even though
     * dispatchState is called from executor threads.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (listeners == null) {
                return;
            }
            int state = msg.what;
            // Iterating a synchronizedList requires holding its lock manually, otherwise a
            // concurrent add or remove could break the loop.
            synchronized (listeners) {
                for (DownloadListener listener : listeners) {
                    listener.onStateChanged((DownloadEntity) msg.obj);
                }
            }
        }
    };

    /**
     * Same as the name-based overload but takes the name from the file info and records its file
     * id.
     */
    public DownloadEntity createTask(String path, HxFileInfo info, int flag) {
        DownloadEntity entity = createTask(path, info.getFilename(), flag);
        entity.setFileId(info.getFileid());
        return entity;
    }

    /**
     * 创建下载实体
     */
    @NonNull
    public DownloadEntity createTask(String path, String fileName, int flag) {
        DownloadEntity entity;
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("download url can not empty");
        }
        entity = new DownloadEntity();
        entity.setPath(path);
        if (TextUtils.isEmpty(fileName)) {
            entity.setFileName(fileNameFromUrl(entity.getPath()));
        } else {
            entity.setFileName(fileName);
        }
        if (TextUtils.isEmpty(entity.getSavePath())) {
            entity.setSavePath(AppConfig.downloadDir);
        }
        entity.setFlag(flag);
        return entity;
    }

    private void saveEntity(DownloadEntity entity) {
        dao.saveTask(entity);
    }

    /**
     * Asks the media scanner to index the finished file. The MIME lookup uses the lowercased text
     * after the last dot, so "Clip.MP4" looks up "mp4"; a name without a dot uses the whole name.
     */
    private void scanFile(DownloadEntity entity) {
        String fileName = entity.getFileName();
        String path = entity.getSavePath() + "/" + entity.getFileName();
        String type = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        String[] filePaths = new String[]{path};
        String[] types = new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(type)};
        MediaScanner mediaScanner = new MediaScanner();
        mediaScanner.startScan(filePaths, types);
    }

    /**
     * A URL ending in "/" yields an empty name; the timestamp branch only applies to an empty URL.
     */
    private static String fileNameFromUrl(String url) {
        String fileName = "";
        if (!TextUtils.isEmpty(url)) {
            fileName = url.substring(url.lastIndexOf("/") + 1);
        } else {
            fileName += System.currentTimeMillis();
        }
        return fileName;
    }

    /**
     * Pausing active rows first means rebuilt tasks carry PAUSE state. They are placed in taskMap
     * but not submitted, so they wait for resumeTask, and startTask will ignore them because their
     * ids are already present.
     */
    private DownloadManager() {
        taskMap = Collections.synchronizedMap(new HashMap<String, DownloadTask>());
        listeners = Collections.synchronizedList(new ArrayList<DownloadListener>());
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 20L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        dao = new DownloadDao();

        loadEntities();
        List<DownloadEntity> unfinishedTasks = dao.getUnfinishedTasks();
        for (DownloadEntity entity : unfinishedTasks) {
            taskMap.put(entity.getTaskId(), DownloadTaskFactory.create(entity));
        }
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Duplicates are skipped, so a listener registered twice is still notified once per event.
     */
    public void addListener(DownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    public void addTask(String path) {
        addTask(path, null);
    }

    public void addTask(String path, String fileName) {
        addTask(path, fileName, TransferCategory.CLOUD_DISK);
    }

    public void addTask(String path, String fileName, TransferCategory category) {
        DownloadEntity entity = createTask(path, fileName, category.getCode());
        startTask(new HttpDownloadTask(entity));
    }

    public void loadEntities() {
        dao.pauseAllActive();
    }

    public List<DownloadEntity> getAllTasks() {
        return dao.getAllTasks();
    }

    public List<DownloadEntity> getTasks() {
        return dao.getUnfinishedTasks();
    }

    public DownloadEntity getTask(String taskId) {
        return dao.getTaskInfo(taskId);
    }

    public void clearAll(){
        dao.clearAll();
    }

    public void deleteTask(String taskId) {
        dao.removeTask(taskId);
    }

    /**
     * Checks only the in-memory map, not the database; finished or cancelled tasks report false.
     */
    public boolean hasTask(String taskId) {
        return taskMap.containsKey(taskId);
    }
    public boolean isTaskExists(String url, String filename) {
        return dao.updatePathAndFileName(url, filename);
    }

    public boolean fileExists(String filePath, String fileName) {
        return new File(filePath, fileName).exists();
    }

    public String getSavedPath(String taskId) {
        return dao.getSavePathByTaskId(taskId);
    }

    /**
     * A missing id becomes the formatted current date plus four random digits; two tasks in the
     * same time unit can collide only if the digits match too. queue runs before put, so its
     * dispatched QUEUE state is saved while the task is not yet mapped. A task whose id is already
     * mapped is silently ignored.
     */
    public void startTask(DownloadTask task) {
        if (task != null) {
            DownloadEntity entity = task.getEntity();
            if (TextUtils.isEmpty(entity.getTaskId())) {
                entity.setTaskId(DateUtils.format(new Date(), DateUtils.DATE_FORMAT) + randomDigits(4));
            }
            if (!taskMap.containsKey(entity.getTaskId())) {
                task.queue();
                taskMap.put(entity.getTaskId(), task);
                executor.execute(task);
            }
        }
    }

    /**
     * Removing it from the executor drops it only if it has not started. A running
     * HttpDownloadTask sees the PAUSE state at its next read and stops writing.
     */
    public void pauseTask(String taskId) {
        DownloadTask task = taskMap.get(taskId);
        if (task != null) {
            executor.remove(task);
            task.pause();
        }
    }

    /**
     * A mapped task is requeued and resubmitted; setting QUEUE is what lets its run method
     * proceed. An unmapped id is rebuilt from the database through the factory and goes through
     * startTask.
     */
    public void resumeTask(String taskId) {
        DownloadTask task = taskMap.get(taskId);
        if (task != null) {
            task.queue();
            executor.execute(task);
        } else {
            DownloadEntity entity = dao.getTaskInfo(taskId);
            if (entity != null) {
                startTask(DownloadTaskFactory.create(entity));
            }
        }
    }

    /**
     * Removal from the map comes first, so the CANCEL dispatch that follows finds nothing left to
     * remove.
     */
    public void cancelTask(String taskId) {
        DownloadTask task = taskMap.get(taskId);
        if (task != null) {
            taskMap.remove(taskId);
            executor.remove(task);
            task.cancel();
        }
    }

    /**
     * Runs on the caller's thread, so the database write and media scan happen on the executor
     * thread during downloads. Only the entity reference is posted; listeners read its fields
     * later on the main thread and may see newer values.
     */
    void dispatchState(final DownloadEntity entity) {
        DownloadState state = entity.getState();
        saveEntity(entity);
        if (state == DownloadState.DONE) {
            scanFile(entity);
        }
        if (state == DownloadState.DONE || state == DownloadState.CANCEL) {
            taskMap.remove(entity.getTaskId());
        }
        Message msg = new Message();
        msg.what = entity.getState().getCode();
        msg.obj = entity;
        handler.sendMessage(msg);
    }

    /**
     * The entity stays in taskMap, which lets resumeTask retry it without reloading from the
     * database.
     */
    void dispatchError(final DownloadEntity entity, final Exception e) {
        if (entity.getState() == DownloadState.DONE) {
            scanFile(entity);
        }
        saveEntity(entity);
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (DownloadListener listener : listeners) {
                        listener.onError(entity, e);
                    }
                }
            }
        });
    }

    /**
     * Each digit is Math.random()*10 truncated, giving 0–9; with digits 4 a result can be "0371",
     * leading zeros kept because it is built as text.
     */
    public static String randomDigits(int digits) {
        String ret = "";
        for (int i = 0; i < digits; i++) {
            ret += (int) (Math.random() * 10);
        }
        return ret;
    }

}
