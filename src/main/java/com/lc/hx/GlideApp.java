package com.lc.hx;

import android.app.Activity;

/**
 * Glide's generated entry under its usual name: the same requests as ImageLoader.
 */
public final class GlideApp {

    private GlideApp() {
    }

    public static ImageLoader with(Activity activity) {
        return ImageLoader.with(activity);
    }
}
