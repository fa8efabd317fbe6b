/*
 * Central constants for server endpoints, retry and paging limits, and on-device storage paths.
 * Most values are static finals computed once when the class loads, chained from a base URL or the
 * external storage root. A few static fields, such as imDir and imei, stay null until other code
 * assigns them.
 */
package com.lc.hx;

import android.os.Environment;

import java.io.File;

public class AppConfig {

    /**
     * The base URL can be overridden by the hx.apiBaseUrl system property. That property must be
     * set before this class loads, because every derived URL below copies the value at that
     * moment.
     */
    public final static String apiBaseUrl = System.getProperty("hx.apiBaseUrl", "https://www.chat-host.example:13201");
    public final static String socketServerAddress = "www.chat-host.example:6066";
    public final static String rtmpUrlFormat = "rtmp://www.chat-host.example:1935/live/live?memid=%s&liveserialnumber=%s/%s.sdp_opus";

    public final static String avatarUrl = apiBaseUrl + "/stg/v1/avatars/";
    public static final String fileDownloadUrl = apiBaseUrl + "/stg/v1/filedownload/";
    public static final String expressionUrl = apiBaseUrl + "/stg/v1/expressions/";
    public static final String externalAvatarUrl = apiBaseUrl + "/stg/v1/externalavatars/";

    public static final int retryLimit = 30;
    public static final int pageSize = 500;
    public static String imDir;
    public static final String restApiUrl = apiBaseUrl + "/stg/v1/";
    public static String voiceDir;
    public static String imei;
    public static String emojiDir;
    public static String machineId;

    public static final String sdcardPath = Environment.getExternalStorageDirectory().getPath();
    public static final String cameraDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Camera";
    public static final String appDir = sdcardPath + "/haoxin";  // 程序根目录
    public static final String captureDir = appDir + "/capture";
    public static final String downloadDir = appDir + "/download";
    public static final String imageDir = appDir + "/image";  // 保存的图片
    public static final String CAMERA_DIR = cameraDir;


}
