/*
 * Holds one download task row as a mutable bean with fourteen columns. Twelve of them have a
 * getter and a setter, while updateTime and fileFlag have only a setter.
 */
package com.lc.hx.db.entity;

import com.lc.common.model.IProguard;

/**
 * One row of TB_DOWNLOAD: a download task, keyed by taskid.
 */
public class Ddownload implements IProguard {
    private int id;
    /**
     * taskid is a text key that is kept apart from the local int id.
     */
    private String taskid;
    /**
     * fileSize, downloadSize and speedSize are longs, so values beyond Integer.MAX_VALUE fit. Each
     * reads 0 until set.
     */
    private long fileSize;
    private long downloadSize;
    /**
     * state and flag are primitive ints, so an unset value and a stored 0 read the same.
     */
    private int state;
    private String fileName;
    private String path;
    private String savePath;
    /**
     * createTime and updateTime are text, so any ordering on them compares strings, not times.
     */
    private String createTime;
    private String updateTime;
    private long speedSize;
    /**
     * fileFlag is text and separate from the int flag below. Setting one does not change the
     * other.
     */
    private String fileFlag;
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

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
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

    public long getSpeedSize() {
        return speedSize;
    }

    public void setSpeedSize(long speedSize) {
        this.speedSize = speedSize;
    }

    public void setFileFlag(String fileFlag) {
        this.fileFlag = fileFlag;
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
