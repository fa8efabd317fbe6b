/*
 * A date cell that the calendar clones from a prototype for every grid slot. Each clone receives a
 * Day and the mode before each redraw.
 */
package com.lc.hx.base.view.calendar.interf;

import android.view.View;

import com.lc.hx.base.view.calendar.component.CalendarConfig;
import com.lc.hx.base.view.calendar.model.Day;

/**
 * 日期格视图：日历为每一格 copy 一个，设置内容后 refreshContent
 */
public interface DayViewProvider {
    void setDay(Day day, CalendarConfig.CalendarMode mode);

    void refreshContent();

    DayViewProvider copy();

    View getView();
}
