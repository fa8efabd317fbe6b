package com.lc.hx;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.lc.common.http.HttpManager;
import com.lc.common.util.PreferenceUtils;
import com.lc.hx.base.media.MediaScanner;

import java.io.File;

/**
 * The app's start: the backend's address, the device's id, the app's folders and the crash log,
 * and whether a screen of the app is in front (what decides on local notifications).
 */
public class HxApplication extends Application {
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        AppConfig.machineId = AppConfig.imei;
        AppConfig.imDir = AppConfig.appDir + File.separator + "im";
        AppConfig.voiceDir = AppConfig.appDir + File.separator + "voice";
        AppConfig.emojiDir = AppConfig.appDir + File.separator + "emoji";
        PreferenceUtils.init(this);
        MediaScanner.init(this);
        HttpManager.init(this, AppConfig.apiBaseUrl);
        CrashHandler.getInstance().init(this, AppConfig.appDir);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Whether a screen of the app is started (seen by the user).
     */
    public boolean isForeground() {
        return startedActivities > 0;
    }

    public boolean isBackground() {
        return !isForeground();
    }

    /**
     * Whether the system lets this app post notifications.
     */
    public boolean canShowNotification() {
        return NotificationManagerCompat.from(this).areNotificationsEnabled();
    }

    public boolean isNotificationAllowed() {
        return canShowNotification();
    }
}
