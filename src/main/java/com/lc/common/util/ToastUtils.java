package com.lc.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.lc.hx.R;

/**
 * Copies a text that the user picked from a menu and tells them so.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        IntentUtils.showToastResId(context, R.string.cm_copied);
    }

    public static void copyToClipboard(Context context, String text) {
        copyText(context, text);
    }
}
