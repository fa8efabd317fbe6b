/*
 * Reports screen on, screen off and unlock events to a single callback. Setting the callback
 * registers a broadcast receiver for the three matching system intents, and unregister removes the
 * receiver and clears the callback. The receiver reads the outer callback field at delivery time,
 * so replacing the callback takes effect for the next broadcast.
 */
package com.lc.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * Monitor the states of screen: {@link #STATE_ON}, {@link #STATE_OFF} and
 * {@link #STATE_UNLOCKED}.
 * <p>
 * To monitor the screen states, the callback should be set via
 * {@link ScreenStateMonitor#setCallback(ScreenStateCallback)}. To unregister
 * the monitor, simply call
 * {@link ScreenStateMonitor#unregister()} to save resources.
 */
public class ScreenStateMonitor {

    public static final int STATE_ON = 0;
    public static final int STATE_OFF = 1;
    public static final int STATE_UNLOCKED = 2;

    /**
     * The given context is held as is; an Activity passed here stays referenced until the monitor
     * is dropped.
     */
    private Context context;

    private ScreenReceiver receiver;
    private ScreenStateCallback callback;

    public ScreenStateMonitor(Context context) {
        this.context = context;
    }

    /**
     * Calling this again only swaps the callback, because register adds a receiver only when none
     * exists.
     */
    public void setCallback(ScreenStateCallback callback) {
        this.callback = callback;
        register();
    }

    private void notifyCurrentState() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm.isScreenOn()) {
            if (this.callback != null) {
                this.callback.onScreenState(STATE_ON);
            }
        } else {
            if (this.callback != null) {
                this.callback.onScreenState(STATE_OFF);
            }
        }
    }
    
    public void unregister(){
        if (receiver != null) {
            // The field is nulled so a second unregister does nothing and a later setCallback
            // registers afresh.
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        this.callback = null;
    }

    private void register() {
        if (receiver == null) {
            receiver = new ScreenReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            // The screen on and off broadcasts reach only receivers registered in code like this,
            // not ones declared in the manifest.
            context.registerReceiver(receiver, intentFilter);
        }
    }

    private class ScreenReceiver extends BroadcastReceiver {
        /**
         * Overwritten on every broadcast and read only within onReceive.
         */
        private String lastAction = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            lastAction = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(lastAction)) {
                // These null checks matter because unregister clears the callback, and a broadcast
                // may already be in delivery.
                if (callback != null) {
                    callback.onScreenState(STATE_ON);
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(lastAction)) {
                if (callback != null) {
                    callback.onScreenState(STATE_OFF);
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(lastAction)) {
                if (callback != null) {
                    callback.onScreenState(STATE_UNLOCKED);
                }
            }
        }
    }

    public interface ScreenStateCallback {
        void onScreenState(int state);
    }
}
