/*
 * Robolectric tests that play the host inside his own meeting while a guest acts against the same
 * test backend. The guest either uses the app or, as his own device, sends raw JSON PUTs under his
 * session cookie. The helpers guestSession, session and fromDevice hand the guest's cookie over to
 * those device requests. stateOf, info and filesOf turn callback answers into return values: each
 * callback fills a small array and LoginSupport.await polls until it is set. A guest's session
 * must be taken before the host logs in, because session() reads the cookie of whoever logged in
 * last. Every test ends with the call hung up.
 */
package com.lc.hx.meeting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.SlidingTabLayout;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.http.cookie.CookieHelper;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.TestBackend;
import com.lc.hx.clouddisk.CloudActivity;
import com.lc.hx.clouddisk.MeetingFileActivity;
import com.lc.hx.clouddisk.OpenFolderActivity;
import com.lc.hx.login.LoginSupport;
import com.lc.hx.meeting.adapter.FolderSortAdapter;
import com.lc.hx.meeting.adapter.MeetingUserAdapter;
import com.lc.hx.meeting.fragment.HostFileFragment;
import com.lc.hx.meeting.fragment.UnAttendeeFragment;
import com.lc.hx.svg.SvgInstantActivity;
import com.lc.hx.svg.SvgInstantBoardWhiteActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.request.cloud.RspFolder;
import com.lc.hx.transfer.entity.HxFileInfo;
import com.lc.hx.transfer.entity.HxFolderInfo;
import com.lc.hx.transfer.entity.HxMeeting;
import com.lc.hx.transfer.entity.HxMeetingUser;
import com.lc.hx.transfer.entity.HxUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import okhttp3.HttpUrl;

