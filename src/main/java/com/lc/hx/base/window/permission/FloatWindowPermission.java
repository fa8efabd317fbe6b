/*
 * A singleton check for the draw-over-other-apps permission; when the permission is missing, it
 * sends the user to the system settings page.
 */
package com.lc.hx.base.window.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 悬浮窗权限
 */
public class FloatWindowPermission {
    private static final FloatWindowPermission instance = new FloatWindowPermission();

    public static FloatWindowPermission getInstance() {
        return instance;
    }

    /** 已有权限返回 true；没有时打开系统授权页面并返回 false */
    public boolean checkPermission(Context context) {
        // Before Android 6 (M) the permission comes with the install, so no check is made; after a
        // false result, the caller learns the answer only by checking again later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) return true;
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets a non-activity context, such as a service, start the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return false;
    }
}
