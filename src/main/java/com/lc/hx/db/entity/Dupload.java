/*
 * Holds one upload task row as a mutable bean with thirteen columns. All except updateTime have a
 * getter as well as a setter.
 */
package com.lc.hx.db.entity;

import com.lc.common.model.IProguard;

/**
 * One row of TB_UPLOAD: an upload task, keyed by taskid.
 */
public class Dupload implements IProguard {
    private int id;
    /**
     * taskid is a text key, kept apart from the local int id.
     */
    private String taskid;
    private String fileName;
    /**
     * fileSize, uploadSize and speedSize are longs, so values beyond Integer.MAX_VALUE fit. Each
     * reads 0 until set.
     */
    private long fileSize;
    private String path;
    /**
     * folderId is a text id. Ddownload has no field of this name.
     */
    private String folderId;
    private long uploadSize;
    private long speedSize;
    /**
     * state and flag are primitive ints, so an unset value and a stored 0 read the same.
     */
    private int state;
    /**
     * createTime and updateTime are text, so any ordering on them compares strings, not times.
     */
    private String createTime;
    private String updateTime;
    private String tagstr;
    private int flag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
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

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getTagstr() {
        return tagstr;
    }

    public void setTagstr(String tagstr) {
        this.tagstr = tagstr;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
