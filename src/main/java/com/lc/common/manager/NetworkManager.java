/*
 * Holds one process-wide watcher that registers a connectivity broadcast receiver when its first
 * listener is added and unregisters it when the last listener leaves. Each broadcast re-reads the
 * active network. Listeners hear only about transitions between the three states, compared against
 * the state recorded at registration or at the last change.
 */
package com.lc.common.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the connectivity broadcasts while it has listeners and tells them of each change of
 * state.
 */
public class NetworkManager {

    public enum NetworkState {
        UNCONNECT, WIFI, MOBILE
    }

    public interface NetworkChangeListener {
        void onNetworkChanged(NetworkState state);
    }

    private static NetworkManager instance;
    private final Context context;
    private final List<NetworkChangeListener> listeners = new ArrayList<>();
    private NetworkState lastState;
    /**
     * Runs on the main thread for each connectivity broadcast; repeated broadcasts for the same
     * state lead to no callback.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkState state = getNetworkState();
            if (state == lastState) {
                return;
            }
            lastState = state;
            // Iterates over a copy so that a listener may remove itself, or add another listener,
            // from inside its own callback.
            for (NetworkChangeListener listener : new ArrayList<>(listeners)) {
                listener.onNetworkChanged(state);
            }
        }
    };

    private NetworkManager(Context context) {
        // The application context is kept so that the singleton neither holds a screen nor
        // registers the receiver on one.
        this.context = context.getApplicationContext();
    }

    public static synchronized NetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkManager(context);
        }
        return instance;
    }

    public NetworkState getNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkState.UNCONNECT;
        }
        // Any connected network other than Wi-Fi, such as Ethernet, counts as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkState.WIFI : NetworkState.MOBILE;
    }

    public void addListener(NetworkChangeListener listener) {
        // A listener already present is ignored, so each listener is notified once per change.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (listeners.size() == 1) {
            // The baseline is taken before registering, so the sticky connectivity broadcast
            // delivered on registration matches it and is not reported as a change.
            lastState = getNetworkState();
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void removeListener(NetworkChangeListener listener) {
        // Unregisters only when the last listener leaves, which pairs with the single registration
        // in addListener; removing an unknown listener changes nothing.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            context.unregisterReceiver(receiver);
        }
    }
}
