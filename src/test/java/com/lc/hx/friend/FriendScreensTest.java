package com.lc.hx.friend;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.ClickUtil;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.TestBackend;
import com.lc.hx.db.dao.LongSettingDao;
import com.lc.hx.friend.adapter.FriendAdapter;
import com.lc.hx.friend.adapter.LabelGroupAdapter;
import com.lc.hx.friend.adapter.NotifyAdapter;
import com.lc.hx.friend.adapter.PhoneBookAdapter;
import com.lc.hx.friend.fragment.FriendLabelFragment;
import com.lc.hx.friend.fragment.FriendNoticeFragment;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Labels, the local phone book and the editing screens of a friend's card, each opened with the
 * Intent its way in uses, as a user who logged in through the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendScreensTest {

    static {
        TestBackend.start();
    }

    /** Makes the request through the manager and waits for its answer. */
    public static <T> T answer(Consumer<HttpCallback2<T>> request) throws Exception {
        final AtomicReference<T> answer = new AtomicReference<>();
        request.accept(new HttpCallback2<T>() {
            @Override
            public void onSuccess(T result) {
                answer.set(result);
            }
        });
        LoginSupport.await(() -> answer.get() != null);
        return answer.get();
    }

    /** Lets the tap interval pass, so that the next tap counts (ClickUtil drops taps closer than that). */
    public static void afterTapInterval() {
        ClickUtil.isFastClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Types the text into a search screen's field and presses Enter. */
    public static void search(Activity screen, String text) {
        afterTapInterval();
        TextView field = screen.findViewById(R.id.cet_search);
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** The row of the tab's list that shows this label, tapped if asked. */
    private static HxLabelGroup shownLabel(LabelActivity screen, Class<? extends Fragment> tab, String name, boolean tap) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment) && fragment.getView() != null) {
                RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
                LabelGroupAdapter adapter = (LabelGroupAdapter) list.getAdapter();
                for (int i = 0; adapter.getLabels() != null && i < adapter.getLabels().size(); i++) {
                    if (name.equals(adapter.getLabels().get(i).getName())) {
                        if (tap) {
                            LoginSupport.layOut(list).findViewHolderForAdapterPosition(i).itemView.performClick();
                        }
                        return adapter.getLabels().get(i);
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void theLabelScreenListsFriendAndGroupLabelsWithTheirCounts() throws Exception {
        HxNotify request = FriendJobsTest.requestToBob();
        HxFriend ann = FriendJobsTest.accepted(() -> TransferClient.getInstance().getFriendManager().acceptRequest(request, null));
        HxGroup crew = answer(c -> TransferClient.getInstance().getChatManager().createGroup("Crew", null, new ArrayList<Long>(), c));
        FriendScreensTest.<List<HxSetting>>answer(c -> TransferClient.getInstance().getSettingManager().createLabel("Mates", Collections.singletonList(ann.getFuserid() + ""), c));
        FriendScreensTest.<List<HxSetting>>answer(c -> TransferClient.getInstance().getSettingManager().createGroupLabel("Fans", Collections.singletonList(crew.getId() + ""), c));
        // the group reaches the app's database with the push that follows its creation
        LoginSupport.await(() -> TransferClient.getInstance().getChatManager().searchGroupsByFilter("Fans", null) != null);

        final LabelActivity screen = Robolectric.buildActivity(LabelActivity.class).setup().get();
        LoginSupport.await(() -> shownLabel(screen, FriendLabelFragment.class, "Mates", false) != null);
        assertEquals(1, shownLabel(screen, FriendLabelFragment.class, "Mates", false).getMembercount());
        LoginSupport.await(() -> shownLabel(screen, GroupLabelFragment.class, "Fans", false) != null);
        assertEquals(1, shownLabel(screen, GroupLabelFragment.class, "Fans", true).getMembercount());
        final GroupLabelListActivity groups = Robolectric.buildActivity(GroupLabelListActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        LoginSupport.await(() -> "Fans(1)".equals(groups.getTitle().toString()));
    }

    @Test
    public void aStoredContactIsListedFoundShownAndEdited() throws Exception {
        FriendJobsTest.otherUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        HxPhoneBook carol = new HxPhoneBook();
        carol.setPname("Carol");
        carol.setPcontactid("" + System.nanoTime());
        HxPhoneKind tel = new HxPhoneKind();
        tel.setPhone("13700000001");
        tel.setPhoneType("Mobile");
        carol.addTel(tel);
        assertTrue(TransferClient.getInstance().getSyncManager().saveContact(carol, false));

        final LocalPhoneActivity list = Robolectric.buildActivity(LocalPhoneActivity.class).setup().get();
        final RecyclerView rows = list.findViewById(R.id.recycler_view);
        LoginSupport.await(() -> rows.getAdapter().getItemCount() > 0);
        int position = 0;
        while (!carol.getPcontactid().equals(((PhoneBookAdapter) rows.getAdapter()).getPhoneBooks().get(position).getPcontactid())) {
            position++;
        }
        LoginSupport.layOut(rows).findViewHolderForAdapterPosition(position).itemView.performClick();
        assertEquals(LocalUserDetailActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        shadowOf(list).clickMenuItem(R.id.action_search);
        SearchLocalActivity search = Robolectric.buildActivity(SearchLocalActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        search(search, "Carol");
        RecyclerView found = search.findViewById(R.id.recyclerView);
        assertEquals(1, found.getAdapter().getItemCount());
        LoginSupport.layOut(found).findViewHolderForAdapterPosition(0).itemView.performClick();
        LocalUserDetailActivity detail = Robolectric.buildActivity(LocalUserDetailActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        LoginSupport.await(() -> detail.findViewById(R.id.tv_name) != null);
        assertEquals("Carol", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());

        shadowOf(detail).clickMenuItem(R.id.action_more);
        MoreSetActivity more = Robolectric.buildActivity(MoreSetActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        more.findViewById(R.id.llay_edit).performClick();
        final EditLocalPhoneActivity edit = Robolectric.buildActivity(EditLocalPhoneActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.llay_more).performClick();
        LabelPanelEdit addresses = edit.findViewById(R.id.panel_address);
        ((EditText) addresses.getChildAt(0).findViewById(R.id.edt_input)).setText("2 High St");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        LoginSupport.await(() -> edit.isFinishing());
        assertEquals(Collections.singletonList("2 High St"), TransferClient.getInstance().getSyncManager().queryPhoneBook(carol.getPcontactid()).getAddresses());
        assertTrue(more.isFinishing());
    }

    @Test
    public void aRegisteredUsersCardGetsAnotherNumber() throws Exception {
        HxUser bob = FriendJobsTest.otherUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        Intent profile = new Intent().putExtra("key_user", bob).putExtra("key_come", com.lc.hx.friend.event.ContactSourceType.PHONE_NUMBER_SEARCH.getLabel());
        RegisterDetailActivity detail = Robolectric.buildActivity(RegisterDetailActivity.class, profile).setup().get();
        shadowOf(detail).clickMenuItem(R.id.action_more);
        MoreSetActivity more = Robolectric.buildActivity(MoreSetActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        more.findViewById(R.id.llay_edit).performClick();
        final EditRegisterPhoneActivity edit = Robolectric.buildActivity(EditRegisterPhoneActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.tv_add).performClick();
        PhoneEditPanel phones = edit.findViewById(R.id.panel_edit);
        ((EditText) phones.getChildAt(phones.getChildCount() - 1).findViewById(R.id.cet_phone)).setText("13611112222");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        LoginSupport.await(() -> edit.isFinishing());
        HxFriendDetail saved = (HxFriendDetail) TransferClient.getInstance().getSettingManager().getSetting("" + bob.getId()).getInfoBody();
        assertEquals("13611112222", saved.getTels().get(0).getPhone());
        assertTrue(more.isFinishing());
    }

    @Test
    public void aNewLabelsNameLeadsToItsMemberPicker() throws Exception {
        FriendJobsTest.otherUser();
        LabelActivity screen = Robolectric.buildActivity(LabelActivity.class).setup().get();
        shadowOf(screen).clickMenuItem(R.id.action_add);
        CreateNewLabelActivity create = Robolectric.buildActivity(CreateNewLabelActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(create.getString(R.string.frd_friend_label), ((TextView) create.findViewById(R.id.tv_label)).getText().toString());
        ((EditText) create.findViewById(R.id.edt_name)).setText("Club");
        shadowOf(create).clickMenuItem(R.id.action_affirm);
        Intent picker = shadowOf(create).getNextStartedActivity();
        assertEquals(ChangeFriendLabelActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("Club", picker.getStringExtra(ChangeFriendLabelActivity.KEY_NAME));
    }

    @Test
    public void aLabelsMemberPickerFindsAFriendBySearch() throws Exception {
        HxNotify request = FriendJobsTest.requestToBob();
        HxFriend ann = FriendJobsTest.accepted(() -> TransferClient.getInstance().getFriendManager().acceptRequest(request, null));
        FriendScreensTest.<List<HxSetting>>answer(c -> TransferClient.getInstance().getSettingManager().createLabel("Pals", new ArrayList<String>(), c));
        FriendLabelListActivity label = Robolectric.buildActivity(FriendLabelListActivity.class, new Intent().putExtra("key_label_friend", new HxLabelGroup("Pals", 0))).setup().get();
        shadowOf(label).clickMenuItem(R.id.action_set);
        LabelSetActivity set = Robolectric.buildActivity(LabelSetActivity.class, shadowOf(label).getNextStartedActivity()).setup().get();
        set.findViewById(R.id.rlay_label_add).performClick();
        final ChangeFriendLabelActivity picker = Robolectric.buildActivity(ChangeFriendLabelActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
        LoginSupport.await(() -> ((RecyclerView) picker.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);

        shadowOf(picker).clickMenuItem(R.id.action_search);
        SearchLabelWithInFriendActivity search = Robolectric.buildActivity(SearchLabelWithInFriendActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        search(search, ann.getUsername());
        final FriendAdapter found = (FriendAdapter) ((RecyclerView) search.findViewById(R.id.recyclerView)).getAdapter();
        LoginSupport.await(() -> found.getItemCount() > 0);
        View row = new View(search);
        row.setTag(0);
        found.onClick(row);
        assertTrue(search.isFinishing());
        LoginSupport.await(() -> "1".equals(((TextView) picker.findViewById(R.id.tv_count)).getText().toString()));
    }

    @Test
    public void aFriendsProfileCallsHimByPhoneWithVoiceOrVideo() throws Exception {
        HxNotify request = FriendJobsTest.requestToBob();
        HxFriend ann = FriendJobsTest.accepted(() -> TransferClient.getInstance().getFriendManager().acceptRequest(request, null));
        FriendDetailActivity profile = Robolectric.buildActivity(FriendDetailActivity.class, new Intent().putExtra("key_friend", ann)).setup().get();
        for (int way : new int[]{R.id.llay_free_call, R.id.llay_free_video}) {
            afterTapInterval();
            profile.findViewById(way).performClick();
            Intent call = shadowOf(profile).getNextStartedActivity();
            assertEquals(ann.getUtel(), ((HxCallInfo) call.getSerializableExtra("key_call_info")).getCallId());
            Class<? extends MessageMediaActivity> kind = way == R.id.llay_free_call ? MessageAudioActivity.class : MessageVideoActivity.class;
            MessageMediaActivity screen = Robolectric.buildActivity(kind, call).setup().get();
            // The call screen names the friend, not his number.
            assertFalse(ann.getUtel().equals(((TextView) screen.findViewById(R.id.tv_phone)).getText().toString()));
            afterTapInterval();
            screen.findViewById(R.id.img_hangup).performClick();
            assertTrue(screen.isFinishing());
        }
    }

    /**
     * A new user asks Bob to be friends while Bob is away. Bob was online before (a group he made
     * brought his first message), so his app pulls what he missed when he logs in again.
     */
    private static void requestWhileBobIsAway() throws Exception {
        HxUser bob = FriendJobsTest.otherUser();
        String me = HxPreferences.getInstance(RuntimeEnvironment.getApplication()).getUser().getUtel();
        FriendJobsTest.switchTo(bob.getUtel());
        FriendScreensTest.<HxGroup>answer(c -> TransferClient.getInstance().getChatManager().createGroup("Solo", null, new ArrayList<Long>(), c));
        LoginSupport.await(() -> new LongSettingDao().getValue2() > 0);
        FriendJobsTest.switchTo(me);
        FriendScreensTest.<String>answer(c -> TransferClient.getInstance().getGroupManager().addFriend(bob.getId() + "", "hi", "", c));
        FriendJobsTest.switchTo(bob.getUtel());
        LoginSupport.await(() -> {
            List<HxNotify> pulled = TransferClient.getInstance().getNotifyManager().getNotifies();
            return pulled != null && !pulled.isEmpty();
        });
    }

    /** The friend tab of the notice screen (the home drawer's way in), once it lists the request. */
    private static RecyclerView friendNotices(NoticeActivity screen) throws Exception {
        final FriendNoticeFragment tab = (FriendNoticeFragment) screen.getSupportFragmentManager().getFragments().get(0);
        LoginSupport.await(() -> tab.getView() != null);
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        final NotifyAdapter adapter = (NotifyAdapter) list.getAdapter();
        LoginSupport.await(() -> adapter.getNotifies() != null && adapter.getNotifies().size() == 1);
        return list;
    }

    private static View noticeRow(RecyclerView list, int id) {
        return LoginSupport.layOut(list).findViewHolderForAdapterPosition(1).itemView.findViewById(id);
    }

    @Test
    public void aFriendRequestIsAcceptedFromTheNotices() throws Exception {
        requestWhileBobIsAway();
        RecyclerView list = friendNotices(Robolectric.buildActivity(NoticeActivity.class).setup().get());
        final NotifyAdapter notices = (NotifyAdapter) list.getAdapter();
        final View accept = noticeRow(list, R.id.tv_accept);
        HxFriend ann = FriendJobsTest.accepted(() -> accept.performClick());
        assertEquals(notices.getNotifies().get(0).getUsername(), ann.getUsername());
        assertEquals(1, notices.getNotifies().get(0).getIsOpr());
    }

    @Test
    public void aGroupLabelsPickerFindsAGroupBySearch() throws Exception {
        FriendJobsTest.otherUser();
        final HxGroup club = answer(c -> TransferClient.getInstance().getChatManager().createGroup("Chess club", null, new ArrayList<Long>(), c));
        FriendScreensTest.<List<HxSetting>>answer(c -> TransferClient.getInstance().getSettingManager().createGroupLabel("Hobby", new ArrayList<String>(), c));
        LoginSupport.await(() -> TransferClient.getInstance().getChatManager().getGroupsByLabel("Chess") != null);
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
        LoginSupport.await(() -> groups.getGroups() != null && groups.getGroups().size() > 1);
        int position = 0;
        while (groups.getGroups().get(position).getId() != club.getId()) {
            position++;
        }
        View row = new View(search);
        row.setTag(position);
        groups.onClick(row);
        assertTrue(search.isFinishing());
        final com.lc.hx.team.adapter.GroupSelectAdapter chosen = (com.lc.hx.team.adapter.GroupSelectAdapter) ((RecyclerView) picker.findViewById(R.id.recycler_view)).getAdapter();
        LoginSupport.await(() -> chosen.getSelectedCount() == 1);
        assertEquals(club.getId(), chosen.getSelectedGroups().get(0).getId());
        assertTrue(picker.findViewById(R.id.tv_finish).isEnabled());
    }
}
