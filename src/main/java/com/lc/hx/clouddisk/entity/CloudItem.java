/*
 * Holds one cloud-disk entry that can carry folder info, file info, an edit flag and optional
 * download and upload records. Nothing links these fields to each other. Each one-argument
 * constructor fills only its own field and leaves the rest null, so callers must check which parts
 * are set.
 */
package com.lc.hx.clouddisk.entity;

import com.lc.common.model.IProguard;
import com.lc.hx.base.c.DownloadEntity;
import com.lc.hx.base.upload.UploadEntity;
import com.lc.hx.transfer.entity.HxFileInfo;
import com.lc.hx.transfer.entity.HxFolderInfo;

/**
 * @Title: CloudItem
 * @Description: 兼容本地和云端
 */
public class CloudItem implements IProguard {

    private HxFolderInfo folderInfo;
    private HxFileInfo fileInfo;

    public CloudItem() {
    }

    /**
     * Leaves folderInfo null, so getFolderInfo returns null for entries built this way.
     */
    public CloudItem(HxFileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    /**
     * Leaves fileInfo null.
     */
    public CloudItem(HxFolderInfo folderInfo) {
        this.folderInfo = folderInfo;
    }

    public HxFolderInfo getFolderInfo() {
        return folderInfo;
    }

    public void setFolderInfo(HxFolderInfo folderInfo) {
        this.folderInfo = folderInfo;
    }

    public HxFileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(HxFileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    /**
     * Starts false on every new instance and changes only through setModify.
     */
    private boolean isModify = false;

    public boolean isModify() {
        return isModify;
    }

    public void setModify(boolean modify) {
        isModify = modify;
    }

    private DownloadEntity downloadEntity;
    private UploadEntity uploadEntity;

    public DownloadEntity getDownloadEntity() {
        return downloadEntity;
    }

    public void setDownloadEntity(DownloadEntity downloadEntity) {
        this.downloadEntity = downloadEntity;
    }

    public UploadEntity getUploadEntity() {
        return uploadEntity;
    }

    public void setUploadEntity(UploadEntity uploadEntity) {
        this.uploadEntity = uploadEntity;
    }
}
