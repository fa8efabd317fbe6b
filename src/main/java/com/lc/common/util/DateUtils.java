package com.lc.common.util;

import com.lc.hx.base.media.AppHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates to and from text. The backend's and the messages' times are "yyyy-MM-dd HH:mm:ss" text or
 * Unix seconds; the message store looks up its days as compact "yyyyMMdd" text. The pattern constants
 * stand under the names their screens use.
 */
public final class DateUtils {
    /** Full time of messages, meetings, notices and the backend. */
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String PATTERN_DATE_TIME = DATE_TIME_PATTERN;
    public static final String DEFAULT_FORMAT = DATE_TIME_PATTERN;
    public static final String DEFAULT_PATTERN = DATE_TIME_PATTERN;
    public static final String CREATE_TIME_FORMAT = DATE_TIME_PATTERN;
    public static final String DATE_TIME_FORMAT = DATE_TIME_PATTERN;
    public static final String DEFAULT_DATE_PATTERN = DATE_TIME_PATTERN;
    public static final String SOURCE_PATTERN = DATE_TIME_PATTERN;
    public static final String PATTERN_PARSE = DATE_TIME_PATTERN;
    public static final String FORMAT_MESSAGE_TIME = DATE_TIME_PATTERN;
    public static final String FORMAT_DATE_TIME = DATE_TIME_PATTERN;
    /** A day, as the calendar keys and the meeting days are written. */
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String DATE_FORMAT = DATE_PATTERN;
    public static final String DATE_KEY_FORMAT = DATE_PATTERN;
    public static final String PATTERN_DATE = DATE_PATTERN;
    public static final String DISPLAY_DATE_PATTERN = DATE_PATTERN;
    public static final String DISPLAY_PATTERN = DATE_PATTERN;
    public static final String RELATIVE_FORMAT = DATE_PATTERN;
    /** A day and its time to the minute, as lists show them. */
    public static final String PATTERN_DATETIME = "yyyy-MM-dd HH:mm";
    public static final String PATTERN_DISPLAY = PATTERN_DATETIME;
    public static final String FORMAT_LIST_TIME = PATTERN_DATETIME;
    public static final String LOG_PATTERN = PATTERN_DATETIME;
    public static final String TIME_PATTERN = "HH:mm";
    public static final String PATTERN_HOUR_MINUTE = TIME_PATTERN;
    public static final String WEEK_PATTERN = "MM-dd EEEE";
    /** The message store's day, and a time fit for a file name. */
    public static final String COMPACT_DATE_FORMAT = "yyyyMMdd";
    public static final String DAY_FORMAT = COMPACT_DATE_FORMAT;
    public static final String FORMAT = "yyyyMMddHHmmss";

    private static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private DateUtils() {
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * seconds: Unix time in seconds, as the backend gives it.
     */
    public static String format(long seconds, String pattern) {
        return format(new Date(seconds * 1000L), pattern);
    }

    public static String formatDate(Date date, String pattern) {
        return format(date, pattern);
    }

    public static String formatTime(long seconds, String pattern) {
        return format(seconds, pattern);
    }

    /**
     * The date in pattern, as a new message's createtime holds it (the chat parses it back).
     */
    public static String formatDateRelative(Date date, String pattern) {
        return format(date, pattern);
    }

    /**
     * "" for today, 昨天, 周 and the weekday within this week, else the date in pattern.
     */
    public static String formatDateRelative(long seconds, String pattern) {
        return AppHelper.formatDateRelative(new Date(seconds * 1000L), pattern);
    }

    /**
     * e.g. "2026年03月02日 14:30".
     */
    public static String formatDisplay(Date date) {
        return format(date, "yyyy年MM月dd日 HH:mm");
    }

    /**
     * e.g. "2026年03月02日 星期一 14:30".
     */
    public static String formatDateTime(Date date) {
        return format(date, "yyyy年MM月dd日 EEEE HH:mm");
    }

    /**
     * When end comes, seen from start: 今天 or 明天 and the time, else the day and the time.
     */
    public static String formatDateRange(Date start, Date end) {
        Calendar from = Calendar.getInstance();
        from.setTime(start);
        Calendar to = Calendar.getInstance();
        to.setTime(end);
        String time = format(end, TIME_PATTERN);
        if (sameDay(from, to)) {
            return "今天 " + time;
        }
        from.add(Calendar.DAY_OF_MONTH, 1);
        if (sameDay(from, to)) {
            return "明天 " + time;
        }
        return format(end, PATTERN_DATETIME);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static Date parse(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
    }

    public static Date parseDate(String text, String pattern) throws ParseException {
        return parse(text, pattern);
    }

    public static Date parseDate(String text) throws ParseException {
        return parse(text, DATE_TIME_PATTERN);
    }

    /**
     * The backend's time text as Unix seconds, in text (what a payment request carries).
     */
    public static String parseTimestamp(String text) {
        try {
            return String.valueOf(parse(text, DATE_TIME_PATTERN).getTime() / 1000L);
        } catch (ParseException e) {
            throw new IllegalArgumentException(text, e);
        }
    }

    public static Date now() {
        return new Date();
    }

    public static String getNow() {
        return format(new Date(), DATE_TIME_PATTERN);
    }

    public static String getCurrentTime() {
        return getNow();
    }

    public static String currentTime() {
        return getNow();
    }

    public static String getCurrentDate() {
        return getNow();
    }

    public static String today() {
        return format(new Date(), DATE_PATTERN);
    }

    public static String currentDateString() {
        return today();
    }

    /**
     * Monday 00:00 of this week.
     */
    public static Date getWeekStart() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int fromMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, -fromMonday);
        return c.getTime();
    }

    public static Date getPeriodStart() {
        return getWeekStart();
    }

    /**
     * dayOfWeek as Calendar.DAY_OF_WEEK (Sunday 1): 日, 一 ... 六.
     */
    public static String getWeekdayName(int dayOfWeek) {
        return WEEKDAYS[(dayOfWeek - 1 + 7) % 7];
    }

    public static Date addMinutes(Date date, int minutes) {
        return new Date(date.getTime() + minutes * 60000L);
    }

    public static Date addDays(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    /**
     * Now, offset by that many days.
     */
    public static Date getDateByOffset(int days) {
        return addDays(new Date(), days);
    }
}
