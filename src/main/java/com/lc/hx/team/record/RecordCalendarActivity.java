/*
 * Shows a month calendar for one chat group, marks the days that have messages and lists the
 * messages of a chosen day. Showing a month page triggers markDatesWithMessages, which fills the
 * markedDates map that the calendar adapter is given. A tap on a day loads its messages only when
 * that day's key is in the map. Both loads run the message-manager query on an IO thread and apply
 * the result on the main thread. Every subscription goes into one CompositeDisposable that
 * onDestroy clears.
 */
package com.lc.hx.team.record;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.util.DateUtils;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.rxbus2.RxBus;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.calendar.component.CalendarPagerAdapter;
import com.lc.hx.base.view.calendar.component.CalendarConfig;
import com.lc.hx.base.view.calendar.listener.DateSelectListener;
import com.lc.hx.base.view.calendar.model.CalendarDay;
import com.lc.hx.base.view.calendar.view.Calendar;
import com.lc.hx.base.view.calendar.view.MonthPager;
import com.lc.hx.team.adapter.MessageListAdapter;
import com.lc.hx.team.event.GroupChangeEvent;
import com.lc.hx.team.view.RecordDayView;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RecordCalendarActivity extends BaseActivity {

    /**
     * Key for passing the group on to ChatRecordActivity. onCreate reads the incoming group under
     * SearchResultActivity.KEY_GROUP, which holds the same string.
     */
    public static final String KEY_GROUP = "key_group";

    @Bind(R.id.tv_month)
    TextView tvMonth;
    @Bind(R.id.calendar_view)
    MonthPager calendarView;
    @Bind(R.id.listview)
    ListView listview;
    @Bind(R.id.llay_empty)
    LinearLayout llayEmpty;

    /**
     * Read once in onCreate and used by every query and by the click handler. It is null if the
     * intent lacks the extra, and the queries require it.
     */
    private HxGroup group;
    private MessageListAdapter messageAdapter;

    private DateSelectListener calendarListener;
    private CalendarPagerAdapter calendarAdapter;
    /**
     * Keys are in DATE_KEY_FORMAT so they match CalendarDay.toDateString(). The value "1" is only a
     * flag; lookups use the keys. Entries are added as months are visited and are never removed
     * here.
     */
    private HashMap<String, String> markedDates = new HashMap<>();
    /**
     * Holds every load subscription so the main-thread step of an unfinished load can be disposed
     * when the activity is destroyed.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_acti_record_calendar);
        // Must follow setContentView so the views exist, and precede initView, which uses them.
        ButterKnife.bind(this);

        setTitle("按日期查找");

        Intent intent = getIntent();
        if (intent != null) {
            group = (HxGroup) intent.getSerializableExtra(SearchResultActivity.KEY_GROUP);
        }

        initView();
    }

    private void initView() {
        messageAdapter = new MessageListAdapter (activity, group);
        messageAdapter.setClickListener(new MessageListAdapter.OnMessageClickListener() {

            @Override
            public void onMessageClick(MessageListAdapter adapter, View view, int position, HxMessage message) {
                // Posts the chosen message on the shared RxBus before the record screen opens; it
                // is put in the bundle under key_message beside the group.
                RxBus.getDefault().post(new GroupChangeEvent(5, message));

                Bundle bundle = new Bundle();
                bundle.putSerializable(KEY_GROUP, group);
                bundle.putSerializable("key_message", message);
                IntentUtils.startActivityWithBundle(activity, ChatRecordActivity.class, bundle);
            }
        });
        listview.setAdapter(messageAdapter);

        calendarListener = new DateSelectListener() {

            @Override
            public boolean onDateSelected(CalendarDay calendarDay) {
                // True only when the tapped day is marked and its load has started. Unmarked days
                // leave the list unchanged and return false.
                boolean eventHandled = false;

                if (markedDates.containsKey(calendarDay.toDateString())) {
                    loadMessagesForDate(calendarDay);
                    eventHandled = true;
                }

                return eventHandled;
            }

            @Override
            public void onMonthChanged(int position) {
            }
        };

        RecordDayView dayView = new RecordDayView (activity);
        calendarAdapter = new CalendarPagerAdapter(activity, calendarListener, CalendarConfig.CalendarMode.MONTH, dayView);
        calendarAdapter.setDateMarks(markedDates);
        calendarView.setAdapter(calendarAdapter);
        calendarView.setCurrentItem(MonthPager.INITIAL_POSITION);
        calendarView.setPageTransformer(false, new ViewPager.PageTransformer() {

            @Override
            public void transformPage(View page, float position) {
                // Fades neighbouring months: alpha is the square root of one minus the page's
                // distance from centre, floored at 0. Position 0 is opaque, 0.75 gives sqrt(0.25)
                // = 0.5, and 1 or beyond is fully transparent.
                page.setAlpha((float) Math.sqrt(Math.max(0, 1 - Math.abs(position))));
            }
        });
        calendarView.addOnPageChangeListener(new MonthPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                CalendarDay calendarDay = getCurrentSeedDate();
                if (calendarDay == null) return;

                tvMonth.setText(calendarDay.getYear() + "年" + calendarDay.getMonth() + "月");

                // Each selected month is queried again. Keys already present are not re-added, so
                // a revisited month gains only new days.
                markDatesWithMessages(calendarDay);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        // A default-constructed CalendarDay seeds the first label, the first month's marks and the
        // first day's list. onPageSelected is not told about the page set before its listener was
        // added.
        CalendarDay calendarDay = new CalendarDay ();
        tvMonth.setText(calendarDay.getYear() + "年" + calendarDay.getMonth() + "月");

        markDatesWithMessages(calendarDay);
        loadMessagesForDate (calendarDay);
    }

    /**
     * Returns the seed date of the page now shown, a new CalendarDay when that page has none, or
     * null when the page is not a Calendar. The pager position is taken modulo the page count, so
     * the adapter must hold at least one page. For example, with 3 pages, position 1000 selects
     * page 1000 % 3 = 1.
     */
    private CalendarDay getCurrentSeedDate() {
        CalendarDay calendarDay = null;

        List calendars = calendarAdapter.getPages();
        int index = calendarView.getCurrentPosition();
        if (calendars.get(index % calendars.size()) instanceof Calendar) {
            Calendar calendar = (Calendar) calendars.get(index % calendars.size());
            calendarDay = calendar.getSeedDate();
            if (calendarDay == null) {
                calendarDay = new CalendarDay();
            }
        }

        return calendarDay;
    }

    /**
     * Loads one day's messages for the group into the list. The day string is parsed with
     * DATE_KEY_FORMAT on the IO thread. A null result becomes an empty list, so the main-thread
     * step always gets a list. Errors are swallowed, leaving the previous list on screen.
     */
    private void loadMessagesForDate (final CalendarDay calendarDay) {
        if (calendarDay == null) return;

        disposables.add(Observable.just(group)
                .subscribeOn(Schedulers.io())
                .map(new Function<HxGroup, List<HxMessage>>() {

                    @Override
                    public List<HxMessage> apply(@NonNull HxGroup group) throws Exception {
                        Date date = DateUtils.parse(calendarDay.toDateString(), DateUtils.DATE_KEY_FORMAT);
                        List<HxMessage> messages = TransferClient.getInstance().getMessageManager().
                                getMessagesByDate("" + RecordCalendarActivity.this.group.getId(), date);
                        if (messages == null) {
                            messages = new ArrayList<>();
                        }
                        return messages;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<HxMessage>>() {

                    @Override
                    public void accept(@NonNull List<HxMessage> messages) throws Exception {
                        // An empty result shows the empty layout and hides the list. The adapter
                        // is still given the empty list, so the previous day's messages are
                        // cleared.
                        if (messages.size() <= 0 || messages == null) {
                            llayEmpty.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                        } else {
                            llayEmpty.setVisibility(View.GONE);
                            listview.setVisibility(View.VISIBLE);
                        }
                        messageAdapter.setMessages(messages);
                        messageAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                    }
                }));
    }

    /**
     * Fetches the days of one month that have messages and adds them to markedDates. The query key
     * is the year followed by a two-digit month: month 3 becomes "03", while month 11 stays "11".
     */
    private void markDatesWithMessages (final CalendarDay calendarDay) {
        disposables.add(Observable.just(group)
                .subscribeOn(Schedulers.io())
                .map(new Function<HxGroup, List<String>>() {

                    @Override
                    public List<String> apply(@NonNull HxGroup group) throws Exception {
                        String year = "" + calendarDay.getYear();
                        String month = "" + calendarDay.getMonth();
                        if (month.length() == 1) {
                            month = "0" + calendarDay.getMonth();
                        }
                        String yearMonth = year + month;

                        List<String> dates = TransferClient.getInstance().getMessageManager().
                                getMessageDatesByMonth("" + RecordCalendarActivity.this.group.getId(), yearMonth);
                        if (dates == null) {
                            dates = new ArrayList<>();
                        }
                        return dates;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {

                    @Override
                    public void accept(@NonNull List<String> dates) throws Exception {
                        for (String aDate : dates) {
                            // Days come back in COMPACT_DATE_FORMAT and are reformatted to
                            // DATE_KEY_FORMAT so they match toDateString keys.
                            aDate = DateUtils.format(DateUtils.parse(aDate, DateUtils.COMPACT_DATE_FORMAT), DateUtils.DATE_KEY_FORMAT);
                            if (!markedDates.containsKey(aDate)) {
                                markedDates.put(aDate, "1");
                            }
                            // Refreshes the calendar once per returned day inside the loop. An
                            // empty result triggers no refresh.
                            calendarAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
