/*
 * Checks one page of the month calendar. A test DayView subclass exposes each cell's Day so that
 * the page's cells can be read by index. The page comes from a CalendarPagerAdapter set on a
 * MonthPager and is then shown for February 2024. The checks cover which month each cell belongs
 * to, and how a click asks the DateSelectListener, which can refuse the date so that the cell
 * stays unselected.
 */
package com.lc.hx.base.view.calendar;

import android.content.Context;

import com.lc.hx.base.view.calendar.component.CalendarConfig;
import com.lc.hx.base.view.calendar.component.CalendarPagerAdapter;
import com.lc.hx.base.view.calendar.component.DayState;
import com.lc.hx.base.view.calendar.interf.DayViewProvider;
import com.lc.hx.base.view.calendar.listener.DateSelectListener;
import com.lc.hx.base.view.calendar.model.CalendarDay;
import com.lc.hx.base.view.calendar.model.Day;
import com.lc.hx.base.view.calendar.view.Calendar;
import com.lc.hx.base.view.calendar.view.DayView;
import com.lc.hx.base.view.calendar.view.MonthPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MonthCalendarTest {

    /**
     * A day cell built on a stock list-item layout, which lets the test read each cell's Day
     * through day().
     */
    static class Cell extends DayView {
        Cell(Context context) {
            super(context, android.R.layout.simple_list_item_1);
        }

        @Override
        public DayViewProvider copy() {
            return new Cell(context);
        }

        Day day() {
            return dayInfo;
        }
    }

    /**
     * Reads the Day behind the cell at a child index of the page.
     */
    private static Day cell(Calendar page, int index) {
        return ((Cell) page.getChildAt(index)).day();
    }

    @Test
    public void aMonthPageStartsOnSundayAndOnlyAcceptedDaysBecomeSelected() {
        Context context = RuntimeEnvironment.getApplication();
        final CalendarDay[] asked = new CalendarDay[1];
        DateSelectListener listener = new DateSelectListener() {
            @Override public boolean onDateSelected(CalendarDay date) {
                asked[0] = date;
                // Refuses the 13th of any month and accepts every other day; the date asked about
                // is stored either way.
                return date.day != 13;
            }

            @Override public void onMonthChanged(int position) {
            }
        };
        CalendarPagerAdapter adapter = new CalendarPagerAdapter(context, listener, CalendarConfig.CalendarMode.MONTH, new Cell(context));
        MonthPager pager = new MonthPager(context);
        pager.setAdapter(adapter);
        pager.setCurrentItem(MonthPager.INITIAL_POSITION);
        // The adapter's pages are taken by position modulo 3, which picks the page at the initial
        // position.
        Calendar page = (Calendar) adapter.getPages().get(MonthPager.INITIAL_POSITION % 3);
        page.showDate(new CalendarDay(2024, 2, 1), null);

        // February 2024 begins on a Thursday: the row starts with Sunday 28 January.
        assertEquals("2024-01-28", cell(page, 0).getDate().toDateString());
        assertEquals(DayState.PAST_MONTH, cell(page, 0).getState());
        // Sunday 28, 29, 30 and 31 January fill indexes 0 to 3, so 1 February sits at index 4.
        assertEquals("2024-02-01", cell(page, 4).getDate().toDateString());
        assertEquals(DayState.CURRENT_MONTH, cell(page, 4).getState());
        // Index 41 is the last of 42 cells (six rows of seven), which lies in March.
        assertEquals(DayState.NEXT_MONTH, cell(page, 41).getState());

        // Index 15 is 15 days after 28 January, which is 12 February; the listener accepts it, so
        // the cell becomes SELECT.
        page.getChildAt(15).performClick();
        assertEquals("2024-02-12", asked[0].toDateString());
        assertEquals(DayState.SELECT, cell(page, 15).getState());
        // Index 16 is 13 February. The listener is asked but refuses, so the selection stays on
        // the 12th and the 13th stays an ordinary current-month cell.
        page.getChildAt(16).performClick();
        assertEquals("2024-02-13", asked[0].toDateString());
        assertEquals(DayState.SELECT, cell(page, 15).getState());
        assertEquals(DayState.CURRENT_MONTH, cell(page, 16).getState());
        // Cells of the neighbouring months are not clickable in month mode.
        assertEquals(false, page.getChildAt(0).hasOnClickListeners());
    }
}
