/*
 * Holds one process-wide map of date marks that every calendar cell can read. Setting it replaces
 * the map reference rather than copying entries.
 */
package com.lc.hx.base.view.calendar;

import java.util.HashMap;

/**
 * 日历共享的标记数据：键为 yyyy-MM-dd，值由页面自定
 */
public class CalendarManager {
    private static HashMap<String, String> markData = new HashMap<>();

    public static HashMap<String, String> getMarkData() {
        return markData;
    }

    public static void setMarkData(HashMap<String, String> data) {
        markData = data;
    }
}
