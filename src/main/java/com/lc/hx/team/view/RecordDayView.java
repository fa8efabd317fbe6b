/*
 * Draws one calendar day cell with its day number, a lunar label and a selection background,
 * extending DayView. Each refresh fills in the text first, then picks the text colours, then lets
 * the selection override them. copy() returns a new cell built on the same context.
 */
package com.lc.hx.team.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.hx.R;
import com.lc.hx.base.media.LunarDate;
import com.lc.hx.base.view.calendar.CalendarManager;
import com.lc.hx.base.view.calendar.component.CalendarConfig;
import com.lc.hx.base.view.calendar.component.DayState;
import com.lc.hx.base.view.calendar.model.CalendarDay;
import com.lc.hx.base.view.calendar.interf.DayViewProvider;
import com.lc.hx.base.view.calendar.view.DayView;

import java.util.Calendar;

public class RecordDayView extends DayView {

    /**
     * Each cell's date is compared with this day to give it the red highlight colour.
     */
    private final CalendarDay today = new CalendarDay();
    private TextView dateText;
    private ImageView markerView;
    private TextView lunarText;
    private View selectedBackground;

    public RecordDayView(Context context) {
        super(context, R.layout.hm_view_custom_day);
        // 日期
        dateText = findViewById(R.id.tv_date);
        //标记
        markerView = findViewById(R.id.img_maker);
        // 农历
        lunarText = findViewById(R.id.tv_ndate);
        // 选中背景
        selectedBackground = findViewById(R.id.bg_selected);
    }

    /**
     * updateMarker checks the text that updateDateText has just set, so these calls must stay in
     * this order. updateSelection runs last so its white text wins over the other colours.
     */
    @Override
    public void refreshContent() {
        if(dayInfo != null) {
            updateDateText(dayInfo.getDate(), dayInfo.getState());
            updateMarker(dayInfo.getDate(),dayInfo.getState());
            updateSelection(dayInfo.getDate(), dayInfo.getState());
        }
        super.refreshContent();
    }

    private void updateMarker(final CalendarDay date, final DayState state){
        // The marker image is hidden for every cell.
        markerView.setVisibility(View.GONE);
        String text = dateText.getText().toString();
        if(date.isSameDay(today)){
            dateText.setTextColor(0xFFFA5C5C);
            lunarText.setTextColor(0xFFFA5C5C);
        }else {
            // Dates that are keys in CalendarManager.getMarkData(), matched through
            // toDateString(), and have visible text are drawn dark. Everything else is gray,
            // including blanked adjacent-month cells.
            if (CalendarManager.getMarkData().containsKey(date.toDateString()) && !TextUtils.isEmpty(text)) {
                dateText.setTextColor(0xFF1B1B1B);
                lunarText.setTextColor(0xFF1B1B1B);
            }else{
                dateText.setTextColor(0xFF93999D);
                lunarText.setTextColor(0xFF93999D);
            }
        }
    }

    private void updateSelection(final CalendarDay date, final DayState state){
        if(state == DayState.SELECT){
            dateText.setTextColor(Color.WHITE);
            lunarText.setTextColor(Color.WHITE);
            selectedBackground.setVisibility(View.VISIBLE);
        }else{
            selectedBackground.setVisibility(View.GONE);
        }
    }

    private void updateDateText(final CalendarDay date, final DayState state){
        if(date != null){
            // In month mode, cells belonging to the previous or next month are left blank.
            if(calendarMode == CalendarConfig.CalendarMode.MONTH && (state == DayState.NEXT_MONTH || state == DayState.PAST_MONTH)){
                dateText.setText("");
                lunarText.setText("");
            }else {
                dateText.setText(date.day + "");

                //农历
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DAY_OF_MONTH, date.day);
                // Calendar months are zero-based, so a date.month of 3 becomes index 2.
                calendar.set(Calendar.MONTH, date.month - 1);
                calendar.set(Calendar.YEAR, date.year);
                String s = new LunarDate(calendar).toString();
                // Assumes the LunarDate string ends with a two-character month followed by a
                // two-character day. The last two characters are taken as the day and the two
                // before them as the month.
                int lastPos = s.length() - 2;
                int firstPos = lastPos - 2;
                String month = s.substring(firstPos, lastPos);
                String day = s.substring(lastPos);
                // On the first day of a lunar month the cell shows the month name instead of the
                // day.
                if (day.equals("初一")) {
                    lunarText.setText(month);
                } else {
                    lunarText.setText(day);
                }
            }
        }
    }

    @Override
    public DayViewProvider copy() {
        return new RecordDayView(context);
    }
}
