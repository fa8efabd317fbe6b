package com.lc.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.lc.hx.AppConfig;

/**
 * The device's facts the backend and the screens ask for, and the app-wide settings kept in the
 * default preferences (read once init has been given the application).
 */
public final class PreferenceUtils {
    private static final String KEY_AUTO_LOAD_IMAGES = "auto_load_images";
    private static Context appContext;

    private PreferenceUtils() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The device id the application set at its start.
     */
    public static String getImei() {
        return AppConfig.imei;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * Whether web pages load their images at once; on until set otherwise.
     */
    public static boolean isAutoLoadImages() {
        if (appContext == null) {
            return true;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        return preferences.getBoolean(KEY_AUTO_LOAD_IMAGES, true);
    }
}
