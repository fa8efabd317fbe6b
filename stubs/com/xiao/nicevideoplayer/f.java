package com.xiao.nicevideoplayer;

import java.util.Locale;

/**
 * Stand-in for NiceVideoPlayer's (com.xiao.nicevideoplayer) utilities, a library no registry
 * serves: a(ms) formats a time as mm:ss, or HH:mm:ss from an hour on.
 */
public class f {

    public static String a(long milliseconds) {
        if (milliseconds <= 0 || milliseconds >= 24L * 60 * 60 * 1000) {
            return "00:00";
        }
        long totalSeconds = milliseconds / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        return hours > 0
                ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
