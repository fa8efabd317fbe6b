/*
 * Follows one emoji through the app. It is sent to a group before the chat opens, so the chat
 * shows it as history. The chat's add-to-emoji action saves it, and the emoji store's title counts
 * it. The last page of the chat's emoji panel then sends it back, and the store's selection mode
 * deletes it. Each step checks both the screen and the emoji service of TransferClient, keyed by
 * the expression id 901.
 */
package com.lc.hx.team.emoji;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.login.LoginSupport;
import com.lc.hx.team.ChatGroupActivity;
import com.lc.hx.team.ChatGroupActivityTest;
import com.lc.hx.team.ChatMessagesTest;
import com.lc.hx.team.view.ImEmojiView;
import com.lc.hx.team.view.input.OverSpreadView;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxEmojiBody;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Emoji: an emoji of a chat is added to my emoji, listed on the emoji pages, and sent from the
 * chat's emoji panel, then deleted from my emoji.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiJobsTest {

    @Test
    public void anEmojiOfAChatIsAddedListedAndSentFromThePanel() throws Exception {
        HxGroup group = ChatGroupActivityTest.loggedInGroup("Faces");
        final HxMessage smile = HxMessage.createEmojiMsg();
        smile.setReceipt(group.getId() + "");
        // No activity exists yet, so the user id is read through the application context.
        smile.setSender(HxPreferences.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getUser().getId() + "");
        HxEmojiBody body = (HxEmojiBody) smile.getMessageBody();
        // The expression id is the key that the later save, send and delete checks look up.
        body.setExpressionId("901");
        body.setAlbumId("90");
        body.setExp("smile.png");
        body.setTxt("smile");
        body.setWidth(60);
        body.setHeight(60);
        TransferClient.getInstance().getMessageManager().sendMessage(smile, false, 10);
        // The message is fully sent before the chat opens, so the chat lists it from what is
        // stored.
        LoginSupport.await(() -> !smile.isSending());

        ChatGroupActivity chat = ChatGroupActivityTest.openChat(group);
        final RecyclerView list = chat.getMessageList();
        // Waits until the message list, laid out, has a row to act on.
        LoginSupport.await(() -> LoginSupport.layOut(list).getChildCount() > 0);
        // Runs the 添加到表情 action on the emoji view of the message.
        ChatMessagesTest.act(chat, v -> v instanceof ImEmojiView, "添加到表情");
        assertEquals("存表情成功", ShadowToast.getTextOfLatestToast());
        assertTrue(TransferClient.getInstance().getEmojiService().isEmojiSaved("901"));

        // Opens the emoji screens from the chat; each next activity is built from the intent the
        // previous one started.
        chat.openEmojiAdd();
        EmojiMainActivity main = Robolectric.buildActivity(EmojiMainActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.llay_add).performClick();
        final EmojiStoreActivity store = Robolectric.buildActivity(EmojiStoreActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The store's title carries the saved count, so (1) shows the one emoji just added.
        LoginSupport.await(() -> "我添加的表情(1)".equals(store.getTitle().toString()));

        chat.findViewById(R.id.img_emoji).performClick();
        ViewPager pages = (ViewPager) chat.findViewById(R.id.vPager_emoji);
        // The saved emoji are expected on the panel's last page.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        // Measuring and laying out the pager at a fixed 480 by 400 gives its pages children for
        // the search below.
        pages.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 480, 400);
        // The grid holding exactly one child is the page with the single saved emoji.
        View grid = ChatMessagesTest.find(pages, v -> v instanceof OverSpreadView && ((OverSpreadView) v).getChildCount() == 1);
        // Clicks the first clickable view in that grid, which sends the emoji to the chat.
        ChatMessagesTest.find(grid, View::hasOnClickListeners).performClick();
        // The last emoji message sent from the chat must carry the saved expression id.
        assertEquals("901", ((HxEmojiBody) ChatMessagesTest.sent(chat, HxEmojiBody.class).getMessageBody()).getExpressionId());

        // deleting the saved emoji on my emoji removes it here too
        shadowOf(store).clickMenuItem(R.id.action_selected);
        RecyclerView saved = (RecyclerView) store.findViewById(R.id.recycler_view);
        // In selection mode the first row, the only saved emoji, is marked, and the bottom bar's
        // first button deletes it.
        LoginSupport.layOut(saved).getChildAt(0).performClick();
        ((ViewGroup) store.findViewById(R.id.bottom_view)).getChildAt(0).performClick();
        // Deletion is asynchronous, so the test waits for an empty list before checking the
        // service.
        LoginSupport.await(() -> saved.getAdapter().getItemCount() == 0);
        assertFalse(TransferClient.getInstance().getEmojiService().isEmojiSaved("901"));
    }
}
