/*
 * Copies one file, fileid, into the folder folderid under the name in filename, using the
 * "/stg/v1/filesaveas" path.
 */
package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.ReqObject;

/**
 * 把文件复制(另存)到目录
 */
public class ReqFileSaveAs extends ReqObject {

    private String folderid;
    private String fileid;
    /**
     * Name given to the copy made in folderid.
     */
    private String filename;

    public ReqFileSaveAs() {
        super("/stg/v1/filesaveas");
    }

    public String getFolderid() {
        return folderid;
    }

    public void setFolderid(String folderid) {
        this.folderid = folderid;
    }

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
}
