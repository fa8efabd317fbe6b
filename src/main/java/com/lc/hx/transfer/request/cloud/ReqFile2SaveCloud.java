/*
 * Saves chat files into a cloud drive folder through "/stg/v1/filesave": fileids names the files
 * and folderid names the destination.
 */
package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.ReqObject;
import java.util.List;

/**
 * 把聊天文件保存到云盘目录
 */
public class ReqFile2SaveCloud extends ReqObject {

    private String folderid;
    /**
     * All the listed files go into the one folder.
     */
    private List<String> fileids;

    public ReqFile2SaveCloud() {
        super("/stg/v1/filesave");
    }

    public String getFolderid() {
        return folderid;
    }

    public void setFolderid(String folderid) {
        this.folderid = folderid;
    }

    public List<String> getFileids() {
        return fileids;
    }

    public void setFileids(List<String> fileids) {
        this.fileids = fileids;
    }
}
