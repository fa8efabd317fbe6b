/*
 * Exercises a group's info page and the screens it leads to under Robolectric against the test
 * backend. The helper next checks which activity the last one started and builds it from that same
 * intent, so each test walks screen by screen as a user would; infoPage opens the info page from a
 * chat's menu. Content is made on the server by three routes: as the logged-in user through
 * TransferClient (sendFile), through HttpManager (NoticePost), or as another user over
 * TestBackend.postAs (callAs, sendAs). Each test then polls with LoginSupport.await until the
 * asynchronous result shows in the views, in TransferClient's caches or on disk.
 */
package com.lc.hx.team;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.common.http.HttpManager;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.http.ReqObject;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lc.hx.AppConfig;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.TestBackend;
import com.lc.hx.home.HomeActivity;
import com.lc.hx.login.LoginSupport;
import com.lc.hx.media.model.MediaItem;
import com.lc.hx.team.record.ChatBblRecordActivity;
import com.lc.hx.team.record.ChatFileRecordActivity;
import com.lc.hx.team.record.ChatImageRecordActivity;
import com.lc.hx.team.record.ChatVideoRecordActivity;
import com.lc.hx.team.record.ShowBblActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFileBody;
import com.lc.hx.transfer.entity.HxFileResult;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMember;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxUser;
import com.lc.hx.transfer.entity.HxVideoBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A group's info page and what it leads to: the records of pictures, videos and files, the notices
 * and their files, the no-disturb switch (and the tip to unread messages), the management of the
 * group, clearing the chat and leaving the group.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {

    /**
     * The class check fails the test when another activity was started; Robolectric's
     * getNextStartedActivity takes the intent off its queue, so two calls in a row return two
     * successive starts.
     */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Clicks the chat's info menu item and builds the page that this starts.
     */
    private static GroupInfoActivity infoPage(ChatGroupActivity chat) {
        shadowOf(chat).clickMenuItem(R.id.action_info);
        return next(chat, GroupInfoActivity.class);
    }

    /** Sends a file of that name to the group and waits until it is uploaded. */
    private static HxFileBody sendFile(HxGroup group, String name) throws Exception {
        // The file lives in the app's cache dir and holds the six bytes of "agenda", so its size
        // is not zero; its name is what the file records and notice pages show.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("agenda".getBytes());
        }
        final HxMessage message = HxMessage.createFileMsg();
        message.setReceipt(group.getId() + "");
        message.setSender(HxPreferences.getInstance(RuntimeEnvironment.getApplication()).getUser().getId() + "");
        final HxFileBody body = (HxFileBody) message.getMessageBody();
        body.setTxt(file.getName());
        body.setSize(file.length());
        body.setLocUrl(file.getPath());
        TransferClient.getInstance().getMessageManager().sendMessage(message, false, 10);
        // Both conditions are awaited: sending has ended and the upload has given the body a file
        // id, which callers pass on to NoticePost and to other users' messages.
        LoginSupport.await(() -> !message.isSending() && body.getFileid() != null);
        return body;
    }

    /** A notice posted to a group's board from outside the app (an administrator's console). */
    public static class NoticePost extends ReqObject {
        private final String content;
        /**
         * Holds exactly one entry, built in the constructor from the uploaded body's file id, name
         * and size.
         */
        private final List<HxFileResult> fileResults = new ArrayList<>();

        NoticePost(HxGroup group, String content, HxFileBody attachment) {
            // The request path ends with the group's id, which picks the board the notice goes to.
            super("/grp/v1/groupnotices/" + group.getId());
            this.content = content;
            HxFileResult file = new HxFileResult();
            file.setFileid(attachment.getFileid());
            file.setFilename(attachment.getTxt());
            file.setFilesize(attachment.getSize());
            fileResults.add(file);
        }

        public String getContent() {
            return content;
        }

        public List<HxFileResult> getFileResults() {
            return fileResults;
        }
    }

    /** The info page's notices list a posted notice, which shows its text and its file to download. */
    @Test
    public void aNoticeIsListedAndItsFileIsDownloaded() throws Exception {
        HxGroup group = ChatGroupActivityTest.loggedInGroup("Board");
        // A one-slot array lets the anonymous callback write a result; only onSuccess sets it, so
        // on failure it stays null and the await below does not pass.
        final String[] posted = new String[1];
        // sendFile runs first, so rota.abc is uploaded and has a file id before the notice is
        // posted with it.
        HttpManager.postAsync(new NoticePost(group, "Office closed on Friday", sendFile(group, "rota.abc")), new HttpCallback2<String>() {
            @Override
            public void onSuccess(String answer) {
                posted[0] = "yes";
            }
        });
        LoginSupport.await(() -> posted[0] != null);

        GroupInfoActivity info = infoPage(ChatGroupActivityTest.openChat(group));
        info.findViewById(R.id.llay_notify).performClick();
        ChatBblRecordActivity notices = next(info, ChatBblRecordActivity.class);
        final RecyclerView list = (RecyclerView) notices.findViewById(R.id.recycler_view);
        // The list is laid out inside the await, because rows exist as child views only after
        // layout; the first row's content area is what opens the notice.
        LoginSupport.await(() -> LoginSupport.layOut(list).getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.llay_content).performClick();
        ShowBblActivity notice = next(notices, ShowBblActivity.class);
        assertEquals("Office closed on Friday", ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());

        // The attachments list is laid out at once with no wait, since the notice page is opened
        // with its files already known.
        RecyclerView attachments = LoginSupport.layOut((RecyclerView) notice.findViewById(R.id.recycler_view));
        attachments.getChildAt(0).performClick();
        final FileOnlineActivity online = next(notice, FileOnlineActivity.class);
        assertEquals("rota.abc", ((TextView) online.findViewById(R.id.tv_file_name)).getText().toString());
        online.findViewById(R.id.btn_download).performClick();
        // The local preview button becomes visible once the download has finished.
        LoginSupport.await(() -> online.findViewById(R.id.btn_local_preview).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aSentFileIsListedInTheFileRecordsAndOpens() throws Exception {
        HxGroup group = ChatGroupActivityTest.loggedInGroup("Files");
        ChatGroupActivity chat = ChatGroupActivityTest.openChat(group);
        // The file is sent while the chat is open, and the file records are only opened after the
        // upload has finished.
        sendFile(group, "minutes.abc");

        GroupInfoActivity info = infoPage(chat);
        info.findViewById(R.id.llay_file).performClick();
        final ChatFileRecordActivity files = next(info, ChatFileRecordActivity.class);
        final RecyclerView list = (RecyclerView) files.findViewById(R.id.recycler_view);
        LoginSupport.await(() -> LoginSupport.layOut(list).getChildCount() > 0);
        assertEquals("minutes.abc", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        // The click goes to the row's content area rather than to the row view itself.
        list.getChildAt(0).findViewById(R.id.llay_content).performClick();
        final ImFileOpenActivity open = next(files, ImFileOpenActivity.class);
        assertEquals("minutes.abc", ((TextView) open.findViewById(R.id.tv_file_name)).getText().toString());
        // Downloaded, it is offered to open from this device.
        open.findViewById(R.id.btn_download).performClick();
        LoginSupport.await(() -> open.findViewById(R.id.btn_local_preview).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aSentPictureAndVideoAreInTheirRecords() throws Exception {
        ChatGroupActivity chat = ChatGroupActivityTest.openChat(ChatGroupActivityTest.loggedInGroup("Media"));
        // One picture and one video are sent in a single pick, so each record screen has one item
        // of its own kind.
        ChatMessagesTest.sendPicked(chat, ChatMessagesTest.picture("dock.png"), ChatMessagesTest.video("tour.mp4"));

        GroupInfoActivity info = infoPage(chat);
        info.findViewById(R.id.llay_album).performClick();
        ChatImageRecordActivity pictures = next(info, ChatImageRecordActivity.class);
        final RecyclerView grid = (RecyclerView) pictures.findViewById(R.id.recycler_view);
        LoginSupport.await(() -> grid.getAdapter().getItemCount() > 0);
        opensItsPreview(pictures, grid);

        info.findViewById(R.id.llay_video).performClick();
        ChatVideoRecordActivity videos = next(info, ChatVideoRecordActivity.class);
        final RecyclerView clips = (RecyclerView) videos.findViewById(R.id.recycler_view);
        LoginSupport.await(() -> clips.getAdapter().getItemCount() > 0);
        // Each cell shows its clip from its path; the video's shows its length.
        View clip = null;
        // Every laid-out cell is checked, and the last one whose R.id.anifile tag holds a
        // MediaItem with a video body is kept; cells with no such item leave clip unchanged, so
        // clip stays null if no video cell is laid out.
        for (int i = 0; i < LoginSupport.layOut(clips).getChildCount(); i++) {
            MediaItem item = (MediaItem) clips.getChildAt(i).getTag(R.id.anifile);
            clip = item != null && item.getBody() instanceof HxVideoBody ? clips.getChildAt(i) : clip;
        }
        assertEquals(View.VISIBLE, clip.findViewById(R.id.tv_duration).getVisibility());
        opensItsPreview(videos, clips);
    }

    /** Taps a cell of the record: the main thread reads the grid and opens the preview in its next turn. */
    private static void opensItsPreview(Activity record, RecyclerView grid) {
        // Idling the main looper before the tap runs pending work such as layout; idling after it
        // runs the preview start, which the record posts to its next turn rather than starting in
        // the click.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < LoginSupport.layOut(grid).getChildCount(); i++) {
            // Only cells tagged with a media item are tapped, and the loop stops at the first one.
            if (grid.getChildAt(i).getTag(R.id.anifile) != null) {
                grid.getChildAt(i).performClick();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(record).getNextStartedActivity());
    }

    /** Pictures of the record saved at once, the sent ones and a member's, are each kept in the camera folder. */
    @Test
    public void picturesSavedAtOnceAreEachKept() throws Exception {
        // The second user, herald, is in the album group, so his pictures come from a member
        // rather than from the logged-in user.
        HxUser herald = ChatMessagesTest.loggedInWithHerald();
        HxGroup group = ChatGroupActivityTest.group("Album", herald.getId());
        ChatGroupActivity chat = ChatGroupActivityTest.openChat(group);
        ChatMessagesTest.sendPicked(chat, ChatMessagesTest.picture("bay.png"), ChatMessagesTest.picture("cape.png"), ChatMessagesTest.video("surf.mp4"));
        // A member sends two pictures in one message.
        JSONArray images = new JSONArray();
        // The two pictures in herald's message are files the logged-in user uploaded with
        // sendFile; the message only carries their file ids.
        images.add(new JSONObject().fluentPut("fileid", sendFile(group, "sun.jpg").getFileid()));
        images.add(new JSONObject().fluentPut("fileid", sendFile(group, "sea.jpg").getFileid()));
        callAs(herald, "/msg/v1/messages", ChatMessagesTest.message(group, "5011", new JSONObject().fluentPut("imageArray", images)));
        // This waits for herald's message to reach the local store, with queryMediaMessages for
        // the group returning 3.
        LoginSupport.await(() -> TransferClient.getInstance().getMessageManager().queryMediaMessages(group.getId() + "", Integer.MAX_VALUE, 40).size() == 3);

        GroupInfoActivity info = infoPage(chat);
        info.findViewById(R.id.llay_album).performClick();
        ChatImageRecordActivity pictures = next(info, ChatImageRecordActivity.class);
        final RecyclerView grid = (RecyclerView) pictures.findViewById(R.id.recycler_view);
        // More than five items must be in the grid before selection starts.
        LoginSupport.await(() -> grid.getAdapter().getItemCount() > 5);
        // The menu item switches the grid into selection mode; then every laid-out cell that holds
        // a media item is checked through its check box.
        shadowOf(pictures).clickMenuItem(R.id.action_selected);
        for (int i = 0; i < LoginSupport.layOut(grid).getChildCount(); i++) {
            if (grid.getChildAt(i).getTag(R.id.anifile) != null) {
                grid.getChildAt(i).findViewById(R.id.ll_check).performClick();
            }
        }
        // The toast count before saving is the baseline that tells the save's own toast apart from
        // earlier ones.
        int toasts = ShadowToast.shownToastCount();
        // The bottom action at position 2 opens a dialog whose list's first entry is tapped to
        // start the save.
        pictures.onBottomItemClick(null, 2);
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        menu.getAdapter().getView(0, null, menu).performClick();
        File camera = new File(AppConfig.cameraDir);
        LoginSupport.await(() -> ShadowToast.shownToastCount() > toasts && camera.list().length > 1);
        // Four files are expected, the two sent pictures and herald's two; on failure the message
        // lists the file names that were found.
        assertEquals(String.join(", ", camera.list()), 4, camera.list().length);
    }

    @Test
    public void theAdminSwitchesJoinChecksOnAndHandsTheGroupOver() throws Exception {
        // Logging in through HomeActivity comes first, since the group is made with the logged-in
        // user as its admin, and the test hands it over to heir.
        Robolectric.buildActivity(HomeActivity.class, LoginSupport.logIn()).setup();
        HxUser heir = ChatGroupActivityTest.newUser("Heir");
        HxGroup group = ChatGroupActivityTest.group("Handover", heir.getId());
        final String id = group.getId() + "";

        GroupInfoActivity info = infoPage(ChatGroupActivityTest.openChat(group));
        info.findViewById(R.id.rlay_manage).performClick();
        ManageGroupActivity manage = next(info, ManageGroupActivity.class);
        manage.findViewById(R.id.switch_admin_check).performClick();
        // The switch's effect is read from the sync cache, which changes only once the backend has
        // applied it.
        LoginSupport.await(() -> TransferClient.getInstance().getGroupSyncManager().getGroup(id).canAdminCheck());

        manage.findViewById(R.id.rlay_transfer).performClick();
        // The transfer row starts MemberSingleActivity for a result; rather than driving that
        // screen, the test hands back heir's HxMember from the cache as if he had been picked.
        Intent pick = shadowOf(manage).getNextStartedActivity();
        assertEquals(MemberSingleActivity.class.getName(), pick.getComponent().getClassName());
        HxMember member = TransferClient.getInstance().getGroupSyncManager().getMember(id, heir.getId() + "");
        shadowOf(manage).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(MemberSingleActivity.KEY_MEMBER, member));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginSupport.await(() -> "转让成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(manage.isFinishing());
        // Once the handover has succeeded, the cached group names heir as its admin.
        assertEquals(heir.getId(), TransferClient.getInstance().getGroupSyncManager().getGroup(id).getGadmin());
    }

    @Test
    public void clearingTheChatEmptiesItAndQuittingClosesIt() throws Exception {
        final ChatGroupActivity chat = ChatGroupActivityTest.openChat(ChatGroupActivityTest.loggedInGroup("Tidy"));
        ChatMessagesTest.sendText(chat, "soon gone");
        final GroupInfoActivity info = infoPage(chat);
        info.findViewById(R.id.llay_chat_clear).performClick();
        // The clear and quit dialogs use their own layout, so the confirm view is found by id
        // rather than as an AlertDialog button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        final RecyclerView.Adapter messages = chat.getMessageList().getAdapter();
        // The chat is still open under the info page, and its list adapter is what empties.
        LoginSupport.await(() -> ((com.lc.hx.team.chat.MessageListAdapter) messages).getMessageCount() == 0);

        info.findViewById(R.id.btn_quit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        // Quitting closes both the info page and the chat beneath it.
        LoginSupport.await(() -> info.isFinishing() && chat.isFinishing());
    }

    /** Logs the user (password 111111) in over the backend's API, as his own device would, and posts body to path; returns the answer. */
    public static String callAs(HxUser user, String path, JSONObject body) throws Exception {
        // The answer is the backend's response text, returned as it is.
        return TestBackend.postAs(user.getUtel(), "111111", path, body.toJSONString());
    }

    /** Sends texts to the group as the given user would from his own device, over the backend's API. */
    private static void sendAs(HxUser user, HxGroup group, int count) throws Exception {
        JSONArray messages = new JSONArray();
        for (int i = 0; i < count; i++) {
            JSONObject text = new JSONObject();
            text.put("txt", "news " + i);
            JSONObject message = new JSONObject();
            // The nano time makes each message's sid unique, even for messages built in the same
            // loop.
            message.put("sid", "news" + System.nanoTime());
            message.put("toid", group.getId() + "");
            // The type "5010" is the one the last test counts as a text when checking what was
            // loaded.
            message.put("mtp", "5010");
            message.put("minfo", text);
            messages.add(message);
        }
        JSONObject send = new JSONObject();
        // All count messages go in one request under msglist.
        send.put("msglist", messages);
        callAs(user, "/msg/v1/messages", send);
    }

    /** In a group without reminders, more unread messages than the first page tips to the rest. */
    @Test
    public void manyUnreadMessagesOfAQuietGroupAreTippedAndLoaded() throws Exception {
        Robolectric.buildActivity(HomeActivity.class, LoginSupport.logIn()).setup();
        HxUser herald = ChatGroupActivityTest.newUser("Herald");
        final HxGroup group = ChatGroupActivityTest.group("News", herald.getId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class);
        intent.putExtra(GroupInfoActivity.KEY_GROUP, group);
        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class, intent).setup().get();
        // Tapping the switch turns reminders off; the await reads the result back from the cache.
        info.findViewById(R.id.switch_nodisturb).performClick();
        LoginSupport.await(() -> !TransferClient.getInstance().getGroupSyncManager().getGroup(group.getId() + "").canRemind());

        // Thirty-five texts arrive while reminders are off, more than the first page the chat
        // shows.
        sendAs(herald, group, 35);
        // The group's notices count as unread too.
        LoginSupport.await(() -> TransferClient.getInstance().getMessageManager().countUnread(group.getId() + "") >= 35);
        // The chat is opened with the group as now cached, so it carries the reminder setting just
        // changed rather than the object made before it.
        ChatGroupActivity chat = ChatGroupActivityTest.openChat(TransferClient.getInstance().getGroupSyncManager().getGroup(group.getId() + ""));
        View tip = chat.findViewById(R.id.rlay_unread);
        assertEquals(View.VISIBLE, tip.getVisibility());
        String tipText = ((TextView) tip.findViewById(R.id.tv_unread_msg)).getText().toString();
        // The pattern accepts counts from 35 to 39, leaving room for notices counted on top of the
        // 35 texts.
        assertTrue(tipText, tipText.matches("3[5-9]条新消息"));

        tip.performClick();
        final com.lc.hx.team.chat.MessageListAdapter messages = (com.lc.hx.team.chat.MessageListAdapter) chat.getMessageList().getAdapter();
        // Loading is done when all 35 texts, counted by type "5010", are in the adapter and not
        // only the first page.
        LoginSupport.await(() -> {
            int texts = 0;
            for (HxMessage message : messages.getMessages()) {
                texts += "5010".equals(message.getType()) ? 1 : 0;
            }
            return texts == 35;
        });
        // The tip hides once the unread messages are loaded.
        assertEquals(View.GONE, tip.getVisibility());
    }
}
