package com.lc.common.http.listener;

/**
 * The same listener as com.lc.common.http.progress.ProgressListener, under the name the upload
 * tasks use.
 */
public interface ProgressListener extends com.lc.common.http.progress.ProgressListener {
}
