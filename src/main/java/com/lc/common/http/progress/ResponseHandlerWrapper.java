package com.lc.common.http.progress;

import com.lc.common.http.callback.RequestCallback;

/**
 * Hands the progress of a request's body to its callback's onProgress (null callback: dropped).
 */
public class ResponseHandlerWrapper implements ProgressListener {
    private final RequestCallback callback;

    public ResponseHandlerWrapper(RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgress(long current, long total, boolean done) {
        if (callback != null) {
            callback.onProgress(current, total, done);
        }
    }
}
