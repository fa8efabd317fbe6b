package com.lc.hx.team;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.base.view.ActionDialog;
import com.lc.hx.base.view.record.AudioRecorder;
import com.lc.hx.TestBackend;
import com.lc.hx.choice.CallMemberSelectActivity;
import com.lc.hx.choice.ForwardMessageActivity;
import com.lc.hx.choice.fragment.TabMultiFriendFragment;
import com.lc.hx.choice.fragment.TransferGroupFragment;
import com.lc.hx.friend.FriendJobsTest;
import com.lc.hx.friend.RegisterDetailActivity;
import com.lc.hx.home.HomeActivity;
import com.lc.hx.login.LoginSupport;
import com.lc.hx.media.MediaSelector;
import com.lc.hx.media.model.MediaItem;
import com.lc.hx.media.util.MediaTypeUtils;
import com.lc.hx.preview.PreviewConfigActivity;
import com.lc.hx.preview.utils.PreviewConfig;
import com.lc.hx.svg.SvgBoardWhiteActivity;
import com.lc.hx.svg.SvgJobsTest;
import com.lc.hx.svg.view.notes.NoteGraphView;
import com.lc.hx.team.chat.MessageListAdapter;
import com.lc.hx.team.view.ImCardView;
import com.lc.hx.team.view.ImFileView;
import com.lc.hx.team.view.ImImageLayout;
import com.lc.hx.team.view.ImLocationLayout;
import com.lc.hx.team.view.ImNoteView;
import com.lc.hx.team.view.ImVoiceView;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxBoardBody;
import com.lc.hx.transfer.entity.HxCardBody;
import com.lc.hx.transfer.entity.HxFileBody;
import com.lc.hx.transfer.entity.HxFriend;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxImgListBody;
import com.lc.hx.transfer.entity.HxLocationBody;
import com.lc.hx.transfer.entity.HxShareBody;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxTxtBody;
import com.lc.hx.transfer.entity.HxUser;
import com.lc.hx.transfer.entity.HxVideoBody;
import com.lc.hx.transfer.entity.HxVoiceBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A chat's messages: pictures and videos from the pickers, burn-after-reading texts, and the
 * long-press actions copy, forward (to a chat of the conversation list) and revoke; a card, a
 * voice, a mention.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessagesTest {

    /** Sends a typed text and waits until the backend took it. */
    public static HxMessage sendText(ChatGroupActivity chat, String text) throws Exception {
        ((EditText) chat.findViewById(R.id.edt_message)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        return sent(chat, HxTxtBody.class);
    }

    /** Waits until the chat's newest message with a body of that kind is one the backend took, uploads first, and returns it. */
    public static HxMessage sent(ChatGroupActivity chat, Class<?> body) throws Exception {
        final List<HxMessage> messages = ((MessageListAdapter) chat.getMessageList().getAdapter()).getMessages();
        final HxMessage[] newest = new HxMessage[1];
        LoginSupport.await(() -> {
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (body.isInstance(messages.get(i).getMessageBody())) {
                    newest[0] = messages.get(i);
                    return "2".equals(newest[0].getState());
                }
            }
            return false;
        });
        return newest[0];
    }

    /** Waits until the chat's list shows the text, and returns its view. */
    static View showing(ChatGroupActivity chat, String text) throws Exception {
        final RecyclerView list = chat.getMessageList();
        LoginSupport.await(() -> find(LoginSupport.layOut(list), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())) != null);
        return find(list, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** The message of that sid in the user's inbox, as his own device fetches it over the API, or null. */
    public static JSONObject inboxOf(String phone, String password, String sid) throws Exception {
        JSONObject from = new JSONObject();
        from.put("offset", 0);
        for (Object item : JSON.parseObject(TestBackend.postAs(phone, password, "/msg/v1/offlinemessages", from.toJSONString())).getJSONArray("msglist")) {
            if (sid.equals(((JSONObject) item).getString("sid"))) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    /** The first view under root that the test accepts, or null. */
    public static View find(View root, java.util.function.Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Long-presses the row showing text and taps the popup's action of that label. */
    public static void act(ChatGroupActivity chat, final String text, final String label) {
        act(chat, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isLongClickable(), label);
    }

    /** Long-presses the first row's view that the test accepts and taps the popup's action of that label. */
    public static void act(ChatGroupActivity chat, java.util.function.Predicate<View> row, final String label) {
        find(LoginSupport.layOut(chat.getMessageList()), row).performLongClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        find(popup, v -> v instanceof TextView && label.equals(((TextView) v).getText().toString())).performClick();
    }

    /** A small picture file of 40x30 pixels. */
    public static File picture(String name) throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /** A video file (as the selector sees it: only its name and size). */
    public static File video(String name) throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        return video;
    }

    /** Logs the known user in and returns a new user, Herald, to share a group with him. */
    static HxUser loggedInWithHerald() throws Exception {
        Robolectric.buildActivity(HomeActivity.class, LoginSupport.logIn()).setup();
        return ChatGroupActivityTest.newUser("Herald");
    }

    /** A request to send one message of type mtp with body minfo to the group, as a member's device sends it. */
    static JSONObject message(HxGroup group, String mtp, JSONObject minfo) {
        JSONObject message = new JSONObject();
        message.put("sid", mtp + "-" + System.nanoTime());
        message.put("toid", group.getId() + "");
        message.put("mtp", mtp);
        message.put("minfo", minfo);
        JSONObject send = new JSONObject();
        send.put("msglist", Collections.singletonList(message));
        return send;
    }

    /** Picks the files (an .mp4 is a video of 1.5 s) in the chat's album and sends them. */
    public static void sendPicked(ChatGroupActivity chat, File... files) throws Exception {
        ArrayList<MediaItem> picked = new ArrayList<>();
        for (File file : files) {
            boolean video = file.getName().endsWith(".mp4");
            MediaItem item = new MediaItem();
            item.setPath(file.getPath());
            item.setMimeType(video ? "video/mp4" : "image/png");
            item.setMediaType(video ? MediaTypeUtils.getVideoType() : MediaTypeUtils.imageType());
            item.setSize(file.length());
            item.setDuration(1500);
            picked.add(item);
        }
        // The selector refuses a second tap within half a second of the last one (which an earlier
        // test of this JVM may have made on its own clock).
        com.lc.common.util.ClickUtil.isFastClick();
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        chat.openAlbum();
        Intent selector = shadowOf(chat).getNextStartedActivity();
        shadowOf(chat).receiveResult(selector, Activity.RESULT_OK, MediaSelector.toIntent(picked));
        final MessageListAdapter adapter = (MessageListAdapter) chat.getMessageList().getAdapter();
        final int expected = files.length > 1 ? 2 : 1;
        LoginSupport.await(() -> {
            int sent = 0;
            for (HxMessage message : adapter.getMessages()) {
                if (message.getMessageBody() instanceof HxImgListBody || message.getMessageBody() instanceof HxVideoBody) {
                    sent += message.isSending() ? -100 : 1;
                }
            }
            return sent == expected;
        });
    }

    @Test
    public void aPictureAndAVideoFromThePickerAreUploadedAndSent() throws Exception {
        ChatGroupActivity chat = ChatGroupActivityTest.openChat(ChatGroupActivityTest.loggedInGroup("Album"));
        sendPicked(chat, picture("harbour.png"), video("launch.mp4"));
        HxVideoBody sentVideo = null;
        HxImgListBody sentPictures = null;
        for (HxMessage message : ((MessageListAdapter) chat.getMessageList().getAdapter()).getMessages()) {
            if (message.getMessageBody() instanceof HxVideoBody) {
                sentVideo = (HxVideoBody) message.getMessageBody();
            } else if (message.getMessageBody() instanceof HxImgListBody) {
                sentPictures = (HxImgListBody) message.getMessageBody();
            }
        }
        assertEquals(2, sentVideo.getLength());
        assertNotNull(sentVideo.getFileid());
        assertEquals(40, sentPictures.getImageArray().get(0).getWidth());
        assertNotNull(sentPictures.getImageArray().get(0).getFileid());
    }

    /** The add panel's burn button asks for the reading time; later texts go out to burn after it. */
    @Test
    public void theBurnButtonSendsLaterTextsToBurnAfterThePickedTime() throws Exception {
        ChatGroupActivity chat = ChatGroupActivityTest.openChat(ChatGroupActivityTest.loggedInGroup("Secrets"));
        chat.findViewById(R.id.img_read_destroy).performClick();
        android.app.Dialog times = ShadowDialog.getLatestDialog();
        times.findViewById(R.id.tv_3).performClick();
        times.findViewById(R.id.tv_positive).performClick();
        assertFalse(chat.findViewById(R.id.img_add).isEnabled());

        HxMessage sent = sendText(chat, "gone soon");
        assertEquals("5024", sent.getType());
        assertEquals("20", sent.getMessageBody().getTime());
        assertEquals("gone soon", ((HxTxtBody) sent.getMessageBody()).getTxt());
    }

    @Test
    public void aSentTextIsCopiedForwardedAndRevoked() throws Exception {
        HxGroup group = ChatGroupActivityTest.loggedInGroup("Actions");
        ChatGroupActivity chat = ChatGroupActivityTest.openChat(group);
        final HxMessage sent = sendText(chat, "take this back");

        act(chat, "take this back", "复制");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("take this back", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        act(chat, "take this back", "转发");
        Intent forward = shadowOf(chat).getNextStartedActivity();
        assertEquals(ForwardMessageActivity.class.getName(), forward.getComponent().getClassName());
        assertEquals(sent.getSid(), ((HxMessage) forward.getSerializableExtra("key_message")).getSid());
        // The forward screen's first tab lists the conversations, this chat's among them.
        ForwardMessageActivity forwarding = Robolectric.buildActivity(ForwardMessageActivity.class, forward).setup().get();
        final View tabs = forwarding.findViewById(R.id.vp_content);
        final RecyclerView conversations = (RecyclerView) find(tabs, v -> v instanceof RecyclerView);
        java.util.function.Predicate<View> actions = row -> row.getParent() == conversations
                && find(row, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("Actions ")) != null;
        LoginSupport.await(() -> find(LoginSupport.layOut(conversations), actions) != null);
        // the picked conversation shows its check
        find(conversations, actions).performClick();
        android.widget.ImageView check = find(LoginSupport.layOut(conversations), actions).findViewById(R.id.img_checked);
        assertTrue(check.isSelected() && check.getDrawable() != null);
        // with a group of the groups' tab too, 确定 asks on a panel that shows both avatars whole, and a name too long for its cell ending in …
        HxGroup aside = ChatGroupActivityTest.group("Dock seven, at the far end of the harbour by the cranes");
        for (android.support.v4.app.Fragment tab : forwarding.getSupportFragmentManager().getFragments()) {
            if (tab instanceof TransferGroupFragment) {
                ((TransferGroupFragment) tab).setSelection(aside);
            }
        }
        shadowOf(forwarding).clickMenuItem(R.id.action_affirm);
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        RecyclerView targets = LoginSupport.panel(confirm).findViewById(R.id.recycler_view);
        assertEquals(2, targets.getChildCount());
        for (int i = 0; i < 2; i++) {
            View target = targets.getChildAt(i);
            View avatar = target.findViewById(R.id.img_avatar);
            assertTrue(avatar.getWidth() == avatar.getLayoutParams().width && avatar.getLeft() >= target.getPaddingLeft()
                    && avatar.getRight() <= target.getWidth() - target.getPaddingRight());
            TextView name = target.findViewById(R.id.tv_name);
            assertTrue(name.getLayout().getLineWidth(0) <= name.getWidth() || name.getEllipsize() == android.text.TextUtils.TruncateAt.END);
        }
        // 发送 with a note: each chat gets the copy, then the note
        ((EditText) confirm.findViewById(R.id.edt_message)).setText("Otto, note for you");
        confirm.findViewById(R.id.tv_positive).performClick();
        for (HxGroup to : new HxGroup[]{group, aside}) {
            final List<HxMessage> shown = ((MessageListAdapter) ChatGroupActivityTest.openChat(to).getMessageList().getAdapter()).getMessages();
            LoginSupport.await(() -> shown.size() > 1 && "Otto, note for you".equals(shown.get(shown.size() - 1).getMessageBody().describe()));
            assertEquals("take this back", shown.get(shown.size() - 2).getMessageBody().describe());
        }

        act(chat, "take this back", "撤回");
        LoginSupport.await(() -> "5040".equals(sent.getType()));
    }

    /** A text that another member sent and then revoked on his device becomes the revoke notice in my chat. */
    @Test
    public void aTextRevokedByItsSenderIsRevokedInTheChat() throws Exception {
        HxUser herald = loggedInWithHerald();
        HxGroup group = ChatGroupActivityTest.group("Retract", herald.getId());
        ChatGroupActivity chat = ChatGroupActivityTest.openChat(group);
        JSONObject text = new JSONObject();
        text.put("txt", "wrong room");
        long umid = JSON.parseObject(GroupScreensTest.callAs(herald, "/msg/v1/messages", message(group, "5010", text)))
                .getJSONArray("data").getJSONObject(0).getLongValue("umid");
        final MessageListAdapter adapter = (MessageListAdapter) chat.getMessageList().getAdapter();
        LoginSupport.await(() -> adapter.getMessageCount() > 0 && adapter.getMessages().get(adapter.getMessageCount() - 1).getMessageBody() instanceof HxTxtBody
                && "wrong room".equals(((HxTxtBody) adapter.getMessages().get(adapter.getMessageCount() - 1).getMessageBody()).getTxt()));
        final HxMessage shown = adapter.getMessages().get(adapter.getMessageCount() - 1);

        JSONObject revoke = new JSONObject();
        revoke.put("umid", umid);
        GroupScreensTest.callAs(herald, "/msg/v1/messages", message(group, "5040", revoke));
        LoginSupport.await(() -> "5040".equals(shown.getType()));
    }

    /** A card in the chat shows its person and opens the detail of a stranger from the card's fields. */
    @Test
    public void aCardShowsItsPersonAndOpensTheirDetail() throws Exception {
        HxGroup group = ChatGroupActivityTest.loggedInGroup("Contacts");
        final HxMessage card = HxMessage.createCardMsg();
        card.setReceipt(group.getId() + "");
        card.setSender(HxPreferences.getInstance(RuntimeEnvironment.getApplication()).getUser().getId() + "");
        HxCardBody body = (HxCardBody) card.getMessageBody();
        body.setId("987654");
        body.setName("Grace");
        body.setTel("13912345678");
        TransferClient.getInstance().getMessageManager().sendMessageDefault(card);
        LoginSupport.await(() -> !card.isSending());

        ChatGroupActivity chat = ChatGroupActivityTest.openChat(group);
        final RecyclerView list = chat.getMessageList();
        LoginSupport.await(() -> find(LoginSupport.layOut(list), v -> v instanceof ImCardView) != null);
        View row = find(list, v -> v instanceof ImCardView);
        assertNotNull(find(row, v -> v instanceof TextView && "Grace".equals(((TextView) v).getText().toString())));
        row.performClick();
        Intent detail = shadowOf(chat).getNextStartedActivity();
        assertEquals(RegisterDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("13912345678", ((HxUser) detail.getSerializableExtra("key_user")).getUtel());
    }

    /** An e-mail address on a shared card, tapped, offers 发送邮件, which opens a mail to that address. */
    @Test
    public void anEmailOnASharedCardOpensAMailToIt() throws Exception {
        HxGroup group = ChatGroupActivityTest.loggedInGroup("Mail");
        final HxMessage share = HxMessage.createShareMsg();
        share.setReceipt(group.getId() + "");
        share.setSender(HxPreferences.getInstance(RuntimeEnvironment.getApplication()).getUser().getId() + "");
        ((HxShareBody) share.getMessageBody()).setEmails(Collections.singletonList("grace@mail.example"));
        TransferClient.getInstance().getMessageManager().sendMessageDefault(share);
        LoginSupport.await(() -> !share.isSending());

        ChatGroupActivity chat = ChatGroupActivityTest.openChat(group);
        showing(chat, "Email：grace@mail.example").performClick();
        android.widget.ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ("发送邮件".equals(((ActionDialog.ActionItem) menu.getAdapter().getItem(i)).title)) {
                menu.getAdapter().getView(i, null, menu).performClick();
            }
        }
        Intent mail = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:grace@mail.example"), mail.getData());
    }

    /** Sends the clip to the group as a three-second voice message from the user and waits until it is uploaded. */
    private static HxMessage sentVoice(HxGroup group, File clip) throws Exception {
        final HxMessage voice = HxMessage.createVoiceMsg();
        voice.setReceipt(group.getId() + "");
        voice.setSender(HxPreferences.getInstance(RuntimeEnvironment.getApplication()).getUser().getId() + "");
        final HxVoiceBody body = (HxVoiceBody) voice.getMessageBody();
        body.setLocUrl(clip.getPath());
        body.setLength(3);
        TransferClient.getInstance().getMessageManager().sendMessage(voice, false, 10);
        LoginSupport.await(() -> !voice.isSending() && body.getFileid() != null);
        return voice;
    }

    /** A sent voice message, tapped in the chat, is played and so marked as read. */
    @Test
    public void aTappedVoiceIsPlayedAndMarkedRead() throws Exception {
        HxGroup group = ChatGroupActivityTest.loggedInGroup("Voices");
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hello.amr");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[512]);
        }
        final HxMessage voice = sentVoice(group, clip);

        ChatGroupActivity chat = ChatGroupActivityTest.openChat(group);
        final RecyclerView list = chat.getMessageList();
        LoginSupport.await(() -> find(LoginSupport.layOut(list), v -> v instanceof ImVoiceView) != null);
        find(list, v -> v instanceof ImVoiceView).performClick();
        final MessageListAdapter adapter = (MessageListAdapter) list.getAdapter();
        LoginSupport.await(() -> {
            for (HxMessage shown : adapter.getMessages()) {
                if (voice.getSid().equals(shown.getSid())) {
                    return shown.hasRead();
                }
            }
            return false;
        });
    }

    /** A voice tapped in the chat takes the audio focus, and closing the chat gives it back. */
    @Test
    public void closingTheChatGivesBackTheAudioFocusOfAPlayedVoice() throws Exception {
        HxGroup group = ChatGroupActivityTest.loggedInGroup("Quiet");
        File clip = video("bye.amr");
        sentVoice(group, clip);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatGroupActivity.class);
        intent.putExtra(ChatGroupActivity.KEY_GROUP, group);
        ActivityController<ChatGroupActivity> chat = Robolectric.buildActivity(ChatGroupActivity.class, intent).setup();
        final RecyclerView list = chat.get().getMessageList();
        LoginSupport.await(() -> find(LoginSupport.layOut(list), v -> v instanceof ImVoiceView) != null);
        find(list, v -> v instanceof ImVoiceView).performClick();
        AudioManager audio = (AudioManager) chat.get().getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener taken = shadowOf(audio).getLastAudioFocusRequest().listener;
        assertNotNull(taken);
        chat.pause().stop().destroy();
        assertEquals(taken, shadowOf(audio).getLastAbandonedAudioFocusListener());
    }

    /** Another member's note on a sent picture shows its text in the chat and opens the preview at that picture. */
    @Test
    public void aMembersNoteOnAPictureShowsAndOpensItsPreview() throws Exception {
        HxUser herald = loggedInWithHerald();
        HxGroup group = ChatGroupActivityTest.group("Notes", herald.getId());
        ChatGroupActivity chat = ChatGroupActivityTest.openChat(group);
        sendPicked(chat, picture("plan.png"));
        HxMessage sent = sent(chat, HxImgListBody.class);
        String fileid = ((HxImgListBody) sent.getMessageBody()).getImageArray().get(0).getFileid();

        JSONObject note = new JSONObject();
        note.put("fileid", fileid);
        note.put("sid", sent.getSid());
        note.put("txt", "move the door");
        GroupScreensTest.callAs(herald, "/msg/v1/messages", message(group, "5026", note));

        final RecyclerView list = chat.getMessageList();
        LoginSupport.await(() -> find(LoginSupport.layOut(list), v -> v instanceof ImNoteView) != null);
        View shown = find(list, v -> v instanceof ImNoteView);
        assertNotNull(find(shown, v -> v instanceof TextView && "move the door".equals(((TextView) v).getText().toString())));
        shown.performClick();
        LoginSupport.await(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent opened = shadowOf(chat).getNextStartedActivity();
        PreviewConfig preview = (PreviewConfig) opened.getSerializableExtra(PreviewConfigActivity.EXTRA_CONFIG);
        assertEquals(fileid, preview.getPreviewFile().getFileId());
        // the preview shows the picture over its page, and its title bar's menu, which opens
        Activity page = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
        View screen = page.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        assertEquals(1920, page.findViewById(R.id.img_photo).getHeight());
        View menu = page.findViewById(R.id.img_menu);
        assertTrue(menu.isShown() && menu.getWidth() > 0);
        menu.performClick();
        // the menu's rows, tall enough to tap, and its 取消 stand on a panel
        android.app.Dialog actions = ShadowDialog.getLatestDialog();
        android.widget.ListView rows = LoginSupport.panel(actions).findViewById(R.id.listview);
        assertTrue(actions.isShowing() && rows.getChildCount() > 0);
        float thumb = 48 * page.getResources().getDisplayMetrics().density;
        for (int i = 0; i < rows.getChildCount(); i++) {
            // its words dark on the white panel
            TextView label = rows.getChildAt(i).findViewById(R.id.tv_name);
            assertTrue(rows.getChildAt(i).getHeight() >= thumb && Color.red(label.getCurrentTextColor()) < 0x80);
        }
        assertTrue(actions.findViewById(R.id.llay_cancel).getHeight() >= thumb);
    }

    /** Typing @ picks a member to mention, whom the sent text names and is addressed to. */
    @Test
    public void anAtSignPicksAMemberWhomTheTextMentions() throws Exception {
        Robolectric.buildActivity(HomeActivity.class, LoginSupport.logIn()).setup();
        HxUser ada = ChatGroupActivityTest.newUser("Ada");
        ChatGroupActivity chat = ChatGroupActivityTest.openChat(ChatGroupActivityTest.group("Mentions", ada.getId()));
        EditText input = (EditText) chat.findViewById(R.id.edt_message);
        input.setText("hi @");
        Intent pick = shadowOf(chat).getNextStartedActivity();
        MemberSingleActivity members = Robolectric.buildActivity(MemberSingleActivity.class, pick).setup().get();
        final RecyclerView list = (RecyclerView) members.findViewById(R.id.recycler_view);
        LoginSupport.await(() -> find(LoginSupport.layOut(list), v -> v instanceof TextView && "Ada".equals(((TextView) v).getText().toString())) != null);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), v -> v instanceof TextView && "Ada".equals(((TextView) v).getText().toString())) != null) {
                list.getChildAt(i).performClick();
            }
        }
        assertTrue(members.isFinishing());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(members).getResultIntent());
        assertEquals("hi @Ada ", input.getText().toString());

        chat.findViewById(R.id.btn_send).performClick();
        assertEquals(Collections.singletonList(ada.getId() + ""), sent(chat, HxTxtBody.class).getTouser());
    }

    /** A text ending in @, dragged up on the send button, goes out once and larger; slid aside before release it stays unsent; no drag asks for a member again. */
    @Test
    public void aTextDraggedOnTheSendButtonIsSentOnceLargerOrKept() throws Exception {
        ChatGroupActivity chat = ChatGroupActivityTest.openChat(ChatGroupActivityTest.loggedInGroup("Sizes"));
        EditText input = (EditText) chat.findViewById(R.id.edt_message);
        input.setText("see @");
        assertNotNull(shadowOf(chat).getNextStartedActivity());
        View send = chat.findViewById(R.id.btn_send);
        int slop = ViewConfiguration.get(chat).getScaledTouchSlop();
        drag(send, 2 * slop, 5 * slop + 1);
        assertEquals("see @", input.getText().toString());

        drag(send, 2 * slop, 0);
        HxTxtBody sent = (HxTxtBody) sent(chat, HxTxtBody.class).getMessageBody();
        assertEquals("see @", sent.getTxt());
        assertTrue(sent.getFont() > 16);
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    /** Presses the view, drags up by dy within it and releases dx to the right. */
    private static void drag(View view, float dy, float dx) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, dx, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The add panel's card: a friend picked on the chooser is sent as his card, shown in the chat, and reaches him. */
    @Test
    public void aFriendPickedForACardIsSentToTheChatAndReceived() throws Exception {
        HxFriend ann = ChatGroupActivityTest.newFriend();
        ChatGroupActivity chat = Robolectric.buildActivity(ChatGroupActivity.class, ChatGroupActivityTest.chatWith(ann)).setup().get();
        chat.findViewById(R.id.img_card).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        CallMemberSelectActivity picker = Robolectric.buildActivity(CallMemberSelectActivity.class, pick).setup().get();
        TabMultiFriendFragment friends = (TabMultiFriendFragment) picker.getSupportFragmentManager().getFragments().get(0);
        LoginSupport.await(() -> friends.getView() != null);
        friends.setSelection(ann);
        shadowOf(picker).clickMenuItem(R.id.action_complete);
        shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        HxMessage card = sent(chat, HxCardBody.class);
        View name = showing(chat, ann.getUsername());
        assertNotNull(find(find(chat.getMessageList(), v -> v instanceof ImCardView), v -> v == name));
        JSONObject received = inboxOf(ann.getUtel(), TestBackend.PASSWORD, card.getSid());
        assertEquals(ann.getFuserid() + "", received.getJSONObject("minfo").getString("id"));
        FriendJobsTest.switchTo(TestBackend.PHONE);
    }

    /** The add panel's file: a file that the system's picker hands back (as an external storage document) is uploaded, sent, shown, and reaches the other member. */
    @Test
    public void aFileFromThePickerIsUploadedSentAndReceived() throws Exception {
        HxUser herald = loggedInWithHerald();
        ChatGroupActivity chat = ChatGroupActivityTest.openChat(ChatGroupActivityTest.group("Papers", herald.getId()));
        chat.findViewById(R.id.img_file).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        download.mkdirs();
        Files.move(video("budget.abc").toPath(), new File(download, "budget.abc").toPath());
        Uri document = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:Download/budget.abc");
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(document));

        HxMessage file = sent(chat, HxFileBody.class);
        showing(chat, "budget.abc");
        // a sent file's row shows no bar once the sent state reaches the chat (the state is set
        // before the main thread hears of it); while a file is sent, its row shows the upload's bar
        final RecyclerView list = chat.getMessageList();
        LoginSupport.await(() -> !find(LoginSupport.layOut(list), v -> v instanceof ImFileView).findViewById(R.id.progress_horizontal).isShown());
        file.setState("1");
        file.setProgress(40);
        list.getAdapter().notifyDataSetChanged();
        android.widget.ProgressBar bar = find(LoginSupport.layOut(list), v -> v instanceof ImFileView).findViewById(R.id.progress_horizontal);
        assertTrue(bar.isShown() && bar.getProgress() == 40);
        file.setState("2");
        JSONObject received = inboxOf(herald.getUtel(), "111111", file.getSid());
        assertEquals(((HxFileBody) file.getMessageBody()).getFileid(), received.getJSONObject("minfo").getString("fileid"));
        assertNotNull(received.getJSONObject("minfo").getString("fileid"));
    }

    /** The add panel's location: the device's location is sent, shown, opens with its coordinates, and reaches the other member. */
    @Test
    public void theDevicesLocationIsSentShownOpenedAndReceived() throws Exception {
        HxUser herald = loggedInWithHerald();
        ChatGroupActivity chat = ChatGroupActivityTest.openChat(ChatGroupActivityTest.group("Meet", herald.getId()));
        System.setProperty("amap.location", "中国,浙江省,杭州市,30.274085,120.15507");
        try {
            chat.findViewById(R.id.img_location).performClick();
            HxMessage location = sent(chat, HxLocationBody.class);
            showing(chat, "杭州市");
            find(chat.getMessageList(), v -> v instanceof ImLocationLayout).performClick();
            Intent open = shadowOf(chat).getNextStartedActivity();
            assertEquals(LocationOpenActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(30.274085, open.getDoubleExtra(LocationOpenActivity.KEY_LATITUDE, 0), 1e-9);
            assertEquals(120.15507, inboxOf(herald.getUtel(), "111111", location.getSid()).getJSONObject("minfo").getDoubleValue("jd"), 1e-9);
        } finally {
            System.clearProperty("amap.location");
        }
    }

    /** The add panel's cooperation: a whiteboard drawn on is sent as a board, shown, and reaches the other member. */
    @Test
    public void aDrawnWhiteboardIsSentShownAndReceived() throws Exception {
        HxUser herald = loggedInWithHerald();
        ChatGroupActivity chat = ChatGroupActivityTest.openChat(ChatGroupActivityTest.group("Sketch", herald.getId()));
        com.lc.common.util.ClickUtil.isFastClick();
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        chat.findViewById(R.id.img_cooperation).performClick();
        Intent draw = shadowOf(chat).getNextStartedActivity();
        final SvgBoardWhiteActivity board = Robolectric.buildActivity(SvgBoardWhiteActivity.class, draw).setup().get();
        ((NoteGraphView) board.findViewById(R.id.note_graph_view)).setDrawRect(new Rect(0, 0, 1000, 1000));
        SvgJobsTest.drawStroke(board, R.id.llay_menu_brush);
        board.findViewById(R.id.tv_complete).performClick();
        LoginSupport.await(board::isFinishing);
        shadowOf(chat).receiveResult(draw, shadowOf(board).getResultCode(), shadowOf(board).getResultIntent());

        HxMessage sketch = sent(chat, HxBoardBody.class);
        assertNotNull(find(LoginSupport.layOut(chat.getMessageList()), v -> v instanceof ImImageLayout));
        String fileid = ((HxBoardBody) sketch.getMessageBody()).getImageArray().get(0).getFileid();
        assertNotNull(fileid);
        JSONObject received = inboxOf(herald.getUtel(), "111111", sketch.getSid());
        assertEquals("5021", received.getString("mtp"));
        assertEquals(fileid, received.getJSONObject("minfo").getJSONArray("imageArray").getJSONObject(0).getString("fileid"));
    }

    /** Opens a new group's chat with the voice panel shown and laid out on a 480x800 screen. */
    private static ChatGroupActivity openVoicePanel(String group) throws Exception {
        ChatGroupActivity chat = ChatGroupActivityTest.openChat(ChatGroupActivityTest.loggedInGroup(group));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        chat.findViewById(R.id.img_recording).performClick();
        View screen = chat.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        return chat;
    }

    /** The voice panel's mic, held for more than half a second, records a voice note that is sent. */
    @Test
    public void aVoiceNoteIsRecordedOnTheMicAndSent() throws Exception {
        ChatGroupActivity chat = openVoicePanel("Talk");
        View panel = chat.findViewById(R.id.audio_record);
        View mic = panel.findViewById(R.id.img_mic);
        int[] panelAt = new int[2];
        int[] micAt = new int[2];
        panel.getLocationInWindow(panelAt);
        mic.getLocationInWindow(micAt);
        float x = micAt[0] - panelAt[0] + mic.getWidth() / 2f;
        float y = micAt[1] - panelAt[1] + mic.getHeight() / 2f;

        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The test is the microphone: what it hears goes where the recorder was told to write.
        Field recording = AudioRecorder.class.getDeclaredField("outputPath");
        recording.setAccessible(true);
        String heard = (String) recording.get(AudioRecorder.getInstance());
        assertNotNull("the press on the mic started no recording", heard);
        try (FileOutputStream out = new FileOutputStream(heard)) {
            out.write(new byte[1024]);
        }
        Thread.sleep(600);
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, x, y, 0));
        assertNotNull(((HxVoiceBody) sent(chat, HxVoiceBody.class).getMessageBody()).getFileid());
    }

    /** A voice note released on the audition button is previewed and sent; the audio paused for it gets its focus back. */
    @Test
    public void aPreviewedVoiceNoteIsSentAndGivesTheAudioFocusBack() throws Exception {
        ChatGroupActivity chat = openVoicePanel("Preview");
        View panel = chat.findViewById(R.id.audio_record);
        View mic = panel.findViewById(R.id.img_mic);
        View audition = panel.findViewById(R.id.img_audition);
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, mic.getLeft() + mic.getWidth() / 2f, mic.getTop() + mic.getHeight() / 2f, 0));
        Field recording = AudioRecorder.class.getDeclaredField("outputPath");
        recording.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream((String) recording.get(AudioRecorder.getInstance()))) {
            out.write(new byte[1024]);
        }
        Thread.sleep(600);
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, audition.getLeft() + audition.getWidth() / 2f, audition.getTop() + audition.getHeight() / 2f, 0));
        panel.findViewById(R.id.tv_send).performClick();

        assertNotNull(((HxVoiceBody) sent(chat, HxVoiceBody.class).getMessageBody()).getFileid());
        ShadowAudioManager audio = shadowOf((AudioManager) chat.getSystemService(Context.AUDIO_SERVICE));
        assertSame(audio.getLastAudioFocusRequest().listener, audio.getLastAbandonedAudioFocusListener());
    }
}
