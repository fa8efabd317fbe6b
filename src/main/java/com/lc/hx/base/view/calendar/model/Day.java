/*
 * Pairs a date with its display state, so a date cell can draw itself from one object.
 */
package com.lc.hx.base.view.calendar.model;

import com.lc.hx.base.view.calendar.component.DayState;

/**
 * 一个日期格的内容：日期与状态
 */
public class Day {
    private final CalendarDay date;
    private final DayState state;

    public Day(CalendarDay date, DayState state) {
        this.date = date;
        this.state = state;
    }

    public CalendarDay getDate() {
        return date;
    }

    public DayState getState() {
        return state;
    }
}
