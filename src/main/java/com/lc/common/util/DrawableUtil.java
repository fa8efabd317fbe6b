/*
 * Reads the uri twice: once for the image's bounds alone, then again to decode it with a
 * power-of-two sample size chosen from those bounds.
 */
package com.lc.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a picked image (a content or file uri) into a bitmap, scaled down to at most
 * MAX_SIDE pixels a side.
 */
public final class DrawableUtil {
    private static final int MAX_SIDE = 1280;

    private DrawableUtil() {
    }

    public static Bitmap decodeUri(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass decodes no pixels and only fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int sample = 1;
        // Integer division, doubling the sample until both sides fit: 3000x2000 gives 1500 at 2,
        // still over 1280, then 750 at 4, so it decodes about 750x500.
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        // Fresh options turn inJustDecodeBounds off again, and the first stream is already used
        // up, so the uri is opened anew.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    public static Bitmap getBitmapFromUri(Context context, Uri uri) throws IOException {
        return decodeUri(context, uri);
    }
}
