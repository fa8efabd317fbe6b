/*
 * Moves the files listed in fileids into the meeting folder folderId through
 * "/stg/v1/conffiletransfers".
 */
package com.lc.hx.transfer.request.meeting;

import com.lc.common.http.ReqObject;
import java.util.List;

/**
 * 把文件放进会议目录
 */
public class ReqMeetingFileTransfer extends ReqObject {

    /**
     * This field is spelled folderId, unlike the folderid fields of the cloud requests.
     */
    private String folderId;
    private List<String> fileids;

    public ReqMeetingFileTransfer() {
        super("/stg/v1/conffiletransfers");
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public List<String> getFileids() {
        return fileids;
    }

    public void setFileids(List<String> fileids) {
        this.fileids = fileids;
    }
}
