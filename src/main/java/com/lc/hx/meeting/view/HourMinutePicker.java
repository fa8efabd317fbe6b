/*
 * Shows two side-by-side wheels, one with the hours 0 to 23 and one with the minutes 5 to 55 in
 * steps of 5, and reports the chosen pair to a listener. The constructor fills both string lists.
 * d() builds one wheel from each list and the stored index, and each wheel's callback writes its
 * position back into hourIndex or minuteIndex. e() reads the pair back through getHour and
 * getMinute, which clamp an out-of-range index. setValues and setUseWeight only change fields that
 * d() reads, so they take effect only if called before d() builds the wheels.
 */
package com.lc.hx.meeting.view;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.qqtheme.framework.b.k;
import cn.qqtheme.framework.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class HourMinutePicker extends k {
    /**
     * Hour labels "0" to "23", 24 entries, so index i is hour i.
     */
    private List<String> hours = new ArrayList<>();
    /**
     * Minute labels "5", "10" up to "55", 11 entries; index i is minute 5*(i+1), so index 2 is
     * "15".
     */
    private List<String> minutes = new ArrayList<>();
    /**
     * Written by setValues and by the wheel callbacks, and read when the wheels are built and by
     * the getters.
     */
    private int hourIndex = 0;
    private int minuteIndex = 0;

    private boolean resetOnSelect = true;
    private boolean useWeight = false;

    private OnHourMinuteSelectedListener listener;

    public HourMinutePicker(Activity activity) {
        super(activity);
        hours.clear();
        for (int i = 0; i < 24; i++) {
            hours.add(i + "");
        }

        minutes.clear();
        for (int i = 5; i < 60; i += 5) {
            minutes.add(i + "");
        }
    }

    @NonNull
    @Override
    protected View d() {
        LinearLayout layoutPicker = new LinearLayout(y);
        layoutPicker.setOrientation(LinearLayout.HORIZONTAL);
        layoutPicker.setGravity(Gravity.CENTER);
        u.a(0F);
        u.c(Color.parseColor("#dedede"));

        WheelView hourWheels = m();
        hourWheels.setTextSize(p);
        hourWheels.setDividerConfig(u);
        hourWheels.setUseWeight(useWeight);
        // Zero width with weight 1 makes the two wheels split the row's width equally.
        hourWheels.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        hourWheels.setItems(hours);
        // Starts the wheel at the stored index, so a value given to setValues beforehand appears
        // preselected.
        hourWheels.setSelectedIndex(hourIndex);
        hourWheels.setLabel("");
        hourWheels.setOnItemSelectListener(new WheelView.e() {
            @Override
            public void a(int index) {
                // Keeps hourIndex in step with the wheel so getHour reflects the user's scroll.
                hourIndex = index;
            }

        });
        layoutPicker.addView(hourWheels);

        WheelView minuteWheels = m();
        minuteWheels.setTextSize(p);
        minuteWheels.setUseWeight(useWeight);
        minuteWheels.setDividerConfig(u);
        minuteWheels.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        minuteWheels.setItems(minutes);
        minuteWheels.setSelectedIndex(minuteIndex);
        minuteWheels.setLabel("");
        minuteWheels.setOnItemSelectListener(new WheelView.e() {
            @Override
            public void a(int index) {
                minuteIndex = index;
            }

        });
        layoutPicker.addView(minuteWheels);

        return layoutPicker;
    }

    @Override
    protected void e() {
        // With no listener set nothing is read or reported.
        if (listener != null) {
            String hour = getHour();
            String minute = getMinute();
            listener.onHourMinuteSelected(hour, minute);
        }
    }

    public String getHour() {
        // A negative index or one past the end is clamped to the last entry and stored back, e.g.
        // hourIndex 30 gives "23".
        if (hours.size() <= hourIndex || hourIndex < 0) {
            hourIndex = hours.size() - 1;
        }
        return hours.get(hourIndex);
    }

    public String getMinute() {
        if (minutes.size() <= minuteIndex || minuteIndex < 0) {
            minuteIndex = minutes.size() - 1;
        }
        return minutes.get(minuteIndex);
    }

    public void setValues(String hour, String minute) {
        // Each value is looked up on its own, e.g. setValues("8", "30") stores hourIndex 8 and
        // minuteIndex 5.
        hourIndex = this.indexOf(hours, hour);
        minuteIndex = this.indexOf(minutes, minute);
    }

    /**
     * Returns the position of the last entry equal to value, or 0 when none matches, so a minute
     * of "7" selects index 0, "5". A null value throws NullPointerException from value.equals.
     */
    private int indexOf(List<String> items, Object value) {
        int size = items.size(), index = 0;
        for (int i = 0; i < size; i++) {
            if (value.equals(items.get(i))) {
                index = i;
            }
        }
        if (index < 0) {
            throw new IllegalArgumentException("Item[" + value + "] out of range");
        }
        return index;
    }

    public void setListener(OnHourMinuteSelectedListener listener) {
        this.listener = listener;
    }

    public void setResetOnSelect(boolean resetOnSelect) {
        this.resetOnSelect = resetOnSelect;
    }

    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    public interface OnHourMinuteSelectedListener {

        void onHourMinuteSelected(String hour, String minute);

    }

}
