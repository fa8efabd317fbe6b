/*
 * Asks the system media scanner to index files in two ways. The static methods broadcast one scan
 * request per file and walk directories recursively. An instance instead connects through
 * MediaScannerConnection, scans a batch of paths and disconnects once all have reported back. Both
 * depend on the context stored by init, which must run first.
 */
package com.lc.hx.base.media;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.lc.common.util.LogUtils;

import java.io.File;

/**
 * 媒体扫描器
 */
public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    public static final String ACTION_SCAN_DIR = "android.intent.action.MEDIA_SCANNER_SCAN_DIR";

    private MediaScannerConnection connection = null;
    private static Context appContext;
    private String[] filePaths;
    private String[] mimeTypes;
    private int scannedCount = 0;

    public static void init(Context context) {
        // Only the first context is kept; later calls are ignored.
        if (appContext == null) {
            appContext = context;
        }
    }

    public MediaScanner() {
        // Each new instance owns its own connection.
        connection = new MediaScannerConnection(appContext, this);
    }

    public static void scanFile(String filePath) {
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(Uri.fromFile(new File(filePath)));
        appContext.sendBroadcast(intent);
    }

    public static void scanDirectory(String dirPath) {
        // listFiles returns null when the path is not a readable directory, and that branch then
        // ends quietly.
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scanDirectory(file.getAbsolutePath());
            } else {
                scanFile(file.getAbsolutePath());
            }
        }
    }

    public void startScan(String[] paths, String[] mimeTypes) {
        this.filePaths = paths;
        this.mimeTypes = mimeTypes;
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        try {
            // mimeTypes is indexed in step with filePaths, so it needs at least as many entries.
            for (int i = 0; i < filePaths.length; i++) {
                connection.scanFile(filePaths[i], mimeTypes[i]);
            }
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        scannedCount++;
        // Resetting the count after disconnecting lets the same instance run startScan again.
        if (scannedCount == filePaths.length) {
            connection.disconnect();
            scannedCount = 0;
        }
    }
}