import static com.lc.hx.meeting.MeetingJobsTest.choose;
import static com.lc.hx.meeting.MeetingJobsTest.createMeeting;
import static com.lc.hx.meeting.MeetingJobsTest.fromMeetingTab;
import static com.lc.hx.meeting.MeetingJobsTest.joinByNumber;
import static com.lc.hx.meeting.MeetingJobsTest.more;
import static com.lc.hx.meeting.MeetingJobsTest.open;
import static com.lc.hx.meeting.MeetingJobsTest.ring;
import static com.lc.hx.meeting.MeetingJobsTest.submit;
import static com.lc.hx.meeting.MeetingJobsTest.text;
import static com.lc.hx.meeting.MeetingJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host in his meeting, and a guest's doings there seen on the host's screen. The guest logs in
 * on this app first; later, while the host is in his meeting, the guest's own device (played here
 * by plain requests under the guest's session) joins and raises his hand.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingRoomTest {
    static {
        // Runs once when the class loads, before any test; later calls to the same method serve as
        // the backend's base URL in session() and fromDevice.
        TestBackend.start();
    }

    /**
     * JUnit runs this after every test, passed or failed, so no call stays open into the next
     * test.
     */
    @After
    public void hangUp() {
        TransferClient.getInstance().getCallManager().hangUp();
    }

    /** Logs a new user named Guest in and returns his backend session. */
    private static String guestSession() throws Exception {
        // Builds the phone number from "135" and at most eight digits of nanoTime: a remainder of
        // 56789012 gives "13556789012". Small remainders are not zero-padded, so 4567 gives the
        // shorter "1354567".
        String guest = "135" + (System.nanoTime() % 100000000L);
        TestBackend.addUser(guest, TestBackend.PASSWORD, "Guest");
        fromMeetingTab(guest, R.id.img_join);
        // Has to come right after the guest's login, while his cookie is still the current one;
        // the returned string keeps working after the host logs in.
        return session();
    }

    /** The backend session of the user logged in now. */
    private static String session() {
        // Looks up the "sessionid" cookie that the app stored for the backend's base URL.
        return CookieHelper.getInstance(RuntimeEnvironment.getApplication())
                .getCookie(HttpUrl.parse(TestBackend.start()), "sessionid").value();
    }

    /** What a user's own device sends: body to path under his session; returns the answer. */
    private static JSONObject fromDevice(String session, String path, String body) throws Exception {
        // Opens the request outside the app's own client, so the backend sees it as coming from
        // another device that carries only the given session.
        HttpURLConnection http = (HttpURLConnection) new URL(TestBackend.start() + path).openConnection();
        http.setRequestMethod("PUT");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        http.setRequestProperty("Cookie", "sessionid=" + session);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws an IOException here on an error status. The "\\A" delimiter
        // makes next() return the whole body as a single token, and it throws
        // NoSuchElementException on an empty body.
        try (InputStream in = http.getInputStream()) {
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** The state of the member memid of the meeting, as the backend lists it ("0" once he is gone). */
    private static String stateOf(String confid, final String memid) throws Exception {
        final String[] state = new String[1];
        TransferClient.getInstance().getCallManager().getInteractMembers(confid, new HttpCallback2<List<HxMeetingUser>>() {
            @Override
            public void onSuccess(List<HxMeetingUser> users) {
                // Starts at "0" so a member missing from the list reads as gone. If memid occurs
                // more than once, the last match wins.
                state[0] = "0";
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

    /** The host's personal meeting settings open a waiting room; his meeting of theme is made with them. */
    private static HxMeeting waitingRoomMeeting(String theme) throws Exception {
        // Logs the host in through the meeting tab and opens the create screen; every step below
        // changes that one screen or the settings screen it starts.
        CreateMeetingActivity create = open(CreateMeetingActivity.class, fromMeetingTab(TestBackend.PHONE, R.id.img_create));
        create.findViewById(R.id.rlay_pmi).performClick();
        // The switch is clicked on the settings screen that the rlay_pmi row started, before the
        // meeting is set to run under the personal number.
        open(MeetingPMIActivity.class, shadowOf(create).getNextStartedActivity()).findViewById(R.id.switch_wait).performClick();
        create.findViewById(R.id.switch_pmi).performClick();
        type(create, R.id.edt_theme, theme);
        // submit returns the intent the create screen started, and the new meeting travels in it
        // under "key_meeting".
        HxMeeting meeting = (HxMeeting) submit(create, R.id.tv_start).getSerializableExtra("key_meeting");
        // the meeting runs under his own number
        assertEquals("" + create.user.getId(), meeting.getConfid());
        return meeting;
    }

    @Test
    public void aGuestWaitsForAdmissionAndLeavesTheWaitingRoom() throws Exception {
        HxMeeting meeting = waitingRoomMeeting("候场");
        String guest = "134" + (System.nanoTime() % 100000000L);
        TestBackend.addUser(guest, TestBackend.PASSWORD, "Guest");
        // joinByNumber logs the new guest in and joins; the intent it returns opens the bridge
        // screen and carries his member id under "key_memid".
        Intent waits = joinByNumber(guest, meeting.getConfid());
        final MeetingBridgeActivity bridge = open(MeetingBridgeActivity.class, waits);
        assertEquals(View.VISIBLE, bridge.findViewById(R.id.llay_wait).getVisibility());
        // State "2" marks a member held in the waiting room, as the next test shows before
        // admission.
        assertEquals("2", stateOf(meeting.getConfid(), waits.getStringExtra("key_memid")));
        bridge.findViewById(R.id.img_more).performClick();
        choose("");
        // The bridge closes itself once the guest has left; the backend is asked about his state
        // only after that.
        LoginSupport.await(() -> bridge.isFinishing());
        assertEquals("0", stateOf(meeting.getConfid(), waits.getStringExtra("key_memid")));
    }

    @Test
    public void theHostAdmitsAGuestFromTheWaitingRoomAndLowersHisRaisedHand() throws Exception {
        // Taken before waitingRoomMeeting, which logs the host in; after that the app acts as the
        // host and the guest acts only through fromDevice.
        String session = guestSession();
        HxMeeting meeting = waitingRoomMeeting("面试");
        final MeetingAudioActivity audio = open(MeetingAudioActivity.class, ring(meeting, 0));

        String join = "{\"confid\":\"" + meeting.getConfid() + "\"}";
        // The guest's member id comes from the first entry of "memlist" in the join answer.
        String memid = fromDevice(session, "/mtc/v1/memberjoins", join).getJSONArray("memlist").getJSONObject(0).getString("memid");
        // The waiting banner names the guest once the host's screen learns of his join; the test
        // polls for that text.
        LoginSupport.await(() -> "Guest 进入等待室".equals(text(audio, R.id.tv_wait)));
        assertEquals("2", stateOf(meeting.getConfid(), memid));
        audio.findViewById(R.id.tv_wait_accept).performClick();
        LoginSupport.await(() -> audio.findViewById(R.id.llay_wait).getVisibility() != View.VISIBLE);
        // After admission the backend lists the guest with state "1", in place of "2" while
        // waiting.
        assertEquals("1", stateOf(meeting.getConfid(), memid));

        fromDevice(session, "/mtc/v1/memberraisehands", "{\"confid\":\"" + meeting.getConfid() + "\",\"memid\":\"" + memid + "\"}");
        LoginSupport.await(() -> "Guest".equals(text(audio, R.id.tv_handup)));
        audio.findViewById(R.id.llay_handup).performClick();
        RaiseHandListActivity hands = open(RaiseHandListActivity.class, shadowOf(audio).getNextStartedActivity());
        final MeetingUserAdapter raised = (MeetingUserAdapter) ((RecyclerView) hands.findViewById(R.id.recycler_view)).getAdapter();
        // The raised-hand list loads on its own, so the test waits for the guest's single row.
        LoginSupport.await(() -> raised.getUsers() != null && raised.getUsers().size() == 1);
        assertEquals("Guest", raised.getUsers().get(0).getUsername());
        hands.findViewById(R.id.llay_hand_down).performClick();
        // After the hand is lowered the adapter's list is null, not empty, and the wait is written
        // for null.
        LoginSupport.await(() -> raised.getUsers() == null);
    }
    /** The meeting as the backend has it now. */
    private static HxMeeting info(String confid) throws Exception {
        // Same pattern as stateOf: the callback fills the array and the wait ends once it is set.
        final HxMeeting[] now = new HxMeeting[1];
        TransferClient.getInstance().getCallManager().getMeetingInfo(confid, new HttpCallback2<HxMeeting>() {
            @Override
            public void onSuccess(HxMeeting meeting) {
                now[0] = meeting;
            }
        });
        LoginSupport.await(() -> now[0] != null);
        return now[0];
    }

    @Test
    public void theHostRecordsHisMeetingUntilHeStopsIt() throws Exception {
        // createMeeting logs the host in and starts a plain meeting; its intent carries the
        // meeting under "key_meeting".
        final HxMeeting meeting = (HxMeeting) createMeeting("培训", "").getSerializableExtra("key_meeting");
        MeetingAudioActivity audio = open(MeetingAudioActivity.class, ring(meeting, 0));
        more(audio, "录制会议");
        // Starting a recording asks for confirmation first; the latest dialog's positive button
        // gives it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        // Each poll sends a fresh request to the backend, so the wait ends as soon as the backend
        // reports the recording.
        LoginSupport.await(() -> info(meeting.getConfid()).canRecord());
        more(audio, "停止录制");
        LoginSupport.await(() -> !info(meeting.getConfid()).canRecord());

        // Nothing in the app opens the recordings screen, nor does it load any: it shows its empty state.
        MeetingRecordSoundActivity records = Robolectric.buildActivity(MeetingRecordSoundActivity.class).setup().get();
        assertEquals(records.getString(R.string.cm_empty_info), text(records, R.id.tv_empty));
    }

    @Test
    public void theHostChatsWithOneAttendeeChosenInTheListAndThenSendsHimOut() throws Exception {
        String session = guestSession();
        HxMeeting meeting = (HxMeeting) createMeeting("答疑", "").getSerializableExtra("key_meeting");
        final MeetingAudioActivity audio = open(MeetingAudioActivity.class, ring(meeting, 0));
        // The guest joins from his own device after the host is already in the meeting screen.
        fromDevice(session, "/mtc/v1/memberjoins", "{\"confid\":\"" + meeting.getConfid() + "\"}");

        audio.findViewById(R.id.llay_attendee).performClick();
        MeetingAttendActivity attendees = open(MeetingAttendActivity.class, shadowOf(audio).getNextStartedActivity());
        final SlidingTabLayout tabs = (SlidingTabLayout) attendees.findViewById(R.id.tab_title);
        // The tab title counts the host and the guest; the wait lasts until the list has taken in
        // the join.
        LoginSupport.await(() -> "参会人(2)".equals(tabs.a(0).getText().toString()));
        // The host comes first, then the guest.
        LoginSupport.layOut((RecyclerView) attendees.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        choose("聊天");
        // Picking chat in the row's menu starts the chat screen from the attendee screen, not from
        // the meeting screen.
        MeetingChatActivity chat = open(MeetingChatActivity.class, shadowOf(attendees).getNextStartedActivity());
        assertEquals("Guest", text(chat, R.id.tv_send_name));
        type(chat, R.id.edt_message, "请讲");
        chat.findViewById(R.id.btn_send).performClick();
        // The single item is the message just sent.
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // Then he sends the guest out, whom the meeting's information counts no more.
        ((RecyclerView) attendees.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        choose("移除");
        // The count drops back to one once the removal has reached the list.
        LoginSupport.await(() -> "参会人(1)".equals(tabs.a(0).getText().toString()));
        more(audio, "会议信息");
        final MeetingDetailActivity info = open(MeetingDetailActivity.class, shadowOf(audio).getNextStartedActivity());
        LoginSupport.await(() -> "答疑".equals(text(info, R.id.tv_title)));
        // The detail screen counts only the host after the guest was sent out.
        assertEquals("1人", text(info, R.id.tv_num));
    }
    /** 在线人数, as the meeting screen's 会议信息 shows it. */
    private static String peopleIn(Activity audio, final String theme) throws Exception {
        // Opens a new detail screen on each call. The wait on the title ensures the meeting's data
        // has arrived before the count is read, e.g. "1人".
        more(audio, "会议信息");
        final MeetingDetailActivity info = open(MeetingDetailActivity.class, shadowOf(audio).getNextStartedActivity());
        LoginSupport.await(() -> theme.equals(text(info, R.id.tv_title)));
        return text(info, R.id.tv_num);
    }

    @Test
    public void anInvitedMemberCountsAsPresentOnlyOnceHeJoins() throws Exception {
        // Taken before the host logs in, so that the guest's HxUser can still be read from
        // preferences on the next line.
        String session = guestSession();
        HxUser guest = HxPreferences.getInstance(RuntimeEnvironment.getApplication()).getUser();
        CreateMeetingActivity create = open(CreateMeetingActivity.class, fromMeetingTab(TestBackend.PHONE, R.id.img_create));
        create.findViewById(R.id.rlay_member).performClick();
        // Answers the attendee picker started by rlay_member as if the guest had been chosen; the
        // picker screen itself never runs.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("key_select_attendee", new ArrayList<>(java.util.Collections.singletonList(guest))));
        type(create, R.id.edt_theme, "周报");
        HxMeeting meeting = (HxMeeting) submit(create, R.id.tv_start).getSerializableExtra("key_meeting");
        MeetingAudioActivity audio = open(MeetingAudioActivity.class, ring(meeting, 0));
        // Only the host is counted while the invited guest has not joined.
        assertEquals("1人", peopleIn(audio, "周报"));
        // the guest's own device joins
        fromDevice(session, "/mtc/v1/memberjoins", "{\"confid\":\"" + meeting.getConfid() + "\"}");
        assertEquals("2人", peopleIn(audio, "周报"));
    }

    /** The files of the folder, as the backend lists them. */
    private static List<HxFileInfo> filesOf(String folderId) throws Exception {
        // A separate done flag is kept because an empty list is also a valid answer. A null file
        // list from the backend leaves the list empty.
        final List<HxFileInfo> files = new ArrayList<>();
        final boolean[] done = new boolean[1];
        TransferClient.getInstance().getCloudFileApi().listFolders(folderId, new HttpCallback2<RspFolder>() {
            @Override
            public void onSuccess(RspFolder rsp) {
                if (rsp.getFiles() != null) {
                    files.addAll(rsp.getFiles());
                }
                done[0] = true;
            }
        });
        LoginSupport.await(() -> done[0]);
        return files;
    }

    @Test
    public void aFileInTheMeetingsFolderIsSharedAsItsDocumentAndAWhiteboardBeside() throws Exception {
        final HxMeeting meeting = (HxMeeting) createMeeting("资料会", "").getSerializableExtra("key_meeting");
        // The meeting's folder stands in the host's cloud disk, where he uploads a picture into it.
        HxFolderInfo folder = new HxFolderInfo();
        folder.setFolderid(meeting.getFolderid());
        folder.setFoldername("资料会");
        OpenFolderActivity disk = Robolectric.buildActivity(OpenFolderActivity.class,
                new Intent().putExtra(CloudActivity.EXTRA_FOLDER_INFO, folder)).setup().get();
        shadowOf(disk).clickMenuItem(R.id.action_add);
        choose(disk.getString(R.string.home_menu_upfile));
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "议程.png");
        // The relative path needs the module root as working directory. Files.copy fails if 议程.png
        // already exists in the cache dir.
        Files.copy(Paths.get("src/main/res/drawable/cloud_ic_range_image.png"), picture.toPath());
        // Answers the file picker that the upload item started with the copied picture's URI.
        shadowOf(disk).receiveResult(shadowOf(disk).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        LoginSupport.await(() -> filesOf(meeting.getFolderid()).size() == 1);

        // The meeting files screen (nothing in the app opens it) lists the folder among the hosted meetings'.
        MeetingFileClassifyActivity classify = Robolectric.buildActivity(MeetingFileClassifyActivity.class).setup().get();
        HostFileFragment hosted = null;
        for (Fragment fragment : classify.getSupportFragmentManager().getFragments()) {
            // Keeps the last HostFileFragment among the screen's fragments.
            hosted = fragment instanceof HostFileFragment ? (HostFileFragment) fragment : hosted;
        }
        final RecyclerView folders = (RecyclerView) hosted.getView().findViewById(R.id.recycler_view);
        // The folder list loads on its own; the wait lasts until it has more than one item.
        LoginSupport.await(() -> folders.getAdapter().getItemCount() > 1);
        List<HxFolderInfo> listed = ((FolderSortAdapter) folders.getAdapter()).getFolders();
        // Finds the meeting's folder by id rather than by position and uses its list index as the
        // adapter position. get() throws if no folder with that id is listed.
        int index = listed.indexOf(listed.stream().filter(f -> f.getFolderid().equals(meeting.getFolderid())).findFirst().get());
        LoginSupport.layOut(folders).findViewHolderForAdapterPosition(index).itemView.performClick();
        Intent files = shadowOf(classify).getNextStartedActivity();
        assertEquals(MeetingFileActivity.class.getName(), files.getComponent().getClassName());
        assertEquals("资料会", ((HxFolderInfo) files.getSerializableExtra("key_folder_info")).getFoldername());

        final MeetingAudioActivity audio = open(MeetingAudioActivity.class, ring(meeting, 0));
        audio.findViewById(R.id.llay_share).performClick();
        final MeetingSvgFileActivity pick = open(MeetingSvgFileActivity.class, shadowOf(audio).getNextStartedActivity());
        final RecyclerView choices = (RecyclerView) pick.findViewById(R.id.recycler_view);
        // The share picker lists the meeting's folder, which holds only the uploaded picture.
        LoginSupport.await(() -> choices.getAdapter().getItemCount() == 1);
        LoginSupport.layOut(choices).getChildAt(0).performClick();
        LoginSupport.await(() -> pick.isFinishing());
        // The picker closes and starts the document screen with the chosen file's id.
        Intent shared = shadowOf(pick).getNextStartedActivity();
        assertEquals(filesOf(meeting.getFolderid()).get(0).getFileid(), shared.getStringExtra(SvgInstantActivity.fileIdKey));

        // The shared document opens on the meeting screen too, as on every member's.
        LoginSupport.await(() -> shadowOf(audio).peekNextStartedActivity() != null);
        assertEquals(SvgInstantActivity.class.getName(), shadowOf(audio).getNextStartedActivity().getComponent().getClassName());
        audio.findViewById(R.id.llay_board).performClick();
        LoginSupport.await(() -> shadowOf(audio).peekNextStartedActivity() != null);
        assertEquals(SvgInstantBoardWhiteActivity.class.getName(), shadowOf(audio).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, info(meeting.getConfid()).canWhiteShare());
    }
    @Test
    public void whileTheChatIsKeptToTheHostAMemberWritesToHimAndTheSpeakerAlone() throws Exception {
        HxMeeting meeting = (HxMeeting) createMeeting("讲座", "").getSerializableExtra("key_meeting");
        // Sent under the host's own current session, right after createMeeting logged him in.
        fromDevice(session(), "/mtc/v1/confforbidtextchats", "{\"confid\":\"" + meeting.getConfid() + "\"}");
        String pupil = "132" + (System.nanoTime() % 100000000L);
        TestBackend.addUser(pupil, TestBackend.PASSWORD, "Pupil");
        // The pupil logs in and joins by number, and from here the app acts as him; his member id
        // comes back under "key_memid".
        String memid = joinByNumber(pupil, meeting.getConfid()).getStringExtra("key_memid");

        // Opens the meeting screen as the pupil, with his number and member id.
        MeetingAudioActivity audio = open(MeetingAudioActivity.class, ring(meeting, pupil, memid, 0, 0));
        audio.findViewById(R.id.llay_message).performClick();
        MeetingChatActivity chat = open(MeetingChatActivity.class, shadowOf(audio).getNextStartedActivity());
        // In Java source the doubled backslash stands for a single backslash in the label.
        assertEquals("主持人\\主讲人", text(chat, R.id.tv_send_name));
        chat.findViewById(R.id.llay_select_person).performClick();
        // With chat restricted, tapping the person selector starts no screen.
        assertEquals(null, shadowOf(chat).getNextStartedActivity());
    }
    @Test
    public void aVideoMeetingOpensTheVideoScreenWhereTheHostTurnsHisCameraOff() throws Exception {
        CreateMeetingActivity create = open(CreateMeetingActivity.class, fromMeetingTab(TestBackend.PHONE, R.id.img_create));
        create.findViewById(R.id.switch_video).performClick();
        type(create, R.id.edt_theme, "视频周会");
        HxMeeting meeting = (HxMeeting) submit(create, R.id.tv_start).getSerializableExtra("key_meeting");
        // Turning the video switch on gives conftype "1".
        assertEquals("1", meeting.getConftype());
        // member reads the host's own member entry from the backend; its id opens the video screen
        // as him.
        final String memid = MeetingJobsTest.member(meeting.getConfid()).getMemid();
        MeetingVideoActivity video = open(MeetingVideoActivity.class, ring(meeting, TestBackend.PHONE, memid, 0, 1));
        video.findViewById(R.id.llay_video).performClick();
        final String confid = meeting.getConfid();
        // The backend marks the camera off with isoffvideodevice "1"; the test polls until it
        // does.
        LoginSupport.await(() -> "1".equals(MeetingJobsTest.member(confid).getIsoffvideodevice()));
    }

    @Test
    public void theHostInvitesAgainAnInvitedMemberWhoIsNotIn() throws Exception {
        String guest = "129" + (System.nanoTime() % 100000000L);
        // withGuestPicked opens the create screen with a guest named Absent already picked as an
        // invitee.
        CreateMeetingActivity create = MeetingJobsTest.withGuestPicked(CreateMeetingActivity.class, R.id.img_create, guest, "Absent");
        type(create, R.id.edt_theme, "缺席");
        HxMeeting meeting = (HxMeeting) submit(create, R.id.tv_start).getSerializableExtra("key_meeting");

        MeetingAudioActivity audio = open(MeetingAudioActivity.class, ring(meeting, 0));
        audio.findViewById(R.id.llay_attendee).performClick();
        MeetingAttendActivity attendees = open(MeetingAttendActivity.class, shadowOf(audio).getNextStartedActivity());
        View absent = null;
        for (Fragment fragment : attendees.getSupportFragmentManager().getFragments()) {
            // Keeps the view of the last UnAttendeeFragment, the tab that lists invited members
            // who are not in.
            absent = fragment instanceof UnAttendeeFragment ? fragment.getView() : absent;
        }
        final RecyclerView list = absent.findViewById(R.id.recyclerView);
        LoginSupport.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Absent", ((TextView) LoginSupport.layOut(list).getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        list.getChildAt(0).performClick();
        // the picked row shows its check mark
        ImageView check = LoginSupport.layOut(list).getChildAt(0).findViewById(R.id.img_checked);
        assertTrue(check.isSelected() && check.getDrawable() != null);
        // Clears earlier toasts, so the wait below can only end on the toast of this invite.
        ShadowToast.reset();
        absent.findViewById(R.id.llay_bottom).performClick();
        LoginSupport.await(() -> "已邀请".equals(ShadowToast.getTextOfLatestToast()));
        // called again, he is still not in
        assertEquals("1人", peopleIn(audio, "缺席"));
    }
}
