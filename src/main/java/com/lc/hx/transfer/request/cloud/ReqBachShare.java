/*
 * Batch share request for /stg/v1/batchshare holding a list of ShareItem entries. The list is null
 * until setSharelist assigns the caller's list.
 */
package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.ReqObject;

import java.util.List;

public class ReqBachShare extends ReqObject {

    public ReqBachShare() {
        super("/stg/v1/batchshare");
    }

    private List<ShareItem> sharelist;


    public List<ShareItem> getSharelist() {
        return sharelist;
    }

    public void setSharelist(List<ShareItem> sharelist) {
        this.sharelist = sharelist;
    }

    /**
     * One share entry pairing a file id with a target id. Both are plain strings stored without
     * checks.
     */
    public static class ShareItem {

        private String fileId;
        private String targetId;

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }
    }
}
