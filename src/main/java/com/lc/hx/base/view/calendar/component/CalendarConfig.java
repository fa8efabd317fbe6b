/*
 * Holds the enum that switches a calendar between month and week layout.
 */
package com.lc.hx.base.view.calendar.component;

/**
 * 日历配置
 */
public class CalendarConfig {
    /** 月视图：其他月份的日期格留空；周视图：一行 */
    public enum CalendarMode {
        MONTH, WEEK
    }
}
