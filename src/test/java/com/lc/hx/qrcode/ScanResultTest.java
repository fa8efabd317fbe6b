/*
 * Robolectric tests for the program's code screens and for what happens when the scan screen
 * handles a code. They log in through the inherited LoginSupport helpers, open screens from drawer
 * rows picked by position, and hand code text to IndexQrcodeActivity. Each test then checks the
 * intent the scan screen starts. Shown codes are read back from their image with the bundled zxing
 * decoder, and each read code is compared with QR_URL_PREFIX plus "f/", "g/" or "m/" and an id.
 * The meeting test hangs up in a finally block, since this class has no @After.
 */
package com.lc.hx.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.common.http.callback.HttpCallback2;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.TestBackend;
import com.lc.hx.enterprise.EnterpriseShowActivity;
import com.lc.hx.home.HomeActivity;
import com.lc.hx.home.MeetingFragment;
import com.lc.hx.home.OrgListActivity;
import com.lc.hx.login.LoginSupport;
import com.lc.hx.meeting.CreateMeetingActivity;
import com.lc.hx.team.ChatGroupActivity;
import com.lc.hx.team.GroupInfoActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMeeting;
import com.lc.hx.transfer.entity.HxUser;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.uuzuche.lib_zxing.activity.b_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The codes shown (the drawer's 我的二维码, a group's info page, the enterprise screen, a meeting's
 * card) and what a
 * code scanned on the scan screen (the drawer's 扫一扫) opens: plain text its own page, a group code
 * of a group the user is not in the join page, of one the user is in the chat, a user's code the
 * user's card, an organisation's code the organisation.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanResultTest extends LoginSupport {

    @Test
    public void scannedTextAndGroupCodesOpenTheirResults() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, logIn()).setup().get();
        ((ListView) home.findViewById(R.id.lv_drawer)).performItemClick(null, 1, 1);
        Intent scanner = shadowOf(home).getNextStartedActivity();
        IndexQrcodeActivity scan = Robolectric.buildActivity(IndexQrcodeActivity.class, scanner).setup().get();

        scan.a("hello qr");
        // The scan screen's last started intent must go to the text result page, which shows the
        // scanned string unchanged.
        Intent text = shadowOf(scan).getNextStartedActivity();
        assertEquals(ScanTextResultActivity.class.getName(), text.getComponent().getClassName());
        ScanTextResultActivity result = Robolectric.buildActivity(ScanTextResultActivity.class, text).setup().get();
        assertEquals("hello qr", ((TextView) result.findViewById(R.id.tv_text)).getText().toString());

        // A group code "g/55?id=7&s=3" yields key_groupid "55" and key_userid "7". The join page
        // built from that intent reads "共3人".
        scan.handleQrContent(BaseQcodeActivity.QR_URL_PREFIX + "g/55?id=7&s=3");
        Intent group = shadowOf(scan).getNextStartedActivity();
        assertEquals(GroupQrResultActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("55", group.getStringExtra("key_groupid"));
        assertEquals("7", group.getStringExtra("key_userid"));
        GroupQrResultActivity join = Robolectric.buildActivity(GroupQrResultActivity.class, group).setup().get();
        assertEquals("共3人", ((TextView) join.findViewById(R.id.tv_info)).getText().toString());
    }

    /** Reads the code that the image view shows with the program's own decoder. */
    private static String decode(Activity screen) throws Exception {
        ImageView image = screen.findViewById(R.id.iv_show_qrcode);
        final String[] read = new String[1];
        CodeUtils.analyzeBitmap(((BitmapDrawable) image.getDrawable()).getBitmap(), new b_2.a_2() {
            @Override
            public void a(Bitmap bitmap, String result) {
                read[0] = result;
            }

            @Override
            public void a() {
                // Marks a failed read with an empty string; the wait only needs read[0] to be
                // non-null, and no assertion here expects this value.
                read[0] = "";
            }
        });
        await(() -> read[0] != null);
        return read[0];
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The drawer's 我的二维码 shows the user's card code; another user's code opens that user's card, who can be asked to be a friend. */
    @Test
    public void myCodeIsShownAndAUsersCodeOpensTheirCard() throws Exception {
        // The second user has to exist before his id can be looked up by phone below.
        TestBackend.addUser("13900000003", "111111", "Scanned");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, logIn()).setup().get();
        ((ListView) home.findViewById(R.id.lv_drawer)).performItemClick(null, 0, 0);
        IndexQrcodeActivity mine = Robolectric.buildActivity(IndexQrcodeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(TestBackend.NAME, text(mine, R.id.tv_name));
        HxUser me = HxPreferences.getInstance(RuntimeEnvironment.getApplication()).getUser();
        // The user's own code is the prefix plus "f/" and his id; for id 17 it reads QR_URL_PREFIX
        // + "f/17".
        assertEquals(BaseQcodeActivity.QR_URL_PREFIX + "f/" + me.getId(), decode(mine));

        final HxUser[] other = new HxUser[1];
        TransferClient.getInstance().getFriendService().fetchUserByPhone("13900000003", new HttpCallback2<HxUser>() {
            @Override
            public void onSuccess(HxUser user) {
                other[0] = user;
            }
        });
        await(() -> other[0] != null);
        // Built without an intent; only handleQrContent is needed here.
        final IndexQrcodeActivity scan = Robolectric.buildActivity(IndexQrcodeActivity.class).setup().get();
        scan.handleQrContent(BaseQcodeActivity.QR_URL_PREFIX + "f/" + other[0].getId());
        // The card is started only after some delay. The test polls with peek, which leaves the
        // intent in place, before it takes the intent.
        await(() -> shadowOf(scan).peekNextStartedActivity() != null);
        final FriendQrResultActivity card = Robolectric.buildActivity(FriendQrResultActivity.class, shadowOf(scan).getNextStartedActivity()).setup().get();
        assertEquals("Scanned", text(card, R.id.tv_name));
        card.findViewById(R.id.btn_add).performClick();
        // The add button's text changes once the friend request has gone out.
        await(() -> "已发送好友申请".equals(text(card, R.id.btn_add)));
    }

    /** A group's code (its info page) and an organisation's code (the enterprise screen) are shown, and scanned open the chat and the organisation. */
    @Test
    public void groupAndOrganisationCodesAreShownAndOpenTheirPages() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, logIn()).setup().get();
        final HxGroup[] group = new HxGroup[1];
        // The group is made with an empty member list; the logged-in user creates it, so he is in
        // it when its code is scanned below.
        TransferClient.getInstance().getGroupSyncManager().createGroup("Coders", null, new ArrayList<Long>(), new HttpCallback2<HxGroup>() {
            @Override
            public void onSuccess(HxGroup made) {
                group[0] = made;
            }
        });
        await(() -> group[0] != null);
        createOrg("扫码机构");

        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class,
                new Intent().putExtra(GroupInfoActivity.KEY_GROUP, group[0])).setup().get();
        info.findViewById(R.id.rlay_qrcode).performClick();
        GroupQcodeActivity groupCode = Robolectric.buildActivity(GroupQcodeActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        assertEquals("Coders", text(groupCode, R.id.tv_name));
        final IndexQrcodeActivity scan = Robolectric.buildActivity(IndexQrcodeActivity.class).setup().get();
        scan.handleQrContent(decode(groupCode));
        await(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent chat = shadowOf(scan).getNextStartedActivity();
        // Because the user is already in the group, its code opens the chat and not the join page.
        assertEquals(ChatGroupActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(group[0].getId(), ((HxGroup) chat.getSerializableExtra("key_group")).getId());

        ((ListView) home.findViewById(R.id.lv_drawer)).performItemClick(null, 12, 12);
        OrgListActivity orgs = Robolectric.buildActivity(OrgListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        final RecyclerView list = orgs.findViewById(R.id.recyclerView);
        // Lays the list out on each poll until the first row exists.
        await(() -> layOut(list).findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        EnterpriseShowActivity show = Robolectric.buildActivity(EnterpriseShowActivity.class, shadowOf(orgs).getNextStartedActivity()).setup().get();
        // the title opens the screen's info panel, which holds the code button (the department
        // list's header has views of the same ids)
        show.findViewById(R.id.llay_head).performClick();
        ViewGroup screen = (ViewGroup) show.findViewById(R.id.fragment_content).getParent();
        // Searches only the direct children of the content's parent. That reaches the info panel's
        // img_qrcode and not the view with the same id in the department list's header.
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i).getId() == R.id.rlay_info) {
                screen.getChildAt(i).findViewById(R.id.img_qrcode).performClick();
            }
        }
        OrgQcodeActivity orgCode = Robolectric.buildActivity(OrgQcodeActivity.class, shadowOf(show).getNextStartedActivity()).setup().get();
        assertEquals("扫码机构", text(orgCode, R.id.tv_name));
        scan.handleQrContent(decode(orgCode));
        final OrgQrcodeResultActivity result = Robolectric.buildActivity(OrgQrcodeResultActivity.class, shadowOf(scan).getNextStartedActivity()).setup().get();
        await(() -> "扫码机构".equals(text(result, R.id.tv_name)));
        // The organisation just made counts a single member.
        assertEquals("共1人", text(result, R.id.tv_info));
    }

    /**
     * A meeting's code card shows its theme and a code of its number. No screen of the program
     * opens the card: it is started with the extras its keys name.
     */
    @Test
    public void aMeetingsCodeCardShowsItsNumber() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, logIn()).setup().get();
        home.findViewById(R.id.tv_tab_meeting).performClick();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MeetingFragment) {
                fragment.getView().findViewById(R.id.img_create).performClick();
            }
        }
        final CreateMeetingActivity create = Robolectric.buildActivity(CreateMeetingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) create.findViewById(R.id.edt_theme)).setText("扫码会");
        create.findViewById(R.id.tv_start).performClick();
        try {
            // The create screen finishes once the meeting is made; only then does it hold the
            // intent with the meeting.
            await(() -> create.isFinishing());
            HxMeeting meeting = (HxMeeting) shadowOf(create).getNextStartedActivity().getSerializableExtra("key_meeting");
            // No screen starts the card, so the intent is built here from the meeting's confid.
            Intent card = new Intent().putExtra(MeetingQrcodeActivity.KEY_MEETID, meeting.getConfid()).putExtra(MeetingQrcodeActivity.KEY_TYPE, "0");
            final MeetingQrcodeActivity code = Robolectric.buildActivity(MeetingQrcodeActivity.class, card).setup().get();
            await(() -> "扫码会".equals(text(code, R.id.tv_name)));
            // The card's code is the prefix plus "m/" and the confid.
            assertEquals(BaseQcodeActivity.QR_URL_PREFIX + "m/" + meeting.getConfid(), decode(code));
            final IndexQrcodeActivity scan = Robolectric.buildActivity(IndexQrcodeActivity.class).setup().get();
            scan.a(decode(code));
            await(() -> shadowOf(scan).peekNextStartedActivity() != null);
            // The code read from the card leads to the meeting's scan result page.
            assertEquals(MeetingQrResultActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        } finally {
            TransferClient.getInstance().getCallManager().hangUp();
        }
    }
}
