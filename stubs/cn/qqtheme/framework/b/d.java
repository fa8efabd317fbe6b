package cn.qqtheme.framework.b;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import cn.qqtheme.framework.widget.WheelView;

/**
 * Stand-in for the qqtheme WheelPicker's (cn.qqtheme.framework) date-time picker, a library no
 * registry serves, under the obfuscated names its callers use: the date wheels of c_2 plus hour
 * and minute. a(y, m, d) and b(y, m, d) set the date range, c(h, m) and d(h, m) the time range,
 * a(y, M, d, h, m) the selection, f(color) the text colour and a(listener) the listener, a d.g, told a(year, month, day, hour, minute) on confirm.
 */
public class d extends c_2 {

    private int startHour, startMinute, endHour = 23, endMinute = 59;
    private int selectedHour, selectedMinute;
    private g listener;

    public d(Activity activity, int mode) {
        super(activity, mode);
    }

    public void a(int year, int month, int day) {
        c(year, month, day);
    }

    public void b(int year, int month, int day) {
        d(year, month, day);
    }

    public void c(int hour, int minute) {
        startHour = hour;
        startMinute = minute;
    }

    public void d(int hour, int minute) {
        endHour = hour;
        endMinute = minute;
    }

    public void a(int year, int month, int day, int hour, int minute) {
        e(year, month, day);
        selectedHour = hour;
        selectedMinute = minute;
    }

    public void f(int color) {
        setTextColor(color);
    }

    public void a(g listener) {
        this.listener = listener;
    }

    private WheelView timeWheel(int from, int to, int selected, String label, WheelView.e onSelect) {
        WheelView wheel = m();
        wheel.setTextSize(p);
        wheel.setDividerConfig(u);
        wheel.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheel.setItems(range(from, to));
        wheel.setSelectedIndex(Math.max(0, selected - from));
        wheel.setLabel(label);
        wheel.setOnItemSelectListener(onSelect);
        return wheel;
    }

    @Override
    protected View d() {
        LinearLayout layout = (LinearLayout) super.d();
        int firstHour = Math.min(startHour, endHour);
        selectedHour = Math.max(firstHour, Math.min(endHour, selectedHour));
        layout.addView(timeWheel(firstHour, endHour, selectedHour, "时", new WheelView.e() {
            @Override
            public void a(int index) {
                selectedHour = Math.min(startHour, endHour) + index;
            }
        }));
        layout.addView(timeWheel(0, 59, selectedMinute, "分", new WheelView.e() {
            @Override
            public void a(int index) {
                selectedMinute = index;
            }
        }));
        return layout;
    }

    @Override
    protected void e() {
        if (listener != null) {
            listener.a(String.valueOf(selectedYear), two(selectedMonth), two(selectedDay),
                    two(selectedHour), two(selectedMinute));
        }
    }

    /** Told the picked date and time, under its obfuscated name. */
    public interface g {

        void a(String year, String month, String day, String hour, String minute);
    }
}
