/*
 * Robolectric tests drive the friend, label, local contact, call and notice screens against a test
 * backend started once in the static block. Each test builds its first activity with Robolectric,
 * then taps views, clicks menu items or sends key events. It builds each following screen from the
 * Intent the previous one started, so the chain of screens follows the app's own navigation. Data
 * the screens need is created first through TransferClient's managers, and answer turns their
 * callback calls into return values. Results that arrive later are polled with LoginSupport.await
 * before they are asserted, and settleDown runs after every test.
 */
package com.lc.hx.friend;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.ClickUtil;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.TestBackend;
import com.lc.hx.friend.adapter.FriendAdapter;
import com.lc.hx.friend.adapter.LabelGroupAdapter;
import com.lc.hx.friend.adapter.NotifyAdapter;
import com.lc.hx.friend.adapter.PhoneBookAdapter;
import com.lc.hx.friend.fragment.FriendLabelFragment;
import com.lc.hx.friend.fragment.GroupLabelFragment;
import com.lc.hx.friend.label.ChangeFriendLabelActivity;
import com.lc.hx.friend.label.ChangeGroupLabelActivity;
import com.lc.hx.friend.label.CreateNewLabelActivity;
import com.lc.hx.friend.label.FriendLabelListActivity;
import com.lc.hx.friend.label.GroupLabelListActivity;
import com.lc.hx.friend.label.LabelActivity;
import com.lc.hx.friend.label.LabelSetActivity;
import com.lc.hx.friend.label.SearchLabelWithInFriendActivity;
import com.lc.hx.friend.label.SearchLabelWithInGroupActivity;
import com.lc.hx.friend.view.LabelPanelEdit;
import com.lc.hx.friend.view.PhoneEditPanel;
import com.lc.hx.home.NoticeActivity;
import com.lc.hx.login.LoginSupport;
import com.lc.hx.team.adapter.GroupAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxCallInfo;
import com.lc.hx.transfer.entity.HxFriend;
import com.lc.hx.transfer.entity.HxFriendDetail;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxLabelGroup;
import com.lc.hx.transfer.entity.HxNotify;
import com.lc.hx.transfer.entity.HxPhoneBook;
import com.lc.hx.transfer.entity.HxPhoneKind;
import com.lc.hx.transfer.entity.HxSetting;
import com.lc.hx.transfer.entity.HxUser;
import com.lc.hx.transfer.request.group.ReqGroupModify;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Labels, the local phone book and the editing screens of a friend's card, each opened with the
 * Intent its way in uses, as a user who logged in through the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendScreensTest {

    static {
        // Runs once when the class is loaded, so the backend is up before any test builds an
        // activity or sends a request.
        TestBackend.start();
    }

    /** Makes the request through the manager and waits for its answer. */
    public static <T> T answer(Consumer<HttpCallback2<T>> request) throws Exception {
        // The AtomicReference carries the result from the callback back to the caller; it starts
        // null, and null is what await treats as "not answered yet".
        final AtomicReference<T> answer = new AtomicReference<>();
        // Only onSuccess is overridden, so answer can only return a result delivered through
        // onSuccess.
        request.accept(new HttpCallback2<T>() {
            @Override
            public void onSuccess(T result) {
                answer.set(result);
            }
        });
        // The wait ends only on a non-null result, so a success that delivers null keeps the
        // condition false.
        LoginSupport.await(() -> answer.get() != null);
        return answer.get();
    }

    /** Lets the tap interval pass, so that the next tap counts (ClickUtil drops taps closer than that). */
    public static void afterTapInterval() {
        // The return value is ignored; the call is made only for its effect on ClickUtil before
        // the clock moves.
        ClickUtil.isFastClick();
        // Idling the paused main looper for 600 ms advances Robolectric's clock and runs any tasks
        // due in that span, so the next tap is measured against a later time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Types the text into a search screen's field and presses Enter. */
    public static void search(Activity screen, String text) {
        // Waits out the tap interval first, so a search typed right after a tap on the previous
        // screen is not dropped.
        afterTapInterval();
        TextView field = screen.findViewById(R.id.cet_search);
        field.setText(text);
        // Only a key-down Enter is sent, with no matching key-up, so the screen must start its
        // search on the down event for the results to appear.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** The row of the tab's list that shows this label, tapped if asked. */
    private static HxLabelGroup shownLabel(LabelActivity screen, Class<? extends Fragment> tab, String name, boolean tap) {
        // Scans every attached fragment, because the label screen holds both tabs at once and the
        // caller picks one by class.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            // A fragment whose view is not yet created is skipped, so a call made before the tab
            // is built returns null and the caller's await keeps polling.
            if (tab.isInstance(fragment) && fragment.getView() != null) {
                RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
                LabelGroupAdapter adapter = (LabelGroupAdapter) list.getAdapter();
                // The null check runs on every pass, so an adapter whose labels are not loaded yet
                // is passed over instead of throwing.
                for (int i = 0; adapter.getLabels() != null && i < adapter.getLabels().size(); i++) {
                    if (name.equals(adapter.getLabels().get(i).getName())) {
                        if (tap) {
                            // The list is laid out first so that a view holder exists for position
                            // i; without layout findViewHolderForAdapterPosition would return
                            // null.
                            LoginSupport.layOut(list).findViewHolderForAdapterPosition(i).itemView.performClick();
                        }
                        return adapter.getLabels().get(i);
                    }
                }
            }
        }
        // Null means no shown label has this name yet, which callers use both to wait for a label
        // to appear and, at 175, to wait for it to leave.
        return null;
    }

    @Test
    public void theLabelScreenListsFriendAndGroupLabelsWithTheirCounts() throws Exception {
        HxNotify request = FriendJobsTest.requestToBob();
        HxFriend ann = FriendJobsTest.accepted(() -> TransferClient.getInstance().getMessageManager().acceptRequest(request, null));
        HxGroup crew = answer(c -> TransferClient.getInstance().getGroupSyncManager().createGroup("Crew", null, new ArrayList<Long>(), c));
        // The type witness fixes T, since the result is discarded and the lambda alone does not
        // tell the compiler the callback's type; the member list holds ids as strings.
        FriendScreensTest.<List<HxSetting>>answer(c -> TransferClient.getInstance().getSettingManager().createLabel("Mates", Collections.singletonList(ann.getFuserid() + ""), c));
        FriendScreensTest.<List<HxSetting>>answer(c -> TransferClient.getInstance().getSettingManager().createGroupLabel("Fans", Collections.singletonList(crew.getId() + ""), c));
        // the group reaches the app's database with the push that follows its creation
        LoginSupport.await(() -> TransferClient.getInstance().getGroupSyncManager().searchGroupsByFilter("Fans", null) != null);

        final LabelActivity screen = Robolectric.buildActivity(LabelActivity.class).setup().get();
        LoginSupport.await(() -> shownLabel(screen, FriendLabelFragment.class, "Mates", false) != null);
        // One friend id went into Mates at 151, so its count must be 1.
        assertEquals(1, shownLabel(screen, FriendLabelFragment.class, "Mates", false).getMembercount());
        LoginSupport.await(() -> shownLabel(screen, GroupLabelFragment.class, "Fans", false) != null);
        // The same lookup also taps the row; the Intent it starts is consumed on the next line to
        // build the group label's list.
        assertEquals(1, shownLabel(screen, GroupLabelFragment.class, "Fans", true).getMembercount());
        final GroupLabelListActivity groups = Robolectric.buildActivity(GroupLabelListActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // The title joins the label name and its member count, for example Fans with one group
        // gives "Fans(1)".
        LoginSupport.await(() -> "Fans(1)".equals(groups.getTitle().toString()));
    }

    @Test
    public void aDeletedGroupLabelLeavesTheLabelScreen() throws Exception {
        FriendJobsTest.otherUser();
        HxGroup crew = answer(c -> TransferClient.getInstance().getGroupSyncManager().createGroup("Crew", null, new ArrayList<Long>(), c));
        FriendScreensTest.<List<HxSetting>>answer(c -> TransferClient.getInstance().getSettingManager().createGroupLabel("Fans", Collections.singletonList(crew.getId() + ""), c));
        LoginSupport.await(() -> TransferClient.getInstance().getGroupSyncManager().searchGroupsByFilter("Fans", null) != null);
        final ActivityController<LabelActivity> screen = Robolectric.buildActivity(LabelActivity.class).setup();
        LoginSupport.await(() -> shownLabel(screen.get(), GroupLabelFragment.class, "Fans", false) != null);
        FriendScreensTest.<List<HxSetting>>answer(c -> TransferClient.getInstance().getSettingManager().deleteGroupLabel("Fans", c));
        // Pausing and resuming puts the screen through the steps it takes when the user returns to
        // it; the test expects the deleted label gone after that.
        screen.pause().resume();
        LoginSupport.await(() -> shownLabel(screen.get(), GroupLabelFragment.class, "Fans", false) == null);
    }

    @Test
    public void aStoredContactIsListedFoundShownAndEdited() throws Exception {
        FriendJobsTest.otherUser();
        // Both contact permissions are granted on the shadow application before saveContact writes
        // to the contacts store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        HxPhoneBook carol = new HxPhoneBook();
        carol.setPname("Carol");
        // A contact id built from nanoTime differs on each run, so the scan at 195 finds this
        // contact and not one left by an earlier test.
        carol.setPcontactid("" + System.nanoTime());
        HxPhoneKind tel = new HxPhoneKind();
        tel.setPhone("13700000001");
        tel.setPhoneType("Mobile");
        carol.addTel(tel);
        assertTrue(TransferClient.getInstance().getContactsSync().saveContact(carol, false));

        final LocalPhoneActivity list = Robolectric.buildActivity(LocalPhoneActivity.class).setup().get();
        final RecyclerView rows = list.findViewById(R.id.recycler_view);
        LoginSupport.await(() -> rows.getAdapter().getItemCount() > 0);
        int position = 0;
        // The scan has no bound of its own: if Carol is not in the adapter, get throws and the
        // test fails there.
        while (!carol.getPcontactid().equals(((PhoneBookAdapter) rows.getAdapter()).getPhoneBooks().get(position).getPcontactid())) {
            position++;
        }
        LoginSupport.layOut(rows).findViewHolderForAdapterPosition(position).itemView.performClick();
        // The tap must open the contact's detail screen, checked by the class name of the started
        // Intent.
        assertEquals(LocalUserDetailActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        shadowOf(list).clickMenuItem(R.id.action_search);
        SearchLocalActivity search = Robolectric.buildActivity(SearchLocalActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        search(search, "Carol");
        RecyclerView found = search.findViewById(R.id.recyclerView);
        // Exactly one contact matches "Carol", which also shows the search does not return the
        // whole list.
        assertEquals(1, found.getAdapter().getItemCount());
        LoginSupport.layOut(found).findViewHolderForAdapterPosition(0).itemView.performClick();
        LocalUserDetailActivity detail = Robolectric.buildActivity(LocalUserDetailActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        LoginSupport.await(() -> detail.findViewById(R.id.tv_name) != null);
        assertEquals("Carol", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());

        shadowOf(detail).clickMenuItem(R.id.action_more);
        MoreSetActivity more = Robolectric.buildActivity(MoreSetActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        more.findViewById(R.id.llay_edit).performClick();
        final EditLocalPhoneActivity edit = Robolectric.buildActivity(EditLocalPhoneActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
        // The "more" toggle makes the extra panels, among them the address panel, available before
        // the first address row is filled.
        edit.findViewById(R.id.llay_more).performClick();
        LabelPanelEdit addresses = edit.findViewById(R.id.panel_address);
        ((EditText) addresses.getChildAt(0).findViewById(R.id.edt_input)).setText("2 High St");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        // Saving finishes the edit screen only after the write, so waiting on isFinishing orders
        // the database check after it.
        LoginSupport.await(() -> edit.isFinishing());
        // The contact is read back by its id, and its addresses must be exactly the one typed.
        assertEquals(Collections.singletonList("2 High St"), TransferClient.getInstance().getContactsSync().queryPhoneBook(carol.getPcontactid()).getAddresses());
        // Saving also closes the "more" screen that opened the editor.
        assertTrue(more.isFinishing());
    }

    @Test
    public void aRegisteredUsersCardGetsAnotherNumber() throws Exception {
        HxUser bob = FriendJobsTest.otherUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        // The card needs the user under key_user and the way he was found under key_come;
        // PHONE_NUMBER_SEARCH's label is what is sent.
        Intent profile = new Intent().putExtra("key_user", bob).putExtra("key_come", com.lc.hx.friend.event.ContactSourceType.PHONE_NUMBER_SEARCH.getLabel());
        RegisterDetailActivity detail = Robolectric.buildActivity(RegisterDetailActivity.class, profile).setup().get();
        shadowOf(detail).clickMenuItem(R.id.action_more);
        MoreSetActivity more = Robolectric.buildActivity(MoreSetActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        more.findViewById(R.id.llay_edit).performClick();
        final EditRegisterPhoneActivity edit = Robolectric.buildActivity(EditRegisterPhoneActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
        // tv_add appends a new number row, which is why the last child of the panel is the one
        // filled in next.
        edit.findViewById(R.id.tv_add).performClick();
        PhoneEditPanel phones = edit.findViewById(R.id.panel_edit);
        ((EditText) phones.getChildAt(phones.getChildCount() - 1).findViewById(R.id.cet_phone)).setText("13611112222");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        LoginSupport.await(() -> edit.isFinishing());
        // The card's edits live in the setting whose key is the user's id as a string, and its
        // body is an HxFriendDetail.
        HxFriendDetail saved = (HxFriendDetail) TransferClient.getInstance().getSettingManager().getSetting("" + bob.getId()).getInfoBody();
        // The typed number must come back as the first stored phone.
        assertEquals("13611112222", saved.getTels().get(0).getPhone());
        assertTrue(more.isFinishing());
    }

    @Test
    public void longPressingACardsNumberOffersCopyWithoutAskingToCall() throws Exception {
        HxUser bob = FriendJobsTest.otherUser();
        Intent profile = new Intent().putExtra("key_user", bob).putExtra("key_come", com.lc.hx.friend.event.ContactSourceType.PHONE_NUMBER_SEARCH.getLabel());
        RegisterDetailActivity detail = Robolectric.buildActivity(RegisterDetailActivity.class, profile).setup().get();
        View number = ((ViewGroup) detail.findViewById(R.id.panel_phone)).getChildAt(0);
        // Both events share this down time, as a real gesture does, so the view sees one press
        // lasting from down to up.
        long down = SystemClock.uptimeMillis();
        number.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Holding the press for a second of main looper time lets the view's long-press timeout
        // elapse and its long-click handling run before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        number.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is global to Robolectric, so this passes only if nothing in this
        // gesture showed one.
        assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    @Test
    public void aNewLabelsNameLeadsToItsMemberPicker() throws Exception {
        FriendJobsTest.otherUser();
        LabelActivity screen = Robolectric.buildActivity(LabelActivity.class).setup().get();
        shadowOf(screen).clickMenuItem(R.id.action_add);
        CreateNewLabelActivity create = Robolectric.buildActivity(CreateNewLabelActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // On the first tab, the create screen says it makes a friend label.
        assertEquals(create.getString(R.string.frd_friend_label), ((TextView) create.findViewById(R.id.tv_label)).getText().toString());
        ((EditText) create.findViewById(R.id.edt_name)).setText("Club");
        shadowOf(create).clickMenuItem(R.id.action_affirm);
        Intent picker = shadowOf(create).getNextStartedActivity();
        assertEquals(ChangeFriendLabelActivity.class.getName(), picker.getComponent().getClassName());
        // The picker receives the typed name under its KEY_NAME extra.
        assertEquals("Club", picker.getStringExtra(ChangeFriendLabelActivity.KEY_NAME));

        // On the group tab, the name of a group label leads to a picker that lists the label's groups.
        HxGroup crew = answer(c -> TransferClient.getInstance().getGroupSyncManager().createGroup("Crew", null, new ArrayList<Long>(), c));
        FriendScreensTest.<List<HxSetting>>answer(c -> TransferClient.getInstance().getSettingManager().createGroupLabel("Fans", Collections.singletonList(crew.getId() + ""), c));
        LoginSupport.await(() -> TransferClient.getInstance().getGroupSyncManager().searchGroupsByFilter("Fans", null) != null);
        ((ViewPager) screen.findViewById(R.id.vp_content)).setCurrentItem(1);
        shadowOf(screen).clickMenuItem(R.id.action_add);
        CreateNewLabelActivity group = Robolectric.buildActivity(CreateNewLabelActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) group.findViewById(R.id.edt_name)).setText("Fans");
        shadowOf(group).clickMenuItem(R.id.action_affirm);
        ChangeGroupLabelActivity groups = Robolectric.buildActivity(ChangeGroupLabelActivity.class, shadowOf(group).getNextStartedActivity()).setup().get();
        final GroupAdapter listed = (GroupAdapter) ((RecyclerView) groups.findViewById(R.id.recycler_view)).getAdapter();
        // Polls until the picker's adapter has exactly one group, then checks it is the group
        // created at 272.
        LoginSupport.await(() -> listed.getGroups() != null && listed.getGroups().size() == 1);
        assertEquals(crew.getId(), listed.getGroups().get(0).getId());
    }

    @Test
    public void aLabelsMemberPickerFindsAFriendBySearch() throws Exception {
        HxNotify request = FriendJobsTest.requestToBob();
        HxFriend ann = FriendJobsTest.accepted(() -> TransferClient.getInstance().getMessageManager().acceptRequest(request, null));
        // The label starts with no members, so a count of 1 later can only come from the pick made
        // in search.
        FriendScreensTest.<List<HxSetting>>answer(c -> TransferClient.getInstance().getSettingManager().createLabel("Pals", new ArrayList<String>(), c));
        // The label list is opened directly with its label under key_label_friend; the value the
        // test passes to the second constructor argument is 0.
        FriendLabelListActivity label = Robolectric.buildActivity(FriendLabelListActivity.class, new Intent().putExtra("key_label_friend", new HxLabelGroup("Pals", 0))).setup().get();
        shadowOf(label).clickMenuItem(R.id.action_set);
        LabelSetActivity set = Robolectric.buildActivity(LabelSetActivity.class, shadowOf(label).getNextStartedActivity()).setup().get();
        set.findViewById(R.id.rlay_label_add).performClick();
        final ChangeFriendLabelActivity picker = Robolectric.buildActivity(ChangeFriendLabelActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
        // The picker must have loaded its friends before search is opened.
        LoginSupport.await(() -> ((RecyclerView) picker.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);

        shadowOf(picker).clickMenuItem(R.id.action_search);
        SearchLabelWithInFriendActivity search = Robolectric.buildActivity(SearchLabelWithInFriendActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        // Ann is searched for by her user name, the name the search screen matches against.
        search(search, ann.getUsername());
        final FriendAdapter found = (FriendAdapter) ((RecyclerView) search.findViewById(R.id.recyclerView)).getAdapter();
        LoginSupport.await(() -> found.getItemCount() > 0);
        // A bare view tagged with position 0 stands in for the first result's row, so the
        // adapter's click handler runs without laying out the search list.
        View row = new View(search);
        row.setTag(0);
        found.onClick(row);
        // Picking a result closes the search screen and hands the choice back to the picker.
        assertTrue(search.isFinishing());
        // Waits for the picker's counter to reach "1" after the choice is applied.
        LoginSupport.await(() -> "1".equals(((TextView) picker.findViewById(R.id.tv_count)).getText().toString()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFriendsProfileCallsHimByPhoneWithVoiceOrVideo() throws Exception {
        HxNotify request = FriendJobsTest.requestToBob();
        HxFriend ann = FriendJobsTest.accepted(() -> TransferClient.getInstance().getMessageManager().acceptRequest(request, null));
        FriendDetailActivity profile = Robolectric.buildActivity(FriendDetailActivity.class, new Intent().putExtra("key_friend", ann)).setup().get();
        // The two ids are run through the same steps; each one must open its own kind of call
        // screen.
        for (int way : new int[]{R.id.llay_free_call, R.id.llay_free_video}) {
            // Each tap waits out the tap interval first, as the taps repeat quickly within one
            // test.
            afterTapInterval();
            profile.findViewById(way).performClick();
            Intent call = shadowOf(profile).getNextStartedActivity();
            // The call info sent with the Intent carries the friend's phone number as its call id.
            assertEquals(ann.getUtel(), ((HxCallInfo) call.getSerializableExtra("key_call_info")).getCallId());
            // The audio screen answers the voice button and the video screen the video button.
            Class<? extends MessageMediaActivity> kind = way == R.id.llay_free_call ? MessageAudioActivity.class : MessageVideoActivity.class;
            MessageMediaActivity screen = Robolectric.buildActivity(kind, call).setup().get();
            // The call screen names the friend, not his number.
            assertFalse(ann.getUtel().equals(((TextView) screen.findViewById(R.id.tv_phone)).getText().toString()));
            afterTapInterval();
            screen.findViewById(R.id.img_hangup).performClick();
            // Hanging up closes the call screen.
            assertTrue(screen.isFinishing());
        }
        // 普通电话 asks first: 取消 starts nothing, 呼叫 opens the call screen with him
        for (int button : new int[]{R.id.tv_cancel, R.id.tv_positive}) {
            // The interval is waited out before each of the two taps on the same button, or the
            // second tap could be dropped.
            afterTapInterval();
            profile.findViewById(R.id.llay_third_call).performClick();
            // The dialog is the latest one shown, opened by the tap just before.
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(button).performClick();
        }
        // After the cancel and the confirm, the next started Intent is the one from the confirm.
        Intent call = shadowOf(profile).getNextStartedActivity();
        assertEquals(com.lc.hx.call.CallControlActivity.class.getName(), call.getComponent().getClassName());
        // The member list sent to the call screen starts with the friend's number.
        assertEquals(ann.getUtel(), ((List<com.lc.hx.transfer.entity.HxMptyUser>) call.getSerializableExtra("key_member_list")).get(0).getUsertel());
        // Nothing else was started, so cancel opened no screen.
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    /**
     * What another user's own phone does while the tester is logged in here: it logs that user in
     * to the backend and sends it a JSON request under his session.
     */
    private static void sendAs(String phone, String path, String json) throws Exception {
        // The backend answers with JSON whose result field must be 0; any other value fails the
        // test at once.
        assertEquals(0, JSON.parseObject(TestBackend.postAs(phone, TestBackend.PASSWORD, path, json)).getIntValue("result"));
    }

    /** Bob asks the logged-in new user to be friends; the request is pushed to the app, which stores it. */
    private static void requestFromBob() throws Exception {
        HxUser bob = FriendJobsTest.otherUser();
        // The request is addressed to the tester by the id stored in preferences at login.
        long me = HxPreferences.getInstance(RuntimeEnvironment.getApplication()).getUser().getId();
        // The JSON asks for an addfriend action to the tester's id with the text "hi"; for example
        // with id 42 the body ends "\"touserid\":42,\"reqtext\":\"hi\"}".
        sendAs(bob.getUtel(), "/grp/v1/actionrequests", "{\"actiontype\":\"addfriend\",\"touserid\":" + me + ",\"reqtext\":\"hi\"}");
        // The push reaches the app later, so the wait polls until the notify manager holds at
        // least one notice.
        LoginSupport.await(() -> {
            List<HxNotify> pushed = TransferClient.getInstance().getNotifyManager().getNotifies();
            return pushed != null && !pushed.isEmpty();
        });
    }

    /** A tab of the notice screen (the home drawer's way in; 0 friends, 1 groups), once it lists count notices. */
    private static RecyclerView notices(NoticeActivity screen, int tab, int count) throws Exception {
        ((ViewPager) screen.findViewById(R.id.vp_content)).setCurrentItem(tab);
        // The fragment list is indexed by tab, so tab 0 gives the friends fragment and tab 1 the
        // groups fragment.
        final Fragment shown = screen.getSupportFragmentManager().getFragments().get(tab);
        // The tab's view exists only once the fragment is created, so it is waited for before its
        // list is read.
        LoginSupport.await(() -> shown.getView() != null);
        RecyclerView list = shown.getView().findViewById(R.id.recycler_view);
        final NotifyAdapter adapter = (NotifyAdapter) list.getAdapter();
        // Waits for an exact count, so a missing or extra notice keeps the condition false.
        LoginSupport.await(() -> adapter.getNotifies() != null && adapter.getNotifies().size() == count);
        return list;
    }

    /** Bob, a member, adds the users of these phones to the tester's new group that checks joins, so its admin, logged in here, is asked (8031). */
    private static HxGroup askedToJoin(HxUser bob, String... phones) throws Exception {
        // Bob joins the new group as a member at creation, which lets his own session add others
        // to it.
        HxGroup club = answer(c -> TransferClient.getInstance().getGroupSyncManager().createGroup("Club", null, Collections.singletonList(bob.getId()), c));
        ReqGroupModify checked = new ReqGroupModify();
        // "Y" is the value the group takes for its admin check, set before anyone is added so that
        // each join waits for the tester's answer.
        checked.setGadmincheck("Y");
        FriendScreensTest.<HxGroup>answer(c -> TransferClient.getInstance().getGroupSyncManager().modifyGroup(club.getId() + "", checked, c));
        StringBuilder joining = new StringBuilder();
        for (String phone : phones) {
            // Each phone becomes a new backend user named after it, such as "Dan13655550001", with
            // password "123456".
            TestBackend.addUser(phone, "123456", "Dan" + phone);
            // The new user's id is fetched through the app, because the join request names users
            // by id.
            HxUser user = answer(c -> TransferClient.getInstance().getFriendService().fetchUserByPhone(phone, c));
            // Entries are joined with commas: for group 7 and users 11 and 12, joining ends as
            // {"groupid":7,"userid":11},{"groupid":7,"userid":12}.
            joining.append(joining.length() > 0 ? "," : "").append("{\"groupid\":").append(club.getId()).append(",\"userid\":").append(user.getId()).append("}");
        }
        // The whole list is sent under Bob's session, so Bob is the one who invites.
        sendAs(bob.getUtel(), "/grp/v1/groupmembers", "{\"data\":[" + joining + "]}");
        return club;
    }

    private static View noticeRow(RecyclerView list, int id) {
        // Rows sit one past their index in getNotifies(): position 1 shows the first notice, as
        // the check at 456 of position 2 against the second notice bears out.
        return LoginSupport.layOut(list).findViewHolderForAdapterPosition(1).itemView.findViewById(id);
    }

    @Test
    public void aFriendRequestIsRefusedFromTheNotices() throws Exception {
        requestFromBob();
        NoticeActivity screen = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        noticeRow(notices(screen, 0, 1), R.id.llay_content).performClick();
        NotifyFriendActivity notice = Robolectric.buildActivity(NotifyFriendActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        notice.findViewById(R.id.tv_refuse).performClick();
        assertTrue(notice.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(notice).getResultCode());
        List<HxNotify> left = TransferClient.getInstance().getNotifyManager().getNotifies();
        // The manager may answer with null or an empty list once the only notice is gone; either
        // passes.
        assertTrue(left == null || left.isEmpty());
    }

    @Test
    public void aFriendRequestIsAcceptedFromTheNotices() throws Exception {
        requestFromBob();
        RecyclerView list = notices(Robolectric.buildActivity(NoticeActivity.class).setup().get(), 0, 1);
        final NotifyAdapter notices = (NotifyAdapter) list.getAdapter();
        final View accept = noticeRow(list, R.id.tv_accept);
        // The tap runs inside accepted, which waits on the friendship the tap should create.
        HxFriend ann = FriendJobsTest.accepted(() -> accept.performClick());
        assertEquals(notices.getNotifies().get(0).getUsername(), ann.getUsername());
        // getIsOpr turns to 1 on the notice once it has been acted on.
        assertEquals(1, notices.getNotifies().get(0).getIsOpr());
    }

    @Test
    public void aGroupLabelsPickerFindsAGroupBySearch() throws Exception {
        FriendJobsTest.otherUser();
        final HxGroup club = answer(c -> TransferClient.getInstance().getGroupSyncManager().createGroup("Chess club", null, new ArrayList<Long>(), c));
        FriendScreensTest.<List<HxSetting>>answer(c -> TransferClient.getInstance().getSettingManager().createGroupLabel("Hobby", new ArrayList<String>(), c));
        // The created group is searched for by "Chess" until it can be found locally, so the later
        // search has it to return.
        LoginSupport.await(() -> TransferClient.getInstance().getGroupSyncManager().getGroupsByLabel("Chess") != null);
        GroupLabelListActivity label = Robolectric.buildActivity(GroupLabelListActivity.class, new Intent().putExtra("key_label_group", new HxLabelGroup("Hobby", 0))).setup().get();
        shadowOf(label).clickMenuItem(R.id.action_set);
        LabelSetActivity set = Robolectric.buildActivity(LabelSetActivity.class, shadowOf(label).getNextStartedActivity()).setup().get();
        set.findViewById(R.id.rlay_label_add).performClick();
        final ChangeGroupLabelActivity picker = Robolectric.buildActivity(ChangeGroupLabelActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();

        shadowOf(picker).clickMenuItem(R.id.action_search);
        SearchLabelWithInGroupActivity search = Robolectric.buildActivity(SearchLabelWithInGroupActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        search(search, "Chess");
        final RecyclerView found = search.findViewById(R.id.recyclerView);
        final GroupAdapter groups = (GroupAdapter) found.getAdapter();
        // More than one group must be listed, so the loop below looks for the club by id and does
        // not take the first row.
        LoginSupport.await(() -> groups.getGroups() != null && groups.getGroups().size() > 1);
        int position = 0;
        // Without a match the index runs past the list and get throws, failing the test.
        while (groups.getGroups().get(position).getId() != club.getId()) {
            position++;
        }
        View row = new View(search);
        // The tag carries the club's position in the results, read by the adapter's click handler
        // as the chosen row.
        row.setTag(position);
        groups.onClick(row);
        assertTrue(search.isFinishing());
        final com.lc.hx.team.adapter.GroupSelectAdapter chosen = (com.lc.hx.team.adapter.GroupSelectAdapter) ((RecyclerView) picker.findViewById(R.id.recycler_view)).getAdapter();
        // The picker shows the pick once its selection count becomes 1, and only then is the
        // chosen group checked.
        LoginSupport.await(() -> chosen.getSelectedCount() == 1);
        assertEquals(club.getId(), chosen.getSelectedGroups().get(0).getId());
        // With one group selected, the finish button must be enabled.
        assertTrue(picker.findViewById(R.id.tv_finish).isEnabled());
    }

    @Test
    public void requestsToJoinAGroupAreAcceptedAndRefusedFromTheGroupNotices() throws Exception {
        // The first phone's request is the one refused and the second's the one accepted, by their
        // order in the adapter.
        HxGroup club = askedToJoin(FriendJobsTest.otherUser(), "13655550001", "13655550002");
        NoticeActivity screen = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        RecyclerView list = notices(screen, 1, 2);
        final NotifyAdapter notices = (NotifyAdapter) list.getAdapter();
        final HxNotify refused = notices.getNotifies().get(0);
        final HxNotify accepted = notices.getNotifies().get(1);
        // each row says who invites whom: the member in userid, the one who joins in otheruserid
        final View row = LoginSupport.layOut(list).findViewHolderForAdapterPosition(2).itemView;
        // The subtitle is built from Bob's name, the joining user's name and the group's name.
        String asked = "Bob 邀请 " + accepted.getUsername() + " 加入Club";
        assertEquals(asked, ((TextView) row.findViewById(R.id.tv_sub_title)).getText().toString());
        row.findViewById(R.id.tv_accept).performClick();
        // The same notice object is polled, so its isOpr must change where the adapter holds it.
        LoginSupport.await(() -> accepted.getIsOpr() == 1);
        // Membership is looked up by group id and the joining user's otheruserid.
        LoginSupport.await(() -> TransferClient.getInstance().getGroupSyncManager().getMember(club.getId() + "", accepted.getOtheruserid() + "") != null);
        // After accepting, the row is laid out again and must still show the same invite text.
        assertEquals(asked, ((TextView) LoginSupport.layOut(list).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_sub_title)).getText().toString());

        // Position 1 is the first notice, the one to be refused.
        noticeRow(list, R.id.llay_content).performClick();
        NotifyGroupActivity notice = Robolectric.buildActivity(NotifyGroupActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        notice.findViewById(R.id.tv_refuse).performClick();
        assertTrue(notice.isFinishing());
        List<HxNotify> left = TransferClient.getInstance().getNotifyManager().queryNotifies();
        // Of the two notices only the accepted one remains, matched by its action request id.
        assertEquals(1, left.size());
        assertEquals(accepted.getActionrequestid(), left.get(0).getActionrequestid());
        // The refused user never became a member of the group.
        assertNull(TransferClient.getInstance().getGroupSyncManager().getMember(club.getId() + "", refused.getOtheruserid() + ""));
    }

    /** A join request on the group tab opens under the group notices' title, not the friend request's. */
    @Test
    public void aGroupNoticeOpensUnderTheGroupNoticesTitle() throws Exception {
        // One user is asked to join, so the group tab lists a single notice.
        askedToJoin(FriendJobsTest.otherUser(), "13655550003");
        NoticeActivity screen = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        noticeRow(notices(screen, 1, 1), R.id.llay_content).performClick();
        NotifyGroupActivity notice = Robolectric.buildActivity(NotifyGroupActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // The expected title is the group notices' title string.
        assertEquals("群通知", notice.getTitle().toString());
    }

    /** The phone's address book, as the contacts provider answers: Dave, with a home number. */
    public static class AddressBook extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            Map<String, Object> dave = new HashMap<>();
            dave.put(ContactsContract.Data.CONTACT_ID, "9001");
            dave.put(ContactsContract.Data.DISPLAY_NAME, "Dave");
            dave.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            dave.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "137-0000-0021");
            dave.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
            // The cursor takes the columns the caller asked for, so projection must not be null.
            MatrixCursor rows = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            // Each asked-for column is filled from the map by name; a column the map lacks is left
            // null in the row.
            for (int i = 0; i < projection.length; i++) {
                row[i] = dave.get(projection[i]);
            }
            rows.addRow(row);
            return rows;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as ready, so Robolectric's setup keeps it.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aDeviceContactReadOnTheGrantOpensItsEditScreenWithItsNumberType() throws Exception {
        FriendJobsTest.otherUser();
        // Registering the provider under the contacts authority makes the app's contact reads
        // reach AddressBook.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        LocalPhoneActivity list = Robolectric.buildActivity(LocalPhoneActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The grant is delivered straight to the activity's result callback, with request code
        // 123, as after the permission dialog.
        list.onRequestPermissionsResult(123, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        final PhoneBookAdapter books = (PhoneBookAdapter) ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter();
        // Waits until the list is filled and its first row is Dave, id 9001.
        LoginSupport.await(() -> books.getItemCount() > 0 && "9001".equals(books.getPhoneBooks().get(0).getPcontactid()));
        LoginSupport.layOut((RecyclerView) list.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
        LocalUserDetailActivity detail = Robolectric.buildActivity(LocalUserDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(detail).clickMenuItem(R.id.action_more);
        MoreSetActivity more = Robolectric.buildActivity(MoreSetActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        more.findViewById(R.id.llay_edit).performClick();
        EditLocalPhoneActivity edit = Robolectric.buildActivity(EditLocalPhoneActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
        View number = ((PhoneEditPanel) edit.findViewById(R.id.panel_edit)).getChildAt(0);
        // The number stored as "137-0000-0021" must appear as "13700000021".
        assertEquals("13700000021", ((EditText) number.findViewById(R.id.cet_phone)).getText().toString());
        // The expected type text comes from the platform's own label for TYPE_HOME, so it follows
        // the test's resources.
        assertEquals(ContactsContract.CommonDataKinds.Phone.getTypeLabel(edit.getResources(), ContactsContract.CommonDataKinds.Phone.TYPE_HOME, null).toString(),
                ((TextView) number.findViewById(R.id.tv_show)).getText().toString());
    }

    @After
    public void settleDown() throws Exception {
        // Runs after every test, passed or failed, so the next test starts from FriendJobsTest's
        // settled state.
        FriendJobsTest.settle();
    }
}
