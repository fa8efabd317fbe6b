package com.lc.common.util;

import android.content.Context;

import com.lc.common.AppConfig;

/**
 * What identifies this app and device to the backend.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The installed app's version (as the login sends it in cversion), which the update check asks
     * the backend's version list to exceed.
     */
    public static String getAppId(Context context) {
        return AppConfig.VERSION_NAME;
    }
}
