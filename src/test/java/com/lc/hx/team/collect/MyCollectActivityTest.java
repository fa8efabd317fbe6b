/*
 * Checks collections end to end. A location message is sent to a group chat, collected, then
 * listed and opened from MyCollectActivity. A picture sent through the chat's picker is collected
 * by its long-press action, searched by the uploaded name, and found among the collected pictures.
 * Started activities are not launched by Robolectric, so each next screen is built from the intent
 * captured with getNextStartedActivity. Asynchronous loads are waited for with LoginSupport.await.
 */
package com.lc.hx.team.collect;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.login.LoginSupport;
import com.lc.hx.team.ChatGroupActivity;
import com.lc.hx.team.ChatGroupActivityTest;
import com.lc.hx.team.ChatMessagesTest;
import com.lc.hx.team.chat.MessageListAdapter;
import com.lc.hx.team.LocationOpenActivity;
import com.lc.hx.team.message.MessageOpener;
import com.lc.hx.team.view.ImImageLayout;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxLocationBody;
import com.lc.hx.transfer.entity.HxImgListBody;
import com.lc.hx.transfer.entity.HxMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Collections: a collected location shows in my collections and opens on the location screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest {

    @Test
    public void aCollectedLocationIsListedAndOpens() throws Exception {
        HxGroup group = ChatGroupActivityTest.loggedInGroup("Places");
        ChatGroupActivity chat = ChatGroupActivityTest.openChat(group);
        final HxMessage message = HxMessage.createLocationMsg();
        // The receipt is the group id as a string and the sender is the logged-in user's id, so
        // the message belongs to this group chat.
        message.setReceipt(group.getId() + "");
        message.setSender(HxPreferences.getInstance(chat).getUser().getId() + "");
        HxLocationBody body = (HxLocationBody) message.getMessageBody();
        body.setName("Harbour");
        body.setDesc("Pier 3");
        body.setWd(31.2);
        body.setJd(121.5);
        body.setFileid("loc-1");
        body.setLocUrl("/tmp/harbour.png");
        // The collect step below is only reached once the sending flag has cleared.
        TransferClient.getInstance().getMessageManager().sendMessage(message, false, 10);
        LoginSupport.await(() -> !message.isSending());
        // Collects the message that was just sent, as the chat does.
        MessageOpener.collectMessageChecked(chat, message, true);

        final MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) collect.findViewById(R.id.recycler_view);
        // The collection list fills asynchronously, so the test waits for a first row before
        // reading its views.
        LoginSupport.await(() -> list.getChildCount() > 0);
        // The row's title is the group the message came from, and its name is the location body's
        // name.
        assertEquals("Places", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Harbour", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        list.getChildAt(0).performClick();
        // The tap only records an intent; the location screen is then built from that intent to
        // see what it shows.
        Intent open = shadowOf(collect).getNextStartedActivity();
        assertEquals(LocationOpenActivity.class.getName(), open.getComponent().getClassName());
        LocationOpenActivity location = Robolectric.buildActivity(LocationOpenActivity.class, open).setup().get();
        // The location screen shows the body's desc set above.
        assertEquals("Pier 3", ((TextView) location.findViewById(R.id.tv_info)).getText().toString());
    }

    /** A picture collected from a chat is found by its name and listed among the collected pictures. */
    @Test
    public void aCollectedPictureIsFoundAndListedWithThePictures() throws Exception {
        ChatGroupActivity chat = ChatGroupActivityTest.openChat(ChatGroupActivityTest.loggedInGroup("Views"));
        ChatMessagesTest.sendPicked(chat, ChatMessagesTest.picture("skyline.png"));
        // Collects the picture through the 收藏 action of the view that shows it in the chat.
        ChatMessagesTest.act(chat, v -> v instanceof ImImageLayout, "收藏");

        MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        // The search menu item starts MyCollectSearchActivity, which is built from the captured
        // intent.
        shadowOf(collect).clickMenuItem(R.id.action_search);
        final MyCollectSearchActivity search = Robolectric.buildActivity(MyCollectSearchActivity.class,
                shadowOf(collect).getNextStartedActivity()).setup().get();
        // An empty word is refused with a toast and starts no search.
        search.onSearch("");
        assertEquals("请输入想搜索的内容", ShadowToast.getTextOfLatestToast());
        // The picture is collected under the name of the file that was uploaded.
        String name = null;
        // Takes the first image's txt of the last image message in the chat; this is the uploaded
        // file name the picture is collected under.
        for (HxMessage sent : ((MessageListAdapter) chat.getMessageList().getAdapter()).getMessages()) {
            if (sent.getMessageBody() instanceof HxImgListBody) {
                name = ((HxImgListBody) sent.getMessageBody()).getImageArray().get(0).getTxt();
            }
        }
        search.onSearch(name);
        // The test treats the mask becoming visible as the sign that the search has answered.
        LoginSupport.await(() -> search.findViewById(R.id.rlay_mask).getVisibility() == View.VISIBLE);

        // The picture entry opens the collected pictures for the searched word.
        search.findViewById(R.id.tv_picture).performClick();
        CollectImageRecordActivity pictures = Robolectric.buildActivity(CollectImageRecordActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        final RecyclerView list = (RecyclerView) pictures.findViewById(R.id.recycler_view);
        // The test passes once the picture list has at least one item; it makes no further check
        // on the rows.
        LoginSupport.await(() -> list.getAdapter().getItemCount() > 0);
    }
}
