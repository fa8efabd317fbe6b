/*
 * Result of a file upload: the server file id, file name, size and MD5 checksum. It is
 * Serializable, so it can be carried inside other serializable objects such as the HxGroupNotice
 * attachment list.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

import java.io.Serializable;

/**
 * 上传文件的结果
 */
public class HxFileResult implements IProguard, Serializable {

    private String fileid;
    private String filename;
    /**
     * A boxed Long, so a size that was never set stays null, and auto-unboxing it without a check
     * throws NullPointerException.
     */
    private Long filesize;
    private String md5;

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public Long getFilesize() {
        return filesize;
    }

    public void setFilesize(Long filesize) {
        this.filesize = filesize;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
