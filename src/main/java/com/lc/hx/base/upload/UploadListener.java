/*
 * UploadManager calls these on the main thread for state changes and errors.
 */
package com.lc.hx.base.upload;

public interface UploadListener {
    void onStateChanged(UploadEntity upload);

    void onError(UploadEntity upload, Exception ex);
}
