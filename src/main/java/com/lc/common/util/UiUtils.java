/*
 * Each method only forwards to IntentUtils, so the new-task flag, the null-bundle rule and the
 * fragment result path there apply here unchanged.
 */
package com.lc.common.util;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * The screen starters and listener setter of IntentUtils, under the names the call screens use.
 */
public final class UiUtils {

    private UiUtils() {
    }

    public static void startActivity(Context context, Class<?> cls) {
        IntentUtils.startActivity(context, cls);
    }

    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        IntentUtils.startActivityWithBundle(context, cls, bundle);
    }

    public static void startActivityForResult(Fragment fragment, Class<?> cls, int requestCode) {
        // No bundle is sent, and the result comes back to the fragment's own onActivityResult.
        IntentUtils.startActivityForResultFromFragmentWithBundle(fragment, cls, null, requestCode);
    }

    public static void setOnClickListeners(View.OnClickListener listener, View... views) {
        IntentUtils.setClickListeners(listener, views);
    }
}
