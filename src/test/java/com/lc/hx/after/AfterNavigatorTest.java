/*
 * Tests how burn-after-reading messages open from a group chat and how they burn. Each test builds
 * a message by hand or sends one through the chat screen, then passes it to
 * MessageOpener.openMessageContent or the backend. It then reads what that produced: the
 * AfterConfig extra of the next started screen, the message body's burn state, or the video
 * screen's state. Two tests drive the burn itself, one by the receiver's read report through the
 * backend and one by the reading time running out on the main looper.
 */
package com.lc.hx.after;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.after.entity.AfterFile;
import com.lc.hx.after.tools.AfterConfig;
import com.lc.hx.friend.FriendJobsTest;
import com.lc.hx.home.HomeActivity;
import com.lc.hx.login.LoginSupport;
import com.lc.hx.team.ChatGroupActivity;
import com.lc.hx.team.ChatGroupActivityTest;
import com.lc.hx.team.ChatMessagesTest;
import com.lc.hx.team.GroupScreensTest;
import com.lc.hx.team.message.MessageOpener;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxTxtBody;
import com.lc.hx.transfer.entity.HxUser;
import com.lc.hx.transfer.entity.HxVideoBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Burn after reading: a tapped burn message opens its screen with the item, marked as sent or
 * received by who sent it.
 */
@RunWith(RobolectricTestRunner.class)
public class AfterNavigatorTest {

    /**
     * Builds a text message in the group with its burn fields set: type "1" and a reading time of
     * "10", which the opened AfterFile reports back as a duration of 10.
     */
    private static HxMessage burnText(HxGroup group, String sender) {
        HxMessage message = HxMessage.createTxtMsg();
        message.setReceipt(group.getId() + "");
        message.setSender(sender);
        HxTxtBody body = (HxTxtBody) message.getMessageBody();
        body.setTxt("read me once");
        body.setSnapchatType("1");
        body.setTime("10");
        return message;
    }

    /**
     * Takes the screen that the last open started, checks that it is the text screen, and returns
     * the AfterFile that travelled in its AfterConfig extra.
     */
    private static AfterFile opened(ChatGroupActivity chat) {
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(AfterTextActivity.class.getName(), next.getComponent().getClassName());
        return ((AfterConfig) next.getSerializableExtra(AfterConfigActivity.CONFIG_KEY)).getAfterFile();
    }

    @Test
    public void aBurnTextOpensTheTextScreenAsReceivedOrSent() throws Exception {
        // The same chat and row view serve both opens; only the sender changes between them.
        HxGroup group = ChatGroupActivityTest.loggedInGroup("Burn");
        ChatGroupActivity chat = ChatGroupActivityTest.openChat(group);
        View row = new View(chat);

        // Sender "-1" is not the logged-in user's id, so the item counts as received (FROM).
        MessageOpener.openMessageContent(chat, row, burnText(group, "-1"), chat.getMessageList());
        AfterFile received = opened(chat);
        assertEquals(AfterFile.OpenType.TEXT, received.getOpenType());
        assertEquals(AfterFile.MessageType.FROM, received.getMessageType());
        assertEquals("read me once", received.getContent());
        assertEquals(10, received.getDuration());

        // The logged-in user's own id as sender makes the same message count as sent (SEND).
        String me = HxPreferences.getInstance(chat).getUser().getId() + "";
        MessageOpener.openMessageContent(chat, row, burnText(group, me), chat.getMessageList());
        assertEquals(AfterFile.MessageType.SEND, opened(chat).getMessageType());
    }

