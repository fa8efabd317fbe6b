/*
 * One page of the calendar: a ViewGroup of 42 or 7 cells cloned from a prototype DayViewProvider
 * and laid out in rows of 7. showDate backs up from the seed to the Sunday that starts the grid,
 * then walks forward one day per cell. Each cell gets a Day whose state is relative to the seed's
 * month, plus a click handler that forwards the date. refresh repeats the last showDate. Measuring
 * gives every cell a seventh of the width and the height of the tallest cell.
 */
package com.lc.hx.base.view.calendar.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lc.hx.base.view.calendar.component.CalendarConfig;
import com.lc.hx.base.view.calendar.component.DayState;
import com.lc.hx.base.view.calendar.interf.DayViewProvider;
import com.lc.hx.base.view.calendar.model.CalendarDay;
import com.lc.hx.base.view.calendar.model.Day;

/**
 * 一页日历：月视图 6 行 × 7 列（周日起），周视图 1 行；每格为一个 DayViewProvider
 */
public class Calendar extends ViewGroup {
    public interface OnDayClickListener {
        void onDayClick(CalendarDay day);
    }

    private final CalendarConfig.CalendarMode mode;
    private final DayViewProvider[] cells;
    private final OnDayClickListener clickListener;
    private CalendarDay seedDate;
    private CalendarDay selectedDate;

    public Calendar(Context context, CalendarConfig.CalendarMode mode, DayViewProvider prototype,
                    OnDayClickListener clickListener) {
        super(context);
        this.mode = mode;
        this.clickListener = clickListener;
        // 42 cells are six weeks, enough for any month whatever weekday it starts on. Week mode
        // uses a single row.
        cells = new DayViewProvider[mode == CalendarConfig.CalendarMode.MONTH ? 42 : 7];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = prototype.copy();
            addView(cells[i].getView());
        }
    }

    /** 本页所在的日期（月视图为该月，周视图为该周） */
    public CalendarDay getSeedDate() {
        return seedDate;
    }

    public void showDate(CalendarDay seed, CalendarDay selected) {
        seedDate = seed;
        selectedDate = selected;
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        if (mode == CalendarConfig.CalendarMode.MONTH) {
            // Month mode starts from the 1st of the seed month, and week mode starts from the seed
            // day itself.
            c.set(seed.year, seed.month - 1, 1);
        } else {
            c.set(seed.year, seed.month - 1, seed.day);
        }
        // DAY_OF_WEEK is 1 for Sunday, so this steps back 0 to 6 days to the Sunday on or before
        // the start. Example: if the start falls on a Wednesday (4), it steps back 3 days.
        c.add(java.util.Calendar.DAY_OF_MONTH, -(c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY));
        for (final DayViewProvider cell : cells) {
            final CalendarDay date = new CalendarDay(c);
            DayState state;
            // SELECT is checked first, so a selected day in a neighbouring month still shows as
            // selected. Months are compared as year*12+month, e.g. December 2023 is 24288 and
            // January 2024 is 24289.
            if (selected != null && date.isSameDay(selected)) state = DayState.SELECT;
            else if (date.year * 12 + date.month < seed.year * 12 + seed.month) state = DayState.PAST_MONTH;
            else if (date.year * 12 + date.month > seed.year * 12 + seed.month) state = DayState.NEXT_MONTH;
            else state = DayState.CURRENT_MONTH;
            cell.setDay(new Day(date, state), mode);
            cell.refreshContent();
            // In month mode, cells from neighbouring months get no click handler. In week mode,
            // every cell is clickable, even across a month boundary.
            final boolean clickable = mode == CalendarConfig.CalendarMode.WEEK
                    || state == DayState.CURRENT_MONTH || state == DayState.SELECT;
            cell.getView().setOnClickListener(clickable ? new OnClickListener() {
                @Override public void onClick(View v) {
                    // date is a fresh object for each cell, so each handler reports its own day
                    // even though c keeps advancing.
                    clickListener.onDayClick(date);
                }
            } : null);
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
    }

    /** 重绘各格（标记数据变化后） */
    public void refresh() {
        if (seedDate != null) showDate(seedDate, selectedDate);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division can leave up to 6 pixels unused at the right edge.
        int cellWidth = width / 7;
        int cellHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The first pass measures each cell at the column width with unbounded height, to find
            // the tallest cell.
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
            cellHeight = Math.max(cellHeight, child.getMeasuredHeight());
        }
        for (int i = 0; i < getChildCount(); i++) {
            // The second pass forces every cell to that common height.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        // The number of rows is cells.length / 7, which is 6 in month mode and 1 in week mode. The
        // incoming height spec is not used.
        setMeasuredDimension(width, cellHeight * (cells.length / 7));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Cell i goes to column i % 7 and row i / 7, using the shared cell size.
            int x = (i % 7) * child.getMeasuredWidth();
            int y = (i / 7) * child.getMeasuredHeight();
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }
}
