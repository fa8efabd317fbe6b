package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;

/**
 * Stand-in for lib_zxing's (com.uuzuche.lib_zxing) CodeUtils, a library no registry serves, under
 * the obfuscated names its callers use: a(text, w, h, logo) is CodeUtils.createImage,
 * a(bitmap, callback) is CodeUtils.analyzeBitmap and a_2 the analysis callback.
 */
public class b_2 extends CodeUtils {

    public static Bitmap a(String text, int width, int height, Bitmap logo) {
        return createImage(text, width, height, logo);
    }

    public static void a(Bitmap bitmap, a_2 callback) {
        analyzeBitmap(bitmap, callback);
    }

    /** Told a(bitmap, text) when a code was read, a() when none was. */
    public interface a_2 {

        void a(Bitmap bitmap, String result);

        void a();
    }
}
