/*
 * Singleton that checks the server for a newer app version, asks the user through a dialog,
 * downloads the APK and starts installation. checkUpdate stores the context and download URL in
 * fields, and the dialog buttons call createNotification and then downloadApk, which read those
 * fields. Download progress and completion reach the UI as Handler messages. Message 0 updates a
 * progress notification and message 1 cancels it and installs the APK. installApk starts the
 * system installer only for a file whose package name and signatures match the installed app.
 */
package com.lc.hx.setting.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.http.callback.DownloadCallback;
import com.lc.common.manager.ActivityManager;
import com.lc.common.util.DeviceUtils;
import com.lc.common.util.IntentUtils;
import com.lc.hx.AppConfig;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.UserSetting;

import java.io.File;
import java.util.Arrays;

public class AppUpdateManager {
    /**
     * volatile so the double-checked locking in getInstance never hands out a reference to a
     * partly built instance.
     */
    private static volatile AppUpdateManager instance;
    /**
     * Set by each checkUpdate call and later used for notifications, toasts and starting the
     * installer; the last caller's context wins.
     */
    private Context appContext;
    private String appId;
    private String downloadUrl;
    private NotificationManager notificationManager = null;
    private NotificationCompat.Builder notificationBuilder;
    private Notification notification;
    /**
     * Last percentage sent to the handler, shared across download callbacks so only changes are
     * posted.
     */
    private int lastProgress = 0;

