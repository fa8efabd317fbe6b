package com.lc.hx.meeting;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;

import com.lc.hx.R;
import com.lc.hx.TestBackend;
import com.lc.hx.login.LoginSupport;
import com.lc.hx.meeting.adapter.AttendeeListAdapter;
import com.lc.hx.meeting.adapter.MeetingUserAdapter;
import com.lc.hx.meeting.fragment.LiveMemberFragment;
import com.lc.hx.meeting.fragment.LiveMsgFragment;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxMeeting;
import com.flyco.tablayout.SlidingTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import static com.lc.hx.meeting.MeetingJobsTest.caughtUp;
import static com.lc.hx.meeting.MeetingJobsTest.createMeeting;
import static com.lc.hx.meeting.MeetingJobsTest.fromMeetingTab;
import static com.lc.hx.meeting.MeetingJobsTest.joinByNumber;
import static com.lc.hx.meeting.MeetingJobsTest.open;
import static com.lc.hx.meeting.MeetingJobsTest.submit;
import static com.lc.hx.meeting.MeetingJobsTest.text;
import static com.lc.hx.meeting.MeetingJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live room, in a test JVM of its own: the live screen it opens keeps state that the
 * meeting tests' calls would meet.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingLiveRoomTest {
    static {
        TestBackend.start();
    }

    private ActivityController<LiveMeetingActivity> liveRoom;

    /** The live room that the intent opens; the test leaves it at its end, so that the next test's calls are taken. */
    private LiveMeetingActivity enter(Intent intent) {
        assertEquals(LiveMeetingActivity.class.getName(), intent.getComponent().getClassName());
        liveRoom = Robolectric.buildActivity(LiveMeetingActivity.class, intent).setup();
        return liveRoom.get();
    }

    @After
    public void hangUp() {
        TransferClient.getInstance().getCallManager().hangUp();
        if (liveRoom != null) {
            liveRoom.destroy();
        }
    }

    @Test
    public void aMemberMovedToTheLiveAudienceGoesToTheLiveRoomSeesItsMembersAndAsksUntilTheMeetingEnds() throws Exception {
        HxMeeting meeting = (HxMeeting) createMeeting("发布会", "").getSerializableExtra("key_meeting");
        String guest = "137" + (System.nanoTime() % 100000000L);
        TestBackend.addUser(guest, TestBackend.PASSWORD, "Viewer");
        String memid = joinByNumber(guest, meeting.getConfid()).getStringExtra("key_memid");
        // He is in the meeting on his app when the host moves him to the live room from his own.
        open(MeetingAudioActivity.class, MeetingJobsTest.ring(meeting, guest, memid, 0, 0));
        TestBackend.postAs(TestBackend.PHONE, TestBackend.PASSWORD, "/mtc/v1/memberchangetolives",
                "{\"confid\":\"" + meeting.getConfid() + "\",\"memid\":\"" + memid + "\"}");
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        LoginSupport.await(() -> app.peekNextStartedActivity() != null);

        Intent moved = app.getNextStartedActivity();
        // He has asked more than a page of questions: the message tab shows the older ones when pulled at its top.
        MeetingJobsTest.texts(guest, meeting.getConfid(), 35, guest);
        final LiveMeetingActivity live = enter(moved);
        assertEquals("发布会", text(live, R.id.tv_title));
        SlidingTabLayout tabs = (SlidingTabLayout) live.findViewById(R.id.tab_title);
        assertEquals("成员", tabs.a(2).getText().toString());
        View tab = null;
        Fragment questions = null;
        for (Fragment fragment : live.getSupportFragmentManager().getFragments()) {
            tab = fragment instanceof LiveMemberFragment ? fragment.getView() : tab;
            questions = fragment instanceof LiveMsgFragment ? fragment : questions;
        }
        MeetingJobsTest.pulledShowsAll(live, questions);

        // The members tab lists the audience, the viewer first; a message goes to the host and speaker.
        final MeetingUserAdapter members = (MeetingUserAdapter) ((RecyclerView) tab.findViewById(R.id.recyclerView)).getAdapter();
        LoginSupport.await(() -> members.getUsers() != null && members.getUsers().size() > 0);
        assertEquals("Viewer", members.getUsers().get(0).getUsername());
        ((EditText) live.findViewById(R.id.edt_message)).setText("提问");
        live.findViewById(R.id.btn_send).performClick();
        assertEquals(36, ((RecyclerView) live.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // The host ends the meeting: the live room says so and closes.
        TestBackend.postAs(TestBackend.PHONE, TestBackend.PASSWORD, "/mtc/v1/confreleases", "{\"confid\":\"" + meeting.getConfid() + "\"}");
        LoginSupport.await(live::isFinishing);
        assertEquals("会议解散", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMeetingMadeLiveOnItsScreenSendsAMemberToTheLiveRoom() throws Exception {
        PlanMeetingActivity plan = open(PlanMeetingActivity.class, fromMeetingTab(TestBackend.PHONE, R.id.img_future));
        type(plan, R.id.edt_theme, "直播预告");
        plan.findViewById(R.id.switch_live).performClick();
        submit(plan, R.id.tv_save);
        HxMeeting planned = MeetingJobsTest.planned(plan, "直播预告");
        assertTrue(planned.canLiveTv());
        // Its change screen keeps it live.
        MeetingPlanModifyActivity modify = Robolectric.buildActivity(MeetingPlanModifyActivity.class, new Intent().putExtra("key_meeting", planned)).setup().get();
        assertTrue(((Checkable) modify.findViewById(R.id.switch_live)).isChecked());

        CreateMeetingActivity create = open(CreateMeetingActivity.class, fromMeetingTab(TestBackend.PHONE, R.id.img_create));
        type(create, R.id.edt_theme, "直播课");
        create.findViewById(R.id.switch_live).performClick();
        HxMeeting meeting = (HxMeeting) submit(create, R.id.tv_start).getSerializableExtra("key_meeting");
        String guest = "138" + (System.nanoTime() % 100000000L);
        TestBackend.addUser(guest, TestBackend.PASSWORD, "Pupil");
        joinByNumber(guest, meeting.getConfid());

        // The host, in his meeting, moves the member to the live room from the attendee list.
        fromMeetingTab(TestBackend.PHONE, R.id.img_join);
        MeetingAudioActivity audio = open(MeetingAudioActivity.class, MeetingJobsTest.ring(meeting, 0));
        audio.findViewById(R.id.llay_attendee).performClick();
        MeetingAttendActivity attendees = open(MeetingAttendActivity.class, shadowOf(audio).getNextStartedActivity());
        final RecyclerView list = (RecyclerView) attendees.findViewById(R.id.recycler_view);
        final AttendeeListAdapter rows = (AttendeeListAdapter) list.getAdapter();
        LoginSupport.await(() -> rows.getUsers() != null && rows.getUsers().size() == 2);
        // The host comes first, then the member.
        LoginSupport.layOut(list).getChildAt(1).performClick();
        ShadowToast.reset();
        MeetingJobsTest.choose("移至直播室");
        LoginSupport.await(() -> rows.getUsers().size() == 1);
        // He has not joined: the host is not told so.
        caughtUp(TestBackend.PHONE);
        assertFalse(ShadowToast.showedToast("Pupil进入会议"));
        hangUp();

        LiveMeetingActivity live = enter(joinByNumber(guest, meeting.getConfid()));
        assertEquals("直播课", text(live, R.id.tv_title));
    }
}
