/*
 * These Robolectric tests cover adding and accepting friends, labels, notes, addresses, the call
 * picker and forwarding, all against a test backend started once per class load. New users get
 * numbered phones from a static counter, because the backend and the app's database outlive each
 * test. switchTo logs a user in after settling background work and clearing local data, and waits
 * for the login's sync. requestToBob and accepted chain a friend request, its acceptance and a
 * lookup of the new friend. Screens are built from Intents with string-keyed extras. Results are
 * checked through toasts, finishing, or what the setting and message managers have stored. settle
 * runs after every test, so no background task outlives its application.
 */
package com.lc.hx.friend;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.TestBackend;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.tag.TagView;
import com.lc.hx.choice.CallMemberSelectActivity;
import com.lc.hx.choice.ForwardMessageActivity;
import com.lc.hx.choice.fragment.TabMultiFriendFragment;
import com.lc.hx.choice.fragment.TransferFriendFragment;
import com.lc.hx.friend.event.ContactSourceType;
import com.lc.hx.friend.label.FriendLabelListActivity;
import com.lc.hx.friend.label.LabelNameActivity;
import com.lc.hx.friend.label.LabelSetActivity;
import com.lc.hx.friend.view.LabelAddPanel;
import com.lc.hx.friend.view.LabelCreatePanel;
import com.lc.hx.friend.view.LabelPanelEdit;
import com.lc.hx.home.HomeActivity;
import com.lc.hx.login.LoginActivity;
import com.lc.hx.login.LoginSupport;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFriend;
import com.lc.hx.transfer.entity.HxFriendDetail;
import com.lc.hx.transfer.entity.HxLabelGroup;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxNotify;
import com.lc.hx.transfer.entity.HxSetting;
import com.lc.hx.transfer.entity.HxTxtBody;
import com.lc.hx.transfer.entity.HxUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The public static helpers are also called from other test classes, such as EnterpriseJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {

    /** New users each time: the backend replacement and the app's database outlive a test. */
    private static int users;
    /**
     * myName holds the name of the most recent requester created by otherUser; requestToBob and
     * the tests compare against it.
     */
    private static String myName;

    static {
        // The backend starts when the class loads, before any test or helper runs.
        TestBackend.start();
    }

    /**
     * Logs out (each user has a database of his own) and in again as the given user, who lands on the home screen, the way in to every other screen.
     * What the last user's app still does must be over first: a task that opens the database after the logout opens his file again for the next user.
     * The new login's sync is over when this returns, so that it does not overwrite what the test does next.
     */
    public static void switchTo(String phone) throws Exception {
        // Work left over from the previous user must finish before his local data is cleared.
        settle();
        AppHelper.clearLocalData();
        HxPreferences.getInstance(RuntimeEnvironment.getApplication()).setLoginFirst(true);
        // The password literal is used in place of TestBackend.PASSWORD, and it matches the
        // password given to addUser in otherUser.
        final LoginActivity login = LoginSupport.submitLogin(phone, "123456");
        LoginSupport.await(() -> login.isFinishing());
        Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        // Settling again lets the login's sync finish before the caller changes anything.
        settle();
    }

    /**
     * Waits until the client's executor (sync, pushed messages) and the AsyncTasks queued so far are done. A test ends
     * with this too: a task still running when the next test's application replaces this one's fails on a background
     * thread, where CrashHandler ends the JVM.
     */
    public static void settle() throws Exception {
        // The client is drained a second time after the tasks, so that client work those tasks
        // queued is done as well.
        LoginSupport.drainClient();
        LoginSupport.drainTasks();
        LoginSupport.drainClient();
    }

    /**
     * Each test ends by settling, so nothing still running reaches the next test's application.
     */
    @After
    public void settleDown() throws Exception {
        settle();
    }

    /** Logs a new user in and returns another new one, looked up by phone as the profile screens get it. */
    public static HxUser otherUser() throws Exception {
        // Two phones come from one counter: with users at 0, me is "13900001000", other is
        // "13900001001", and users ends at 2.
        String me = "1390000" + (1000 + users++);
        String other = "1390000" + (1000 + users++);
        // The name is built after both increments, so the example above gives "Ann2", which keeps
        // each requester's name unique.
        myName = "Ann" + users;
        TestBackend.addUser(me, "123456", myName);
        TestBackend.addUser(other, "123456", "Bob");
        // The lookup below runs as the newly logged-in user.
        switchTo(me);
        final AtomicReference<HxUser> found = new AtomicReference<>();
        TransferClient.getInstance().getFriendService().fetchUserByPhone(other, new HttpCallback2<HxUser>() {
            @Override
            public void onSuccess(HxUser user) {
                found.set(user);
            }
        });
        LoginSupport.await(() -> found.get() != null);
        return found.get();
    }

    /** A new user asks Bob to be friends; Bob logs in and gets the request. */
    public static HxNotify requestToBob() throws Exception {
        HxUser bob = otherUser();
        final AtomicReference<String> sent = new AtomicReference<>();
        // The id is sent as a string, with "hi" as the message and an empty third argument.
        TransferClient.getInstance().getFriendService().addFriend(bob.getId() + "", "hi", "", new HttpCallback2<String>() {
            @Override
            public void onSuccess(String answer) {
                sent.set(answer);
            }
        });
        // The answer must arrive before switchTo clears this user's session.
        LoginSupport.await(() -> sent.get() != null);
        // The requester's session ends here, so the request is handled as Bob.
        switchTo(bob.getUtel());
        HxNotify request = new HxNotify();
        // The request id is taken from the first element of the answer's data array; it identifies
        // the request the accept calls answer.
        request.setActionrequestid(JSON.parseObject(sent.get()).getJSONArray("data").getJSONObject(0).getLongValue("id"));
        // The notice carries the requester's name, which the tests expect to see on the new
        // friend.
        request.setUsername(myName);
        return request;
    }

    public static List<HxFriend> friends() {
        List<HxFriend> friends = TransferClient.getInstance().getFriendService().getAllFriends();
        // A null list becomes an empty one, so callers can always take its size.
        return friends == null ? new ArrayList<HxFriend>() : friends;
    }

    /** Accepts the request through the given step and returns the new friend (the app's database outlives a test). */
    public static HxFriend accepted(Runnable accept) throws Exception {
        // The count is taken first, because earlier tests' friends may remain in the database;
        // growth is the signal that the accept went through.
        final int before = friends().size();
        accept.run();
        LoginSupport.await(() -> friends().size() > before);
        HxFriend newest = null;
        for (HxFriend friend : friends()) {
            // The friend with the highest id is taken as the one just added.
            if (newest == null || friend.getId() > newest.getId()) {
                newest = friend;
            }
        }
        return newest;
    }

    /** The newest stored message of the chat whose body is of this kind (a chat of new friends starts with a notice). */
    public static HxMessage messageIn(String chat, Class<?> body) {
        // One page of the chat's messages is read, with offset 0 and 10 as the second argument.
        List<HxMessage> messages = TransferClient.getInstance().getMessageManager().listMessages(chat, 0, 10);
        // A null list ends the loop at once, and the method returns null.
        for (int i = 0; messages != null && i < messages.size(); i++) {
            // The first message whose body has the given class wins, so a leading notice of
            // another body type is skipped.
            if (body.isInstance(messages.get(i).getMessageBody())) {
                return messages.get(i);
            }
        }
        return null;
    }

    @Test
    public void addingAFriendSendsTheVerificationMessage() throws Exception {
        HxUser bob = otherUser();
        // The profile screen reads the user and the contact source from these string keys.
        Intent profile = new Intent().putExtra("key_user", bob).putExtra("key_come", ContactSourceType.PHONE_NUMBER_SEARCH.getLabel());
        RegisterDetailActivity detail = Robolectric.buildActivity(RegisterDetailActivity.class, profile).setup().get();
        detail.findViewById(R.id.llay_addfriend).performClick();
        Intent verify = shadowOf(detail).getNextStartedActivity();
        // Clicking add friend must start the verification screen, not add the friend directly.
        assertEquals(VerifyApplicationActivity.class.getName(), verify.getComponent().getClassName());

        final VerifyApplicationActivity apply = Robolectric.buildActivity(VerifyApplicationActivity.class, verify).setup().get();
        ((EditText) apply.findViewById(R.id.edt_reason)).setText("hello Bob");
        shadowOf(apply).clickMenuItem(R.id.action_affirm);
        LoginSupport.await(() -> apply.isFinishing());
        // The sent-toast shows the request went out only after the screen finished.
        assertEquals(apply.getString(R.string.frd_verify_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLabelListsItsFriendAndIsRenamed() throws Exception {
        HxNotify request = requestToBob();
        // The request is accepted through the message manager directly, with no notice screen
        // involved.
        HxFriend ann = accepted(() -> TransferClient.getInstance().getMessageManager().acceptRequest(request, null));
        final AtomicReference<Object> created = new AtomicReference<>();
        // The label is created on the backend with the new friend's fuserid as its only member.
        TransferClient.getInstance().getSettingManager().createLabel("Work", Collections.singletonList(ann.getFuserid() + ""), new HttpCallback2<List<HxSetting>>() {
            @Override
            public void onSuccess(List<HxSetting> settings) {
                created.set(settings);
            }
        });
        LoginSupport.await(() -> created.get() != null);

        final FriendLabelListActivity label = Robolectric.buildActivity(FriendLabelListActivity.class, new Intent().putExtra("key_label_friend", new HxLabelGroup("Work", 1))).setup().get();
        // The label screen loads asynchronously; a count of one means the friend was listed.
        LoginSupport.await(() -> ((RecyclerView) label.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 1);
        shadowOf(label).clickMenuItem(R.id.action_set);
        LabelSetActivity set = Robolectric.buildActivity(LabelSetActivity.class, shadowOf(label).getNextStartedActivity()).setup().get();
        set.findViewById(R.id.rlay_label_name).performClick();
        final LabelNameActivity rename = Robolectric.buildActivity(LabelNameActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
        ((EditText) rename.findViewById(R.id.edt_name)).setText("Job");
        shadowOf(rename).clickMenuItem(R.id.action_affirm);
        LoginSupport.await(() -> rename.isFinishing());
        // The title is the label name followed by its member count, so the rename shows as
        // "Job(1)".
        LoginSupport.await(() -> "Job(1)".equals(label.getTitle().toString()));
    }

    @Test
    public void aFriendsEditedAddressIsSaved() throws Exception {
        HxUser bob = otherUser();
        // WRITE_CONTACTS is granted to the app before the edit screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        final EditRelationActivity edit = Robolectric.buildActivity(EditRelationActivity.class, new Intent().putExtra("key_user", bob)).setup().get();
        // The further fields are opened before the address panel is filled.
        edit.findViewById(R.id.llay_more).performClick();
        LabelPanelEdit addresses = edit.findViewById(R.id.panel_address);
        ((EditText) addresses.getChildAt(0).findViewById(R.id.edt_input)).setText("1 Main St");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        LoginSupport.await(() -> edit.isFinishing());
        // The saved detail is read back from the setting keyed by the friend's id as a string.
        HxFriendDetail saved = (HxFriendDetail) TransferClient.getInstance().getSettingManager().getSetting("" + bob.getId()).getInfoBody();
        assertEquals(Collections.singletonList("1 Main St"), saved.getAddresses());
    }

    @Test
    public void anAcceptedRequestMakesAFriendWhoCanBeDeleted() throws Exception {
        HxNotify request = requestToBob();
        final NotifyFriendActivity notice = Robolectric.buildActivity(NotifyFriendActivity.class, new Intent().putExtra("key_notify", request)).setup().get();
        // The friend is counted as accepted only once the friend list grows.
        HxFriend tester = accepted(() -> notice.findViewById(R.id.tv_accept).performClick());
        // The accept button is disabled once the request has been answered.
        LoginSupport.await(() -> !notice.findViewById(R.id.tv_accept).isEnabled());
        assertEquals(myName, tester.getUsername());
        FriendDetailActivity profile = Robolectric.buildActivity(FriendDetailActivity.class, new Intent().putExtra("key_friend", tester)).setup().get();
        shadowOf(profile).clickMenuItem(R.id.action_more);
        final MoreSetPersonActivity more = Robolectric.buildActivity(MoreSetPersonActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        // Deleting asks for confirmation, and the dialog's positive button carries it out.
        more.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        LoginSupport.await(() -> more.isFinishing());
        assertEquals(more.getString(R.string.frd_delete_friend_succeed), ShadowToast.getTextOfLatestToast());
        // The profile screen closes together with the more-settings screen once the friend is
        // deleted.
        assertTrue(profile.isFinishing());
    }

    @Test
    public void theCallPickerHandsBackTheChosenFriend() throws Exception {
        HxNotify request = requestToBob();
        HxFriend tester = accepted(() -> TransferClient.getInstance().getMessageManager().acceptRequest(request, null));

        CallMemberSelectActivity picker = Robolectric.buildActivity(CallMemberSelectActivity.class).setup().get();
        // The picker's first fragment is the friend tab; its view appears asynchronously, so the
        // test waits for it.
        TabMultiFriendFragment friends = (TabMultiFriendFragment) picker.getSupportFragmentManager().getFragments().get(0);
        LoginSupport.await(() -> friends.getView() != null);
        friends.setSelection(tester);
        shadowOf(picker).clickMenuItem(R.id.action_complete);
        Intent result = shadowOf(picker).getResultIntent();
        // The cast is unchecked; the picker returns a serializable list of HxUser.
        List<HxUser> chosen = (List<HxUser>) result.getSerializableExtra("key_select_attendee");
        assertEquals(tester.getUtel(), chosen.get(0).getUtel());
        // Exactly one attendee is returned, so only the selected friend goes back.
        assertEquals(1, chosen.size());
    }

    @Test
    public void aMessageIsForwardedToTheChosenFriend() throws Exception {
        HxNotify request = requestToBob();
        HxFriend ann = accepted(() -> TransferClient.getInstance().getMessageManager().acceptRequest(request, null));
        HxMessage message = HxMessage.createTxtMsg();
        ((HxTxtBody) message.getMessageBody()).setTxt("hi");
        forward(message, ann);
        // A friend's chat is keyed by his group id as a string.
        final String chat = ann.getGroupid() + "";
        LoginSupport.await(() -> messageIn(chat, HxTxtBody.class) != null);
        assertEquals("hi", ((HxTxtBody) messageIn(chat, HxTxtBody.class).getMessageBody()).getTxt());
        // A whiteboard goes on as a whiteboard, and the chat's last line says so.
        forward(HxMessage.createBoardMsg(), ann);
        // The whiteboard's forward is checked through the conversation list, whose last line shows
        // the whiteboard marker.
        LoginSupport.await(() -> TransferClient.getInstance().getMessageManager().listConversations().stream()
                .anyMatch(c -> chat.equals(c.getGroupId()) && "[白板]".equals(c.getLastShowText())));
    }

    private static void forward(HxMessage message, HxFriend to) throws Exception {
        Bundle extras = new Bundle();
        extras.putSerializable("key_message", message);
        ForwardMessageActivity forward = Robolectric.buildActivity(ForwardMessageActivity.class, new Intent().putExtras(extras)).setup().get();
        // The friend tab of the forward screen is the second fragment.
        TransferFriendFragment friends = (TransferFriendFragment) forward.getSupportFragmentManager().getFragments().get(1);
        LoginSupport.await(() -> friends.getView() != null);
        friends.setSelection(to);
        shadowOf(forward).clickMenuItem(R.id.action_affirm);
        // Forwarding asks for confirmation; the screen is finishing right after the positive
        // button, with no wait.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        assertTrue(forward.isFinishing());
    }

    @Test
    public void aFriendsNoteAndLabelsAreSaved() throws Exception {
        final HxUser bob = otherUser();
        final EditNoteLabelActivity note = Robolectric.buildActivity(EditNoteLabelActivity.class, new Intent().putExtra("key_user", bob)).setup().get();
        // The group row starts the label screen, and the test builds it from that Intent.
        note.findViewById(R.id.llay_group).performClick();
        final AddSectionalizationActivity labels = Robolectric.buildActivity(AddSectionalizationActivity.class, shadowOf(note).getNextStartedActivity()).setup().get();
        LabelAddPanel panel = labels.findViewById(R.id.panel_label);
        ((EditText) panel.getChildAt(panel.getChildCount() - 1).findViewById(R.id.edt_input)).setText("Family");
        panel.getChildAt(panel.getChildCount() - 1).findViewById(R.id.tv_add).performClick();
        shadowOf(labels).clickMenuItem(R.id.action_affirm);
        LoginSupport.await(() -> labels.isFinishing());
        // The note screen shows the label after the label screen finishes; no result is handed
        // back explicitly here.
        LoginSupport.await(() -> "Family".equals(((TextView) note.findViewById(R.id.tv_group)).getText().toString()));

        ((EditText) note.findViewById(R.id.cet_remark)).setText("Bobby");
        shadowOf(note).clickMenuItem(R.id.action_complete);
        LoginSupport.await(() -> note.isFinishing());
        // Both the remark and the label are read back from the stored setting for Bob.
        HxFriendDetail saved = (HxFriendDetail) TransferClient.getInstance().getSettingManager().getSetting("" + bob.getId()).getInfoBody();
        assertEquals("Bobby", saved.getRemark());
        assertTrue(saved.getLabel().contains("Family"));
    }

    @Test
    public void aDeletedLabelCanBeAddedAgain() throws Exception {
        HxUser bob = otherUser();
        EditNoteLabelActivity note = Robolectric.buildActivity(EditNoteLabelActivity.class, new Intent().putExtra("key_user", bob)).setup().get();
        note.findViewById(R.id.llay_group).performClick();
        AddSectionalizationActivity labels = Robolectric.buildActivity(AddSectionalizationActivity.class, shadowOf(note).getNextStartedActivity()).setup().get();
        LabelAddPanel panel = labels.findViewById(R.id.panel_label);
        // The input row is kept as a reference, because adding a label puts it before the input in
        // the panel.
        View input = panel.getChildAt(panel.getChildCount() - 1);
        ((EditText) input.findViewById(R.id.edt_input)).setText("Family");
        input.findViewById(R.id.tv_add).performClick();
        // Right after the add, the panel's first child is the new label, so its delete button
        // removes it.
        panel.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        ((EditText) input.findViewById(R.id.edt_input)).setText("Family");
        input.findViewById(R.id.tv_add).performClick();
        // The re-added label appears exactly once in the panel.
        assertEquals(Collections.singletonList("Family"), panel.getItemContent());
        // The create panel, on no screen yet, lets go of a deleted label too.
        LabelCreatePanel create = new LabelCreatePanel(labels);
        create.setAddView(new View(labels));
        create.setInputList(new ArrayList<>(Collections.singletonList("Family")));
        create.bindTags(new TagView(labels), new ArrayList<String>());
        create.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        ((EditText) create.getChildAt(0).findViewById(R.id.edt_input)).setText("Family");
        create.addLabel();
        // After the delete and re-add, the create panel again holds exactly one "Family".
        assertEquals(Collections.singletonList("Family"), create.getItemContent());
    }

    @Test
    public void forwardingWithNoTargetSaysSo() throws Exception {
        // The known user is logged in so that the forward screen has a session.
        switchTo(TestBackend.PHONE);
        HxMessage message = HxMessage.createTxtMsg();
        ((HxTxtBody) message.getMessageBody()).setTxt("hi");
        Bundle extras = new Bundle();
        extras.putSerializable("key_message", message);
        ForwardMessageActivity forward = Robolectric.buildActivity(ForwardMessageActivity.class, new Intent().putExtras(extras)).setup().get();
        // Affirming with no friend chosen shows the empty-selection toast.
        shadowOf(forward).clickMenuItem(R.id.action_affirm);
        assertEquals(forward.getString(R.string.cho_select_empty), ShadowToast.getTextOfLatestToast());
    }
}
