/*
 * Date picker on the dialog of k with year, month and day wheels. After each wheel turn,
 * refreshDateWheels clamps the selection into the start-to-end range and refills the month and day
 * wheels, so their ranges follow the chosen year and month. On confirm, the d listener gets the
 * year as a plain string and the month and day as two digits.
 */
package cn.qqtheme.framework.b;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.qqtheme.framework.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the qqtheme WheelPicker's (cn.qqtheme.framework) date picker, a library no
 * registry serves, under the obfuscated names its callers use: year, month and day wheels within
 * a range. c(y, m, d) and d(y, m, d) set the range ends, e(y, m, d) the selection (months 1-12),
 * a(config) the dividers, a(listener) the listener, a c_2.d, told a(year, month, day) on confirm.
 */
public class c_2 extends k {

    protected final int mode;
    protected int startYear = 1970, startMonth = 1, startDay = 1;
    protected int endYear = 2050, endMonth = 12, endDay = 31;
    protected int selectedYear, selectedMonth, selectedDay;
    private d listener;
    private WheelView yearWheel, monthWheel, dayWheel;

    public c_2(Activity activity, int mode) {
        super(activity);
        this.mode = mode;
        Calendar now = Calendar.getInstance();
        selectedYear = now.get(Calendar.YEAR);
        selectedMonth = now.get(Calendar.MONTH) + 1;
        selectedDay = now.get(Calendar.DAY_OF_MONTH);
    }

    public void c(int year, int month, int day) {
        startYear = year;
        startMonth = Math.max(1, month);
        startDay = Math.max(1, day);
    }

    public void d(int year, int month, int day) {
        endYear = year;
        endMonth = Math.max(1, month);
        endDay = Math.max(1, day);
    }

    public void e(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void a(d listener) {
        this.listener = listener;
    }

    public void a(WheelView.a_2 config) {
        u = config;
    }

    protected static List<String> range(int from, int to) {
        List<String> items = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            items.add(String.format(Locale.US, i < 100 ? "%02d" : "%d", i));
        }
        return items;
    }

    private int firstMonth() {
        return selectedYear == startYear ? startMonth : 1;
    }

    private int lastMonth() {
        return selectedYear == endYear ? endMonth : 12;
    }

    private int firstDay() {
        return selectedYear == startYear && selectedMonth == startMonth ? startDay : 1;
    }

    private int lastDay() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(selectedYear, selectedMonth - 1, 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        return selectedYear == endYear && selectedMonth == endMonth ? Math.min(endDay, days) : days;
    }

    /** Keeps the selection inside the range and refills the month and day wheels. */
    protected void refreshDateWheels() {
        selectedYear = Math.max(startYear, Math.min(endYear, selectedYear));
        selectedMonth = Math.max(firstMonth(), Math.min(lastMonth(), selectedMonth));
        selectedDay = Math.max(firstDay(), Math.min(lastDay(), selectedDay));
        if (yearWheel != null) {
            yearWheel.setItems(range(startYear, endYear));
            yearWheel.setSelectedIndex(selectedYear - startYear);
            monthWheel.setItems(range(firstMonth(), lastMonth()));
            monthWheel.setSelectedIndex(selectedMonth - firstMonth());
            dayWheel.setItems(range(firstDay(), lastDay()));
            dayWheel.setSelectedIndex(selectedDay - firstDay());
        }
    }

    protected WheelView dateWheel(final int field) {
        WheelView wheel = m();
        wheel.setTextSize(p);
        wheel.setDividerConfig(u);
        wheel.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheel.setOnItemSelectListener(new WheelView.e() {
            @Override
            public void a(int index) {
                if (field == Calendar.YEAR) {
                    selectedYear = startYear + index;
                } else if (field == Calendar.MONTH) {
                    selectedMonth = firstMonth() + index;
                } else {
                    selectedDay = firstDay() + index;
                }
                refreshDateWheels();
            }
        });
        return wheel;
    }

    @Override
    protected View d() {
        LinearLayout layout = new LinearLayout(y);
        layout.setGravity(Gravity.CENTER);
        yearWheel = dateWheel(Calendar.YEAR);
        monthWheel = dateWheel(Calendar.MONTH);
        dayWheel = dateWheel(Calendar.DAY_OF_MONTH);
        yearWheel.setLabel("年");
        monthWheel.setLabel("月");
        dayWheel.setLabel("日");
        layout.addView(yearWheel);
        layout.addView(monthWheel);
        layout.addView(dayWheel);
        refreshDateWheels();
        return layout;
    }

    protected String two(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    @Override
    protected void e() {
        if (listener != null) {
            listener.a(String.valueOf(selectedYear), two(selectedMonth), two(selectedDay));
        }
    }

    /** Told the picked date, under its obfuscated name a(year, month, day). */
    public interface d {

        void a(String year, String month, String day);
    }
}