    /** A burn text from the chat's burn mode, once its receiver read it on his device, is burnt for its sender too (read receipt 5060). */
    @Test
    public void aBurnTextReadByItsReceiverIsBurntForItsSender() throws Exception {
        // Logging in through the home screen has to come first, because the group and Bob are set
        // up on the backend as that user.
        Robolectric.buildActivity(HomeActivity.class, LoginSupport.logIn()).setup();
        HxUser bob = ChatGroupActivityTest.newUser("Bob");
        final HxGroup group = ChatGroupActivityTest.group("Burn read", bob.getId());
        ChatGroupActivity chat = ChatGroupActivityTest.openChat(group);
        // Switches the chat into burn mode; the setting only takes effect once the dialog's
        // positive button confirms it.
        chat.findViewById(R.id.img_read_destroy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        final HxMessage sent = ChatMessagesTest.sendText(chat, "burn me");
        // A freshly sent burn text is not yet burnt on the sender's side.
        assertFalse(sent.getMessageBody().canReadFired());

        // Bob's device reports the message, under his inbox's umid, as read and burnt.
        JSONObject fired = new JSONObject();
        // The umid field takes a list, so the single id is wrapped in a singleton list.
        fired.put("umid", Collections.singletonList(ChatMessagesTest.inboxOf(bob.getUtel(), "111111", sent.getSid()).getLongValue("umid")));
        GroupScreensTest.callAs(bob, "/msg/v1/firedmessages", fired);
        // Polls until both the sent instance and the copy that FriendJobsTest.messageIn finds for
        // the group report the message as burnt.
        LoginSupport.await(() -> sent.getMessageBody().canReadFired()
                && FriendJobsTest.messageIn(group.getId() + "", HxTxtBody.class).getMessageBody().canReadFired());
    }

    /** A received burn video starts its reading time when it opens, and burns when the time is up. */
    @Test
    public void aReceivedBurnVideoCountsDownAndBurns() throws Exception {
        HxGroup group = ChatGroupActivityTest.loggedInGroup("Clips");
        ChatGroupActivity chat = ChatGroupActivityTest.openChat(group);
        // A video message from sender "-1", so it opens as received, with a reading time of 5
        // seconds.
        HxMessage clip = HxMessage.createVideoMsg();
        clip.setReceipt(group.getId() + "");
        clip.setSender("-1");
        HxVideoBody body = (HxVideoBody) clip.getMessageBody();
        body.setTxt("clip.mp4");
        body.setFileid("clip-1");
        body.setSnapchatType("5013");
        body.setTime("5");

        // Opening the clip goes through the same opener as text, which here must start the video
        // screen.
        MessageOpener.openMessageContent(chat, new View(chat), clip, chat.getMessageList());
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(AfterVideoActivity.class.getName(), next.getComponent().getClassName());
        AfterVideoActivity video = Robolectric.buildActivity(AfterVideoActivity.class, next).setup().get();
        // Building the video screen stamps the body's start-read time, which starts the countdown,
        // but nothing is burnt yet.
        assertFalse(TextUtils.isEmpty(body.getStartReadTime()));
        assertFalse(body.canReadFired());

        // Advancing the main looper by 6 seconds, one past the 5-second reading time, lets the
        // countdown finish the screen and burn the body.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertTrue(video.isFinishing());
        assertTrue(body.canReadFired());
    }

    /** A received burn video whose reading time has run out burns at once and does not play. */
    @Test
    public void anExpiredBurnVideoBurnsWithoutPlaying() throws Exception {
        // Skips the chat and hands the video screen an AfterConfig directly, so the start time can
        // be set in the past.
        HxMessage clip = HxMessage.createVideoMsg();
        clip.setSender("-1");
        AfterFile file = new AfterFile();
        file.setOpenType(AfterFile.OpenType.VIDEO);
        file.setMessageType(AfterFile.MessageType.FROM);
        file.setFileId("clip-1");
        file.setDuration(5);
        // Started 60 seconds ago with a 5-second duration, the reading time ran out 55 seconds
        // before the screen opens.
        file.setStartTime(System.currentTimeMillis() - 60000);
        file.setTag(clip);
        AfterConfig config = new AfterConfig();
        config.setAfterFile(file);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AfterVideoActivity.class)
                .putExtra(AfterConfigActivity.CONFIG_KEY, config);

        AfterVideoActivity video = Robolectric.buildActivity(AfterVideoActivity.class, open).setup().get();
        assertTrue(video.isFinishing());
        assertTrue(video.niceVideoPlayer.d());
        // The body's read-fired flag is set to "1" without any looper time passing, so the burn
        // happens during setup.
        assertEquals("1", clip.getMessageBody().getReadFired());
    }
}
