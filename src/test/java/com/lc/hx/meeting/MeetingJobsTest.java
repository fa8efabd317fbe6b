/*
 * Runs the app's meeting screens end to end against the in-process test backend: creating,
 * joining, planning, calling in, chatting, locking and ending meetings. Most tests chain the same
 * helpers. meetingTab logs a user in and opens the home meeting tab, fromMeetingTab taps a view
 * there and returns the intent that was started, open checks the target of that intent and builds
 * the screen, and submit taps and waits until the screen has finished. ring plays the meeting
 * bridge: it places a real SIP call to the logged-in user, so a meeting must already exist and
 * that user must be the one logged in. The TransferClient singleton and the stored preferences
 * hold the current user across helpers, so whoever logged in last is the one they act for.
 */
package com.lc.hx.meeting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.flyco.tablayout.SlidingTabLayout;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.TestBackend;
import com.lc.hx.choice.AttendMemberActivity;
import com.lc.hx.choice.CallMemberSelectActivity;
import com.lc.hx.db.dao.LongSettingDao;
import com.lc.hx.friend.FriendScreensTest;
import com.lc.hx.home.HomeActivity;
import com.lc.hx.home.MeetingFragment;
import com.lc.hx.home.entity.ItemContent;
import com.lc.hx.login.LoginActivity;
import com.lc.hx.login.LoginSupport;
import com.lc.hx.meeting.entity.Pmi;
import com.lc.hx.meeting.fragment.HostFragment;
import com.lc.hx.meeting.view.ThreeColumnWheelPicker;
import com.lc.hx.team.adapter.GroupAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxMeeting;
import com.lc.hx.transfer.entity.HxMeetingUser;
import com.lc.hx.transfer.entity.HxSipMsg;
import com.lc.hx.transfer.entity.HxTxtBody;
import com.lc.hx.transfer.entity.HxUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.SipHeader;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeetingJobsTest {
    static {
        // Starts the backend when the class loads, before any test method runs, since this class
        // does not inherit LoginSupport's @BeforeClass.
        TestBackend.start();
    }

    /** No call outlives its test: a running call keeps the next one from creating or joining. */
    @After
    public void hangUp() {
        // JUnit runs this after each test, even one that failed.
        TransferClient.getInstance().getCallManager().hangUp();
    }

    /** Logs the user of phone in and opens the home screen's meeting tab. */
    static MeetingFragment meetingTab(String phone) throws Exception {
        // A second login shows the full login screen only with the first-login flag set.
        HxPreferences.getInstance(RuntimeEnvironment.getApplication()).setLoginFirst(true);
        // Builds a new login screen and submits the phone and the shared test password; with the
        // first-login flag set above, this works even when another user is still logged in.
        final LoginActivity login = LoginSupport.submitLogin(phone, TestBackend.PASSWORD);
        LoginSupport.await(() -> login.isFinishing());
        // The intent that login started is taken, and so consumed, to build the real home screen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        home.findViewById(R.id.tv_tab_meeting).performClick();
        MeetingFragment tab = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            // Keeps the last MeetingFragment among the attached fragments; if none is attached,
            // tab stays null.
            tab = fragment instanceof MeetingFragment ? (MeetingFragment) fragment : tab;
        }
        return tab;
    }

    /** Logs the user of phone in, opens the home screen's meeting tab and taps the view of id there. */
    static Intent fromMeetingTab(String phone, int id) throws Exception {
        MeetingFragment tab = meetingTab(phone);
        tab.getView().findViewById(id).performClick();
        // The tab starts screens through its activity, so the launch is recorded on the home
        // screen's shadow.
        return shadowOf(tab.getActivity()).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails here, naming both classes, when a tap opened a different screen, instead of
        // failing later at a view lookup.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps view id of the screen and waits until the screen has finished. */
    static Intent submit(final Activity screen, int id) throws Exception {
        // getNextStartedActivity is read only after the wait, so the intent reflects whatever the
        // screen started before it finished.
        screen.findViewById(id).performClick();
        LoginSupport.await(() -> screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Creates a meeting of the known user with the theme and password; returns its bridge screen's intent. */
    static Intent createMeeting(String theme, String password) throws Exception {
        // Create, theme, password and start: tapping start finishes the create screen and starts
        // the bridge, whose intent carries the new meeting as "key_meeting".
        CreateMeetingActivity create = open(CreateMeetingActivity.class, fromMeetingTab(TestBackend.PHONE, R.id.img_create));
        type(create, R.id.edt_theme, theme);
        type(create, R.id.edt_password, password);
        return submit(create, R.id.tv_start);
    }

    @Test
    public void anInstantMeetingIsCreatedAndWaitsOnTheBridge() throws Exception {
        CreateMeetingActivity create = open(CreateMeetingActivity.class, fromMeetingTab(TestBackend.PHONE, R.id.img_create));
        // An empty theme is refused on the device side with a toast, before anything is sent.
        type(create, R.id.edt_theme, "");
        create.findViewById(R.id.tv_start).performClick();
        assertEquals("请输入会议主题", ShadowToast.getTextOfLatestToast());

        type(create, R.id.edt_theme, "周会");
        // With a theme, the create screen finishes and opens the bridge, which shows the same
        // theme.
        MeetingBridgeActivity bridge = open(MeetingBridgeActivity.class, submit(create, R.id.tv_start));
        assertEquals("周会", text(bridge, R.id.tv_meeting_name));
        HxMeeting meeting = (HxMeeting) bridge.getIntent().getSerializableExtra("key_meeting");
        // The meeting number shows in groups of three, e.g. 100-1.
        assertEquals(meeting.getConfid().substring(0, 3), text(bridge, R.id.tv_head_title).substring(0, 3));
    }

    @Test
    public void aMeetingWithAPasswordIsJoinedByNumberAndPassword() throws Exception {
        // The known user creates the meeting first; its number comes from the bridge intent's
        // "key_meeting" extra.
        String confid = ((HxMeeting) createMeeting("评审", "2468").getSerializableExtra("key_meeting")).getConfid();
        // The last eight decimal digits of nanoTime give a fresh phone per run, e.g. nanoTime
        // 123456789012 gives "13956789012"; a small remainder gives a shorter number.
        String guest = "139" + (System.nanoTime() % 100000000L);
        TestBackend.addUser(guest, TestBackend.PASSWORD, "Guest");

        JoinMeetingActivity join = open(JoinMeetingActivity.class, fromMeetingTab(guest, R.id.img_join));
        join.findViewById(R.id.tv_join).performClick();
        assertEquals("请输入会议号", ShadowToast.getTextOfLatestToast());
        // A leading 9 turns the number into one that the backend does not know, so the join is
        // refused with a toast.
        type(join, R.id.edt_confid, "9" + confid);
        join.findViewById(R.id.tv_join).performClick();
        LoginSupport.await(() -> "会议不存在或已结束".equals(ShadowToast.getTextOfLatestToast()));
        type(join, R.id.edt_confid, confid);
        join.findViewById(R.id.tv_join).performClick();
        // A meeting with a password does not open the bridge; the join screen stays open and
        // starts the password screen instead, so the test waits for that launch.
        LoginSupport.await(() -> shadowOf(join).peekNextStartedActivity() != null);
        MeetingPasswordActivity password = open(MeetingPasswordActivity.class, shadowOf(join).getNextStartedActivity());
        assertEquals("评审", text(password, R.id.tv_theme));

        password.findViewById(R.id.tv_join).performClick();
        assertEquals("请输入会议密码", ShadowToast.getTextOfLatestToast());
        type(password, R.id.edt_password, "1111");
        password.findViewById(R.id.tv_join).performClick();
        // A wrong password fails on the backend, whose message is shown as the toast, and no
        // screen is started.
        LoginSupport.await(() -> "wrong meeting password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(password).getNextStartedActivity());

        type(password, R.id.edt_password, "2468");
        // The right password finishes the password screen with RESULT_OK and opens the bridge.
        MeetingBridgeActivity bridge = open(MeetingBridgeActivity.class, submit(password, R.id.tv_join));
        assertEquals("评审", text(bridge, R.id.tv_meeting_name));
        assertEquals(Activity.RESULT_OK, shadowOf(password).getResultCode());
    }

    /** The plan of theme that the user of the plan screen has, as the backend lists his plans. */
    static HxMeeting planned(PlanMeetingActivity plan, final String theme) throws Exception {
        final HxMeeting[] planned = new HxMeeting[1];
        // Asks the backend for the plans of the plan screen's user and keeps the last one whose
        // theme matches; the wait below fails after sixty seconds if none does.
        TransferClient.getInstance().getCallManager().getPlanMeetings("" + plan.user.getId(), new HttpCallback2<List<HxMeeting>>() {
            @Override
            public void onSuccess(List<HxMeeting> meetings) {
                for (HxMeeting meeting : meetings) {
                    if (theme.equals(meeting.getTheme())) {
                        planned[0] = meeting;
                    }
                }
            }
        });
        LoginSupport.await(() -> planned[0] != null);
        return planned[0];
    }

    @Test
    public void aPlannedMeetingWithItsAgendaIsScheduledSeenChangedAndCancelledByItsAdmin() throws Exception {
        PlanMeetingActivity plan = open(PlanMeetingActivity.class, fromMeetingTab(TestBackend.PHONE, R.id.img_future));
        // A theme of only a space counts as empty and is refused.
        type(plan, R.id.edt_theme, " ");
        plan.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入会议主题", ShadowToast.getTextOfLatestToast());
        type(plan, R.id.edt_theme, "季度规划");
        plan.findViewById(R.id.rlay_agenda).performClick();
        Intent write = shadowOf(plan).getNextStartedActivity();
        MeetingAgendaActivity agenda = open(MeetingAgendaActivity.class, write);
        shadowOf(agenda).clickMenuItem(R.id.action_complete);
        assertEquals("请输入会议日程", ShadowToast.getTextOfLatestToast());
        // The agenda is typed with spaces around it; the plan screen shows it trimmed.
        type(agenda, R.id.edt_input, " 预算与人手 ");
        shadowOf(agenda).clickMenuItem(R.id.action_complete);
        // Hands the agenda screen's result to the plan screen, as if the agenda had returned to
        // it.
        shadowOf(plan).receiveResult(write, Activity.RESULT_OK, shadowOf(agenda).getResultIntent());
        assertEquals("预算与人手", text(plan, R.id.tv_agenda));
        submit(plan, R.id.tv_save);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());

        // Opens the plan's detail by its number; key_id "0" gives the view with the admin's change
        // and cancel, and "1" in the member test below hides them.
        Intent intent = new Intent().putExtra("key_seqid", planned(plan, "季度规划").getSeqid()).putExtra("key_id", "0");
        final MeetingPlanAdminDetailActivity detail = Robolectric.buildActivity(MeetingPlanAdminDetailActivity.class, intent).setup().get();
        LoginSupport.await(() -> "季度规划".equals(text(detail, R.id.tv_title)));
        // No length was chosen, so the plan keeps its default, shown here in minutes.
        assertEquals("60分钟", text(detail, R.id.tv_time_sustain));
        detail.findViewById(R.id.rlay_agenda).performClick();
        MeetingAgendaShowActivity shown = open(MeetingAgendaShowActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals("预算与人手", text(shown, R.id.tv_agenda));
        detail.findViewById(R.id.tv_modify).performClick();
        Intent change = shadowOf(detail).getNextStartedActivity();
        MeetingPlanModifyActivity modify = open(MeetingPlanModifyActivity.class, change);
        assertEquals("季度规划", text(modify, R.id.edt_theme));
        type(modify, R.id.edt_theme, "年度规划");
        submit(modify, R.id.tv_save);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Reports the change screen's RESULT_OK, with no data, back to the detail, which then
        // loads the plan again and shows the new theme.
        shadowOf(detail).receiveResult(change, Activity.RESULT_OK, null);
        LoginSupport.await(() -> "年度规划".equals(text(detail, R.id.tv_title)));

        detail.findViewById(R.id.tv_cancel).performClick();
        // Cancel asks first; the plan is cancelled only when the dialog's positive button is
        // tapped.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_positive).performClick();
        LoginSupport.await(() -> detail.isFinishing());
        assertEquals("会议已取消", ShadowToast.getTextOfLatestToast());
        // Opened again, the cancelled plan is found no more.
        ShadowToast.reset();
        // Same intent as before: the detail finds the plan gone, finishes and shows the same
        // toast; the reset before it makes sure the toast is a new one.
        final MeetingPlanAdminDetailActivity gone = Robolectric.buildActivity(MeetingPlanAdminDetailActivity.class, intent).setup().get();
        LoginSupport.await(() -> gone.isFinishing());
        assertEquals("会议已取消", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the schedule (nothing in the app opens it; it reads no extras) and loads it again once
     * its tabs' lists stand: the load it starts itself may come back before them.
     */
    static MeetingScheduleActivity schedule() {
        MeetingScheduleActivity schedule = Robolectric.buildActivity(MeetingScheduleActivity.class).setup().get();
        // Loads a second time, so the counts in the tab titles reflect the lists once they exist.
        schedule.loadMeetings();
        return schedule;
    }

    /**
     * Adds the user guest, named name, who logs in once; then the known user opens the screen that
     * the meeting tab's view id opens and picks him as its member (as the picker hands him back).
     */
    static <T extends Activity> T withGuestPicked(Class<T> type, int id, String guest, String name) throws Exception {
        TestBackend.addUser(guest, TestBackend.PASSWORD, name);
        fromMeetingTab(guest, R.id.img_join);
        ArrayList<HxUser> picked = new ArrayList<>();
        picked.add(HxPreferences.getInstance(RuntimeEnvironment.getApplication()).getUser());
        T screen = open(type, fromMeetingTab(TestBackend.PHONE, id));
        screen.findViewById(R.id.rlay_member).performClick();
        // Answers the picker with a list holding only the guest under "key_select_attendee",
        // without opening the picker screen.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("key_select_attendee", picked));
        assertEquals("1人", text(screen, R.id.tv_member_num));
        return screen;
    }

    @Test
    public void anInvitedMemberFindsThePlanInHisScheduleWithItsLength() throws Exception {
        // A fresh phone per run, built as in the password test.
        String guest = "133" + (System.nanoTime() % 100000000L);
        PlanMeetingActivity plan = withGuestPicked(PlanMeetingActivity.class, R.id.img_future, guest, "Member");
        type(plan, R.id.edt_theme, "项目启动");
        submit(plan, R.id.tv_save);

        // Logs the guest in again, since the schedule shows the meetings of the user who is logged
        // in.
        fromMeetingTab(guest, R.id.img_join);
        MeetingScheduleActivity schedule = schedule();
        final SlidingTabLayout tabs = (SlidingTabLayout) schedule.findViewById(R.id.tab_title);
        // The guest is invited to one plan and hosts none, so the tabs count 1 and 0.
        LoginSupport.await(() -> "我参加的(1)".equals(tabs.a(0).getText().toString()));
        assertEquals("我主持的(0)", tabs.a(1).getText().toString());
        // layOut gives the list its rows; the first one is the plan the guest was invited to.
        LoginSupport.layOut((RecyclerView) schedule.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        MeetingPlanDetailActivity detail = open(MeetingPlanDetailActivity.class, shadowOf(schedule).getNextStartedActivity());
        assertEquals("项目启动", text(detail, R.id.tv_title));
        // The same default length that the admin's detail shows as 60 minutes appears here in
        // hours.
        assertEquals("1小时", text(detail, R.id.tv_time_sustain));

        // Opened as the home screen's list opens it for a member: without the admin's change and cancel.
        HxMeeting planned = (HxMeeting) detail.getIntent().getSerializableExtra("key_meeting");
        // key_id "1" opens the detail as the home screen opens it for a member.
        final MeetingPlanAdminDetailActivity seen = Robolectric.buildActivity(MeetingPlanAdminDetailActivity.class,
                new Intent().putExtra("key_seqid", planned.getSeqid()).putExtra("key_id", "1")).setup().get();
        LoginSupport.await(() -> "项目启动".equals(text(seen, R.id.tv_title)));
        assertEquals(View.GONE, seen.findViewById(R.id.llay_admin).getVisibility());
    }

    @Test
    public void theHostStartsHisPlannedMeetingFromHisSchedule() throws Exception {
        PlanMeetingActivity plan = open(PlanMeetingActivity.class, fromMeetingTab(TestBackend.PHONE, R.id.img_future));
        type(plan, R.id.edt_theme, "周例会");
        submit(plan, R.id.tv_save);
        MeetingScheduleActivity schedule = schedule();
        HostFragment hosted = null;
        // Keeps the last HostFragment among the schedule's fragments, the tab of plans that the
        // user hosts.
        for (Fragment fragment : schedule.getSupportFragmentManager().getFragments()) {
            hosted = fragment instanceof HostFragment ? (HostFragment) fragment : hosted;
        }
        final RecyclerView list = (RecyclerView) hosted.getView().findViewById(R.id.recycler_view);
        final View[] row = new View[1];
        // Rows arrive asynchronously, so each poll lays the list out again and scans every child
        // for the plan's title; rows without a title view are passed over.
        LoginSupport.await(() -> {
            for (int i = 0; i < LoginSupport.layOut(list).getChildCount(); i++) {
                TextView title = (TextView) list.getChildAt(i).findViewById(R.id.tv_title);
                row[0] = title != null && "周例会".equals(title.getText().toString()) ? list.getChildAt(i) : row[0];
            }
            return row[0] != null;
        });
        // The row's option button starts the planned meeting and opens the bridge.
        row[0].findViewById(R.id.tv_option).performClick();
        LoginSupport.await(() -> shadowOf(schedule).peekNextStartedActivity() != null);
        MeetingBridgeActivity bridge = open(MeetingBridgeActivity.class, shadowOf(schedule).getNextStartedActivity());
        assertEquals("周例会", text(bridge, R.id.tv_meeting_name));
        // the meeting runs under the plan's number, from which the bridge calls him in
        HxMeeting planned = (HxMeeting) bridge.getIntent().getSerializableExtra("key_meeting");
        // The bridge then calls the host in with flag 0, which opens the meeting's audio screen.
        MeetingAudioActivity audio = open(MeetingAudioActivity.class, ring(planned, 0));
        assertEquals(planned.getConfid(), text(audio, R.id.tv_head_title).replace("-", ""));
    }

    /** The host's meeting member, as the backend lists it. */
    static HxMeetingUser member(String confid) throws Exception {
        final HxMeetingUser[] host = new HxMeetingUser[1];
        TransferClient.getInstance().getCallManager().getInteractMembers(confid, new HttpCallback2<List<HxMeetingUser>>() {
            @Override
            public void onSuccess(List<HxMeetingUser> users) {
                // Takes the first member in the backend's list, which these tests treat as the
                // host.
                host[0] = users.get(0);
            }
        });
        LoginSupport.await(() -> host[0] != null);
        return host[0];
    }

    /**
     * The meeting's bridge calls the known user from "M" + the meeting number, with his member id in
     * its "conf" header (flag 0: he asked to join, so the call is taken at once; 1: he is invited).
     * The backend's own bridge calls from its class loader, whose SIP accounts are not the app's.
     * Returns the screen the call opens.
     */
    static Intent ring(HxMeeting meeting, int flag) throws Exception {
        // The member id comes from the backend, so the call names the host as the backend knows
        // him; no video streams are offered.
        return ring(meeting, TestBackend.PHONE, member(meeting.getConfid()).getMemid(), flag, 0);
    }

    /** The same for the member memid, whose phone is phone, with videos video streams. */
    static Intent ring(HxMeeting meeting, String phone, String memid, int flag, int videos) throws Exception {
        AccountConfig config = new AccountConfig();
        config.setIdUri("sip:M" + meeting.getConfid() + "@127.0.0.1");
        Account bridge = new Account();
        bridge.create(config);
        CallOpParam prm = new CallOpParam(true);
        prm.getOpt().setVideoCount(videos);
        SipHeader header = new SipHeader();
        header.setHName("conf");
        // For memid 42 and flag 0 this header value is {"memid":"42","flag":0}.
        header.setHValue("{\"memid\":\"" + memid + "\",\"flag\":" + flag + "}");
        prm.getTxOption().getHeaders().add(header);
        // The call goes to the user's phone number on the local host, where the app's SIP account
        // answers.
        new Call(bridge).makeCall("sip:" + phone + "@127.0.0.1", prm);
        // The incoming call opens its screen from the application rather than from an activity, so
        // the launch is read from the application's shadow.
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        LoginSupport.await(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

    @Test
    public void theHostIsCalledIntoHisMeetingSeesAndAddsAttendeesAndMutesHimself() throws Exception {
        HxMeeting meeting = (HxMeeting) createMeeting("晨会", "").getSerializableExtra("key_meeting");
        // Read before the call, so this snapshot keeps the host's state from before he mutes
        // himself.
        HxMeetingUser host = member(meeting.getConfid());
        MeetingAudioActivity audio = open(MeetingAudioActivity.class, ring(meeting, 0));
        assertEquals(meeting.getConfid(), text(audio, R.id.tv_head_title).replace("-", ""));

        audio.findViewById(R.id.llay_attendee).performClick();
        MeetingAttendActivity attendees = open(MeetingAttendActivity.class, shadowOf(audio).getNextStartedActivity());
        final SlidingTabLayout tabs = (SlidingTabLayout) attendees.findViewById(R.id.tab_title);
        // Only the host is in the meeting, so the attendees tab counts one.
        LoginSupport.await(() -> "参会人(1)".equals(tabs.a(0).getText().toString()));
        // The host adds someone by name and phone number; the bridge calls him in.
        shadowOf(attendees).clickMenuItem(R.id.action_add);
        Intent add = shadowOf(attendees).getNextStartedActivity();
        MeetingHandAddActivity hand = open(MeetingHandAddActivity.class, add);
        type(hand, R.id.cet_name, "访客");
        type(hand, R.id.cet_phone, "13512345678");
        shadowOf(hand).clickMenuItem(R.id.action_complete);
        // Hands the hand-add screen's result to the attendee list, which invites the name and
        // number through the backend and shows a toast when that is done.
        shadowOf(attendees).receiveResult(add, Activity.RESULT_OK, shadowOf(hand).getResultIntent());
        LoginSupport.await(() -> "已邀请".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("0", host.getIslisten());
        audio.findViewById(R.id.llay_voice).performClick();
        LoginSupport.await(() -> "1".equals(member(meeting.getConfid()).getIslisten()));
    }

    @Test
    public void anInvitationRefusedEndsItsCallAndTheNextIsAnswered() throws Exception {
        HxMeeting meeting = (HxMeeting) createMeeting("邀请", "").getSerializableExtra("key_meeting");
        // Flag 1 marks an invitation, so the call opens the answer screen instead of joining at
        // once.
        CallAnswerActivity refused = open(CallAnswerActivity.class, ring(meeting, 1));
        refused.findViewById(R.id.tv_refuse).performClick();
        assertTrue(refused.isFinishing());
        // Refusing ends the call and clears it, so the next ring is not blocked by a running call.
        assertNull(TransferClient.getInstance().getCallManager().getSipCall());

        CallAnswerActivity answer = open(CallAnswerActivity.class, ring(meeting, 1));
        assertEquals("会议号 " + meeting.getConfid(), text(answer, R.id.tv_name));
        answer.findViewById(R.id.tv_answer).performClick();
        // Answering opens the meeting screen from the application, not from the answer screen.
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        LoginSupport.await(() -> app.peekNextStartedActivity() != null);
        open(MeetingAudioActivity.class, app.getNextStartedActivity());
    }

    @Test
    public void theHostEndsHisMeetingWhichThenStandsInTheHistory() throws Exception {
        HxMeeting meeting = (HxMeeting) createMeeting("月会", "").getSerializableExtra("key_meeting");
        final MeetingAudioActivity audio = open(MeetingAudioActivity.class, ring(meeting, 0));
        // Back on the meeting screen asks before ending, with the dialog checked below.
        audio.onBackClick(null);
        // it asks on a panel, its 保存会议文件 with its check, 取消 and 结束 apart
        Dialog end = ShadowDialog.getLatestDialog();
        LoginSupport.panel(end);
        android.widget.ImageView save = end.findViewById(R.id.img_checked);
        // The option to save the meeting's files starts selected and shows its check mark.
        assertTrue(save.isSelected() && save.getDrawable() != null);
        assertTrue(LoginSupport.apart(end.findViewById(R.id.tv_cancel), end.findViewById(R.id.tv_positive)));
        // Ending the meeting finishes its screen; the meeting is then listed in the history.
        end.findViewById(R.id.tv_positive).performClick();
        LoginSupport.await(() -> audio.isFinishing());

        final MeetingHistoryActivity history = open(MeetingHistoryActivity.class, fromMeetingTab(TestBackend.PHONE, R.id.img_history));
        final RecyclerView list = (RecyclerView) history.findViewById(R.id.recycler_view);
        // Waits until the history has loaded and the list has laid out at least one row.
        LoginSupport.await(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        assertEquals("月会", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // Its detail restarts it, as a new meeting of the same theme.
        list.getChildAt(0).performClick();
        MeetingHistoryDetailActivity detail = open(MeetingHistoryDetailActivity.class, shadowOf(history).getNextStartedActivity());
        assertEquals("月会", text(detail, R.id.tv_title));
        // Restart creates a new meeting with the same theme, so the detail finishes and opens a
        // new bridge.
        shadowOf(detail).clickMenuItem(R.id.action_restart);
        LoginSupport.await(() -> detail.isFinishing());
        MeetingBridgeActivity bridge = open(MeetingBridgeActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals("月会", text(bridge, R.id.tv_meeting_name));
    }

    /** The meeting's screen turns the speaker on at full volume; leaving it gives the volume back. */
    @Test
    public void leavingHisMeetingTurnsTheSpeakerOffAndGivesBackTheVolume() throws Exception {
        HxMeeting meeting = (HxMeeting) createMeeting("散会", "").getSerializableExtra("key_meeting");
        // Only built here, not set up, so the volume can be set through the activity before its
        // create runs.
        ActivityController<MeetingAudioActivity> room = Robolectric.buildActivity(MeetingAudioActivity.class, ring(meeting, 0));
        AudioManager sound = (AudioManager) room.get().getSystemService(Context.AUDIO_SERVICE);
        // A voice-call volume of 2 is set before the meeting screen takes over, so the test can
        // check that it is restored.
        sound.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 2, 0);
        room.setup();
        assertTrue(sound.isSpeakerphoneOn());
        room.get().onBackClick(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        LoginSupport.await(() -> room.get().isFinishing());
        // Robolectric does not run the later lifecycle callbacks when an activity finishes, so
        // pause, stop and destroy are driven here to run the screen's cleanup.
        room.pause().stop().destroy();
        assertFalse(sound.isSpeakerphoneOn());
        assertEquals(2, sound.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
    }

    /** A past meeting that names no creator shows its detail, without the restart of its creator. */
    @Test
    public void aPastMeetingWithoutItsCreatorShowsItsDetail() throws Exception {
        // Logs the known user in, so the detail screen has a current user to compare with the
        // meeting's missing creator.
        meetingTab(TestBackend.PHONE);
        HxMeeting past = new HxMeeting();
        past.setTheme("旧会");
        MeetingHistoryDetailActivity detail = Robolectric.buildActivity(MeetingHistoryDetailActivity.class,
                new Intent().putExtra("key_meeting", past)).setup().get();
        // Lets the detail finish what it posted, including building its options menu.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("旧会", text(detail, R.id.tv_title));
        assertNull(shadowOf(detail).getOptionsMenu().findItem(R.id.action_restart));
    }

    @Test
    public void aMeetingChatMessageGoesToThePeopleChosen() throws Exception {
        HxMeeting meeting = (HxMeeting) createMeeting("讨论", "").getSerializableExtra("key_meeting");
        MeetingAudioActivity audio = open(MeetingAudioActivity.class, ring(meeting, 0));
        audio.findViewById(R.id.llay_message).performClick();
        MeetingChatActivity chat = open(MeetingChatActivity.class, shadowOf(audio).getNextStartedActivity());

        chat.findViewById(R.id.llay_select_person).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        ChatPersonActivity person = open(ChatPersonActivity.class, pick);
        RecyclerView people = (RecyclerView) person.findViewById(R.id.recycler_view);
        // Everybody, the host and speaker, and nobody else: the host is alone and not his own choice.
        assertEquals(2, people.getAdapter().getItemCount());
        // Row 1 is the entry for the host and speaker; row 0 is everybody.
        people.getChildAt(1).performClick();
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(person).getResultIntent());
        // The Java literal holds a single backslash, which is the separator the chat shows between
        // the two roles.
        assertEquals("主持人\\主讲人", text(chat, R.id.tv_send_name));

        type(chat, R.id.edt_message, "大家好");
        chat.findViewById(R.id.btn_send).performClick();
        RecyclerView messages = (RecyclerView) chat.findViewById(R.id.recycler_view);
        // The sent text appears in the chat's own list at once, as its single row.
        assertEquals(1, messages.getAdapter().getItemCount());
    }

    /** The guest joins the meeting by its number, which has no password; returns the screen that opens. */
    static Intent joinByNumber(String guest, String confid) throws Exception {
        final JoinMeetingActivity join = open(JoinMeetingActivity.class, fromMeetingTab(guest, R.id.img_join));
        type(join, R.id.edt_confid, confid);
        // submit waits for the join screen to finish, which happens when no password is asked for.
        return submit(join, R.id.tv_join);
    }

    /** Opens the meeting screen's "more" sheet and taps its item title. */
    static void more(Activity meeting, String title) {
        meeting.findViewById(R.id.img_more).performClick();
        choose(title);
    }

    /** Taps the item of the latest action sheet whose label is title. */
    static void choose(String title) {
        // The latest dialog is the action sheet; its rows are built fresh from the adapter, so the
        // list needs no layout.
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            View row = items.getAdapter().getView(i, null, items);
            if (title.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                // performClick runs only the row's own click listener, not the ListView's
                // item-click listener, so this works for sheets whose adapter sets a listener on
                // each row.
                row.performClick();
                return;
            }
        }
        // The assertion names the missing label, so a renamed item fails clearly.
        throw new AssertionError("no item " + title);
    }

    @Test
    public void theHostKeepsTheChatToHimselfAndLocksHisMeetingWhichNobodyElseThenGetsInto() throws Exception {
        final HxMeeting meeting = (HxMeeting) createMeeting("闭门会", "").getSerializableExtra("key_meeting");
        MeetingAudioActivity audio = open(MeetingAudioActivity.class, ring(meeting, 0));
        more(audio, "会议设置");
        final MeetingSettingActivity setting = open(MeetingSettingActivity.class, shadowOf(audio).getNextStartedActivity());
        // Waits for the settings to load from the backend before reading the current chat setting.
        LoginSupport.await(() -> text(setting, R.id.tv_all).length() > 0);
        assertEquals("所有人", text(setting, R.id.tv_all));
        setting.findViewById(R.id.rlay_attendance).performClick();
        choose("主持人(及主讲人)");
        LoginSupport.await(() -> "主持人(及主讲人)".equals(text(setting, R.id.tv_all)));
        setting.findViewById(R.id.switch_meeting_lock).performClick();
        final boolean[] locked = new boolean[1];
        // Each poll sends a new info request and reads the flag that an earlier answer set;
        // await's looper runs deliver those answers.
        LoginSupport.await(() -> {
            TransferClient.getInstance().getCallManager().getMeetingInfo(meeting.getConfid(), new HttpCallback2<HxMeeting>() {
                @Override
                public void onSuccess(HxMeeting now) {
                    locked[0] = now.canLock() && !now.canChat();
                }
            });
            return locked[0];
        });

        // The host's call is ended in the middle of the test, because a running call would keep
        // the next user from joining.
        hangUp();
        String guest = "136" + (System.nanoTime() % 100000000L);
        TestBackend.addUser(guest, TestBackend.PASSWORD, "Late");
        final JoinMeetingActivity join = open(JoinMeetingActivity.class, fromMeetingTab(guest, R.id.img_join));
        type(join, R.id.edt_confid, meeting.getConfid());
        join.findViewById(R.id.tv_join).performClick();
        // The backend refuses the locked meeting, shows its reason as the toast, and no screen is
        // started.
        LoginSupport.await(() -> "the meeting is locked".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(join).getNextStartedActivity());
    }

    @Test
    public void personalMeetingSettingsKeepEachSwitchInItsOwnSense() throws Exception {
        CreateMeetingActivity create = open(CreateMeetingActivity.class, fromMeetingTab(TestBackend.PHONE, R.id.img_create));
        // The personal meeting number shown is the user's id.
        assertEquals("" + create.user.getId(), text(create, R.id.tv_pmi));
        create.findViewById(R.id.rlay_pmi).performClick();
        MeetingPMIActivity settings = open(MeetingPMIActivity.class, shadowOf(create).getNextStartedActivity());
        // Checked video switches mean video on; turning recording on leaves them as they are.
        Checkable hostVideo = (Checkable) settings.findViewById(R.id.switch_emcee_video);
        boolean videoOn = hostVideo.isChecked();
        settings.findViewById(R.id.switch_rec).performClick();
        Pmi pmi = HxPreferences.getInstance(RuntimeEnvironment.getApplication()).getPmi();
        assertEquals(true, pmi.isRecord());
        // The stored video flag is the opposite of the host video switch's checked state, and
        // turning recording on left it unchanged.
        assertEquals(!videoOn, pmi.isOffmasvideo());

        // A new settings screen reads the stored values back, so its switch must show the same
        // state as before.
        MeetingPMIActivity again = open(MeetingPMIActivity.class, new Intent(create, MeetingPMIActivity.class));
        assertEquals(videoOn, ((Checkable) again.findViewById(R.id.switch_emcee_video)).isChecked());
    }

    /**
     * Logs a new user, Yan, in with his group of two with Zoe, and opens the screen that the meeting
     * tab's view id opens, where he picks the group on the picker's group tab: both are its members.
     */
    static <T extends Activity> T withDuoPicked(Class<T> type, int id) throws Exception {
        // Zoe's fresh phone is built the same way as the other guests'.
        String zoe = "130" + (System.nanoTime() % 100000000L);
        TestBackend.addUser(zoe, TestBackend.PASSWORD, "Zoe");
        fromMeetingTab(zoe, R.id.img_join);
        final long zoeId = HxPreferences.getInstance(RuntimeEnvironment.getApplication()).getUser().getId();
        String yan = "131" + (System.nanoTime() % 100000000L);
        TestBackend.addUser(yan, TestBackend.PASSWORD, "Yan");
        T screen = open(type, fromMeetingTab(yan, id));
        // Yan creates the group with Zoe as its one invited member.
        final HxGroup duo = FriendScreensTest.answer(c -> TransferClient.getInstance().getGroupSyncManager().createGroup("Duo", null, Collections.singletonList(zoeId), c));
        // Waits until the local group sync holds both members, Yan and Zoe, so the picker lists
        // the complete group.
        LoginSupport.await(() -> TransferClient.getInstance().getGroupSyncManager().getGroupMembers(duo.getId()) != null
                && TransferClient.getInstance().getGroupSyncManager().getGroupMembers(duo.getId()).size() == 2);

        screen.findViewById(R.id.rlay_member).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        CallMemberSelectActivity picker = open(CallMemberSelectActivity.class, pick);
        // The picker's second fragment is its group tab, which loads its view and groups later,
        // hence the two waits.
        final Fragment groups = picker.getSupportFragmentManager().getFragments().get(1);
        LoginSupport.await(() -> groups.getView() != null);
        final RecyclerView list = groups.getView().findViewById(R.id.recycler_view);
        final GroupAdapter rows = (GroupAdapter) list.getAdapter();
        LoginSupport.await(() -> rows.getGroups() != null && rows.getGroups().stream().anyMatch(group -> group.getId() == duo.getId()));
        int row = 0;
        // Finds the adapter position of Duo; the wait above ensures the group is there.
        while (rows.getGroups().get(row).getId() != duo.getId()) {
            row++;
        }
        // The list is laid out first so that the found position has a view to click.
        LoginSupport.layOut(list).findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(picker).clickMenuItem(R.id.action_complete);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("2人", text(screen, R.id.tv_member_num));
        return screen;
    }

    /** Taps the screen's member row and returns how many rows the member list it opens shows. */
    static int membersListed(Activity screen) {
        // The member list is laid out on a 480x1600 screen, so the count is of the rows that have
        // views, which covers short lists like these.
        screen.findViewById(R.id.rlay_member).performClick();
        AttendMemberActivity members = open(AttendMemberActivity.class, shadowOf(screen).getNextStartedActivity());
        return LoginSupport.layOut((RecyclerView) members.findViewById(R.id.recycler_view)).getChildCount();
    }

    @Test
    public void theMembersPickedForAMeetingAreListedByTheirLetters() throws Exception {
        // Two rows: Yan and Zoe.
        assertEquals(2, membersListed(withDuoPicked(CreateMeetingActivity.class, R.id.img_create)));
    }

    @Test
    public void aPlansDetailShowsItsStartTimeAndListsItsMembers() throws Exception {
        PlanMeetingActivity plan = withDuoPicked(PlanMeetingActivity.class, R.id.img_future);
        type(plan, R.id.edt_theme, "排期");
        String start = text(plan, R.id.tv_time_start);
        submit(plan, R.id.tv_save);

        Intent intent = new Intent().putExtra("key_seqid", planned(plan, "排期").getSeqid()).putExtra("key_id", "0");
        final MeetingPlanAdminDetailActivity detail = Robolectric.buildActivity(MeetingPlanAdminDetailActivity.class, intent).setup().get();
        LoginSupport.await(() -> "排期".equals(text(detail, R.id.tv_title)) && "2人".equals(text(detail, R.id.tv_num)));
        // The detail shows the start that the plan screen showed, with seconds added; a start
        // shown ending 10:30 appears ending 10:30:00.
        assertEquals(start + ":00", text(detail, R.id.tv_time_start));
        assertEquals(2, membersListed(detail));
    }

    /** The three-column picker, with its defaults, hands back the row its wheel stops on. */
    @Test
    public void theThreeColumnPickerHandsBackTheRowItsWheelStopsOn() {
        ThreeColumnWheelPicker picker = new ThreeColumnWheelPicker(Robolectric.buildActivity(Activity.class).setup().get());
        final String[] picked = new String[1];
        // The listener keeps only the third column's value.
        picker.setSelectedListener((first, second, third) -> picked[0] = third);
        picker.show();
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The second child of the dialog's root holds the wheels; its third child is the minutes
        // wheel.
        View minutes = ((ViewGroup) root.getChildAt(1)).getChildAt(2);
        // a tap below the middle turns the wheel one row on, from 5 to 10
        minutes.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10000, 0));
        minutes.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 10000, 0));
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        assertEquals("10", picked[0]);
    }

    @Test
    public void aMeetingRunningTodayStandsOnTheMeetingTab() throws Exception {
        final HxMeeting meeting = (HxMeeting) createMeeting("站会", "").getSerializableExtra("key_meeting");
        final ListView today = (ListView) meetingTab(TestBackend.PHONE).getView().findViewById(R.id.listview);
        LoginSupport.await(() -> {
            for (int i = 0; i < today.getAdapter().getCount(); i++) {
                ItemContent item = (ItemContent) today.getAdapter().getItem(i);
                // A match needs the meeting's own number and the running state; other items of the
                // day do not count.
                if (item.getState() == ItemContent.ItemState.ONLINE && meeting.getConfid().equals(((HxMeeting) item.getTag()).getConfid())) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Waits until the server keeps count texts of the meeting's chat. */
    private static void kept(HxMeeting meeting, final int count) throws Exception {
        final boolean[] kept = new boolean[1];
        LoginSupport.await(() -> {
            // Each poll asks for the first page of up to 30 texts from offset 0 and compares the
            // size of the page with count.
            TransferClient.getInstance().getCallManager().loadHistoryMessages(meeting.getConfid(), 0, 30, new HttpCallback2<HxSipMsg>() {
                @Override
                public void onSuccess(HxSipMsg history) {
                    kept[0] = history.getMsglist() != null && history.getMsglist().size() == count;
                }
            });
            return kept[0];
        });
    }

    @Test
    public void aMeetingChatTextIsKeptWithItsText() throws Exception {
        final HxMeeting meeting = (HxMeeting) createMeeting("茶话会", "").getSerializableExtra("key_meeting");
        MeetingAudioActivity audio = open(MeetingAudioActivity.class, ring(meeting, 0));
        audio.findViewById(R.id.llay_message).performClick();
        Intent chat = shadowOf(audio).getNextStartedActivity();
        MeetingChatActivity sent = open(MeetingChatActivity.class, chat);
        type(sent, R.id.edt_message, "大家好");
        // The background queue, where the text is filtered, is busy as the message is sent.
        CountDownLatch busy = new CountDownLatch(1);
        // The latch holds the serial AsyncTask executor, so anything the send queues there waits
        // until countDown.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        sent.findViewById(R.id.btn_send).performClick();
        // The chat's list is laid out while the queue is still held, so the row shown is the one
        // that was there before the queued work ran.
        final RecyclerView shown = LoginSupport.layOut((RecyclerView) sent.findViewById(R.id.recycler_view));
        // Releases the queue; without this, the executor stays blocked and every later wait on it
        // times out.
        busy.countDown();
        kept(meeting, 1);
        type(sent, R.id.edt_message, "再见");
        sent.findViewById(R.id.btn_send).performClick();
        kept(meeting, 2);
        // The backend pushes his own texts back to him too; the open chat, which sent them, leaves them out.
        caughtUp(TestBackend.PHONE);

        assertEquals("大家好", ((TextView) LoginSupport.layOut(shown).getChildAt(0).findViewById(R.id.tv_message)).getText().toString());
        // Opened again, the chat shows the messages as the server keeps them, the first above.
        final RecyclerView list = open(MeetingChatActivity.class, chat).findViewById(R.id.recycler_view);
        LoginSupport.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("大家好", ((TextView) LoginSupport.layOut(list).getChildAt(0).findViewById(R.id.tv_message)).getText().toString());
        assertEquals("再见", ((TextView) list.getChildAt(1).findViewById(R.id.tv_message)).getText().toString());
    }

    /** Waits until the app, logged in as phone, has handled all that the backend has sent him. */
    static void caughtUp(String phone) throws Exception {
        // Asks the backend, as phone, for what is newer than the stored version, which is what the
        // app has not yet handled.
        JSONArray more = JSON.parseObject(TestBackend.postAs(phone, TestBackend.PASSWORD, "/msg/v1/offlinemessages",
                "{\"offset\":" + new LongSettingDao().getSipVersion() + "}")).getJSONArray("msglist");
        // For umids 41 to 43 the app must reach version 43; with nothing pending, last is 0 and
        // the wait ends at once.
        final long last = more.isEmpty() ? 0 : more.getJSONObject(more.size() - 1).getLongValue("umid");
        LoginSupport.await(() -> new LongSettingDao().getSipVersion() >= last);
        // Runs the main looper once more, so the screens handle what the client has stored.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The member phone sends the texts m01 … m(count) to the meeting's chat; the app, logged in as reader, has them. */
    static void texts(String phone, String confid, int count, String reader) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 1; i <= count; i++) {
            // Formatted with %02d, the texts run m01, m02 … m35, so they sort and compare as
            // strings; sid is t1, t2 ….
            list.add(JSON.parseObject(String.format("{\"sid\":\"t%d\",\"mtp\":\"3390\",\"toid\":\"%s\",\"minfo\":{\"txt\":\"m%02d\"}}", i, confid, i)));
        }
        TestBackend.postAs(phone, TestBackend.PASSWORD, "/msg/v1/messages", "{\"msglist\":" + list + "}");
        caughtUp(reader);
    }

    /** The texts of a chat screen's (or tab's) list, top first. */
    static List<String> shown(Object chat) {
        List<String> texts = new ArrayList<>();
        // Reads the private messages list of the screen or tab by reflection and casts each body
        // to a text body, so it serves chats that hold only texts.
        for (HxMessage message : ReflectionHelpers.<List<HxMessage>>getField(chat, "messages")) {
            texts.add(((HxTxtBody) message.getMessageBody()).getTxt());
        }
        return texts;
    }

    /** Pulls the chat down at its top after its first page of the texts m01 … m35; all show, in order, once each. */
    static void pulledShowsAll(Activity screen, Object chat) throws Exception {
        List<String> all = new ArrayList<>();
        for (int i = 1; i <= 35; i++) {
            all.add(String.format("m%02d", i));
        }
        LoginSupport.await(() -> shown(chat).size() == 30);
        // The first page holds the 30 newest texts, m06 to m35, which is subList(5, 35).
        assertEquals(all.subList(5, 35), shown(chat));
        pullAtTop(screen);
        LoginSupport.await(() -> shown(chat).size() > 30);
        // Comparing the whole list checks the order and catches any text shown twice after the
        // older page is added.
        assertEquals(all, shown(chat));
    }

    /** Scrolls the chat list on the screen to its top and pulls it down there. */
    static void pullAtTop(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        list.scrollToPosition(0);
        View root = screen.getWindow().getDecorView();
        // Lays the whole window out on a 480x800 screen, so the pull view has a size and the
        // touches below fall inside it.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        View pull = screen.findViewById(R.id.xrefreshview);
        // Down at y 10, moves to 200 and 400, up at 400, all at x 100: a 390 px pull downward.
        for (int[] at : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, at[0], 100, at[1], 0));
        }
    }

    @Test
    public void aMeetingChatPulledDownAtItsTopShowsTheOlderTexts() throws Exception {
        HxMeeting meeting = (HxMeeting) createMeeting("长谈", "").getSerializableExtra("key_meeting");
        MeetingAudioActivity audio = open(MeetingAudioActivity.class, ring(meeting, 0));
        // The known user sends the 35 texts himself and also reads them, so his own pushed copies
        // are what the chat loads.
        texts(TestBackend.PHONE, meeting.getConfid(), 35, TestBackend.PHONE);
        audio.findViewById(R.id.llay_message).performClick();
        MeetingChatActivity chat = open(MeetingChatActivity.class, shadowOf(audio).getNextStartedActivity());
        // The meeting chat screen holds its messages itself, so the same object is passed as
        // screen and as chat.
        pulledShowsAll(chat, chat);
    }
}
