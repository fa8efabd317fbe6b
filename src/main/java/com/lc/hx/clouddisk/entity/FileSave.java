package com.lc.hx.clouddisk.entity;

import java.io.Serializable;

/**
 * A file to save into the cloud disk: by its server id, or by a local path that is uploaded.
 */
public class FileSave implements Serializable {
    private String fileId;
    private String fileName;
    private String localPath;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
