/*
 * Drives a group's member and name screens under Robolectric against the test backend. Each test
 * logs in, directly or through helpers of other test classes, and builds the activity from an
 * intent that carries the group. It then clicks views and polls with LoginSupport.await until the
 * backend's answer shows in a toast, a title, the activity finishing or TransferClient's group
 * sync cache. The tests share the process-wide TransferClient and HxPreferences singletons, and
 * the second test ends by calling FriendJobsTest.switchTo(TestBackend.PHONE).
 */
package com.lc.hx.team;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.TestBackend;
import com.lc.hx.friend.FriendJobsTest;
import com.lc.hx.home.HomeActivity;
import com.lc.hx.login.LoginSupport;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxNotify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A group's members and its name: the admin removes a picked member after confirming, and
 * renames the group.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersTest {

    @Test
    public void theAdminRemovesAPickedMemberAfterConfirming() throws Exception {
        // HomeActivity built with LoginSupport.logIn()'s intent logs the user in before the group
        // is made; the group also holds the new user "Mate", so after the removal the await at the
        // end looks for one member.
        Robolectric.buildActivity(HomeActivity.class, LoginSupport.logIn()).setup();
        final HxGroup group = ChatGroupActivityTest.group("Pair", ChatGroupActivityTest.newUser("Mate").getId());

        // The logged-in user's own id is excluded from the pickable members, which leaves only
        // Mate; hence the count of 1 awaited below.
        ArrayList<String> me = new ArrayList<>();
        me.add(HxPreferences.getInstance(RuntimeEnvironment.getApplication()).getUser().getId() + "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberMultiActivity.class);
        intent.putExtra(SelectMemberActivity.EXTRA_GROUP, group);
        intent.putExtra(SelectMemberActivity.EXTRA_EXCLUDE_USER_IDS, me);
        final MemberMultiActivity remove = Robolectric.buildActivity(MemberMultiActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) remove.findViewById(R.id.recycler_view);
        // Both the adapter count and the laid-out child count are awaited, since the click below
        // needs an attached child view and not just an adapter item.
        LoginSupport.await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        // The complete button stays disabled until a member is picked.
        assertFalse(remove.findViewById(R.id.btn_complete).isEnabled());

        list.getChildAt(0).performClick();
        assertTrue(remove.findViewById(R.id.btn_complete).isEnabled());
        remove.findViewById(R.id.btn_complete).performClick();
        // Completing only opens a confirmation dialog; the removal is sent by its positive button.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginSupport.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(remove.isFinishing());
        // the toast comes with the server's answer; the members are fetched again after it
        LoginSupport.await(() -> TransferClient.getInstance().getGroupSyncManager().getGroupMembers(group.getId()).size() == 1);
    }

    /** The info page's add cell offers a friend who is not in the group; added, he is among the members that its member list counts. */
    @Test
    public void aFriendIsAddedFromTheInfoPageAndListedAmongTheMembers() throws Exception {
        // Accepting the request to Bob makes him a friend who is not in the group, so he is the
        // single row the add page offers further down.
        final HxNotify request = FriendJobsTest.requestToBob();
        FriendJobsTest.accepted(() -> TransferClient.getInstance().getMessageManager().acceptRequest(request, null));
        // The group is made with no extra member ids, and the member count awaited after the add
        // is 2.
        final HxGroup group = ChatGroupActivityTest.group("Crew");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class).putExtra(GroupInfoActivity.KEY_GROUP, group);
        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class, intent).setup().get();
        final RecyclerView cells = (RecyclerView) info.findViewById(R.id.rlv_member);
        // LoginSupport.layOut runs before the search because a RecyclerView has child views only
        // after layout; the click then goes to the avatar of the cell whose text is the add label,
        // reached through that text view's parent.
        LoginSupport.await(() -> ChatMessagesTest.find(LoginSupport.layOut(cells), v -> v instanceof TextView && "添加".equals(((TextView) v).getText().toString())) != null);
        ((View) ChatMessagesTest.find(cells, v -> v instanceof TextView && "添加".equals(((TextView) v).getText().toString())).getParent()).findViewById(R.id.img_avatar).performClick();

        // The add page is built from the very intent the info page started.
        final MemberAddActivity add = Robolectric.buildActivity(MemberAddActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        final RecyclerView friends = (RecyclerView) add.findViewById(R.id.recycler_view);
        // Exactly one friend is offered: Bob.
        LoginSupport.await(() -> LoginSupport.layOut(friends).getChildCount() == 1);
        friends.getChildAt(0).performClick();
        add.findViewById(R.id.btn_complete).performClick();
        // The backend's notice of the new member brings him into the group's members here.
        LoginSupport.await(() -> add.isFinishing() && TransferClient.getInstance().getGroupSyncManager().getGroupMembers(group.getId()).size() == 2);
        // The member row opens the member list, whose title carries the count, here 2.
        info.findViewById(R.id.rlay_member).performClick();
        final MemberActivity members = Robolectric.buildActivity(MemberActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        LoginSupport.await(() -> "群成员(2)".equals(members.getTitle().toString()));
        FriendJobsTest.switchTo(TestBackend.PHONE);
    }

    @Test
    public void anEmptyGroupNameIsRefusedAndANewOneIsSaved() throws Exception {
        // loggedInGroup logs the user in and makes the group named "Old name", which the name
        // field is expected to be filled with.
        final HxGroup group = ChatGroupActivityTest.loggedInGroup("Old name");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyGroupActivity.class);
        intent.putExtra(ModifyGroupActivity.KEY_GROUP, group);
        final ModifyGroupActivity modify = Robolectric.buildActivity(ModifyGroupActivity.class, intent).setup().get();
        EditText name = (EditText) modify.findViewById(R.id.edt_name);
        assertEquals("Old name", name.getText().toString());

        // A single space is refused like an empty name.
        name.setText(" ");
        modify.findViewById(R.id.btn_save).performClick();
        // The toast is asserted without waiting, so the blank check happens on the spot, before
        // any request.
        assertEquals("群名称不能为空", ShadowToast.getTextOfLatestToast());

        name.setText("New name");
        modify.findViewById(R.id.btn_save).performClick();
        // Saving a valid name finishes the page only after the backend answers; the cache, looked
        // up by the id as a string, then holds the new name.
        LoginSupport.await(() -> modify.isFinishing());
        assertEquals("New name", TransferClient.getInstance().getGroupSyncManager().getGroup(group.getId() + "").getGname());
    }
}
