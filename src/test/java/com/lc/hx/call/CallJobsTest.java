/*
 * Drives the app's calling and messaging screens end to end against the test backend. Covered are
 * the dial pad, two-party SIP calls, multi-member calls with their call log and detail, SMS
 * sending, account choice, and top-up. Each test logs in through LoginSupport, opens screens from
 * the intents that the previous screen started, and uses LoginSupport's await, layOut, panel,
 * apart and drainClient to wait for the backend or lay lists out. The state shared across steps
 * lives in TransferClient's singletons: the multi-member manager's member list, the charge list
 * and the calling flag. A call is set up by accepting the start dialog and is ended through
 * hangUp, which expects isCalling to be false afterwards.
 */
package com.lc.hx.call;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.common.http.callback.HttpCallback2;
import com.lc.hx.AppConfig;
import com.lc.hx.R;
import com.lc.hx.TestBackend;
import com.lc.hx.call.adapter.CallLogAdapter;
import com.lc.hx.call.adapter.ProductAdapter;
import com.lc.hx.db.DatabaseManager;
import com.lc.hx.db.entity.DcallPhone;
import com.lc.hx.friend.MessageAudioActivity;
import com.lc.hx.friend.MessageVideoActivity;
import com.lc.hx.choice.CallMemberSelectActivity;
import com.lc.hx.friend.FriendJobsTest;
import com.lc.hx.home.HomeActivity;
import com.lc.hx.team.ChatGroupActivityTest;
import com.lc.hx.team.ChatMessagesTest;
import com.lc.hx.transfer.entity.HxFriend;
import com.lc.hx.login.LoginSupport;
import com.lc.hx.media.model.MediaItem;
import com.lc.hx.media.MediaSelector;
import com.lc.hx.svg.SvgJobsTest;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxCallInfo;
import com.lc.hx.transfer.entity.HxMpty;
import com.lc.hx.transfer.entity.HxMptyUser;
import com.lc.hx.transfer.entity.HxPayAccount;
import com.lc.hx.transfer.entity.HxUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.pjsip_status_code;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallJobsTest extends LoginSupport {

    /**
     * Checks that the intent targets the expected screen before building it, so a wrong navigation
     * fails on the class name rather than later on a cast.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Builds the home screen from LoginSupport's login intent and runs it through create, start
     * and resume.
     */
    private static HomeActivity home() throws Exception {
        return Robolectric.buildActivity(HomeActivity.class, logIn()).setup().get();
    }

    /** The home screen's call tab opens the dial pad. */
    private KeyBoardActivity openDialPad() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.img_pad).performClick();
        // The started dial pad is read from the application's shadow, not from the home
        // activity's.
        return open(KeyBoardActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Taps the dialog's button: the start tip's, or the app's own dialog's positive one. */
    private static void confirm() {
        // Handles both kinds of confirmation: a platform AlertDialog uses its positive button, and
        // the app's own dialog uses the view with the id tv_positive.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            dialog.findViewById(R.id.tv_positive).performClick();
        }
    }

    /** Accepts the start tip and waits until the backend has set up the call. */
    private static List<HxMptyUser> startCall(CallControlActivity call) throws Exception {
        confirm();
        // The member list stays null until the backend answers, so its first non-null value marks
        // the call as set up.
        await(() -> TransferClient.getInstance().getMptyManager().getMembers() != null);
        return TransferClient.getInstance().getMptyManager().getMembers();
    }

    private static void hangUp(final CallControlActivity call) throws Exception {
        call.findViewById(R.id.img_hangup).performClick();
        confirm();
        // Waits for the screen to finish, then requires that the client no longer counts a call as
        // running.
        await(() -> call.isFinishing());
        assertFalse(TransferClient.getInstance().isCalling());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theDialPadCallsTheNumberTyped() throws Exception {
        KeyBoardActivity keyboard = openDialPad();
        ((EditText) keyboard.findViewById(R.id.edit_num)).setText("13900001111");
        View call = keyboard.findViewById(R.id.tv_call);
        // An 11-digit number enables the call button.
        assertTrue(call.isEnabled());
        call.performClick();

        Intent control = shadowOf(keyboard).getNextStartedActivity();
        assertEquals(CallControlActivity.class.getName(), control.getComponent().getClassName());
        // The call screen receives the callee as a serialized list of members under
        // key_member_list, here holding the typed number.
        List<HxMptyUser> members = (List<HxMptyUser>) control.getSerializableExtra("key_member_list");
        assertEquals("13900001111", members.get(0).getUsertel());
    }

    @Test
    public void aNumberOfFewerThanNineDigitsCannotBeCalled() throws Exception {
        KeyBoardActivity keyboard = openDialPad();
        ((EditText) keyboard.findViewById(R.id.edit_num)).setText("12345678");
        // Eight digits, one short of the minimum, keep the call button disabled.
        assertFalse(keyboard.findViewById(R.id.tv_call).isEnabled());
    }

    /** A friend's phone, registered over SIP in this process, which takes the calls made to it. */
    private static Call[] friendPhone(String phone) {
        // A one-element array lets the callback hand the incoming call out; it stays empty until a
        // call reaches this account.
        final Call[] incoming = new Call[1];
        Account friend = new Account() {
            @Override
            public void onIncomingCall(OnIncomingCallParam prm) {
                incoming[0] = new Call(this, prm.getCallId());
            }
        };
        AccountConfig config = new AccountConfig();
        // Registers the number as a SIP account with a registrar on the local host, so calls to it
        // are delivered in this process.
        config.setIdUri("sip:" + phone + "@127.0.0.1");
        config.getRegConfig().setRegistrarUri("sip:127.0.0.1");
        friend.create(config);
        return incoming;
    }

    /** Opens the call screen as the friend's detail page does (the friend called by his phone number) and lets him answer. */
    private static <T extends Activity> T callAndAnswer(Class<T> screen, String phone) throws Exception {
        final Call[] incoming = friendPhone(phone);
        HxCallInfo info = new HxCallInfo();
        // The call id carries the phone number, and the initiator flag marks this side as the
        // caller.
        info.setCallId(phone);
        info.setInitiator(true);
        final T call = open(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("key_call_info", info));
        assertEquals("正在呼叫...", text(call, R.id.tv_state));
        await(() -> incoming[0] != null);
        CallOpParam answer = new CallOpParam();
        // The friend answers with status 200 OK; the state label is hidden once the call screen
        // sees the connection.
        answer.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
        incoming[0].answer(answer);
        await(() -> call.findViewById(R.id.tv_state).getVisibility() == View.GONE);
        return call;
    }

    /** Taps each view of the call screen, as far apart as the click interval needs. */
    private static void tap(Activity call, int... ids) {
        for (int id : ids) {
            // Idles one second before each click, so that the screen's click interval does not
            // swallow taps made in quick succession.
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            call.findViewById(id).performClick();
        }
    }

    @Test
    public void aFriendAnswersTheAudioCallWhichIsMutedPutOnTheSpeakerAndHungUp() throws Exception {
        home();
        MessageAudioActivity audio = callAndAnswer(MessageAudioActivity.class, "13900002222");
        // The speaker is turned on when the call is taken.
        assertTrue(audio.findViewById(R.id.llay_speaker).isSelected());
        tap(audio, R.id.img_mute, R.id.img_spaker);
        // The mute tap must reach the system microphone through AudioManager.
        assertTrue(((AudioManager) audio.getSystemService(Context.AUDIO_SERVICE)).isMicrophoneMute());
        assertFalse(audio.findViewById(R.id.llay_speaker).isSelected());
        // a picture picked in the call is drawn on and saved twice, each save a picture of its own
        tap(audio, R.id.img_image);
        java.io.File picture = java.io.File.createTempFile("board", ".png");
        // Returns the temp picture to the call screen as the media picker's result, as if the user
        // had chosen it.
        shadowOf(audio).receiveResult(shadowOf(audio).getNextStartedActivity(), Activity.RESULT_OK, MediaSelector.toIntent(new MediaItem(picture.getPath(), "image/png")));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        SvgJobsTest.drawStroke(audio, R.id.img_edit);
        for (int saves = 1; saves <= 2; saves++) {
            // Expects exactly one new toast per save. The folder count then rises by one each time
            // (1, then 2), which assumes cameraDir starts empty.
            final int toasts = ShadowToast.shownToastCount() + 1;
            tap(audio, R.id.img_svg_save);
            await(() -> ShadowToast.shownToastCount() == toasts);
            assertEquals(saves, new java.io.File(AppConfig.cameraDir).list().length);
        }
        tap(audio, R.id.img_hangup);
        assertTrue(audio.isFinishing());
        assertFalse(TransferClient.getInstance().isCalling());
    }

    @Test
    public void aFriendAnswersTheVideoCallWhoseCameraIsSwitchedAndTurnedOff() throws Exception {
        home();
        MessageVideoActivity video = callAndAnswer(MessageVideoActivity.class, "13900004444");
        tap(video, R.id.img_switch, R.id.img_camera);
        // the quality dialog shows its three choices whole on its panel, a check at the quality in use, and 确认
        tap(video, R.id.img_ratio);
        Dialog quality = ShadowDialog.getLatestDialog();
        RecyclerView qualities = panel(quality).findViewById(R.id.recycler_view);
        // The dialog lists exactly three quality choices.
        assertEquals(3, qualities.getChildCount());
        for (int i = 0; i < 3; i++) {
            View choice = qualities.getChildAt(i);
            // Each choice's title has been given a width, and each row ends within the list's
            // height, so no choice is cut off.
            assertTrue(choice.findViewById(R.id.tv_title).getWidth() > 0 && choice.getBottom() <= qualities.getHeight());
        }
        android.widget.ImageView inUse = (android.widget.ImageView) ChatMessagesTest.find(qualities, v -> v.getId() == R.id.img_checked && v.isSelected());
        // The selected check is drawn at its drawable's intrinsic width, not squeezed or
        // stretched.
        assertTrue(inUse.getDrawable() != null && inUse.getWidth() == inUse.getDrawable().getIntrinsicWidth());
        assertTrue(quality.findViewById(R.id.tv_positive).getWidth() > 0);
        quality.dismiss();
        // Both the switch and camera buttons stay selected after the quality dialog is dismissed.
        assertTrue(video.findViewById(R.id.llay_switch).isSelected());
        assertTrue(video.findViewById(R.id.llay_camera).isSelected());
        tap(video, R.id.img_hangup);
        assertTrue(video.isFinishing());
        assertFalse(TransferClient.getInstance().isCalling());
    }

    @Test
    public void aCallWithSeveralMembersTakesANumberFromTheKeypadInTheChosenCountryIsMutedAndListsThemAll() throws Exception {
        // a friend picked on the members' picker shows his check
        final HxFriend ann = ChatGroupActivityTest.newFriend();
        // This home screen is built without the login intent.
        HomeActivity bobs = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(bobs).clickMenuItem(R.id.action_call);
        CallMemberSelectActivity picker = open(CallMemberSelectActivity.class, shadowOf(bobs).getNextStartedActivity());
        final Fragment friends = picker.getSupportFragmentManager().getFragments().get(0);
        // The friends fragment creates its view asynchronously, so the test waits for it before it
        // searches.
        await(() -> friends.getView() != null);
        final RecyclerView rows = friends.getView().findViewById(R.id.recycler_view);
        java.util.function.Predicate<View> annsRow = row -> ann.getUsername().equals(text(row, R.id.tv_title));
        // Only direct children of the list count as rows, and Ann's row is matched by its title;
        // the wait covers the list being filled.
        await(() -> ChatMessagesTest.find(layOut(rows), v -> v.getParent() == rows && annsRow.test(v)) != null);
        ChatMessagesTest.find(rows, v -> v.getParent() == rows && annsRow.test(v)).findViewById(R.id.rlay_content_muti).performClick();
        // The list is laid out again after the click, and Ann's row is found anew.
        android.widget.ImageView check = ChatMessagesTest.find(layOut(rows), v -> v.getParent() == rows && annsRow.test(v)).findViewById(R.id.img_checked);
        assertTrue(check.isSelected() && check.getDrawable() != null);

        FriendJobsTest.switchTo(TestBackend.PHONE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_call);
        Intent pick = shadowOf(home).getNextStartedActivity();
        ArrayList<HxUser> chosen = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            // Builds the six numbers 13700000001 to 13700000006 (i never goes past one digit),
            // each with a description.
            String phone = "1370000000" + i;
            HxUser user = new HxUser();
            user.setUtel(phone);
            user.setUserdesc("u" + phone);
            chosen.add(user);
        }
        // Hands the picked users back to home as the picker's result under key_select_attendee,
        // which makes home start the call screen.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("key_select_attendee", chosen));
        ActivityController<CallControlActivity> screen = Robolectric.buildActivity(CallControlActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        final CallControlActivity call = screen.get();
        List<HxMptyUser> members = startCall(call);
        assertEquals(6, members.size());
        // The backend assigns member ids, so the second member having one shows that it registered
        // the members.
        assertTrue(members.get(1).getMemid() != null);

        // The keypad stays hidden until the dial button brings it; its country is chosen from
        // the charges, then a third number is invited.
        View keypad = call.findViewById(R.id.call_keyboard);
        assertFalse(keypad.isShown());
        call.findViewById(R.id.img_call).performClick();
        assertTrue(keypad.isShown());
        // The country list is only complete once the charges have loaded, so the wait comes before
        // the country row is tapped.
        await(() -> TransferClient.getInstance().getChargeManager().getCharges().size() > 0);
        call.findViewById(R.id.rlay_city).performClick();
        ChargeSelectActivity charges = open(ChargeSelectActivity.class, shadowOf(call).getNextStartedActivity());
        RecyclerView list = layOut((RecyclerView) charges.findViewById(R.id.recycler_view));
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("日本".equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString())) {
                list.getChildAt(i).findViewById(R.id.llay_content).performClick();
            }
        }
        assertTrue(charges.isFinishing());
        // Pausing and resuming the call screen makes it show the chosen country.
        screen.pause().resume();
        assertEquals("+81", text(call, R.id.tv_call_city));
        ((EditText) call.findViewById(R.id.edit_num)).setText("312345678");
        call.findViewById(R.id.tv_call).performClick();
        await(() -> members.size() == 7);
        // The invited number is the country code followed by the digits typed: "+81" plus
        // "312345678". The same list instance grew to seven.
        assertEquals("+81312345678", members.get(6).getUsertel());

        // Muting the call silences the members.
        call.findViewById(R.id.img_mute).performClick();
        // A one-element array holds the result of the callback across polls.
        final List<HxMptyUser>[] listed = new List[1];
        // Each poll asks the backend for the members, sleeps 100 ms for the reply, and idles the
        // main looper so the callback runs. It stops once the last member's islisten reads "1".
        await(() -> {
            TransferClient.getInstance().getMptyManager().queryMeetingUsers(members.get(0).getConfid(), new HttpCallback2<List<HxMptyUser>>() {
                @Override
                public void onSuccess(List<HxMptyUser> data) {
                    listed[0] = data;
                }
            });
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            return listed[0] != null && "1".equals(listed[0].get(listed[0].size() - 1).getIslisten());
        });

        // Five avatars fit: the fifth opens the list of all members.
        layOut((RecyclerView) call.findViewById(R.id.recycler_view)).getChildAt(4).performClick();
        CallMemberActivity all = open(CallMemberActivity.class, shadowOf(call).getNextStartedActivity());
        assertEquals(7, ((RecyclerView) all.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // 结束通话 asks on a panel, its 取消 and 结束 apart; 取消 keeps the call
        call.findViewById(R.id.img_hangup).performClick();
        Dialog end = ShadowDialog.getLatestDialog();
        panel(end);
        // Before the cancel is tapped, the two buttons are checked with LoginSupport's apart.
        assertTrue(apart(end.findViewById(R.id.tv_cancel), end.findViewById(R.id.tv_positive)));
        end.findViewById(R.id.tv_cancel).performClick();
        assertTrue(TransferClient.getInstance().isCalling());
        hangUp(call);
    }

    @Test
    public void aCallStandsInTheCallLogAndItsDetailListsTheMember() throws Exception {
        KeyBoardActivity keyboard = openDialPad();
        ((EditText) keyboard.findViewById(R.id.edit_num)).setText("13900003333");
        keyboard.findViewById(R.id.tv_call).performClick();
        CallControlActivity call = open(CallControlActivity.class, shadowOf(keyboard).getNextStartedActivity());
        startCall(call);
        hangUp(call);

        // Back on the home screen, whose call tab lists the calls again.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final RecyclerView log = home.findViewById(R.id.recyclerView);
        await(() -> log.getAdapter().getItemCount() > 0);
        // the call did not connect: its row shows the mark at its left
        View mark = layOut(log).getChildAt(0).findViewById(R.id.img_avatar);
        assertTrue(mark.isShown() && mark.getWidth() > 0 && mark.getHeight() > 0 && ((android.widget.ImageView) mark).getDrawable() != null);
        log.getChildAt(0).performClick();
        CallDetailActivity detail = open(CallDetailActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        RecyclerView members = layOut((RecyclerView) detail.findViewById(R.id.recycler_view));
        assertEquals(1, members.getAdapter().getItemCount());
        assertEquals("已取消电话", ((TextView) layOut((RecyclerView) detail.findViewById(R.id.recycler_log)).getChildAt(0).findViewById(R.id.tv_info)).getText().toString());
        // On the screen the member's row, with his avatar, lies below the call's row.
        View screen = detail.getWindow().getDecorView();
        // Lays the detail screen out at 480 by 800 pixels, so that row heights and tops are real.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        assertTrue(members.getChildAt(0).findViewById(R.id.img_avatar).getHeight() > 0);
        assertTrue(members.getTop() >= detail.findViewById(R.id.recycler_log).getBottom());

        // A long press deletes the calls to these members from the log.
        List<HxMpty> calls = ((CallLogAdapter) log.getAdapter()).getData();
        HxMpty deleted = calls.get(0);
        log.getChildAt(0).performLongClick();
        confirm();
        assertFalse(calls.contains(deleted));
        // When the manager returns stored calls, none of them may share the deleted call's pcode;
        // when it returns null, the in-memory list is checked instead.
        List<HxMpty> stored = TransferClient.getInstance().getMptyManager().getMptyList(Integer.MAX_VALUE, 30);
        for (HxMpty left : stored == null ? calls : stored) {
            assertFalse(deleted.getPcode().equals(left.getPcode()));
        }
    }

    /**
     * A three-party call to two picked numbers: the detail shows the one who answered as in, the
     * other as 未接听. Redialled from its row and answered by the other, its detail shows the new answers;
     * redialled from the detail and not answered, it is stored with none.
     */
    @Test
    public void aThreePartyCallsDetailShowsWhoAnsweredAndWhoDidNotAndItsRedialKeepsTheNewAnswers() throws Exception {
        // Registers both callees with the backend, so that each can act as a logged-in user.
        TestBackend.addUser("13700002001", TestBackend.PASSWORD, "Ann");
        TestBackend.addUser("13700002002", TestBackend.PASSWORD, "Mark");
        HomeActivity home = home();
        shadowOf(home).clickMenuItem(R.id.action_call);
        Intent pick = shadowOf(home).getNextStartedActivity();
        ArrayList<HxUser> chosen = new ArrayList<>();
        for (String phone : new String[]{"13700002001", "13700002002"}) {
            HxUser user = new HxUser();
            user.setUtel(phone);
            chosen.add(user);
        }
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("key_select_attendee", chosen));
        CallControlActivity call = Robolectric.buildActivity(CallControlActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        List<HxMptyUser> members = startCall(call);
        // Ann answers on her own device.
        TestBackend.postAs("13700002001", TestBackend.PASSWORD, "/mtc/v1/memberjoins", "{\"confid\":\"" + members.get(0).getConfid() + "\"}");
        // The joined member's state changes to "1" once the client has seen the join.
        await(() -> "1".equals(members.get(0).getState()));
        drainClient();
        hangUp(call);

        final RecyclerView log = Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.recyclerView);
        await(() -> log.getAdapter().getItemCount() > 0);
        layOut(log).getChildAt(0).performClick();
        CallDetailActivity detail = open(CallDetailActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        RecyclerView shown = layOut((RecyclerView) detail.findViewById(R.id.recycler_view));
        assertEquals(2, shown.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            View row = shown.getChildAt(i);
            boolean ann = "13700002001".equals(((TextView) row.findViewById(R.id.tv_sub_title)).getText().toString());
            // The avatar's private stateText field is read by reflection: it is null for the one
            // who answered and 未接听 for the other.
            assertEquals(ann ? null : "未接听", ReflectionHelpers.getField(row.findViewById(R.id.img_avatar), "stateText"));
        }

        // 重拨, seen at its row's right, rings both again; this time Mark answers and Ann does not.
        View called = layOut(log).getChildAt(0);
        View redial = called.findViewById(R.id.img_info);
        // The redial button must be visible, have a size, and start in the right half of its row.
        assertTrue(redial.isShown() && redial.getWidth() > 0 && redial.getHeight() > 0 && redial.getLeft() > called.getWidth() / 2);
        redial.performClick();
        call = open(CallControlActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        List<HxMptyUser> again = startCall(call);
        TestBackend.postAs("13700002002", TestBackend.PASSWORD, "/mtc/v1/memberjoins", "{\"confid\":\"" + again.get(0).getConfid() + "\"}");
        // This time the second member, Mark, joins; he is at index 1 of the new list.
        await(() -> "1".equals(again.get(1).getState()));
        drainClient();
        hangUp(call);
        // The row's detail lists both calls and the members with the new call's answers.
        layOut(log).getChildAt(0).performClick();
        detail = open(CallDetailActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // One row, two calls: the original and its redial.
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.recycler_log)).getAdapter().getItemCount());
        shown = layOut((RecyclerView) detail.findViewById(R.id.recycler_view));
        for (int i = 0; i < 2; i++) {
            View row = shown.getChildAt(i);
            boolean ann = "13700002001".equals(((TextView) row.findViewById(R.id.tv_sub_title)).getText().toString());
            assertEquals(ann ? "未接听" : null, ReflectionHelpers.getField(row.findViewById(R.id.img_avatar), "stateText"));
        }
        // The detail's 重拨, which nobody answers, is stored with nobody answered.
        detail.findViewById(R.id.tv_call).performClick();
        call = open(CallControlActivity.class, shadowOf(detail).getNextStartedActivity());
        startCall(call);
        hangUp(call);
        List<DcallPhone> phones = DatabaseManager.getInstance().getContactDao().findAll();
        // The last two stored contacts, one per member of the final redial, both have state 0.
        assertEquals(0, phones.get(phones.size() - 2).getState());
        assertEquals(0, phones.get(phones.size() - 1).getState());
    }

    /** The room ends a connected call (the other member, handed the chair, releases it): its clock stops. */
    @Test
    public void aCallThatTheRoomEndsStopsItsClock() throws Exception {
        TestBackend.addUser("13700003001", TestBackend.PASSWORD, "Ann");
        HomeActivity home = home();
        shadowOf(home).clickMenuItem(R.id.action_call);
        Intent pick = shadowOf(home).getNextStartedActivity();
        HxUser ann = new HxUser();
        ann.setUtel("13700003001");
        ArrayList<HxUser> chosen = new ArrayList<>();
        chosen.add(ann);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("key_select_attendee", chosen));
        final CallControlActivity call = Robolectric.buildActivity(CallControlActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        HxMptyUser member = startCall(call).get(0);
        // The confid JSON is left open so that each request can append its own fields before the
        // closing brace.
        String confid = "{\"confid\":\"" + member.getConfid() + "\"";
        TestBackend.postAs("13700003001", TestBackend.PASSWORD, "/mtc/v1/memberjoins", confid + "}");
        await(() -> text(call, R.id.tv_time).startsWith("通话中"));
        // The logged-in user hands the chair to Ann by her member id; Ann then releases the call,
        // which ends it for the room.
        TestBackend.postAs(TestBackend.PHONE, TestBackend.PASSWORD, "/mtc/v1/confmasters", confid + ",\"memid\":\"" + member.getMemid() + "\"}");
        TestBackend.postAs("13700003001", TestBackend.PASSWORD, "/mtc/v1/threecallreleases", confid + "}");
        await(() -> "通话已结束".equals(text(call, R.id.tv_time)));
        // Two more seconds on the main looper must not change the label, so the clock no longer
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals("通话已结束", text(call, R.id.tv_time));
    }

    @Test
    public void aLongSmsIsSentInTwoPartsWhichTheBalanceDoesNotPayAndTheListShowsTheConversation() throws Exception {
        HomeActivity home = home();
        // A conversation's row opens the screen with its number.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsSendActiviy.class).putExtra(SmsSendActiviy.KEY_PHONE, "13600001111");
        SmsSendActiviy sms = open(SmsSendActiviy.class, intent);
        EditText content = sms.findViewById(R.id.edit_content);
        TextView send = sms.findViewById(R.id.tv_desc);
        // A single space counts as no content: the button reads 暂无内容 and stays disabled.
        content.setText(" ");
        assertEquals("暂无内容", send.getText().toString());
        assertFalse(send.isEnabled());

        StringBuilder text = new StringBuilder(content.getText());
        // Adds 150 characters to the existing content, which brings the label to two messages.
        for (int i = 0; i < 15; i++) {
            text.append("0123456789");
        }
        content.setText(text);
        assertEquals("发送2条短信", send.getText().toString());
        send.performClick();
        final RecyclerView rows = sms.findViewById(R.id.recycler_view);
        // Each part becomes its own row.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("短信发送中", ((TextView) layOut(rows).getChildAt(0).findViewById(R.id.tv_state)).getText().toString());
        // The call account holds no money: the backend refuses, and a failed part offers to send it again.
        await(() -> "发送失败，点击重新发送".equals(((TextView) layOut(rows).getChildAt(1).findViewById(R.id.tv_state)).getText().toString()));
        // Tapping the failed part's text asks whether to send it again.
        rows.getChildAt(1).findViewById(R.id.tv_txt).performClick();
        assertEquals("短信发送失败，是否重发!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());

        home.findViewById(R.id.tv_tab_sms).performClick();
        final RecyclerView list = home.findViewById(R.id.recycler_view);
        // The SMS tab lists exactly one conversation, the one just made.
        await(() -> list.getAdapter().getItemCount() == 1);
        View row = layOut(list).getChildAt(0);
        assertEquals("13600001111", text(row, R.id.tv_title));
        // a row as wide as the list: the avatar at its left, the number over the content, the time at its right
        View title = row.findViewById(R.id.tv_title);
        View texts = (View) title.getParent();
        // The row spans the list; the avatar ends before the text column, the title sits over the
        // subtitle, and the time starts after the text column.
        assertTrue(row.getWidth() == list.getWidth() && row.findViewById(R.id.img_avatar).getRight() <= texts.getLeft()
                && title.getBottom() <= row.findViewById(R.id.tv_sub_title).getTop() && row.findViewById(R.id.tv_time).getLeft() >= texts.getRight());
        // a long press offers to delete it on a panel, in a row tall enough to tap
        list.getChildAt(0).performLongClick();
        Dialog delete = ShadowDialog.getLatestDialog();
        // 48 dp is turned into pixels with the display density, so the delete row's height is
        // compared in pixels.
        assertTrue(((android.widget.ListView) panel(delete).findViewById(R.id.listview)).getChildAt(0).getHeight() >= 48 * home.getResources().getDisplayMetrics().density);
        delete.dismiss();
        list.getChildAt(0).performClick();
        assertEquals("13600001111", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra(SmsSendActiviy.KEY_PHONE));
    }

    @Test
    public void anSmsThatFitsWithItsPrefixIsSentAsOneAndTheEditorIsClearedAtOnce() throws Exception {
        home();
        SmsSendActiviy sms = open(SmsSendActiviy.class, new Intent(RuntimeEnvironment.getApplication(), SmsSendActiviy.class).putExtra(SmsSendActiviy.KEY_PHONE, "13600002222"));
        EditText content = sms.findViewById(R.id.edit_content);
        // The editor opens with a prefix already in it; 120 characters after the prefix still make
        // one message.
        String prefix = content.getText().toString();
        StringBuilder text = new StringBuilder(prefix);
        for (int i = 0; i < 12; i++) {
            text.append("0123456789");
        }
        content.setText(text);
        TextView send = sms.findViewById(R.id.tv_desc);
        assertEquals("发送1条短信", send.getText().toString());
        send.performClick();
        assertEquals(1, ((RecyclerView) sms.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // Right after sending, the editor holds only the prefix again.
        assertEquals(prefix, content.getText().toString());
    }

    @Test
    public void theDialPadsAccountIsChosen() throws Exception {
        KeyBoardActivity keyboard = openDialPad();
        keyboard.findViewById(R.id.llay_down).performClick();
        Intent asked = shadowOf(keyboard).getNextStartedActivity();
        CallAccountActivity accounts = open(CallAccountActivity.class, asked);
        RecyclerView rows = layOut((RecyclerView) accounts.findViewById(R.id.recyclerView));
        assertEquals("个人账户", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // Choosing the first account sets that screen's result, which is handed back to the dial
        // pad by hand, as Robolectric does not return it on its own.
        rows.getChildAt(0).findViewById(R.id.rlay_content).performClick();
        Intent chosen = shadowOf(accounts).getResultIntent();
        shadowOf(keyboard).receiveResult(asked, shadowOf(accounts).getResultCode(), chosen);
        HxPayAccount account = (HxPayAccount) chosen.getSerializableExtra(CallAccountActivity.accountExtraKey);
        // The dial pad shows the chosen account's name after the prefix 账户：.
        assertEquals("账户：" + account.getAcctname(), text(keyboard, R.id.tv_acc_name));
    }

    /** Taps the word where the screen shows it: the touch goes to the nearest clickable view around it. */
    private static void tap(Activity screen, String word) {
        // Exactly one view may show the word; from it, the search climbs the parents to the first
        // clickable view and clicks that.
        ArrayList<View> shown = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(shown, word, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(word, 1, shown.size());
        View view = shown.get(0);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void aTopUpOfTheAmountPickedIsPaidEitherWayAndTheUserIsToldItDidNotGoThrough() throws Exception {
        KeyBoardActivity keyboard = openDialPad();
        shadowOf(keyboard).clickMenuItem(R.id.action_balance);
        CallBalanceActivity balance = open(CallBalanceActivity.class, shadowOf(keyboard).getNextStartedActivity());
        // The balance shown before any top-up is 0.
        await(() -> "0好豆".equals(text(balance, R.id.tv_yu)));
        final RecyclerView products = balance.findViewById(R.id.recycler_view);
        // The test waits until all four products are listed, and lays them out so that their texts
        // can be found.
        await(() -> products.getAdapter().getItemCount() == 4);
        layOut(products);
        tap(balance, "30元");
        // Tapping 30元 selects the product whose id is HD30.
        assertEquals("HD30", ((ProductAdapter) products.getAdapter()).getSelectedPid());

        // The chosen way stands out from the other one.
        tap(balance, "微信支付");
        assertTrue(balance.findViewById(R.id.rlay_vx).isSelected());
        assertNotEquals(color(balance.findViewById(R.id.rlay_alipay)), color(balance.findViewById(R.id.rlay_vx)));
        tap(balance, "确认支付");
        // Without WeChat installed, a toast says so and nothing is paid.
        assertEquals("请下载微信客户端后操作", ShadowToast.getTextOfLatestToast());

        tap(balance, "支付宝支付");
        tap(balance, "确认支付");
        await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        // The Alipay payment is not completed, and the balance stays at 0.
        assertEquals("0好豆", text(balance, R.id.tv_yu));
    }

    /** The colour that a view's background shows in its present state. */
    private static int color(View view) {
        // getCurrent picks the drawable for the view's present state out of its state-list
        // background, and its colour is read from that GradientDrawable.
        return ((GradientDrawable) view.getBackground().getCurrent()).getColor().getDefaultColor();
    }
}
