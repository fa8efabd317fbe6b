package com.lc.hx.meeting;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.lc.hx.R;
import com.lc.hx.TestBackend;
import com.lc.hx.login.LoginSupport;
import com.lc.hx.meeting.adapter.MeetingUserAdapter;
import com.lc.hx.meeting.fragment.LiveMemberFragment;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxMeeting;
import com.lc.common.http.callback.HttpCallback2;
import com.flyco.tablayout.SlidingTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.lc.hx.meeting.MeetingJobsTest.createMeeting;
import static com.lc.hx.meeting.MeetingJobsTest.fromMeetingTab;
import static com.lc.hx.meeting.MeetingJobsTest.joinByNumber;
import static com.lc.hx.meeting.MeetingJobsTest.open;
import static com.lc.hx.meeting.MeetingJobsTest.text;
import static org.junit.Assert.assertEquals;

/**
 * The live room, in a test JVM of its own: the live screen it opens keeps state that the
 * meeting tests' calls would meet.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingLiveRoomTest {
    static {
        TestBackend.start();
    }

    @After
    public void hangUp() {
        TransferClient.getInstance().getMessageManager().hangUp();
    }

    @Test
    public void aMemberMovedToTheLiveAudienceRejoinsInTheLiveRoomSeesItsMembersAndAsks() throws Exception {
        HxMeeting meeting = (HxMeeting) createMeeting("发布会", "").getSerializableExtra("key_meeting");
        String guest = "137" + (System.nanoTime() % 100000000L);
        TestBackend.addUser(guest, TestBackend.PASSWORD, "Viewer");
        String memid = joinByNumber(guest, meeting.getConfid()).getStringExtra("key_memid");

        fromMeetingTab(TestBackend.PHONE, R.id.img_join);
        final String[] moved = new String[1];
        TransferClient.getInstance().getMessageManager().changeMemberToLive(meeting.getConfid(), memid, new HttpCallback2<String>() {
            @Override
            public void onSuccess(String answer) {
                moved[0] = "yes";
            }
        });
        LoginSupport.await(() -> moved[0] != null);

        final LiveMeetingActivity live = open(LiveMeetingActivity.class, joinByNumber(guest, meeting.getConfid()));
        assertEquals("发布会", text(live, R.id.tv_title));
        SlidingTabLayout tabs = (SlidingTabLayout) live.findViewById(R.id.tab_title);
        assertEquals("成员", tabs.a(2).getText().toString());

        // The members tab lists the audience, the viewer first; a message goes to the host and speaker.
        View tab = null;
        for (Fragment fragment : live.getSupportFragmentManager().getFragments()) {
            tab = fragment instanceof LiveMemberFragment ? fragment.getView() : tab;
        }
        final MeetingUserAdapter members = (MeetingUserAdapter) ((RecyclerView) tab.findViewById(R.id.recyclerView)).getAdapter();
        LoginSupport.await(() -> members.getUsers() != null && members.getUsers().size() > 0);
        assertEquals("Viewer", members.getUsers().get(0).getUsername());
        ((EditText) live.findViewById(R.id.edt_message)).setText("提问");
        live.findViewById(R.id.btn_send).performClick();
        assertEquals(1, ((RecyclerView) live.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

}