    public static AppUpdateManager getInstance() {
        if (instance == null) {
            synchronized (AppUpdateManager.class) {
                if (instance == null) {
                    instance = new AppUpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * checkIgnored is unboxed in both its if tests, so it must not be null when a version is
     * returned.
     */
    public void checkUpdate(final Context context, final Boolean checkIgnored, final UpdateCallback callback) {
        appContext = context;
        appId = DeviceUtils.getAppId(context);
        TransferClient.getInstance().getUserService().checkVersion(appId, new HttpCallback2<UserSetting>() {
            @Override
            public void onSuccess(final UserSetting userSetting) {
                // A null result counts as no update: only onNoUpdate is called, and dismissLoading
                // is skipped on that path.
                if (userSetting != null) {
                    if (callback != null) {
                        callback.dismissLoading();
                    }
                    //获取忽略版本号
                    String ignoredVersion = userSetting.getContent();
                    //获取下载地址
                    downloadUrl = AppHelper.buildApiUrl(userSetting.getNote());
                    // Despite the name, true here means the update dialog is shown. It is false
                    // only when checkIgnored is set, the enabled flag is non-empty and the saved
                    // preference for this version is false.
                    Boolean isIgnore = true;
                    if (checkIgnored) {
                        // the saved preference only decides when the flag is not empty
                        boolean savedIgnore = HxPreferences.getInstance(context).getBoolean(ignoredVersion);
                        if (!"".equals(userSetting.getEnabledFlag())) {
                            isIgnore = savedIgnore;
                        }
                    }
                    if (isIgnore) {
                        // isEnabled chooses between a dialog with only a confirm button and one
                        // that can also be declined.
                        if (userSetting.isEnabled()) {
                            // true，强制升级
                            new AlertDialog.Builder(context)
                                    .setTitle("")
                                    .setMessage("强制更新此版本，更新版本" + userSetting.getContent())
                                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            createNotification();
                                            downloadApk(userSetting.getContent(),true);
                                        }
                                    })
                                    .show();

                        } else {
                            // false 提醒升级
                            new AlertDialog.Builder(context)
                                    .setTitle("")
                                    .setMessage("是否进行版本更新\n，更新版本" + userSetting.getContent() + "\n" + userSetting.getLink())
                                    .setNegativeButton("", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (checkIgnored) {
                                                // Declining writes false under this version's key. A
                                                // later check with checkIgnored set and a non-empty
                                                // enabled flag then reads false and shows no dialog
                                                // for this version.
                                                HxPreferences.getInstance(context).saveBoolean(userSetting.getContent(), false);
                                            }
                                        }
                                    })
                                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // createNotification must run before downloadApk,
                                            // because the handler's progress and done messages use
                                            // the builder and manager it creates.
                                            createNotification();
                                            downloadApk(userSetting.getContent(),false);
                                        }
                                    })
                                    .show();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onNoUpdate();
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String message) {
                if (callback != null) {
                    callback.onRequestFailed();
                }
            }
        });
    }

    private void downloadApk(String version,final Boolean isEnabled) {
        // For example, version "2.1.0" gives "haoxin-2.1.0-release.apk" inside
        // AppConfig.downloadDir.
        String filename = "haoxin-" + version + "-release.apk";
        // If external storage is not mounted or no download URL was set, nothing is downloaded and
        // the user gets no message.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && !TextUtils.isEmpty(downloadUrl)) {
            TransferClient.getInstance().getCloudFileApi().download(downloadUrl, new DownloadCallback(AppConfig.downloadDir, filename) {
                @Override
                public void onProgress(long bytesWrited, long totalSize, boolean isDone) {
                    int progress = 0;
                    // Guards against division by zero when the total size is unknown. Otherwise,
                    // for example, 512 of 2048 bytes gives 25.
                    if (totalSize > 0) {
                        progress = (int) (bytesWrited * 100 / totalSize);
                    }
                    if (lastProgress != progress) {
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj = progress;
                        // Progress is sent through the handler, not applied here, so the
                        // notification is updated from the handler's looper thread.
                        handler.sendMessage(message);

                        lastProgress = progress;
                    }
                }

                @Override
                public void onError(Exception e) {
                    // Only a toast is shown; the progress notification created for this download
                    // is left as it was.
                    IntentUtils.showToast(appContext, e.getMessage());
                }

                @Override
                public void onSuccess(final String path) {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = path;
                    // Message 1 cancels the notification and starts the install for every update.
                    handler.sendMessage(message);
                    // For a forced update, a dialog is also shown on the top activity. Its button
                    // calls installApk again, so the user can restart installation after leaving
                    // the installer.
                    if (isEnabled){
                        new AlertDialog.Builder(ActivityManager.getTopActivity())
                                .setTitle("")
                                .setMessage("")
                                .setAutoDismiss(false)
                                .setPositiveButton("", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        installApk(path);
                                    }
                                }).show();
                    }

                }
            });
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * first calls getInstance.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int progress = (int) msg.obj;
                    notificationBuilder.setContentText(String.format("", progress))
                            .setProgress(101, progress, false);
                    notification = notificationBuilder.build();
                    // Notification id 1 is shared with the cancel in case 1, so completion removes
                    // this same progress notification.
                    notificationManager.notify(1, notification);
                    break;
                case 1:
                    // Progress posts use what 0 and completion uses what 1, both sent from the
                    // download callbacks in downloadApk.
                    notificationManager.cancel(1);
                    installApk((String) msg.obj);
                    break;
            }
        }
    };

    private void createNotification() {
        // Rebuilt on each download from appContext, so checkUpdate must have run first to set that
        // field.
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(appContext);
        notificationBuilder.setContentTitle("")
                .setSmallIcon(R.mipmap.ic_launcher_haoxin)
                .setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(), R.mipmap.ic_launcher_haoxin))
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(false)
                .setContentText("")
                .setProgress(100, 0, false);
        notification = notificationBuilder.build();
    }

    private void installApk(String path) {
        File apkFile = new File(path);
        // If the file is missing or fails the signature check, nothing is installed and no error
        // is shown.
        if (apkFile.exists() && isSignedAsInstalledApp(apkFile)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required because appContext is not guaranteed to be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
            appContext.startActivity(intent);
        }
    }

    private boolean isSignedAsInstalledApp(File apkFile) {
        PackageManager pm = appContext.getPackageManager();
        String packageName = appContext.getPackageName();
        // Reads the package name and signatures from the downloaded archive without installing it.
        // A null result means the file could not be parsed as a package.
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !packageName.equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signature arrays element by element and in order, so both
            // must have the same number of signatures, all equal.
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Callers get exactly one of onNoUpdate or onRequestFailed when the check finds no version or
     * fails. dismissLoading is called only when a version was returned.
     */
    public interface UpdateCallback {
        public void dismissLoading();

        public void onNoUpdate();

        public void onRequestFailed();
    }
}
