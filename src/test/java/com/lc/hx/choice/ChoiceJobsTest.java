/*
 * Robolectric tests drive the choice screens: the call picker's group, enterprise and phone-book
 * tabs, the share chooser, the emoji sender and the attendee list. Robolectric does not open the
 * screens a tested activity starts, so each test builds the next activity from the recorded
 * intent. It then passes that screen's result intent back by hand with receiveResult, in the same
 * order a device would. Shared helpers create a friend and a two-member group, find a group row,
 * press the picker's complete item and read its result, and confirm a share target. Each test ends
 * with FriendJobsTest.settle via the @After hook.
 */
package com.lc.hx.choice;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lc.common.http.callback.RequestCallback;
import com.lc.hx.R;
import com.lc.hx.TestBackend;
import com.lc.hx.choice.adapter.GroupSelectAdapter;
import com.lc.hx.choice.callback.ConversationSelector;
import com.lc.hx.choice.fragment.TabMultiEnterpriseFragment;
import com.lc.hx.choice.fragment.TabMultiGroupFragment;
import com.lc.hx.choice.fragment.TabMultiPhoneFragment;
import com.lc.hx.db.dao.LongSettingDao;
import com.lc.hx.enterprise.adapter.MemberSelectAdapter;
import com.lc.hx.friend.FriendJobsTest;
import com.lc.hx.friend.FriendScreensTest;
import com.lc.hx.friend.MoreSetActivity;
import com.lc.hx.friend.ShareChooseActivity;
import com.lc.hx.friend.adapter.PhoneBookAdapter;
import com.lc.hx.login.LoginSupport;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxEmoji;
import com.lc.hx.transfer.entity.HxEmojiBody;
import com.lc.hx.transfer.entity.HxEmojiPacket;
import com.lc.hx.transfer.entity.HxEnterprise;
import com.lc.hx.transfer.entity.HxFriend;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMeetingUser;
import com.lc.hx.transfer.entity.HxNotify;
import com.lc.hx.transfer.entity.HxOrg;
import com.lc.hx.transfer.entity.HxOrgMember;
import com.lc.hx.transfer.entity.HxPhoneBook;
import com.lc.hx.transfer.entity.HxPhoneKind;
import com.lc.hx.transfer.entity.HxShareBody;
import com.lc.hx.transfer.entity.HxUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pickers: people for a call from a group or the phone book, and one friend for a shared
 * contact or an emoji packet, each handing its choice back to the screen that opened it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChoiceJobsTest {

    static {
        // Runs once when the class is loaded, before any test in it runs.
        TestBackend.start();
    }

    /** Bob, logged in, with his new friend Ann, who is also in his group "Duo". */
    private static HxFriend annInDuo(HxGroup[] duo) throws Exception {
        // Ann's friend request to Bob is accepted, and the resulting friend record is what the
        // helper returns.
        HxNotify request = FriendJobsTest.requestToBob();
        final HxFriend ann = FriendJobsTest.accepted(() -> TransferClient.getInstance().getMessageManager().acceptRequest(request, null));
        // The group is created with only Ann's id, while the wait below expects two members, so
        // the synced group also counts its creator. The array parameter carries the group out,
        // since a lambda can only capture effectively final locals.
        duo[0] = FriendScreensTest.answer(c -> TransferClient.getInstance().getGroupSyncManager().createGroup("Duo", null, Collections.singletonList(ann.getFuserid()), c));
        // The null check must come first because getGroupMembers is called a second time for the
        // size; the wait ends only once both members are synced.
        LoginSupport.await(() -> TransferClient.getInstance().getGroupSyncManager().getGroupMembers(duo[0].getId()) != null
                && TransferClient.getInstance().getGroupSyncManager().getGroupMembers(duo[0].getId()).size() == 2);
        return ann;
    }

    /** The row of the group in the call picker's group tab, once it is listed. */
    private static RecyclerView.ViewHolder groupRow(CallMemberSelectActivity picker, HxGroup group) throws Exception {
        // Fragment index 1 is the group tab; the other tests use index 2 for the enterprise tab
        // and 3 for the phone-book tab, so these indices follow the picker's tab order.
        final TabMultiGroupFragment tab = (TabMultiGroupFragment) picker.getSupportFragmentManager().getFragments().get(1);
        LoginSupport.await(() -> tab.getView() != null);
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        final GroupSelectAdapter groups = (GroupSelectAdapter) list.getAdapter();
        // Waits until the adapter lists more than one group before searching it.
        LoginSupport.await(() -> groups.getGroups() != null && groups.getGroups().size() > 1);
        int position = 0;
        // Linear scan by id; if the group is never listed, get throws IndexOutOfBoundsException
        // rather than looping forever.
        while (groups.getGroups().get(position).getId() != group.getId()) {
            position++;
        }
        // layOut forces a layout pass, because findViewHolderForAdapterPosition returns null for
        // rows that have not been laid out.
        return LoginSupport.layOut(list).findViewHolderForAdapterPosition(position);
    }

    @After
    public void settleDown() throws Exception {
        // Runs after every test so leftover background work does not leak into the next one.
        FriendJobsTest.settle();
    }

    private static List<HxUser> chosen(Activity picker) {
        // Pressing complete makes the picker set its result intent, which the next line reads.
        shadowOf(picker).clickMenuItem(R.id.action_complete);
        // The chosen people come back as a serializable list under "key_select_attendee"; the cast
        // is unchecked.
        return (List<HxUser>) shadowOf(picker).getResultIntent().getSerializableExtra("key_select_attendee");
    }

    @Test
    public void theCallPickerHandsBackAGroupMemberFoundBySearch() throws Exception {
        HxGroup[] duo = new HxGroup[1];
        HxFriend ann = annInDuo(duo);
        CallMemberSelectActivity picker = Robolectric.buildActivity(CallMemberSelectActivity.class).setup().get();
        // Clicking the row's member button, rather than the row itself, opens the group's member
        // list for result.
        groupRow(picker, duo[0]).itemView.findViewById(R.id.llay_member).performClick();
        ShadowActivity.IntentForResult group = shadowOf(picker).getNextStartedActivityForResult();
        GroupMemberActivity members = Robolectric.buildActivity(GroupMemberActivity.class, group.intent).setup().get();

        shadowOf(members).clickMenuItem(R.id.action_search);
        ShadowActivity.IntentForResult find = shadowOf(members).getNextStartedActivityForResult();
        GroupMemberSearchActivity search = Robolectric.buildActivity(GroupMemberSearchActivity.class, find.intent).setup().get();
        // Searching by Ann's user name must match exactly one member, as asserted below.
        FriendScreensTest.search(search, ann.getUsername());
        RecyclerView found = search.findViewById(R.id.recyclerView);
        assertEquals(1, found.getAdapter().getItemCount());
        LoginSupport.layOut(found).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The search screen's result goes back to the member list, which then marks Ann as chosen
        // before complete is pressed.
        shadowOf(members).receiveResult(find.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        members.findViewById(R.id.btn_complete).performClick();
        shadowOf(picker).receiveResult(group.intent, Activity.RESULT_OK, shadowOf(members).getResultIntent());

        List<HxUser> users = chosen(picker);
        assertEquals(1, users.size());
        // People are compared by phone number, since that is what the picker hands back for a
        // call.
        assertEquals(ann.getUtel(), users.get(0).getUtel());
    }

    @Test
    public void theCallPickerRefusesNobodyAndMorePeopleThanItsLimit() throws Exception {
        HxGroup[] duo = new HxGroup[1];
        annInDuo(duo);
        // "key_select_count" sets the most people the picker accepts, here 1.
        CallMemberSelectActivity picker = Robolectric.buildActivity(CallMemberSelectActivity.class, new Intent().putExtra("key_select_count", 1)).setup().get();
        shadowOf(picker).clickMenuItem(R.id.action_complete);
        // Completing with nobody chosen shows the empty-choice toast instead of returning.
        assertEquals(picker.getString(R.string.cho_select_empty), ShadowToast.getTextOfLatestToast());
        // Clicking the row itself chooses the whole group, so Bob and Ann make two people against
        // a limit of 1.
        groupRow(picker, duo[0]).itemView.performClick();
        shadowOf(picker).clickMenuItem(R.id.action_complete);
        assertEquals(picker.getString(R.string.cho_select_max, 1), ShadowToast.getTextOfLatestToast());
        // After either refusal the picker stays open.
        assertFalse(picker.isFinishing());
    }

    @Test
    public void theCallPickerHandsBackTheChosenNumberOfAContact() throws Exception {
        FriendJobsTest.otherUser();
        // Contact permissions are granted so the phone-book tab can read the address book.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        final HxPhoneBook erin = new HxPhoneBook();
        erin.setPname("Erin");
        // A nanoTime id keeps this contact apart from any saved by earlier tests, so the scan
        // below stops on Erin.
        erin.setPcontactid("" + System.nanoTime());
        for (String phone : Arrays.asList("13700000011", "13700000012")) {
            HxPhoneKind tel = new HxPhoneKind();
            tel.setPhone(phone);
            tel.setPhoneType("Mobile");
            erin.addTel(tel);
        }
        // saveContact must report success before the picker opens, or the tab would have nothing
        // to list.
        assertTrue(TransferClient.getInstance().getContactsSync().saveContact(erin, false));

        CallMemberSelectActivity picker = Robolectric.buildActivity(CallMemberSelectActivity.class).setup().get();
        final TabMultiPhoneFragment tab = (TabMultiPhoneFragment) picker.getSupportFragmentManager().getFragments().get(3);
        LoginSupport.await(() -> tab.getView() != null);
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        final PhoneBookAdapter books = (PhoneBookAdapter) list.getAdapter();
        LoginSupport.await(() -> books.getItemCount() > 0);
        int position = 0;
        while (!erin.getPcontactid().equals(books.getPhoneBooks().get(position).getPcontactid())) {
            position++;
        }
        RecyclerView.ViewHolder row = LoginSupport.layOut(list).findViewHolderForAdapterPosition(position);
        row.itemView.findViewById(R.id.img_modify).performClick();
        android.app.Dialog numbers = ShadowDialog.getLatestDialog();
        // Position 1 in the number dialog is Erin's second number, "13700000012", which the
        // assertion below expects.
        LoginSupport.layOut((RecyclerView) numbers.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(1).itemView.performClick();
        numbers.findViewById(R.id.tv_positive).performClick();
        // Clicking the content row after confirming the dialog chooses Erin with the number picked
        // there.
        row.itemView.findViewById(R.id.rlay_content_muti).performClick();

        List<HxUser> users = chosen(picker);
        assertEquals(1, users.size());
        assertEquals("13700000012", users.get(0).getUtel());
    }

    /** Picks the friend (tab 1) or group (tab 2) on the share screen and confirms the dialog that asks before sending. */
    private static void sendTo(ShareChooseActivity share, Object target) throws Exception {
        // Any target that is not an HxFriend is sent through the group tab.
        int tab = target instanceof HxFriend ? 1 : 2;
        ((ViewPager) share.findViewById(R.id.vp_content)).setCurrentItem(tab);
        // The fragment at the tab's index is the one that accepts the selection.
        final ConversationSelector chats = (ConversationSelector) share.getSupportFragmentManager().getFragments().get(tab);
        LoginSupport.await(() -> ((android.support.v4.app.Fragment) chats).getView() != null);
        chats.setSelected(target);
        // refresh after setSelected is what brings up the confirmation dialog whose positive
        // button is pressed next.
        share.refresh();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
    }

    @Test
    public void aContactIsSharedWithTheChosenFriend() throws Exception {
        HxGroup[] duo = new HxGroup[1];
        HxFriend ann = annInDuo(duo);
        HxPhoneBook dave = new HxPhoneBook();
        dave.setPname("Dave");
        // "key_identify" "1" with a phone-book entry opens the more-settings screen for a local
        // contact whose share row is clicked next.
        Intent local = new Intent().putExtra("key_identify", "1").putExtra("key_hxphonebook", dave);
        MoreSetActivity more = Robolectric.buildActivity(MoreSetActivity.class, local).setup().get();
        more.findViewById(R.id.llay_share).performClick();
        // The share screen is opened with a plain start, not for result, so it is built from
        // getNextStartedActivity.
        ShareChooseActivity share = Robolectric.buildActivity(ShareChooseActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
        sendTo(share, ann);
        assertTrue(share.isFinishing());
        // A friend's chat is keyed by the friend's group id turned into a string.
        final String chat = ann.getGroupid() + "";
        // Sending happens in the background, so the test waits for the share message before
        // checking its name.
        LoginSupport.await(() -> FriendJobsTest.messageIn(chat, HxShareBody.class) != null);
        assertEquals("Dave", ((HxShareBody) FriendJobsTest.messageIn(chat, HxShareBody.class).getMessageBody()).getName());
    }

    @Test
    public void anEmojiPacketIsSentToAGroupAsItsFirstEmojiAndAnEmptyOneIsNot() throws Exception {
        HxGroup[] duo = new HxGroup[1];
        HxFriend ann = annInDuo(duo);
        HxEmojiPacket packet = new HxEmojiPacket();
        // A fresh nanoTime id keeps this packet apart from other tests; it has no expressions yet.
        packet.setId(System.nanoTime());
        EmojiSendActivity empty = Robolectric.buildActivity(EmojiSendActivity.class, new Intent().putExtra("key_emoji_packet", packet)).setup().get();
        sendTo(empty, ann);
        // With no expressions the sender shows the no-emoji toast and does not finish.
        assertEquals(empty.getString(R.string.cho_emoji_none), ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());

        HxEmoji smile = new HxEmoji();
        smile.setId("7");
        smile.setName("smile");
        // Once the packet holds one emoji, id "7", that emoji is what gets sent.
        packet.setExpressions(Collections.singletonList(smile));
        EmojiSendActivity send = Robolectric.buildActivity(EmojiSendActivity.class, new Intent().putExtra("key_emoji_packet", packet)).setup().get();
        sendTo(send, duo[0]);
        assertTrue(send.isFinishing());
        final String chat = duo[0].getId() + "";
        LoginSupport.await(() -> FriendJobsTest.messageIn(chat, HxEmojiBody.class) != null);
        assertEquals("7", ((HxEmojiBody) FriendJobsTest.messageIn(chat, HxEmojiBody.class).getMessageBody()).getExpressionId());
    }

    @Test
    public void aMeetingsAttendeesAreCountedAndListedByLetter() throws Exception {
        HxMeetingUser zoe = new HxMeetingUser();
        zoe.setFirstLetter("Z");
        HxMeetingUser amy = new HxMeetingUser();
        amy.setFirstLetter("A");
        AttendMemberActivity attendees = Robolectric.buildActivity(AttendMemberActivity.class,
                new Intent().putExtra("key_member_list", new ArrayList<>(Arrays.asList(zoe, amy)))).setup().get();
        // The title is formatted with the number of attendees handed in, here 2.
        assertEquals(attendees.getString(R.string.cho_attend_title, 2), attendees.getTitle().toString());
        // Amy was handed in second but is listed first, so the list is sorted by first letter.
        assertEquals(amy.getFirstLetter(), ((com.lc.hx.choice.adapter.MeetingUserAdapter) ((RecyclerView) attendees.findViewById(R.id.recycler_view)).getAdapter()).getUsers().get(0).getFirstLetter());
    }

    /** An attendee under "#" (a name without a letter) comes after the lettered ones, wherever he was handed in. */
    @Test
    public void aMeetingsAttendeeUnderHashIsListedLast() throws Exception {
        HxMeetingUser hash = new HxMeetingUser();
        hash.setFirstLetter("#");
        HxMeetingUser amy = new HxMeetingUser();
        amy.setFirstLetter("A");
        AttendMemberActivity attendees = Robolectric.buildActivity(AttendMemberActivity.class,
                new Intent().putExtra("key_member_list", new ArrayList<>(Arrays.asList(hash, amy)))).setup().get();
        // Amy is listed ahead of the "#" attendee even though she was handed in after it.
        assertEquals("A", ((com.lc.hx.choice.adapter.MeetingUserAdapter) ((RecyclerView) attendees.findViewById(R.id.recycler_view)).getAdapter()).getUsers().get(0).getFirstLetter());
    }

    @Test
    public void theCallPickerHandsBackAChosenEnterpriseMember() throws Exception {
        HxUser bob = FriendJobsTest.otherUser();
        HxOrg org = new HxOrg();
        org.setOrgname("Acme");
        org.setOrgshortname("Acme");
        HxOrgMember member = new HxOrgMember();
        member.setUserid(bob.getId());
        org.setMembers(Collections.singletonList(member));
        // The change notice that follows drops the cached enterprise and fetches what is newer than the stored version.
        final long offset = new LongSettingDao().getSipVersion();
        final AtomicReference<HxOrg> acme = new AtomicReference<>();
        TransferClient.getInstance().getOrgManager().createOrg(org, new HxEnterprise(), new RequestCallback<HxOrg>() {
            @Override
            public void onSuccess(HxOrg created) {
                acme.set(created);
            }
        });
        // Both the create callback and a higher stored version are needed before the new
        // organisation can be looked up.
        LoginSupport.await(() -> acme.get() != null && new LongSettingDao().getSipVersion() > offset);
        FriendJobsTest.settle();
        // The organisation is looked up by its id as a string.
        LoginSupport.await(() -> TransferClient.getInstance().getOrgManager().getOrgById(acme.get().getId() + "") != null);

        CallMemberSelectActivity picker = Robolectric.buildActivity(CallMemberSelectActivity.class).setup().get();
        final TabMultiEnterpriseFragment tab = (TabMultiEnterpriseFragment) picker.getSupportFragmentManager().getFragments().get(2);
        LoginSupport.await(() -> tab.getView() != null);
        final RecyclerView orgs = tab.getView().findViewById(R.id.recycler_view);
        // Expects Acme to be the only organisation listed.
        LoginSupport.await(() -> orgs.getAdapter().getItemCount() == 1);
        LoginSupport.layOut(orgs).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llay_member).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        EnterpriseMemberActivity members = Robolectric.buildActivity(EnterpriseMemberActivity.class, pick.intent).setup().get();
        final MemberSelectAdapter list = (MemberSelectAdapter) ((RecyclerView) members.findViewById(R.id.recycler_view)).getAdapter();
        // Waits until the member list holds exactly two people, one of them Bob.
        LoginSupport.await(() -> list.getMembers() != null && list.getMembers().size() == 2);
        View row = new View(members);
        // The adapter's onClick is driven directly with a detached view tagged with Bob's row
        // position: 0 if he is listed first, otherwise 1.
        row.setTag(list.getMembers().get(0).getUserid() == bob.getId() ? 0 : 1);
        list.onClick(row);
        shadowOf(members).clickMenuItem(R.id.action_complete);
        // The member screen's result goes back to the picker, which then hands Bob back on
        // complete.
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(members).getResultIntent());

        List<HxUser> users = chosen(picker);
        assertEquals(1, users.size());
        assertEquals(bob.getUtel(), users.get(0).getUtel());
    }
}
