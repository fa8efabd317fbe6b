/*
 * Forwards already uploaded files, named by the IDs in fileids, into the group given in group,
 * through the "/stg/v1/imfiletransfers" path.
 */
package com.lc.hx.transfer.request.chat;

import com.lc.common.http.ReqObject;
import java.util.List;

/**
 * 把已上传的文件转发到另一个群
 */
public class ReqTransfer extends ReqObject {

    private String group; // 目标群ID
    /**
     * IDs of files that were uploaded earlier.
     */
    private List<String> fileids;

    public ReqTransfer() {
        super("/stg/v1/imfiletransfers");
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public List<String> getFileids() {
        return fileids;
    }

    public void setFileids(List<String> fileids) {
        this.fileids = fileids;
    }
}
