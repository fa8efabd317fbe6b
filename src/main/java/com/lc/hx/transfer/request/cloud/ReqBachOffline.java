/*
 * Lists the offline download tasks to remove in one request to "/stg/v1/batchoffline", one file
 * identifier string per entry.
 */
package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.ReqObject;
import java.util.List;

/**
 * 批量删除离线下载任务
 */
public class ReqBachOffline extends ReqObject {

    private List<String> filelist;

    public ReqBachOffline() {
        super("/stg/v1/batchoffline");
    }

    public List<String> getFilelist() {
        return filelist;
    }

    public void setFilelist(List<String> filelist) {
        this.filelist = filelist;
    }
}
