package com.lc.common.http.progress;

/**
 * Progress of a body being sent or read: bytes so far, the whole length (-1 when unknown), and
 * whether it is done.
 */
public interface ProgressListener {
    void onProgress(long current, long total, boolean done);
}
