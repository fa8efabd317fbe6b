/*
 * A calendar day cell that shows the day number, a lunar date line, a selection background and a
 * marker. refreshContent renders from the inherited dayInfo in a fixed order. The date comes
 * first, because renderMarker reads the date text to skip blank out-of-month cells. Selection
 * comes next, then the marker, and finally the base class refresh runs. copy lets the calendar
 * create further cells of this same kind.
 */
package com.lc.hx.home.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.common.util.DateUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.LunarDate;
import com.lc.hx.base.view.calendar.CalendarManager;
import com.lc.hx.base.view.calendar.component.CalendarConfig;
import com.lc.hx.base.view.calendar.component.DayState;
import com.lc.hx.base.view.calendar.interf.DayViewProvider;
import com.lc.hx.base.view.calendar.model.CalendarDay;
import com.lc.hx.base.view.calendar.view.DayView;

import java.util.Calendar;
import java.util.Date;

public class CustomDayView extends DayView {
    /**
     * The reference day for the today colouring in renderDate, fixed when the view is constructed.
     */
    private final CalendarDay today = new CalendarDay();

    private TextView dateText;
    private TextView weekText;
    private ImageView markerView;
    private View selectedBackground;

    public CustomDayView(Context context) {
        super(context, R.layout.hm_view_custom_day);
        dateText = (TextView) findViewById(R.id.tv_date);
        markerView = (ImageView) findViewById(R.id.img_maker);
        weekText = (TextView) findViewById(R.id.tv_ndate);
        selectedBackground = findViewById(R.id.bg_selected);
    }

    @Override
    public void refreshContent() {
        // With no dayInfo, nothing is redrawn here, but the base refresh still runs.
        if (this.dayInfo != null) {
            renderDate(this.dayInfo.getDate(), this.dayInfo.getState());
            renderSelection(this.dayInfo.getDate(), this.dayInfo.getState());
            renderMarker(this.dayInfo.getDate(), this.dayInfo.getState());
        }
        super.refreshContent();
    }

    private void renderMarker(CalendarDay day, DayState dayState) {
        String date = dateText.getText().toString();
        // A marker shows only for days present in the calendar's mark data that are not selected
        // and have non-empty date text. A stored value of "0" enables the marker view, and any
        // other value disables it.
        if (CalendarManager.getMarkData().containsKey(day.toDateString()) && dayState != DayState.SELECT && !TextUtils.isEmpty(date)) {
            markerView.setVisibility(View.VISIBLE);
            if (CalendarManager.getMarkData().get(day.toDateString()).equals("0")) {
                markerView.setEnabled(true);
            } else {
                markerView.setEnabled(false);
            }
        } else {
            markerView.setVisibility(View.GONE);
        }

    }


    private void renderSelection(CalendarDay day, DayState dayState) {
        // Selected cells turn both texts white and choose a background by comparing the parsed day
        // with now. Later days get one drawable. Earlier days get either the today drawable or the
        // past drawable, using DateUtils.today() to pick out the current date. If the parsed day
        // equals now exactly, neither branch runs and the previous background stays.
        if (dayState == DayState.SELECT) {
            dateText.setTextColor(Color.WHITE);
            weekText.setTextColor(Color.WHITE);
            selectedBackground.setVisibility(View.VISIBLE);
            try {
                Date d = DateUtils.parseDate(day.toString(), DateUtils.PATTERN_DATE);
                if (d.after(new Date())) {
                    selectedBackground.setBackgroundResource(R.drawable.hm_bg_calendar_mark);
                } else if (d.before(new Date())) {
                    if (day.toDateString().equals(DateUtils.today())) {
                        selectedBackground.setBackgroundResource(R.drawable.hm_bg_calendar_selected_now);
                    } else {
                        selectedBackground.setBackgroundResource(R.drawable.hm_bg_calendar_selected_ago);
                    }
                }
            } catch (Exception e) {
                // On a parse failure the cell stays visible with whatever background it already
                // had.
                e.printStackTrace();
            }

        } else {
            selectedBackground.setVisibility(View.GONE);
        }
    }

    private void renderDate(CalendarDay day, DayState dayState) {
        if (day != null) {
            // In month mode, days from the previous or next month render blank, which also hides
            // their marker in renderMarker.
            if (calendarMode == CalendarConfig.CalendarMode.MONTH && (dayState == DayState.NEXT_MONTH || dayState == DayState.PAST_MONTH)) {
                dateText.setText("");
                weekText.setText("");
            } else {
                dateText.setText(day.day + "");
                // The Calendar is moved onto this day, with month - 1 because Calendar months are
                // zero-based, to derive the lunar date and the weekday.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DAY_OF_MONTH, day.day);
                calendar.set(Calendar.MONTH, day.month - 1);
                calendar.set(Calendar.YEAR, day.year);
                LunarDate lunarDate = new LunarDate(calendar);
                String lunarStr = lunarDate.toString();
                // The lunar string is taken to end in a two-character month name followed by a
                // two-character day name. The last two characters are the day, and the two before
                // them are the month.
                int lunarMonthIndex = lunarStr.length() - 2;
                String lunarMonth = lunarStr.substring(lunarMonthIndex - 2, lunarMonthIndex);
                String lunarDay = lunarStr.substring(lunarMonthIndex);

                // the first day of a lunar month shows the month name instead of the day
                if (lunarDay.equals("初一")) {
                    weekText.setText(lunarMonth);
                } else {
                    weekText.setText(lunarDay);
                }
                // Colour priority: today's colour first, then the weekend colour for Saturday or
                // Sunday, then the weekday colour.
                int week = calendar.get(Calendar.DAY_OF_WEEK);
                if (day.isSameDay(today)) {
                    dateText.setTextColor(0xFFFA5C5C);
                    weekText.setTextColor(0xFFFA5C5C);

                } else if (Calendar.SATURDAY == week || Calendar.SUNDAY == week) {
                    dateText.setTextColor(0xFF93999D);
                    weekText.setTextColor(0xFF93999D);

                } else {
                    dateText.setTextColor(0xFF1B1B1B);
                    weekText.setTextColor(0xFF1B1B1B);

                }

            }


        }


    }

    @Override
    public DayViewProvider copy() {
        // Returns a new cell built with this view's context.
        return new CustomDayView(context);
    }

}
