package com.lc.common.http.callback;

import com.lc.common.http.progress.ProgressListener;

import java.io.File;

/**
 * Where a download is saved (savePath/saveName) and what it reports, on the main thread: the
 * file's path, or the exception that stopped it; progress comes from the download's thread.
 */
public abstract class DownloadCallback implements ProgressListener {
    private final String savePath;
    private final String saveName;

    public DownloadCallback(String savePath, String saveName) {
        this.savePath = savePath;
        this.saveName = saveName;
    }

    public File getSaveFile() {
        return new File(savePath, saveName);
    }

    public abstract void onSuccess(String path);

    public void onFailure(Exception e) {
        onError(e);
    }

    public void onError(Exception e) {
    }

    @Override
    public void onProgress(long current, long total, boolean done) {
    }
}
