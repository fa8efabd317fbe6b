/*
 * Keeps a floating window attached for as long as this started (not bound) service lives, and
 * drives it from start intents and window callbacks. On creation it registers itself with the
 * FloatWindowManager singleton, attaches the window through FloatWindowController and registers a
 * HomeWatcherReceiver for ACTION_CLOSE_SYSTEM_DIALOGS broadcasts. Each start command shows the
 * HxCallInfo from the "key_call_info" extra. The hide, show and remove callbacks each forward to
 * the matching static controller method, and onDestroy detaches the window and unregisters the
 * receiver.
 */
package com.lc.hx.base.window.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.lc.hx.base.window.FloatWindowManager;
import com.lc.hx.base.window.FloatWindowController;
import com.lc.hx.base.window.WindowCallback;
import com.lc.hx.base.window.receiver.HomeWatcherReceiver;
import com.lc.hx.transfer.entity.HxCallInfo;

public class FloatMonkService extends Service  implements WindowCallback{

    private HomeWatcherReceiver homeWatcher;

    @Override
    public void onCreate() {
        super.onCreate();
        FloatWindowManager.getInstance().registerCallback(this);
        attachFloatWindow();
        homeWatcher = new HomeWatcherReceiver();
        registerReceiver(homeWatcher, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can restart a service with a null intent; in that case null call info is
        // still passed on to showCallInfo.
        HxCallInfo callInfo = intent != null ? (HxCallInfo) intent.getSerializableExtra("key_call_info") : null;
        showCallInfo(callInfo);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients must use startService.
        return null;
    }

    private void attachFloatWindow() {
        FloatWindowController.attach(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FloatWindowController.detach();
        if (homeWatcher != null) {

            unregisterReceiver(homeWatcher);
        }
    }

    @Override
    public void hideFloatWindow() {
        FloatWindowController.hide();
    }

    @Override
    public void showCallInfo(HxCallInfo callInfo) {
        FloatWindowController.show(callInfo);
    }

    @Override
    public void removeFloatWindow() {
        FloatWindowController.remove();
    }
}
