package com.lc.common.http.callback;

import com.lc.common.http.HttpTasks;

/**
 * A download started by HttpManager.download, to be cancelled by its starter.
 */
public class DownloadTask extends HttpTasks.Call {

    public DownloadTask(okhttp3.Call call) {
        super(call);
    }
}
