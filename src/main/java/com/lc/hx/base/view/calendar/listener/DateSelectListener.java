/*
 * Callbacks from the calendar pager for date clicks and page changes, where page changes are
 * reported by pager position.
 */
package com.lc.hx.base.view.calendar.listener;

import com.lc.hx.base.view.calendar.model.CalendarDay;

/**
 * 日历的选择与翻页
 */
public interface DateSelectListener {
    /** @return true 时该日期成为选中日期 */
    boolean onDateSelected(CalendarDay date);

    void onMonthChanged(int position);
}
