package com.lc.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission utilities
 * 
 */
public class PermissionUtils {

    /**
     * Check if runtime permission is supported
     */
    public static boolean isRuntimePermissionSupported() {
        // Runtime permissions start at API 23 (M); the @TargetApi methods below call Activity APIs
        // that exist only from M.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Return denied permissions.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static List<String> getDeniedPermissions(Activity activity, String... permissions) {
        // Keeps the input order and any duplicates; an empty permission list yields an empty
        // result.
        List<String> result = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                result.add(permission);
            }
        }
        return result;
    }

    /**
     * Check if the permissions have been granted.
     * 
     * @param receiver
     *            A component that needs the permissions. It can be an
     *            Activity or a Support Library Fragment
     * @param permissions
     *            The permissions to be checked.
     * @return True if all permissions are granted
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasPermissions(Object receiver, String... permissions) {
        Activity activity = getActivity(receiver);
        List<String> deniedPermissions = getDeniedPermissions(activity, permissions);
        if (deniedPermissions != null) {
            // True when nothing is denied, including when no permissions are passed.
            return deniedPermissions.size() == 0;
        }

        return true;
    }


    /**
     * Request the permissions that are not granted yet. Only an Activity
     * receiver can request them; any other receiver is rejected.
     * 
     * @param requestCode
     *            The request code passed back with the result.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Object receiver, int requestCode, String[] permissions) {
        Activity activity = getActivity(receiver);
        List<String> deniedPermissions = getDeniedPermissions(activity, permissions);
        // When every permission is already granted no request is made, so no result arrives for
        // requestCode. Only an Activity can request; a Fragment with anything denied gets an
        // IllegalArgumentException.
        if (deniedPermissions.size() > 0) {
            if (receiver instanceof Activity) {
                ((Activity) receiver).requestPermissions(
                        deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
            } else {
                throw new IllegalArgumentException(receiver.getClass().getName() + " is not supported");
            }
        }
    }

    /**
     * Get Activity from Object. The object must be an Activity or Fragment
     * instance.
     */
    public static Activity getActivity(Object receiver) {
        Activity activity = null;
        // A support Fragment yields its host Activity, which is null while the Fragment is not
        // attached; any other object yields null.
        if (receiver instanceof Fragment) {
            activity = ((Fragment) receiver).getActivity();
        } else if (receiver instanceof Activity) {
            activity = (Activity)receiver;
        }
        return activity;
    }

    public static boolean hasPermission(Context context,String permission) {
        // Checks against this process's pid and uid, with no API 23 requirement.
        int checkResult = context.checkPermission(permission, Process.myPid(), Process.myUid());
        return checkResult == PackageManager.PERMISSION_GRANTED;
    }
}
