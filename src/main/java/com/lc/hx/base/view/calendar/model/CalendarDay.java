/*
 * An immutable year, month and day value with a 1-based month. It is built from java.util.Calendar
 * fields or plain numbers, and offers month arithmetic, day comparison and yyyy-MM-dd formatting.
 */
package com.lc.hx.base.view.calendar.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日历中的一天；month 为 1-12
 */
public class CalendarDay implements Serializable {
    public final int year;
    public final int month;
    public final int day;

    /** 今天 */
    public CalendarDay() {
        this(Calendar.getInstance());
    }

    public CalendarDay(Calendar calendar) {
        // Calendar.MONTH is zero-based, hence the +1.
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** 同一月份中 offset 个月之后（可为负）的第 day 天，超出该月天数时取月末 */
    public CalendarDay plusMonths(int offset, int day) {
        // The parameter day shadows the field, so the result's day comes only from the argument.
        Calendar c = Calendar.getInstance();
        c.clear();
        // Starting from the 1st keeps the month addition from rolling over. Example: January 2023
        // with plusMonths(1, 31) becomes February 1, and is then clamped to February 28.
        c.set(year, month - 1, 1);
        c.add(Calendar.MONTH, offset);
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return new CalendarDay(c);
    }

    public boolean isSameDay(CalendarDay other) {
        return other != null && year == other.year && month == other.month && day == other.day;
    }

    /** 不早于 other 那天（同一天也算）：会议页对今天及以后的日子载入进行中的会议 */
    public boolean isAfter(CalendarDay other) {
        return compareTo(other) >= 0;
    }

    private int compareTo(CalendarDay other) {
        // Packs each date into one int of the form yyyymmdd. Month and day stay below 100, so the
        // difference orders dates correctly, e.g. 20240301 - 20240229 = 72 > 0.
        return (year * 10000 + month * 100 + day) - (other.year * 10000 + other.month * 100 + other.day);
    }

    /** yyyy-MM-dd */
    public String toDateString() {
        // Locale.ROOT keeps the digits ASCII whatever the device locale is.
        return String.format(Locale.ROOT, "%04d-%02d-%02d", year, month, day);
    }

    @Override
    public String toString() {
        return toDateString();
    }
}
