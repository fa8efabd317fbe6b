package com.lc.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The status bar of a screen: its colour, whether the content is laid out beneath a transparent
 * bar, and whether its icons are dark (for a light bar). Does nothing before API 21.
 */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    public static int getStatusBarHeight(Context context) {
        return DensityUtils.getStatusBarHeight(context);
    }

    /**
     * A bar of that colour, with the content laid out below it when keepBelow, beneath it
     * otherwise.
     */
    public static void setColor(Activity activity, int color, boolean keepBelow) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (keepBelow) {
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * dark: a dark bar with light icons; otherwise a light bar with dark icons (API 23 and up).
     */
    public static void setDarkMode(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * A transparent bar over the content (the screen pads its head by getStatusBarHeight), with
     * dark icons when lightBar.
     */
    public static void setTranslucent(Activity activity, boolean lightBar) {
        setColor(activity, Color.TRANSPARENT, false);
        setDarkMode(activity, !lightBar);
    }

    public static void setStatusBar(Activity activity, boolean lightBar) {
        setTranslucent(activity, lightBar);
    }

    public static void setStatusBarTransparent(Activity activity, boolean lightBar) {
        setTranslucent(activity, lightBar);
    }

    public static void setImmersiveStatusBar(Activity activity, boolean lightBar) {
        setTranslucent(activity, lightBar);
    }

    public static void initStatusBar(Activity activity, boolean lightBar) {
        setTranslucent(activity, lightBar);
    }

    public static void setLightStatusBar(Activity activity, boolean lightBar) {
        setTranslucent(activity, lightBar);
    }

    public static void setStatusBarLight(Activity activity, boolean lightBar) {
        setTranslucent(activity, lightBar);
    }

    public static void setStatusBarDark(Activity activity, boolean lightBar) {
        setTranslucent(activity, lightBar);
    }
}
