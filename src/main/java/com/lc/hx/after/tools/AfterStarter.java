/*
 * One call that wraps the caller's activity in a WeakContext and launches the matching screen for
 * the file.
 */
package com.lc.hx.after.tools;

import android.app.Activity;

import com.lc.hx.after.entity.AfterFile;

/**
 * 阅后即焚启动器
 */
public class AfterStarter {

    public static void start(Activity activity, AfterFile afterFile) {
        WeakContext.of(activity)
                .createNavigator(afterFile)
                .launch();
    }
}
