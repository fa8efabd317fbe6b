package com.lc.common.util;

import android.os.SystemClock;

/**
 * Drops repeated taps: a click less than MIN_INTERVAL ms after the last accepted one is a fast
 * click (a clock that was set back starts afresh).
 */
public final class ClickUtil {
    private static final long MIN_INTERVAL = 500;
    private static long lastClick = -MIN_INTERVAL;

    private ClickUtil() {
    }

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now >= lastClick && now - lastClick < MIN_INTERVAL) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
