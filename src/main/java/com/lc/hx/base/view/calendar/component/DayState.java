/*
 * The display state of one date cell. Calendar gives SELECT precedence over the month states.
 */
package com.lc.hx.base.view.calendar.component;

/**
 * 日期格的状态：本月、上月、下月、选中
 */
public enum DayState {
    CURRENT_MONTH, PAST_MONTH, NEXT_MONTH, SELECT
}
