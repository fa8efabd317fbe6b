/*
 * Brings the call window back when the Home key closes the system dialogs.
 */
package com.lc.hx.base.window.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lc.hx.base.window.FloatWindowController;

/**
 * Home 键（ACTION_CLOSE_SYSTEM_DIALOGS，reason=homekey）：回到桌面后悬浮窗重新显示
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && "homekey".equals(intent.getStringExtra("reason"))) {
            // null shows the last call's window again with its timer still running, and does
            // nothing if no call is kept or the window was removed.
            FloatWindowController.show(null);
        }
    }
}
