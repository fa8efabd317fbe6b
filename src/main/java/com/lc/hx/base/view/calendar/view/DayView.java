/*
 * A base date cell. It inflates the given layout into itself and stores the Day and mode passed to
 * setDay; refreshContent only requests a redraw. copy and the binding of dayInfo to views come
 * from subclasses.
 */
package com.lc.hx.base.view.calendar.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lc.hx.base.view.calendar.component.CalendarConfig;
import com.lc.hx.base.view.calendar.interf.DayViewProvider;
import com.lc.hx.base.view.calendar.model.Day;

/**
 * 日期格基类：由布局生成，子类在 refreshContent 中按 dayInfo 绘出内容
 */
public abstract class DayView extends RelativeLayout implements DayViewProvider {
    protected final Context context;
    protected Day dayInfo;
    protected CalendarConfig.CalendarMode calendarMode;

    public DayView(Context context, int layoutResource) {
        super(context);
        this.context = context;
        // Inflating with this view as the root attaches the layout's views as its children.
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    @Override
    public void setDay(Day day, CalendarConfig.CalendarMode mode) {
        dayInfo = day;
        calendarMode = mode;
    }

    @Override
    public void refreshContent() {
        // Only invalidates; nothing here reads dayInfo.
        invalidate();
    }

    @Override
    public View getView() {
        return this;
    }
}
