package com.lc.common.util;

/**
 * Text forms of values, as FileUtils gives them.
 */
public final class FormatUtils {

    private FormatUtils() {
    }

    public static String formatFileSize(long size) {
        return FileUtils.formatFileSize(size);
    }
}
