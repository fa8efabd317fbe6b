/*
 * Shows a month calendar that marks days with meetings, and below it the meetings of the selected
 * day. Selecting a day, or resuming, clears meetingItems and sends a history, a plan and, for
 * later days, an online request. Their replies insert items in a fixed order: plan items first,
 * online items next and history items last, whatever order the replies arrive in. The
 * loadGeneration counter drops replies that belong to an earlier selection. Paging the calendar
 * fetches meeting counts once per month into dateMarks, which plan replies also fill. Toolbar
 * icons, the add menu and list taps open meeting screens, or start, join or delete a meeting.
 */
package com.lc.hx.home;

import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.DateUtils;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseFragment;
import com.lc.hx.base.view.ActionDialog;
import com.lc.hx.base.view.ListDialog;
import com.lc.hx.base.view.calendar.component.CalendarConfig;
import com.lc.hx.base.view.calendar.component.CalendarPagerAdapter;
import com.lc.hx.base.view.calendar.listener.DateSelectListener;
import com.lc.hx.base.view.calendar.model.CalendarDay;
import com.lc.hx.base.view.calendar.view.Calendar;
import com.lc.hx.base.view.calendar.view.MonthPager;
import com.lc.hx.home.adapter.MeetingListAdapter;
import com.lc.hx.home.entity.ItemContent;
import com.lc.hx.home.view.CustomDayView;
import com.lc.hx.meeting.CreateMeetingActivity;
import com.lc.hx.meeting.JoinMeetingActivity;
import com.lc.hx.meeting.MeetingBridgeActivity;
import com.lc.hx.meeting.MeetingDetailActivity;
import com.lc.hx.meeting.MeetingHistoryActivity;
import com.lc.hx.meeting.MeetingHistoryDetailActivity;
import com.lc.hx.meeting.MeetingPlanAdminDetailActivity;
import com.lc.hx.meeting.PlanMeetingActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxMeeting;
import com.lc.hx.transfer.entity.HxMeetingCount;
import com.lc.hx.transfer.entity.HxMeetingUser;
import com.lc.hx.transfer.entity.PageResult;
import com.lc.hx.transfer.request.meeting.RspJoinMeeting;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MeetingFragment extends BaseFragment implements View.OnClickListener, MeetingListAdapter.OnItemActionListener {

    /**
     * ButterKnife fills these fields in onCreateView; setupViews and the callbacks use them
     * afterwards.
     */
    @Bind(R.id.tv_month)
    TextView tvMonth;
    @Bind(R.id.calendar_view)
    MonthPager calendarView;
    @Bind(R.id.listview)
    ListView listView;
    @Bind(R.id.img_create)
    ImageView imgCreate;
    @Bind(R.id.img_join)
    ImageView imgJoin;
    @Bind(R.id.img_future)
    ImageView imgFuture;
    @Bind(R.id.img_history)
    ImageView imgHistory;
    @Bind(R.id.llay_empty)
    LinearLayout llayEmpty;

    /**
     * Forwards day taps from the calendar pages to onDateSelected.
     */
    private DateSelectListener dateListener;
    private CalendarPagerAdapter calendarAdapter;
    private MeetingListAdapter meetingAdapter;
    /**
     * Holds the rows of the meeting list. Positions passed to the item callbacks index into this
     * list, so it must stay in step with the adapter.
     */
    private List<ItemContent> meetingItems = new ArrayList<>();
    /**
     * Maps a date string to a mark. Monthly counts store "1" and plan meetings store "0". The map
     * is handed to the calendar adapter, which is redrawn after each change.
     */
    private HashMap<String, String> dateMarks = new HashMap<>();
    /**
     * The day whose meetings are listed. It is reused by onResume, by each plan reply for
     * filtering, and for the reload after a failed join.
     */
    private CalendarDay selectedDate;
    /**
     * Keys of the form year-MM for months whose counts have been requested. The list is never
     * cleared, so each month is requested at most once per fragment instance.
     */
    private List<String> loadedMonths = new ArrayList<>();
    /**
     * Incremented on each day load, so responses for an earlier load are ignored.
     */
    private int loadGeneration;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected are never called for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hm_fragment_meeting, null);
        // Binding must come before setupViews, because setupViews reads the bound views.
        ButterKnife.bind(this, view);
        setupViews();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add:
                new ActionDialog.Builder(activity)
                        .setItem(new ActionDialog.ActionItem(getString(R.string.cm_select_optional)))
                        .addItem(new ActionDialog.ActionItem(R.drawable.mt_ic_meeting_launch, getString(R.string.hm_meeting_launch)))
                        .addItem(new ActionDialog.ActionItem(R.drawable.mt_ic_meeting_appoint, getString(R.string.hm_meeting_appoint)))
                        .addItem(new ActionDialog.ActionItem(R.drawable.mt_ic_meeting_join, getString(R.string.hm_meeting_join)))
                        .setListener(new ActionDialog.ActionListener() {
                            @Override
                            public void onItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
                                // Position 0 opens meeting creation, 1 opens planning and 2 opens
                                // joining. Any other position does nothing.
                                switch (position) {
                                    case 0:
                                        IntentUtils.startActivity(activity, CreateMeetingActivity.class);
                                        break;
                                    case 1:
                                        IntentUtils.startActivity(activity, PlanMeetingActivity.class);
                                        break;
                                    case 2:
                                        IntentUtils.startActivity(activity, JoinMeetingActivity.class);
                                        break;
                                }
                            }
                        }).show();
                break;
        }
        // The parent's result is returned even when the add item was handled here.
        return super.onOptionsItemSelected(item);
    }

    private void setupViews() {
        meetingAdapter = new MeetingListAdapter(activity, meetingItems);
        listView.setAdapter(meetingAdapter);
        meetingAdapter.setOnItemClickListener(this);
        // Every notifyDataSetChanged re-evaluates the empty view: it shows when the adapter has no
        // rows and hides otherwise.
        meetingAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                llayEmpty.setVisibility(meetingAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
        dateListener = new DateSelectListener() {
            @Override
            public boolean onDateSelected(CalendarDay date) {
                MeetingFragment.this.onDateSelected(date);
                // Always reports the selection as handled after forwarding it.
                return true;
            }

            @Override
            public void onMonthChanged(int position) {

            }
        };
        CustomDayView customDayView = new CustomDayView(activity);
        // The calendar runs in month mode and draws each day with the custom day view; the same
        // dateMarks map is passed on the next line.
        calendarAdapter = new CalendarPagerAdapter(activity, dateListener, CalendarConfig.CalendarMode.MONTH, customDayView);
        calendarAdapter.setDateMarks(dateMarks);
        calendarView.setAdapter(calendarAdapter);
        calendarView.setCurrentItem(MonthPager.INITIAL_POSITION);
        calendarView.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Fades pages as they move away from the center. For example, position 0 gives
                // alpha 1, 0.75 gives sqrt(0.25) = 0.5, and ±1 gives 0.
                page.setAlpha((float) Math.sqrt(1 - Math.abs(position)));
            }
        });
        calendarView.addOnPageChangeListener(new MonthPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // getCurrentDate can return null when the current page is not a Calendar; in that
                // case the header and the marks are left unchanged.
                CalendarDay calendarDay = getCurrentDate();
                if (calendarDay != null) {
                    tvMonth.setText(calendarDay.getYear() + "年" + calendarDay.getMonth() + "月");
                    loadDateMarks(calendarDay);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts on a default CalendarDay, the same kind of value onDateSelected compares against
        // to decide whether a day is later than now.
        selectedDate = new CalendarDay();
        tvMonth.setText(selectedDate.getYear() + "年" + selectedDate.getMonth() + "月");
        // Only the marks are loaded here; the list for this day is first loaded by onResume.
        loadDateMarks(selectedDate);

        IntentUtils.setClickListeners(this, imgCreate, imgJoin, imgFuture, imgHistory);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the selected day on every resume, so the list reflects changes made on the
        // screens this fragment opens.
        onDateSelected(selectedDate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the fragment as click listener from the four icons.
        IntentUtils.setClickListeners(null, imgCreate, imgJoin, imgFuture, imgHistory);
    }

    private CalendarDay getCurrentDate() {
        List<View> views;
        CalendarDay calendarDay = null;
        views = calendarAdapter.getPages();
        // Pages are reused in a cycle, so the pager position is reduced modulo the page count. For
        // example, position 1001 with 3 pages gives index 2.
        int index = calendarView.getCurrentPosition() % views.size();
        if (views.get(index) instanceof Calendar) {
            calendarDay = ((Calendar) views.get(index)).getSeedDate();
            // A page with no seed date is treated as a default CalendarDay.
            if (calendarDay == null) {
                calendarDay = new CalendarDay();
            }
        }
        return calendarDay;
    }

    private void loadDateMarks(CalendarDay calendarDay) {
        String tempMonth = "" + calendarDay.month;
        // Pads one-digit months: month 3 becomes "03", so the key is the year followed by "-03".
        if (tempMonth.length() == 1) {
            tempMonth = "0" + calendarDay.month;
        }
        String tempDate = calendarDay.year + "-" + tempMonth;
        // A month already requested, whether it succeeded or failed, is skipped.
        if (loadedMonths.contains(tempDate)) return;
        loadedMonths.add(tempDate);
        java.util.Calendar c = java.util.Calendar.getInstance();
        // Sets the day to 1 so the range starts on the first of the requested month.
        c.set(java.util.Calendar.DATE, 1);
        c.set(java.util.Calendar.MONTH, calendarDay.month - 1);
        c.set(java.util.Calendar.YEAR, calendarDay.year);
        Date minDate = c.getTime();
        String dateSince = "+" + DateUtils.format(minDate, DateUtils.DATE_FORMAT);
        // The range ends 30 days after the 1st: the 31st in a 31-day month, the next month's 1st
        // in a 30-day month, and the 3rd of March in a 28-day February.
        Date maxDate = DateUtils.addDays(minDate, 30);
        String dateUntil = "-" + DateUtils.format(maxDate, DateUtils.DATE_FORMAT);
        TransferClient.getInstance().getCallManager().getMeetingCounts(String.valueOf(user.getId()), dateSince, dateUntil, new HttpCallback2<PageResult<HxMeetingCount>>() {
            @Override
            public void onSuccess(PageResult<HxMeetingCount> pageResult) {
                if (pageResult != null && pageResult.getData() != null && pageResult.getData().size() > 0) {
                    for (HxMeetingCount count : pageResult.getData()) {
                        String counTime = count.getDate();
                        // Existing keys are not overwritten, so a "0" set by a plan reply is kept.
                        if (!TextUtils.isEmpty(counTime) && !dateMarks.containsKey(counTime)) {
                            dateMarks.put(counTime, "1");
                        }
                    }
                    // The calendar is redrawn only when the reply contained at least one count.
                    calendarAdapter.notifyDataSetChanged();
                }
            }

            // The month stays in loadedMonths after a failure, so it is not requested again.
            @Override
            public void onFailure(int errno, String errmsg) {

            }
        });
    }

    private void onDateSelected(CalendarDay calendarDay) {
        if (calendarDay == null) return;
        selectedDate = calendarDay;
        // Clears the rows right away so the previous day's meetings disappear before any reply
        // arrives.
        meetingItems.clear();
        meetingAdapter.notifyDataSetChanged();
        // The increment makes replies to every request already in flight stale; each loader
        // records the new value before its request goes out.
        loadGeneration++;
        // The same day is used as both bounds, prefixed with "+" and "-" as in loadDateMarks.
        String dateSince = "+" + calendarDay.toDateString();
        String dateUntil = "-" + calendarDay.toDateString();
        loadMeetings(dateSince, dateUntil);
        // Online meetings are requested only when isAfter reports the day as later than a default
        // CalendarDay.
        if (calendarDay.isAfter(new CalendarDay())) {
            loadOnlineMeetings();
        }
    }

    private void loadMeetings(String dateSince, String dateUntil) {
        final int generation = loadGeneration;
        // 获取历史会议记录
        TransferClient.getInstance().getCallManager().getHistoryMeetings(
                String.valueOf(user.getId()), dateSince, dateUntil, new HttpCallback2<List<HxMeeting>>() {
                    @Override
                    public void onSuccess(List<HxMeeting> hxMeetings) {
                        // Stale replies are dropped, so history rows of an earlier day cannot join
                        // the current list.
                        if (generation != loadGeneration) return;
                        if (hxMeetings != null) {
                            for (HxMeeting meeting : hxMeetings) {
                                ItemContent item = new ItemContent(MeetingListAdapter.TYPE_MEETING, null, ItemContent.ItemState.HISTORY, meeting);
                                // History rows are appended, so they end up after any plan and
                                // online rows.
                                meetingItems.add(item);
                            }
                        }
                        meetingAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int errno, String errmsg) {
                        meetingAdapter.notifyDataSetInvalidated();
                    }
                });
        // 获取预约会议记录
        TransferClient.getInstance().getCallManager().getPlanMeetings(String.valueOf(user.getId()), new HttpCallback2<List<HxMeeting>>() {
            @Override
            public void onSuccess(List<HxMeeting> hxMeetings) {
                if (hxMeetings != null) {
                    List<ItemContent> tempItems = new ArrayList<>();
                    for (HxMeeting hxMeeting : hxMeetings) {
                        String startTime = hxMeeting.getStarttime();
                        // A start time shorter than ten characters cannot yield a date prefix and
                        // is skipped.
                        if (startTime == null || startTime.length() < 10) continue;
                        String date = startTime.substring(0, 10);
                        // Compares the first ten characters of the start time with selectedDate as
                        // it is when the reply arrives.
                        if (selectedDate != null && selectedDate.toDateString().equals(date)) {
                            ItemContent item = new ItemContent(MeetingListAdapter.TYPE_MEETING, null, ItemContent.ItemState.PLAN, hxMeeting);
                            tempItems.add(item);
                        }
                        // Every plan date is marked "0", overwriting any "1" from the monthly
                        // counts.
                        dateMarks.put(date, "0");
                    }
                    calendarAdapter.notifyDataSetChanged();
                    // Marks are applied even for a stale reply, but rows are inserted only when
                    // the generation is still current.
                    if (tempItems.size() > 0 && generation == loadGeneration) {
                        // Inserting at index 0 puts plan rows before any online or history rows
                        // already present.
                        meetingItems.addAll(0, tempItems);
                    }
                }
                meetingAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errno, String errmsg) {
                meetingAdapter.notifyDataSetInvalidated();
            }
        });
    }

    private void loadOnlineMeetings() {
        final int generation = loadGeneration;
        // 获取在线会议列表
        TransferClient.getInstance().getCallManager().getOnlineMeetings("" + user.getId(), new HttpCallback2<List<HxMeeting>>() {
            @Override
            public void onSuccess(List<HxMeeting> hxMeetings) {
                if (generation != loadGeneration) return;
                if (hxMeetings != null && hxMeetings.size() > 0) {
                    // Online rows go after the leading non-history rows. For example, [PLAN, PLAN,
                    // HISTORY] gives 2, and an empty list gives 0.
                    int startPosition = 0;
                    for (ItemContent content : meetingItems) {
                        if (content.getState() != ItemContent.ItemState.HISTORY) {
                            startPosition++;
                        } else {
                            break;
                        }
                    }
                    List<ItemContent> tempItems = new ArrayList<>();
                    for (HxMeeting hxMeeting : hxMeetings) {
                        ItemContent item = new ItemContent(MeetingListAdapter.TYPE_MEETING, null, ItemContent.ItemState.ONLINE, hxMeeting);
                        tempItems.add(item);
                    }
                    meetingItems.addAll(startPosition, tempItems);
                }
                meetingAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errno, String errmsg) {
                meetingAdapter.notifyDataSetInvalidated();
            }
        });
    }

    @Override
    public void onOptionClick(final int position, View view, Object item) {
        // No meeting action starts while a call is in progress; a toast is shown instead.
        if (TransferClient.getInstance().isCalling()) {
            IntentUtils.showToastResId(activity, R.string.cm_now_calling_wait);
            return;
        }
        if (!(item instanceof HxMeeting)) return;
        final HxMeeting meeting = (HxMeeting) item;
        // The row state decides the action: PLAN starts the meeting, ONLINE joins it, and any
        // other state does nothing.
        ItemContent.ItemState state = meetingItems.get(position).getState();
        if (state == ItemContent.ItemState.PLAN) {
            TransferClient.getInstance().getCallManager().startPlanMeeting(meeting.getSeqid(), new HttpCallback(activity) {
                @Override
                public void onSuccess(Object data) {
                    openMeetingBridge((String) data);
                }

                public void openMeetingBridge(String confid) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key_meeting", meeting);
                    bundle.putBoolean("key_wait", false);
                    // The bridge opens with key_wait set to false, so starting a planned meeting
                    // never requests the waiting room.
                    IntentUtils.startActivityWithBundle(activity, MeetingBridgeActivity.class, bundle);
                }
            });
        } else if (state == ItemContent.ItemState.ONLINE) {
            TransferClient.getInstance().getCallManager().joinMeeting(meeting.getConfid(), user, new HttpCallback<RspJoinMeeting>(activity) {
                @Override
                public void onSuccess(RspJoinMeeting rsp) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key_meeting", meeting);
                    // key_memid is set only from the first member entry, and only when the member
                    // list is non-empty.
                    if (rsp.getMemlist() != null && rsp.getMemlist().size() > 0) {
                        HxMeetingUser meetingUser = rsp.getMemlist().get(0);
                        bundle.putString("key_memid", meetingUser.getMemid());
                    }
                    // key_wait comes from the join reply, unlike the start path, which always
                    // passes false.
                    bundle.putBoolean("key_wait", rsp.canWaitRoom());
                    IntentUtils.startActivityWithBundle(activity, MeetingBridgeActivity.class, bundle);
                }

                @Override
                public void onFailure(int code, String message) {
                    super.onFailure(code, message);
                    // On this error code the selected day is reloaded, which rebuilds the list.
                    if (code == 335302) {
                        onDateSelected(selectedDate);
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(int position, View view, Object item) {
        if (!(item instanceof HxMeeting)) return;
        HxMeeting meeting = (HxMeeting) item;
        Bundle bundle = new Bundle();
        // History rows open the history detail screen, plan rows open the plan detail screen with
        // key_seqid and key_id, and online rows open the meeting detail screen with key_confid.
        if (meetingItems.get(position).getState() == ItemContent.ItemState.HISTORY) {
            bundle.putSerializable("key_meeting", meeting);
            IntentUtils.startActivityWithBundle(activity, MeetingHistoryDetailActivity.class, bundle);
        } else if (meetingItems.get(position).getState() == ItemContent.ItemState.PLAN) {
            // key_id is "0" when the current user's id equals the meeting's userid and "1"
            // otherwise; both open the same screen.
            if (String.valueOf(user.getId()).equals(meeting.getUserid())) {
                bundle.putString("key_seqid", meeting.getSeqid());
                bundle.putString("key_id", "0");
                IntentUtils.startActivityWithBundle(activity, MeetingPlanAdminDetailActivity.class, bundle);
            } else {
                bundle.putString("key_seqid", meeting.getSeqid());
                bundle.putString("key_id", "1");
                IntentUtils.startActivityWithBundle(activity, MeetingPlanAdminDetailActivity.class, bundle);
            }
        } else if (meetingItems.get(position).getState() == ItemContent.ItemState.ONLINE) {
            bundle.putString("key_confid", meeting.getConfid());
            IntentUtils.startActivityWithBundle(activity, MeetingDetailActivity.class, bundle);
        }
    }

    @Override
    public void onItemLongClick(final int position, View view, Object item) {
        if (!(item instanceof HxMeeting)) return;
        final HxMeeting meeting = (HxMeeting) item;
        // The row object is captured here rather than its position. If the list is reloaded before
        // the delete reply, remove finds no match and the list stays unchanged.
        final ItemContent content = meetingItems.get(position);
        // The dialog has one entry, so the listener ignores which row was tapped.
        new ListDialog.Builder(activity).addItem("删除").setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                TransferClient.getInstance().getCallManager().deleteMeeting(meeting.getSeqid(), new HttpCallback(activity) {
                    @Override
                    public void onSuccess(Object data) {
                        removeItem((String) data);
                    }

                    public void removeItem(String confId) {
                        // Removes the entry captured at long-press time.
                        meetingItems.remove(content);
                        meetingAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).show();
    }

    @Override
    public void onClick(View view) {
        // Each icon opens its screen directly: create, join, plan or history.
        switch (view.getId()) {
            case R.id.img_create:
                IntentUtils.startActivity(activity, CreateMeetingActivity.class);
                break;
            case R.id.img_join:
                IntentUtils.startActivity(activity, JoinMeetingActivity.class);
                break;
            case R.id.img_future:
                IntentUtils.startActivity(activity, PlanMeetingActivity.class);
                break;
            case R.id.img_history:
                IntentUtils.startActivity(activity, MeetingHistoryActivity.class);
                break;
        }
    }
}
