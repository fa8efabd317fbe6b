package com.umeng.socialize.utils;

import android.app.Dialog;

/**
 * Stand-in for Umeng share (com.umeng.socialize), a share service not rebuilt here: b(dialog)
 * shows and a(dialog) closes a progress dialog, each only when it can.
 */
public class SocializeUtils {

    public static void b(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void a(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
