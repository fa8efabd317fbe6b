/*
 * Each screen starter builds an explicit Intent for the class and adds the bundle's extras only
 * when one is given. It then starts the screen from the activity, fragment or other context passed
 * in. The variants without a bundle pass null down to the WithBundle ones. Starts from a context
 * that is not an activity, here and for the settings and SMS intents, add FLAG_ACTIVITY_NEW_TASK.
 */
package com.lc.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

/**
 * Starting screens with their extras, toasts, and click listeners set on several views at once.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    public static void startActivity(Context context, Class<?> cls) {
        startActivityWithBundle(context, cls, null);
    }

    /**
     * A context that is not an activity starts the screen in a new task.
     */
    public static void startActivityWithBundle(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        // A null bundle leaves the intent without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            // A context outside an activity has no task to start into, so the new-task flag is
            // needed for the start to go through.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityForResult(Context context, Class<?> cls, int requestCode) {
        startActivityForResultWithBundle(context, cls, null, requestCode);
    }

    /**
     * Only an activity can get a result back; any other context just starts the screen.
     */
    public static void startActivityForResultWithBundle(Context context, Class<?> cls, Bundle bundle, int requestCode) {
        if (!(context instanceof Activity)) {
            // The requestCode is dropped here, and no result ever comes back.
            startActivityWithBundle(context, cls, bundle);
            return;
        }
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void startActivityFromFragmentWithBundle(Fragment fragment, Class<?> cls, Bundle bundle) {
        // The fragment must be attached, since its activity serves as the intent's context.
        Intent intent = new Intent(fragment.getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        fragment.startActivity(intent);
    }

    public static void startActivityForResultFromFragmentWithBundle(Fragment fragment, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting through the fragment sends the result to the fragment's own onActivityResult,
        // with the requestCode it gave.
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void showToast(Context context, String text) {
        showToastWithDuration(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastResId(Context context, int resId) {
        // resId must name a string resource.
        showToast(context, context.getString(resId));
    }

    public static void showToastWithDuration(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void setClickListeners(View.OnClickListener listener, View... views) {
        for (View view : views) {
            // Null views are skipped, so a layout that lacks one of the views still gets the
            // others wired.
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * The system screen of this app's details, where its permissions are granted.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The SMS app with the message to phone written in.
     */
    public static void sendSmsWithBody(Context context, String phone, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        // SMS apps read sms_body to prefill the message; the smsto uri carries the recipient.
        intent.putExtra("sms_body", body);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
