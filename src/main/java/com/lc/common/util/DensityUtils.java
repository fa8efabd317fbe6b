/*
 * Each conversion reads the DisplayMetrics of the context's resources: density for dp,
 * scaledDensity for sp. The several dp-to-pixel names all forward to dp2px, and the three
 * view-rect names all forward to getViewRect, so a change to either of those two reaches every
 * alias.
 */
package com.lc.common.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Conversions between dp, sp and pixels, and the screen's and views' places on it. dp values are
 * rounded to the nearest pixel.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(Context context, float dp) {
        // Math.round rounds halves up: density 1.5 and dp 3 give 4.5, then 5 px; dp 0 gives 0.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int px2dp(Context context, float px) {
        // The round trip can drift: 3 dp at density 1.5 becomes 5 px, and 5 / 1.5 = 3.33 rounds
        // back to 3.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int pxToDp(Context context, float px) {
        return px2dp(context, px);
    }

    public static int px2sp(Context context, float px) {
        // scaledDensity carries the user's font scale, so the same pixels give fewer sp when text
        // is enlarged.
        return Math.round(px / context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static Rect getScreenSize(Context context) {
        return getScreenRect(context);
    }

    public static Rect getScreenRect(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The rect starts at 0,0, so its width() and height() are the screen's size in pixels.
        return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * The status bar's height from the system dimension, 0 when there is none.
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier gives 0 when no such dimension exists, which is what the id > 0 check
        // covers.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The view's bounds on the screen.
     */
    public static Rect getViewRect(View view) {
        int[] location = new int[2];
        // Coordinates are on the whole screen, status bar included; a view not yet laid out has
        // width and height 0, so the rect is empty.
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    public static Rect getLocationRect(View view) {
        return getViewRect(view);
    }

    public static Rect getViewLocation(View view) {
        return getViewRect(view);
    }
}
