/*
 * Converts a Gregorian moment into its Chinese lunisolar date with ICU's ChineseCalendar at
 * construction, keeping the cycle year, month, day and leap flag, and formats them with the tables
 * above in toString.
 */
package com.lc.hx.base.media;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * 农历日期（平台 ICU 的 ChineseCalendar）。toString 如 "甲辰年正月初一"：
 * 末两字为日，其前两字为月
 */
public class LunarDate {
    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    private static final String[] MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String DIGITS = "一二三四五六七八九十";

    /** 干支纪年在六十甲子中的序号，从1开始 */
    private final int cycleYear;
    /** 农历月，1-12 */
    private final int month;
    private final int day;
    private final boolean leapMonth;

    public LunarDate(Calendar calendar) {
        ChineseCalendar chinese = new ChineseCalendar(calendar.getTime());
        // ICU's YEAR field is the year within the sixty-year cycle, 1 to 60; MONTH is zero-based,
        // hence the +1 below.
        cycleYear = chinese.get(ChineseCalendar.YEAR);
        month = chinese.get(ChineseCalendar.MONTH) + 1;
        day = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        leapMonth = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
    }

    /** 日：初一…初十、十一…二十、廿一…三十 */
    static String dayName(int day) {
        if (day == 10) return "初十";
        if (day == 20) return "二十";
        if (day == 30) return "三十";
        // Other days split into tens and units: 23 gives DAY_TENS[2] 廿 plus DIGITS[2] 三, so 廿三, 15
        // gives 十五 and 1 gives 初一. Multiples of ten are handled above because their units digit
        // would index -1.
        return DAY_TENS[day / 10] + DIGITS.charAt(day % 10 - 1);
    }

    @Override
    public String toString() {
        // Stem and branch come from the same cycle number: cycleYear 41 gives 40 % 10 = 0, 甲, and
        // 40 % 12 = 4, 辰, so 甲辰年; a leap month gets 闰 before its name.
        return "" + STEMS.charAt((cycleYear - 1) % 10) + BRANCHES.charAt((cycleYear - 1) % 12) + "年"
                + (leapMonth ? "闰" : "") + MONTHS[month - 1] + dayName(day);
    }
}
