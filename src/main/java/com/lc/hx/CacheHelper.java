package com.lc.hx;

import android.content.Context;

/**
 * The cloud disk's cached listings, which HxPreferences keeps per user.
 */
public final class CacheHelper {

    private CacheHelper() {
    }

    public static HxPreferences getInstance(Context context) {
        return HxPreferences.getInstance(context);
    }
}
