package com.lc.common.util;

import android.content.Context;

/**
 * What identifies this app and device to the backend.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The app's id: its package name.
     */
    public static String getAppId(Context context) {
        return context.getPackageName();
    }
}
