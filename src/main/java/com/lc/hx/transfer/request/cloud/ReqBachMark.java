/*
 * Batch mark request for /stg/v1/batchmark. It holds a list of MarkItem entries, each pairing a
 * file id with a target id and a target type. The list stays null until setMarklist is called.
 */
package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.ReqObject;

import java.util.List;

public class ReqBachMark extends ReqObject {


    public ReqBachMark() {
        super("/stg/v1/batchmark");
    }

    private List<MarkItem> marklist;


    public List<MarkItem> getMarklist() {
        return marklist;
    }

    public void setMarklist(List<MarkItem> marklist) {
        this.marklist = marklist;
    }

    /**
     * One entry of the batch. Its setters store strings unchanged, so nothing here rejects an
     * empty id or a targetType outside the two values noted.
     */
    public static class MarkItem {

        private String fileId;
        private String targetId;
        private String targetType; // folder 或 file

        public String getTargetType() {
            return targetType;
        }

        public void setTargetType(String targetType) {
            this.targetType = targetType;
        }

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
