/*
 * Formats a millisecond duration as a clock string.
 */
package com.lc.hx.media.util;

import java.util.Locale;

/**
 * 时长格式化
 */
public class TimeUtils {

    /** 毫秒 -> "mm:ss"，满一小时为 "h:mm:ss" */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        // 3723999 ms is 3723 s, giving "1:02:03"; 59999 ms gives "00:59".
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.ROOT, "%02d:%02d", m, s);
    }
}
