package com.lc.hx.team;

import android.content.Intent;
import android.widget.EditText;

import com.lc.common.http.callback.HttpCallback2;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.TestBackend;
import com.lc.hx.friend.FriendDetailActivity;
import com.lc.hx.friend.FriendJobsTest;
import com.lc.hx.home.HomeActivity;
import com.lc.hx.login.LoginSupport;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxCallInfo;
import com.lc.hx.transfer.entity.HxEmojiPacket;
import com.lc.hx.transfer.entity.HxFriend;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxNotify;
import com.lc.hx.transfer.entity.HxTxtBody;
import com.lc.hx.transfer.entity.HxUser;

import android.view.View;

import com.lc.hx.team.emoji.EmojiMainActivity;
import com.lc.hx.team.emoji.EmojiPacketActivity;
import com.lc.hx.team.emoji.EmojiRecordActivity;
import com.lc.hx.team.emoji.EmojiShopActivity;
import com.lc.hx.team.emoji.EmojiStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A group's chat: what is typed is sent to the backend replacement and shown in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupActivityTest {

    static {
        TestBackend.start();
    }

    /** Logs in, opens the home screen and creates a group of the known user through the group sync manager. */
    public static HxGroup loggedInGroup(String name) throws Exception {
        Robolectric.buildActivity(HomeActivity.class, LoginSupport.logIn()).setup();
        return group(name);
    }

    /** A new user of the backend, as the logged-in user's friend service finds him by his phone. */
    public static HxUser newUser(String name) throws Exception {
        String phone = "139" + (System.nanoTime() % 100000000L);
        TestBackend.addUser(phone, "111111", name);
        final HxUser[] found = new HxUser[1];
        TransferClient.getInstance().getFriendService().fetchUserByPhone(phone, new HttpCallback2<HxUser>() {
            @Override
            public void onSuccess(HxUser user) {
                found[0] = user;
            }
        });
        LoginSupport.await(() -> found[0] != null);
        return found[0];
    }

    /** A group of the logged-in user and the given users, created through the group sync manager. */
    public static HxGroup group(String name, Long... members) throws Exception {
        final HxGroup[] made = new HxGroup[1];
        TransferClient.getInstance().getGroupSyncManager().createGroup(name, null, new ArrayList<>(Arrays.asList(members)), new HttpCallback2<HxGroup>() {
            @Override
            public void onSuccess(HxGroup group) {
                made[0] = group;
            }
        });
        LoginSupport.await(() -> made[0] != null);
        return made[0];
    }

    /** Ann, a new user, asked Bob to be friends; Bob, logged in, accepts: she is his new friend. */
    public static HxFriend newFriend() throws Exception {
        final HxNotify request = FriendJobsTest.requestToBob();
        return FriendJobsTest.accepted(() -> TransferClient.getInstance().getMessageManager().acceptRequest(request, null));
    }

    /** The friend's profile leads to the chat with the friend: the screen it starts. */
    public static Intent chatWith(HxFriend friend) {
        FriendDetailActivity profile = Robolectric.buildActivity(FriendDetailActivity.class, new Intent().putExtra("key_friend", friend)).setup().get();
        profile.findViewById(R.id.llay_message).performClick();
        return shadowOf(profile).getNextStartedActivity();
    }

    public static ChatGroupActivity openChat(HxGroup group) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatGroupActivity.class);
        intent.putExtra(ChatGroupActivity.KEY_GROUP, group);
        return Robolectric.buildActivity(ChatGroupActivity.class, intent).setup().get();
    }

    @Test
    public void aTypedTextIsSentShownAndStored() throws Exception {
        HxGroup group = loggedInGroup("Team");
        ChatGroupActivity chat = openChat(group);
        // the group's notice of its maker joining is a line of text
        ChatMessagesTest.showing(chat, TestBackend.NAME + " 加入本群");
        ((EditText) chat.findViewById(R.id.edt_message)).setText("hello team");
        chat.findViewById(R.id.btn_send).performClick();

        final HxMessage sent = ChatMessagesTest.sent(chat, HxTxtBody.class);
        assertEquals("hello team", ((HxTxtBody) sent.getMessageBody()).getTxt());
        boolean stored = false;
        for (HxMessage message : TransferClient.getInstance().getMessageManager().listMessages(group.getId() + "", 0, 30)) {
            stored |= sent.getSid().equals(message.getSid());
        }
        assertTrue(stored);
    }

    /** A friend's profile opens the one-to-one chat, which sends a text and calls the friend; synced at the next login, its info page names him and leads to his profile. */
    @Test
    public void aFriendsChatSendsATextCallsHimAndItsInfoNamesHim() throws Exception {
        final HxFriend ann = newFriend();
        Intent opened = chatWith(ann);
        ChatGroupActivity chat = Robolectric.buildActivity(ChatGroupActivity.class, opened).setup().get();
        HxMessage sent = ChatMessagesTest.sendText(chat, "hi Ann");
        assertEquals(ann.getGroupid() + "", sent.getReceipt());
        assertEquals("2", sent.getState());
        chat.openVoiceCall();
        assertEquals(ann.getUtel(), ((HxCallInfo) shadowOf(chat).getNextStartedActivity().getSerializableExtra("key_call_info")).getCallId());

        LoginSupport.await(() -> TransferClient.getInstance().getGroupSyncManager().getGroup(ann.getGroupid() + "") != null);
        chat = Robolectric.buildActivity(ChatGroupActivity.class, opened).setup().get();
        shadowOf(chat).clickMenuItem(R.id.action_info);
        GroupFriendInfoActivity info = Robolectric.buildActivity(GroupFriendInfoActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        assertEquals(ann.getNickName(), info.getTitle().toString());
        info.findViewById(R.id.img_group).performClick();
        assertEquals(FriendDetailActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        FriendJobsTest.switchTo(TestBackend.PHONE);
    }

    /** The info menu of a plain group opens its info page, which names the group and counts its members. */
    @Test
    public void theInfoMenuOpensTheGroupsPage() throws Exception {
        HxGroup group = loggedInGroup("Planners");
        ChatGroupActivity chat = openChat(group);
        shadowOf(chat).clickMenuItem(R.id.action_info);
        Intent info = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupInfoActivity.class.getName(), info.getComponent().getClassName());

        GroupInfoActivity page = Robolectric.buildActivity(GroupInfoActivity.class, info).setup().get();
        LoginSupport.await(() -> "Planners".equals(((android.widget.TextView) page.findViewById(R.id.tv_group_name)).getText().toString()));
        assertEquals("1人", ((android.widget.TextView) page.findViewById(R.id.tv_group_num)).getText().toString());
    }

    /** The emoji panel's add button leads to the emoji main page (with no packet yet the divider shows, not the index row), the shop, and, for a downloaded packet, its records and page; the packet is on the chat's panel then, and not among my emoji. */
    @Test
    public void emojiAddOpensTheEmojiPagesWhichLeadToTheShop() throws Exception {
        ChatGroupActivity chat = openChat(loggedInGroup("Emoji"));
        chat.findViewById(R.id.img_emoji).performClick();
        chat.findViewById(R.id.img_emoji_add).performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        EmojiMainActivity main = Robolectric.buildActivity(EmojiMainActivity.class, next).setup().get();
        LoginSupport.await(() -> main.findViewById(R.id.v_line).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.rlay_index).getVisibility());

        main.findViewById(R.id.llay_shop).performClick();
        Intent shopping = shadowOf(main).getNextStartedActivity();
        assertEquals(EmojiShopActivity.class.getName(), shopping.getComponent().getClassName());

        // The shop lists the backend's album; downloaded, it is among my packets.
        EmojiShopActivity shop = Robolectric.buildActivity(EmojiShopActivity.class, shopping).setup().get();
        final com.lc.hx.friend.adapter.EmojiPacketAdapter2 albums = (com.lc.hx.friend.adapter.EmojiPacketAdapter2)
                ((android.support.v7.widget.RecyclerView) shop.findViewById(R.id.recycler_view)).getAdapter();
        LoginSupport.await(() -> albums.getPackets() != null && !albums.getPackets().isEmpty());
        shop.onDownloadClick(albums, 0, albums.getPackets().get(0));
        LoginSupport.await(() -> !TransferClient.getInstance().getEmojiService().getPackets().isEmpty());
        assertEquals(albums.getPackets().get(0).getId(), TransferClient.getInstance().getEmojiService().getPackets().get(0).getId());
        // The panel, open behind the shop, takes it in when its download is done.
        final android.support.v7.widget.RecyclerView panel = (android.support.v7.widget.RecyclerView) chat.findViewById(R.id.rlv_emoji);
        LoginSupport.await(() -> {
            List<HxEmojiPacket> shown = ((com.lc.hx.team.view.input.EmojiPacketAdapter) panel.getAdapter()).getPackets();
            return shown.get(shown.size() - 1).getId() == albums.getPackets().get(0).getId();
        });
        // Its page there, the last, shows each emoji's picture.
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) chat.findViewById(R.id.vPager_emoji);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        pages.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 480, 400);
        final android.view.ViewGroup grid = (android.view.ViewGroup) ChatMessagesTest.find(pages,
                v -> v instanceof com.lc.hx.team.view.input.OverSpreadView && ((android.view.ViewGroup) v).getChildCount() == 4);
        LoginSupport.await(() -> {
            boolean all = true;
            for (int i = 0; i < grid.getChildCount(); i++) {
                all &= ((android.widget.ImageView) grid.getChildAt(i).findViewById(R.id.img_avatar)).getDrawable() != null;
            }
            return all;
        });

        // The download records list it; its page shows its emojis, ready to send.
        main.findViewById(R.id.llay_download).performClick();
        EmojiRecordActivity records = Robolectric.buildActivity(EmojiRecordActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final android.support.v7.widget.RecyclerView recorded = (android.support.v7.widget.RecyclerView) records.findViewById(R.id.recycler_view);
        LoginSupport.await(() -> LoginSupport.layOut(recorded).getChildCount() == 1);
        recorded.getChildAt(0).performClick();
        EmojiPacketActivity packet = Robolectric.buildActivity(EmojiPacketActivity.class, shadowOf(records).getNextStartedActivity()).setup().get();
        assertEquals(albums.getPackets().get(0).getName(), ((android.widget.TextView) packet.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, packet.findViewById(R.id.tv_send).getVisibility());
        final android.support.v7.widget.RecyclerView emojis = (android.support.v7.widget.RecyclerView) packet.findViewById(R.id.recycler_view);
        LoginSupport.await(() -> emojis.getAdapter().getItemCount() > 0);

        // My emoji lists only the emojis I added, none of the packet's.
        main.findViewById(R.id.llay_add).performClick();
        EmojiStoreActivity mine = Robolectric.buildActivity(EmojiStoreActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final com.lc.hx.friend.adapter.EmojiAdapter added = (com.lc.hx.friend.adapter.EmojiAdapter) ((android.support.v7.widget.RecyclerView) mine.findViewById(R.id.recycler_view)).getAdapter();
        LoginSupport.await(() -> added.getEmojis() != null);
        assertEquals(0, added.getEmojis().size());
    }
}
