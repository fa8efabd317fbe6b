/*
 * Holds the launching activity, and optionally a fragment, through weak references, so a pending
 * navigation does not keep either alive. The of factories choose the host, and createNavigator
 * binds it to a file. Either getter can return null once its referent has been collected.
 */
package com.lc.hx.after.tools;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.lc.hx.after.entity.AfterFile;

import java.lang.ref.WeakReference;

public class WeakContext {
    private final WeakReference<Activity> activityRef;
    private final WeakReference<Fragment> fragmentRef;

    private WeakContext(Activity activity) {
        // Activity-only contexts keep a weak reference to null, so getFragment returns null for
        // them.
        this(activity, null);
    }

    private WeakContext(Fragment fragment) {
        // The fragment's activity is taken at creation. If the fragment is not attached then,
        // getActivity returns null and launch does nothing.
        this(fragment.getActivity(), fragment);
    }

    private WeakContext(Activity activity, Fragment fragment) {
        this.activityRef = new WeakReference<>(activity);
        this.fragmentRef = new WeakReference<>(fragment);
    }

    public static WeakContext of(Activity activity) {
        return new WeakContext(activity);
    }

    public static WeakContext of(Fragment fragment) {
        return new WeakContext(fragment);
    }

    public AfterNavigator createNavigator(AfterFile afterFile) {
        return new AfterNavigator(this, afterFile);
    }

    // for internal
    @Nullable
    Activity getActivity() {
        return activityRef.get();
    }

    // for internal
    @Nullable
    Fragment getFragment() {
        return fragmentRef != null ? fragmentRef.get() : null;
    }
}
