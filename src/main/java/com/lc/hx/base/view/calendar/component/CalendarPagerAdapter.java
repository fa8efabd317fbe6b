/*
 * Feeds MonthPager a long run of months or weeks using only three Calendar views, reused by
 * position modulo 3. Each pager position maps to a seed date by its distance from
 * MonthPager.INITIAL_POSITION. When a page is instantiated, it is redrawn for that seed and the
 * shared selected date. A day click goes to the listener; if accepted, it becomes the selected
 * date and all pages are redrawn. Page changes are reported through onMonthChanged with the raw
 * pager position.
 */
package com.lc.hx.base.view.calendar.component;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lc.hx.base.view.calendar.CalendarManager;
import com.lc.hx.base.view.calendar.interf.DayViewProvider;
import com.lc.hx.base.view.calendar.listener.DateSelectListener;
import com.lc.hx.base.view.calendar.model.CalendarDay;
import com.lc.hx.base.view.calendar.view.Calendar;
import com.lc.hx.base.view.calendar.view.MonthPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * MonthPager 的页面：三页日历轮流使用；位置与 INITIAL_POSITION 之差为相对本月（周）的偏移
 */
public class CalendarPagerAdapter extends PagerAdapter implements Calendar.OnDayClickListener {
    private final List<View> pages = new ArrayList<>();
    /**
     * Records which pager position each of the three views currently shows, indexed by position %
     * 3. The value is -1 after the view is removed.
     */
    private final int[] pagePositions = {-1, -1, -1};
    private final CalendarConfig.CalendarMode mode;
    private final DateSelectListener listener;
    private final CalendarDay today = new CalendarDay();
    /**
     * The selection starts at today.
     */
    private CalendarDay selectedDate = today;
    /**
     * Starts at -1 so that the first setPrimaryItem call always reports a change.
     */
    private int primaryPosition = -1;

    public CalendarPagerAdapter(Context context, DateSelectListener listener, CalendarConfig.CalendarMode mode,
                                DayViewProvider dayView) {
        this.listener = listener;
        this.mode = mode;
        for (int i = 0; i < 3; i++) pages.add(new Calendar(context, mode, dayView, this));
    }

    /** 各日期的标记，日期格由 CalendarManager.getMarkData() 读取 */
    public void setDateMarks(HashMap<String, String> marks) {
        CalendarManager.setMarkData(marks);
    }

    public List<View> getPages() {
        return pages;
    }

    /**
     * Month example: position 1002 gives offset 2, which is the 1st of the month two months after
     * today's month. Week example: the same position gives the date 14 days after today, and the
     * Calendar then backs up to that week's Sunday.
     */
    private CalendarDay seedFor(int position) {
        int offset = position - MonthPager.INITIAL_POSITION;
        if (mode == CalendarConfig.CalendarMode.MONTH) return today.plusMonths(offset, 1);
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(today.year, today.month - 1, today.day);
        c.add(java.util.Calendar.DAY_OF_MONTH, offset * 7);
        return new CalendarDay(c);
    }

    @Override
    public int getCount() {
        // Positions run from 0 to 1999, which leaves 1000 pages before the initial one and 999
        // after it.
        return MonthPager.INITIAL_POSITION * 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With ViewPager's default offscreen limit of one, the at most three live positions are
        // adjacent and map to distinct indices. A view is therefore reused only once its old
        // position has left that window.
        int index = position % pages.size();
        Calendar page = (Calendar) pages.get(index);
        pagePositions[index] = position;
        page.showDate(seedFor(position), selectedDate);
        // A reused view may still be attached, because its old position's destroyItem can come
        // after this call. Detaching it first avoids adding a view that already has a parent.
        if (page.getParent() != null) ((ViewGroup) page.getParent()).removeView(page);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int index = position % pages.size();
        // The page may already show another position.
        if (pagePositions[index] == position) {
            container.removeView((View) object);
            pagePositions[index] = -1;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (position != primaryPosition) {
            primaryPosition = position;
            // The listener receives the raw position; subtracting INITIAL_POSITION gives the month
            // or week offset.
            if (listener != null) listener.onMonthChanged(position);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Redrawing makes the cells read the shared marks again, so call this after setDateMarks.
        for (View page : pages) ((Calendar) page).refresh();
    }

    @Override
    public void onDayClick(CalendarDay day) {
        // With no listener, every click is accepted as the selection.
        if (listener == null || listener.onDateSelected(day)) {
            selectedDate = day;
            for (View page : pages) {
                Calendar calendar = (Calendar) page;
                // Pages that were never shown have no seed yet and are skipped.
                if (calendar.getSeedDate() != null) calendar.showDate(calendar.getSeedDate(), selectedDate);
            }
        }
    }
}
