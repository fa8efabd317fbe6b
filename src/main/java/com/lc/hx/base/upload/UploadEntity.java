/*
 * Serializable record of one upload: name, local path, target folder, total and uploaded byte
 * counts, state and description, saved through UploadManager's DAO and passed to listeners. A new
 * entity starts in QUEUE. tag is transient, so Java serialization leaves it out and it comes back
 * null.
 */
package com.lc.hx.base.upload;

import java.io.Serializable;

public class UploadEntity implements Serializable {

    /**
     * Empty until UploadManager.startTask assigns a timestamp plus four random digits; the value
     * keys the manager's task map.
     */
    private String taskId;
    /** 文件名 **/
    private String fileName;
    /** 总大小 **/
    private long fileSize;
    /** 本地路径 **/
    private String path;
    /** 文件夹id **/
    private String folderId;
    /** 已上传大小 **/
    private long uploadSize;
    /**
     * UploadTask resets this to 0 in every state hook except onUploading.
     */
    private long speedSize;
    /** 状态 **/
    private UploadState state = UploadState.QUEUE;
    private String description;

    private transient Object tag;

    public UploadEntity() {

    }

    /**
     * Chains through the sized constructor with -1, so fileSize stays -1; FileUploadTask would
     * then treat the file as small and upload it whole.
     */
    public UploadEntity(String fileName, String path) {
        this(null, -1, null);
        this.fileName = fileName;
        this.path = path;
    }

    /**
     * Takes the size as given; nothing here checks it against the file.
     */
    public UploadEntity(String FileName, long size, String path) {
        this.fileName = FileName;
        this.fileSize = size;
        this.path = path;
    }

    /**
     * The name comes out null and the size -1; only the path is set.
     */
    public UploadEntity(String path) {
        this(null, null);
        this.path = path;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getUploadSize() {
        return uploadSize;
    }

    public void setUploadSize(long uploadSize) {
        this.uploadSize = uploadSize;
    }

    public long getSpeedSize() {
        return speedSize;
    }

    public void setSpeedSize(long speedSize) {
        this.speedSize = speedSize;
    }

    public UploadState getState() {
        return state;
    }

    public void setState(UploadState state) {
        this.state = state;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        // Leaves description out of the text.
        return "UploadEntity{" +
                "taskid='" + taskId + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileSize=" + fileSize +
                ", path='" + path + '\'' +
                ", folderId='" + folderId + '\'' +
                ", uploadSize=" + uploadSize +
                ", speedSize=" + speedSize +
                ", state=" + state +
                ", tag=" + tag +
                '}';
    }
}
