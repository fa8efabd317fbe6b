/*
 * Base Runnable for one upload entity; subclasses supply run and call the hooks below as the work
 * moves on. Each hook sets the entity's state, logs it and reports to the UploadManager singleton:
 * errors go through onTaskError, and every other change goes through onTaskUpdated, which saves
 * the entity and notifies listeners.
 */
package com.lc.hx.base.upload;

import com.lc.common.util.LogUtils;

public abstract class UploadTask implements Runnable {
    protected static final String TAG = "upload";

    protected UploadEntity entity;

    public UploadTask(UploadEntity ent) {
        this.entity = ent;
    }

    public UploadEntity getEntity() {
        return entity;
    }

    protected void onQueued() {
        entity.setState(UploadState.QUEUE);
        entity.setSpeedSize(0);
        LogUtils.info(TAG, entity.getFileName() + "  queue");
        UploadManager.getInstance().onTaskUpdated(entity);
    }

    /**
     * Unlike the other hooks this one keeps speedSize, so a value set just before the call is
     * saved and sent as it is.
     */
    protected void onUploading() {
        entity.setState(UploadState.UPLOADING);

        LogUtils.info(TAG, entity.getFileName() + "  uploading");
        UploadManager.getInstance().onTaskUpdated(entity);
    }

    protected void onPaused() {
        entity.setState(UploadState.PAUSE);
        entity.setSpeedSize(0);
        LogUtils.info(TAG, entity.getFileName() + "  pause");
        UploadManager.getInstance().onTaskUpdated(entity);
    }

    protected void onDone() {
        entity.setState(UploadState.DONE);
        entity.setSpeedSize(0);
        LogUtils.info(TAG, entity.getFileName() + "  done");
        UploadManager.getInstance().onTaskUpdated(entity);
    }

    /**
     * After this the entity stays in UploadManager's task map, unlike after DONE or CANCEL.
     */
    protected void onError(Exception ex) {
        entity.setState(UploadState.ERROR);
        entity.setSpeedSize(0);
        LogUtils.error(TAG, entity.getFileName() + " upload error:" + ex.toString());
        UploadManager.getInstance().onTaskError(entity, ex);
    }

    protected void onCancelled() {
        entity.setState(UploadState.CANCEL);
        entity.setSpeedSize(0);
        LogUtils.info(TAG, entity.getFileName() + "  cancel");
        UploadManager.getInstance().onTaskUpdated(entity);
    }
}
