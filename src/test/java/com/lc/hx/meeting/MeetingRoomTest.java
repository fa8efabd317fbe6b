package com.lc.hx.meeting;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.http.cookie.CookieHelper;
import com.lc.hx.R;
import com.lc.hx.TestBackend;
import com.lc.hx.login.LoginSupport;
import com.lc.hx.meeting.adapter.MeetingUserAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxMeeting;
import com.lc.hx.transfer.entity.HxMeetingUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import okhttp3.HttpUrl;

import static com.lc.hx.meeting.MeetingJobsTest.fromMeetingTab;
import static com.lc.hx.meeting.MeetingJobsTest.open;
import static com.lc.hx.meeting.MeetingJobsTest.ring;
import static com.lc.hx.meeting.MeetingJobsTest.submit;
import static com.lc.hx.meeting.MeetingJobsTest.text;
import static com.lc.hx.meeting.MeetingJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A guest's doings in the host's meeting, seen on the host's meeting screen. The guest logs in on
 * this app first; later, while the host is in his meeting, the guest's own device (played here by
 * plain requests under the guest's session) joins and raises his hand.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingRoomTest {
    static {
        TestBackend.start();
    }

    @After
    public void hangUp() {
        TransferClient.getInstance().getMessageManager().hangUp();
    }

    /** Logs a new user named Guest in and returns his backend session. */
    private static String guestSession() throws Exception {
        String guest = "135" + (System.nanoTime() % 100000000L);
        TestBackend.addUser(guest, TestBackend.PASSWORD, "Guest");
        fromMeetingTab(guest, R.id.img_join);
        return CookieHelper.getInstance(RuntimeEnvironment.getApplication())
                .getCookie(HttpUrl.parse(TestBackend.start()), "sessionid").value();
    }

    /** What the guest's device sends: body to path under his session; returns the answer. */
    private static JSONObject asGuest(String session, String path, String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(TestBackend.start() + path).openConnection();
        http.setRequestMethod("PUT");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        http.setRequestProperty("Cookie", "sessionid=" + session);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** The state of the member memid of the meeting, as the backend lists it. */
    private static String stateOf(String confid, final String memid) throws Exception {
        final String[] state = new String[1];
        TransferClient.getInstance().getMessageManager().getInteractMembers(confid, new HttpCallback2<List<HxMeetingUser>>() {
            @Override
            public void onSuccess(List<HxMeetingUser> users) {
                for (HxMeetingUser user : users) {
                    if (memid.equals(user.getMemid())) {
                        state[0] = user.getState();
                    }
                }
            }
        });
        LoginSupport.await(() -> state[0] != null);
        return state[0];
    }

    @Test
    public void theHostAdmitsAGuestFromTheWaitingRoomAndLowersHisRaisedHand() throws Exception {
        String session = guestSession();
        // The host's personal meeting settings open a waiting room; his meeting is made with them.
        CreateMeetingActivity create = open(CreateMeetingActivity.class, fromMeetingTab(TestBackend.PHONE, R.id.img_create));
        create.findViewById(R.id.rlay_pmi).performClick();
        open(MeetingPMIActivity.class, shadowOf(create).getNextStartedActivity()).findViewById(R.id.switch_wait).performClick();
        create.findViewById(R.id.switch_pmi).performClick();
        type(create, R.id.edt_theme, "面试");
        HxMeeting meeting = (HxMeeting) submit(create, R.id.tv_start).getSerializableExtra("key_meeting");
        final MeetingAudioActivity audio = open(MeetingAudioActivity.class, ring(meeting, 0));

        String join = "{\"confid\":\"" + meeting.getConfid() + "\"}";
        String memid = asGuest(session, "/mtc/v1/memberjoins", join).getJSONArray("memlist").getJSONObject(0).getString("memid");
        LoginSupport.await(() -> "Guest 进入等待室".equals(text(audio, R.id.tv_wait)));
        assertEquals("2", stateOf(meeting.getConfid(), memid));
        audio.findViewById(R.id.tv_wait_accept).performClick();
        LoginSupport.await(() -> audio.findViewById(R.id.llay_wait).getVisibility() != View.VISIBLE);
        assertEquals("1", stateOf(meeting.getConfid(), memid));

        asGuest(session, "/mtc/v1/memberraisehands", "{\"confid\":\"" + meeting.getConfid() + "\",\"memid\":\"" + memid + "\"}");
        LoginSupport.await(() -> "Guest".equals(text(audio, R.id.tv_handup)));
        audio.findViewById(R.id.llay_handup).performClick();
        RaiseHandListActivity hands = open(RaiseHandListActivity.class, shadowOf(audio).getNextStartedActivity());
        final MeetingUserAdapter raised = (MeetingUserAdapter) ((RecyclerView) hands.findViewById(R.id.recycler_view)).getAdapter();
        LoginSupport.await(() -> raised.getUsers() != null && raised.getUsers().size() == 1);
        assertEquals("Guest", raised.getUsers().get(0).getUsername());
        hands.findViewById(R.id.llay_hand_down).performClick();
        LoginSupport.await(() -> raised.getUsers() == null);
    }
}
