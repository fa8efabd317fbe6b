/*
 * Drives one group chat screen: it pages stored messages into a RecyclerView, turns input-panel
 * events into outgoing messages, and applies updates from the message manager and the RxBus to
 * rows already on screen. The messages list handed to the adapter at construction is the store
 * that all paths share. Paging inserts older rows at index 0, while sends and received messages
 * append at the end, and the code notifies the adapter after each change. Existing rows are found
 * again by sid, searching from the newest end. The constructor registers this object with the
 * message manager and the RxBus, and onClose must be called to undo both, release audio focus and
 * unregister the input view.
 */
package com.lc.hx.team.chat;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.BitmapUtil;
import com.lc.common.util.DateUtils;
import com.lc.common.util.DensityUtils;
import com.lc.common.util.FileUtils;
import com.lc.common.util.IntentUtils;
import com.lc.common.util.ToastUtils;
import com.lc.hx.AppConfig;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.after.entity.AfterFile;
import com.lc.hx.after.entity.TypedValue2;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.media.MediaHelper;
import com.lc.hx.base.rxbus2.RxBus;
import com.lc.hx.base.rxbus2.Subscribe;
import com.lc.hx.base.rxbus2.ThreadMode;
import com.lc.hx.base.view.ActionDialog;
import com.lc.hx.base.view.ActionPopup;
import com.lc.hx.base.view.LoadingHeaderView;
import com.lc.hx.base.view.ToastHelper;
import com.lc.hx.media.compress.MediaCompressor;
import com.lc.hx.media.model.MediaItem;
import com.lc.hx.media.util.MediaTypeUtils;
import com.lc.hx.svg.SvgLauncher;
import com.lc.hx.team.event.GroupChangeEvent;
import com.lc.hx.team.message.MessageOpener;
import com.lc.hx.team.view.ImShareView;
import com.lc.hx.team.view.input.ChatInputView;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxBoardBody;
import com.lc.hx.transfer.entity.HxCallStateBody;
import com.lc.hx.transfer.entity.HxEmoji;
import com.lc.hx.transfer.entity.HxEmojiBody;
import com.lc.hx.transfer.entity.HxEmojiPacket;
import com.lc.hx.transfer.entity.HxFileBody;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxImgBody;
import com.lc.hx.transfer.entity.HxImgListBody;
import com.lc.hx.transfer.entity.HxLocationBody;
import com.lc.hx.transfer.entity.HxMember;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxMessageBody;
import com.lc.hx.transfer.entity.HxNoteBody;
import com.lc.hx.transfer.entity.HxPhoneBook;
import com.lc.hx.transfer.entity.HxPhoneKind;
import com.lc.hx.transfer.entity.HxReadBody;
import com.lc.hx.transfer.entity.HxRevokeBody;
import com.lc.hx.transfer.entity.HxShareBody;
import com.lc.hx.transfer.entity.HxTxtBody;
import com.lc.hx.transfer.entity.HxUser;
import com.lc.hx.transfer.entity.HxVideoBody;
import com.lc.hx.transfer.entity.HxVoiceBody;
import com.lc.hx.transfer.sync.MessageListener2;
import com.lc.hx.transfer.sync.MessageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the listener for the input view, the adapter rows, the message manager and the read-burn
 * selection callbacks, so all of them call back into this one object on the shared messages list.
 */
public class GroupChatPresenter implements MessageActionListener, MessageListAdapter.MessageItemListener, ChatInputView.OnChatInputListener, MessageListener2 {
    private final Context context;
    /**
     * Read once at construction; its id, as a string, becomes the sender of each outgoing message
     * and decides whether a row counts as the user's own.
     */
    private final HxUser currentUser;

    private RecyclerView messageList;
    private MessageListAdapter adapter;
    private LinearLayoutManager layoutManager;

    private XRefreshView refreshView;
    private final ChatInputView inputView;
    private final MessageManager transferManager;

    /**
     * Created lazily on the first voice click and kept, so the same instance can be passed to
     * abandonAudioFocus in onClose.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    /**
     * Holds the open long-press menu so that a drag on the list or a panel toggle can dismiss it.
     * It is set back to null after dismissal.
     */
    private ActionPopup popupMenu;
    private ChatHost host;

    /**
     * Ordered oldest to newest, because older pages are inserted at index 0 and new rows are
     * appended.
     */
    private List<HxMessage> messages = new ArrayList<>();
    private boolean readBurnMode = false;
    /**
     * Sent with each message together with readBurnMode. It keeps its last value after
     * clearSelection turns the mode off.
     */
    private int readBurnSeconds = 10;
    private HxGroup group;
    /**
     * Running total of rows returned by loadMessages, compared with unreadCount to decide when the
     * unread tip can be hidden.
     */
    private int loadedCount;
    /**
     * Stays 0 unless the group cannot remind, so in that case the first page load already hides
     * the tip.
     */
    private int unreadCount;

    public GroupChatPresenter(ChatHost host, HxGroup group) {
        // Delegates with no emoji packet, so the input view keeps its default emoji page.
        this(host, group, null);
    }

    public GroupChatPresenter(ChatHost host, HxGroup group, HxEmojiPacket packet) {
        this.host = host;
        this.group = group;
        this.context = this.host.getContext();
        this.currentUser = HxPreferences.getInstance(this.context).getUser();
        this.messageList = this.host.getMessageList();
        this.refreshView = this.host.getRefreshView();

        // The adapter must exist before loadMessages and the manager callbacks run, because they
        // read adapter.getMessageCount() and notify it.
        adapter = new MessageListAdapter(this.context, this.group, this.messages);
        adapter.setItemListener(this);

        layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(adapter);

        // The pull-to-load footer is disabled because the list only grows upward by pulling the
        // header. Each pull asks for the next 30 older messages.
        refreshView.setPinnedTime(1000);
        refreshView.setPullLoadEnable(false);
        refreshView.setAutoLoadMore(false);
        refreshView.setMoveHeadWhenDisablePullRefresh(true);
        refreshView.setMoveFootWhenDisablePullLoadMore(false);
        refreshView.setCustomHeaderView(new LoadingHeaderView(refreshView.getContext()));
        refreshView.setPinnedContent(true);
        refreshView.setXRefreshViewListener(new XRefreshView.a_2() {
            @Override
            public void a() {
                // Position -1 makes showLoaded scroll to the last row of the new page, which keeps
                // the previously top row just below the viewport top.
                loadMessages(30, -1);
            }
        });

        transferManager = TransferClient.getInstance().getMessageManager();
        // After this call, manager callbacks such as onMessagesLoaded and onMessageUpdated can
        // arrive. They stay registered until onClose removes the listener.
        transferManager.addListener(this);

        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a user drag closes the input detail panel and any open long-press menu.
                // Programmatic scrolls to the bottom leave them alone.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    GroupChatPresenter.this.host.getInputView().hideDetailPanel();
                    if (popupMenu != null) {
                        popupMenu.dismiss();
                        popupMenu = null;
                    }
                }
            }
        });

        final View view = host.getUnreadTip();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupChatPresenter.this.host.getUnreadTip().setVisibility(View.GONE);
                // Loads exactly the unread rows not yet fetched and scrolls to the oldest one. For
                // example, with 45 unread and 30 loaded, it fetches 15 and then scrolls to
                // position 0.
                int limit = unreadCount - loadedCount;
                loadMessages(limit, 0);
            }
        });
        // The unread count is read only when canRemind is false. The tip is shown only when that
        // count exceeds the 30 rows that the first page will load.
        if (!group.canRemind()) {
            unreadCount = TransferClient.getInstance().getMessageManager().countUnread(group.getId() + "");
            if (unreadCount > 30) {
                view.setSelected(true);
                view.setVisibility(View.VISIBLE);
                TextView tv = (TextView) view.findViewById(R.id.tv_unread_msg);
                tv.setText(String.format("%d条新消息", unreadCount));
            }
        }

        inputView = this.host.getInputView();
        inputView.setOnChatInputListener(this);
        if (packet != null) {
            inputView.scrollToEmojiPacket(packet);
        }

        // The first page is requested last, after the adapter, refresh view, listeners and unread
        // count are set up, so showLoaded can compare loadedCount against unreadCount.
        loadMessages(30, -1);
        RxBus.getDefault().register(this);
    }

    /**
     * Loads up to limit older messages using the adapter's current count as the offset, then
     * inserts them above the existing rows. A position of 0 or more scrolls to that row, and a
     * negative position scrolls to the last row of the new page.
     */
    private void loadMessages(final int limit, final int position) {
        new AsyncTask<Void, Void, List<HxMessage>>() {
            @Override
            protected List<HxMessage> doInBackground(Void... params) {
                return loadInBackground(params);
            }

            @Override
            protected void onPostExecute(List<HxMessage> result) {
                showLoaded(result);
            }

            protected List<HxMessage> loadInBackground(Void... params) {
                // Runs on the AsyncTask worker thread. The offset is taken at that moment, so a
                // page that is still loading is not counted twice only if no other load runs at
                // the same time.
                return transferManager.listMessages(group.getId() + "", adapter.getMessageCount(), limit);
            }

            protected void showLoaded(List<HxMessage> result) {
                if (result != null) {
                    // A null result counts as 0 rows but is otherwise treated like an empty page.
                    loadedCount += result.size();
                }
                if (result != null && result.size() > 0) {
                    // Insertion at index 0 keeps the list ordered oldest first. The full data-set
                    // refresh is needed because every existing row index shifts by the page size.
                    messages.addAll(0, result);
                    adapter.notifyDataSetChanged();
                    if (position >= 0) {
                        AppHelper.scrollToPositionTop(position, messageList);
                    } else {
                        // For example, a page of 30 scrolls to index 29, the newest message of
                        // that page, which sits directly above the rows that were already shown.
                        AppHelper.scrollToPositionTop(result.size() - 1, messageList);
                    }
                    refreshView.g();
                    // A short page means the store has no older messages, so pulling is turned
                    // off. For example, 12 rows against a limit of 30 disables it.
                    if (result.size() < limit) {
                        refreshView.setPullRefreshEnable(false);
                    }
                } else {
                    refreshView.g();
                    // An empty or null page also disables pulling, because nothing older remains.
                    refreshView.setPullRefreshEnable(false);
                }
                // Once as many rows have been loaded as there were unread messages, the tip has no
                // purpose and is hidden.
                if (loadedCount >= unreadCount) {
                    host.getUnreadTip().setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    @Override
    public void onRecordStart(ChatInputView sender) {
        // Stops any voice playback so that it does not play over the recording.
        transferManager.stopPlayback();
    }

    @Override
    public void onRecordFinish(ChatInputView sender, float duration, String voicePath) {
        // An empty path means nothing was recorded, so no message is created or sent.
        if (!TextUtils.isEmpty(voicePath)) {
            HxMessage message = HxMessage.createVoiceMsg();
            message.setReceipt(group.getId() + "");
            message.setSender(currentUser.getId() + "");

            HxVoiceBody voiceBody = (HxVoiceBody) message.getMessageBody();
            voiceBody.setLocUrl(voicePath);
            // The float duration is truncated, so a 3.7 second clip is stored as length 3.
            voiceBody.setLength((long) duration);

            onMessageSelected(message);
        }
    }

    @Override
    public void onSendMessage(ChatInputView sender, String txt, float font, List<String> touser) {
        HxMessage message = HxMessage.createTxtMsg();
        message.setReceipt(group.getId() + "");
        message.setSender(currentUser.getId() + "");

        HxTxtBody body = (HxTxtBody) message.getMessageBody();
        body.setTxt(txt);
        body.setFont(font);

        // Mentions are attached only when at least one user id is present, so plain messages carry
        // no touser list.
        if (touser != null && touser.size() > 0) {
            message.setTouser(touser);
        }

        onMessageSelected(message);
    }

    @Override
    public void onMentionRequested(ChatInputView sender) {
        host.openMention();
    }

    @Override
    public void onPanelToggled(ChatInputView sender, boolean open) {
        if (open) {
            // Opening a panel shrinks the visible list, so it scrolls to the newest row to keep
            // that row in view.
            AppHelper.scrollToPosition(adapter.getMessageCount() - 1, messageList);
        }
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    @Override
    public void onAlbumRequested(ChatInputView sender) {
        host.openAlbum();
    }


    @Override
    public void onSendPictures(ChatInputView sender, List<MediaItem> medias, boolean raw) {
        // Clears the shared SVG cache before each media send.
        SvgLauncher.SVG_CACHE.clear();
        // When raw is true, items are sent with their original files. Otherwise only image items
        // are compressed, and videos pass through untouched in allMedia.
        if (!raw) {
            final List<MediaItem> allMedia = new ArrayList<>();
            final List<MediaItem> images = new ArrayList<>();

            // allMedia keeps the picked order, so the send order stays the same after the
            // asynchronous compression finishes.
            for (MediaItem item : medias) {
                if (item.getMediaType() == MediaTypeUtils.imageType()) {
                    images.add(item);
                }
                allMedia.add(item);
            }

            // Compress the images off the main thread, then send everything in the original order
            Observable.just((Object) images).subscribeOn(Schedulers.io()).map(new Function() {
                @Override
                public Object apply(@NonNull Object o) throws Exception {
                    return compressImages((List) o);
                }

                // Compresses into AppConfig.imageDir with a size cap of 1 << 10, which is 1024 KB.
                // A null result becomes an empty list so onCompressed can compare sizes without a
                // null check.
                public List<File> compressImages(@NonNull List<MediaItem> medias) throws Exception {
                    List<File> result = MediaCompressor.with(context)
                            .setSaveDir(AppConfig.imageDir)
                            .setMaxSizeKb(1 << 10)
                            .setSources(medias)
                            .compress();

                    return result == null ? new ArrayList<File>() : result;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                @Override
                public void accept(@NonNull Object o) throws Exception {
                    onCompressed((List) o);
                }

                public void onCompressed(@NonNull List<File> files) throws Exception {
                    // Compressed paths are assigned by index only when the counts match. If any
                    // file is missing, every image keeps its original path, because a partial list
                    // could not be matched to its image.
                    if (files.size() == images.size()) {
                        for (int i = 0, size = images.size(); i < size; i++) {
                            String path = files.get(i).getPath();
                            MediaItem item = images.get(i);
                            item.setCompressed(true);
                            item.setCompressedPath(path);
                        }
                    }
                    sendMediaMessages(allMedia);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {
                    // A compression error still sends the media, just with the uncompressed files.
                    sendMediaMessages(allMedia);
                }
            });
        } else {
            sendMediaMessages(medias);
        }
    }

    /**
     * Videos are sent one message each as the loop reaches them. Images are sent one message each
     * in read-burn mode, or else gathered into one list message that is sent after the loop, after
     * any videos of the same pick.
     */
    private void sendMediaMessages(List<MediaItem> medias) {
        HxMessage message = null;
        for (MediaItem item : medias) {
            // Prefers the compressed file when one was recorded, and falls back to the original
            // path.
            String path = TextUtils.isEmpty(item.getCompressedPath()) ? item.getPath() : item.getCompressedPath();
            if (item.getMediaType() == MediaTypeUtils.TYPE_IMAGE) {
                // In read-burn mode each image becomes its own message. Otherwise all images of
                // this pick are collected into one list message.
                if (readBurnMode) {
                    HxMessage newMsg = HxMessage.createImageMsg();
                    newMsg.setReceipt(group.getId() + "");
                    newMsg.setSender(currentUser.getId() + "");

                    HxImgListBody imgsBody = (HxImgListBody) newMsg.getMessageBody();
                    HxImgBody imgBody = new HxImgBody();
                    imgBody.setTxt(FileUtils.getFileName(item.getPath()));
                    imgBody.setLocUrl(path);

                    // Dimensions and the file name are read from the original path even when the
                    // compressed file is uploaded.
                    int[] size = BitmapUtil.getImageSize(item.getPath());
                    imgBody.setWidth(size[0]);
                    imgBody.setHeight(size[1]);
                    imgsBody.addImgBody(imgBody);
                    onMessageSelected(newMsg);
                } else {
                    // Images are collected into a single message that is sent after the loop
                    if (message == null) {
                        message = HxMessage.createImageMsg();
                        message.setReceipt(group.getId() + "");
                        message.setSender(currentUser.getId() + "");
                    }

                    HxImgListBody imgsBody = (HxImgListBody) message.getMessageBody();
                    HxImgBody imgBody = new HxImgBody();
                    imgBody.setTxt(FileUtils.getFileName(item.getPath()));
                    imgBody.setLocUrl(path);

                    int[] size = BitmapUtil.getImageSize(item.getPath());
                    imgBody.setWidth(size[0]);
                    imgBody.setHeight(size[1]);
                    imgBody.setDesc(item.getDescription());
                    imgsBody.addImgBody(imgBody);
                }
            } else {
                // Any item that is not TYPE_IMAGE is treated as a video here.
                HxMessage newMsg = HxMessage.createVideoMsg();
                newMsg.setReceipt(group.getId() + "");
                newMsg.setSender(currentUser.getId() + "");

                HxVideoBody videoBody = (HxVideoBody) newMsg.getMessageBody();
                videoBody.setTxt(FileUtils.getFileName(item.getPath()));
                videoBody.setLocUrl(path);
                // Duration is in milliseconds and is rounded up to whole seconds, so 2500 ms
                // becomes 3.
                videoBody.setLength((long) Math.ceil(item.getDuration() / 1000f));
                videoBody.setSize(item.getSize());

                int[] size = MediaHelper.getVideoSize(item.getPath());
                videoBody.setWidth(size[0]);
                videoBody.setHeight(size[1]);
                onMessageSelected(newMsg);
            }
        }
        // The gathered image message exists only if at least one image was seen outside read-burn
        // mode.
        if (message != null) {
            onMessageSelected(message);
        }
    }

    @Override
    public void onEditPictures(ChatInputView sender, List<MediaItem> images, boolean raw) {
        host.editPictures(images, raw);
    }

    @Override
    public void onCameraRequested(ChatInputView sender) {
        host.openCamera();
    }

    @Override
    public void onFunctionSelected(ChatInputView sender, int action) {
        // The add panel's function codes map to the pickers and the voice call. Any other code is
        // ignored.
        switch (action) {
            case ChatInputView.TYPE_READ_DESTROY:
                host.openReadTimePicker();
                break;
            case ChatInputView.TYPE_VIDEO:
                host.openVideoPicker();
                break;
            case ChatInputView.TYPE_LOCATION:
                host.openLocationPicker();
                break;
            case ChatInputView.TYPE_FILE:
                host.openFilePicker();
                break;
            case ChatInputView.TYPE_CARD:
                host.openCardPicker();
                break;
            case ChatInputView.TYPE_COOPERATION:
                host.openCooperationPicker();
                break;
            case ChatInputView.TYPE_AUDIO:
                host.openVoiceCall();
                break;
        }
    }

    @Override
    public void onEmojiAddRequested(ChatInputView sender) {
        host.openEmojiAdd();
    }

    /**
     * Builds an emoji message from the picked emoji and sends it in the same order as
     * onMessageSelected: append, send with the current read-burn settings, refresh, then scroll to
     * the end.
     */
    @Override
    public void onEmojiSelected(ChatInputView sender, HxEmoji emoji) {
        HxMessage message = HxMessage.createEmojiMsg();
        message.setReceipt(group.getId() + "");
        message.setSender(currentUser.getId() + "");

        HxEmojiBody emojiBody = (HxEmojiBody) message.getMessageBody();
        emojiBody.setExp(emoji.getExp());
        emojiBody.setAlbumId(emoji.getAlbum_id() + "");
        emojiBody.setExpressionId(emoji.getId());
        emojiBody.setTxt(emoji.getName());
        emojiBody.setWidth(emoji.getWidth());
        emojiBody.setHeight(emoji.getHigh());

        // The row is added before the send call, so it shows while the send is still in progress.
        messages.add(message);
        TransferClient.getInstance().getMessageManager().sendMessage(message, readBurnMode, readBurnSeconds);
        adapter.notifyDataSetChanged();
        AppHelper.scrollToPosition(adapter.getMessageCount() - 1, messageList);
    }

    /**
     * Entering selection mode stores the read-burn seconds passed with every later send. The add
     * button stays disabled until clearSelection.
     */
    @Override
    public void onModeChanged(int seconds) {
        this.readBurnMode = true;
        this.readBurnSeconds = seconds;
        host.getInputView().disableAddButton();
    }

    @Override
    public void clearSelection() {
        // Only the flag is reset. readBurnSeconds keeps its value until the next onModeChanged
        // overwrites it.
        this.readBurnMode = false;
        host.getInputView().enableAddButton();
    }

    @Override
    public boolean isSelectionMode() {
        return readBurnMode;
    }

    @Override
    public int getSelectedCount() {
        // Returns the seconds stored by onModeChanged, which is 10 until that is called, rather than
        // a count of selected items.
        return readBurnSeconds;
    }

    @Override
    public void onTextAction(String userId, String name) {
        // Forwards a tapped name in a message to the input view as a mention.
        host.getInputView().addMention(userId, name);
    }

    @Override
    public void onMessageSelected(HxMessage message) {
        // The row is appended locally before the send call, so it shows at once. Every send passes
        // the current read-burn mode and seconds.
        messages.add(message);
        TransferClient.getInstance().getMessageManager().sendMessage(message, readBurnMode, readBurnSeconds);
        adapter.notifyDataSetChanged();
        AppHelper.scrollToPosition(adapter.getMessageCount() - 1, messageList);
    }

    /**
     * Appends a local row and does not send it, unlike onMessageSelected.
     */
    @Override
    public void onMessageMark(HxMessage message) {
        messages.add(message);
        adapter.notifyDataSetChanged();
        AppHelper.scrollToPosition(adapter.getMessageCount() - 1, messageList);
    }

    /**
     * Finds the newest row with the same sid, then copies the body and read flag from the incoming
     * message onto it. Rows that are not loaded are left unchanged.
     */
    @Override
    public void onMessageAction(HxMessage action) {
        if (messages != null) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                HxMessage old = messages.get(i);
                if (action.getSid().equals(old.getSid())) {
                    old.setMessageBody(action.getMessageBody());
                    old.setHasRead(action.hasRead());
                    // The true payload asks the adapter for a partial rebind of only that row.
                    adapter.notifyItemChanged(i, true);
                    break;
                }
            }
        }
    }

    /**
     * Removes only the newest row with a matching sid. Rows with that sid that are not loaded are
     * ignored.
     */
    @Override
    public void onMessageRetract(HxMessage retract) {
        if (messages != null) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                HxMessage old = messages.get(i);
                if (retract.getSid().equals(old.getSid())) {
                    messages.remove(i);
                    adapter.notifyItemRemoved(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        if (messages != null) {
            // Empties the shared list in place and redraws. Paging offsets then restart from the
            // adapter's count.
            messages.clear();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClose() {
        // The listener is removed first so no manager callback reaches this presenter while
        // playback is stopped and resources are released.
        transferManager.removeListener(this);
        transferManager.stopPlayback();
        // Focus is released only if a voice click ever requested it.
        if (audioFocusListener != null) {
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
        }

        inputView.unregister();
        RxBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread by the RxBus. Only event type 10 carrying this group's id is
     * applied.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(GroupChangeEvent event) {
        String groupId = group.getId() + "";
        switch (event.getType()) {
            case 10:
                HxGroup hxGroup = (HxGroup) event.getValue();
                // Ids are compared as strings, which matches the way other code here converts
                // group ids.
                if (hxGroup != null && groupId.equals(hxGroup.getId() + "")) {
                    group.setGadmin(hxGroup.getGadmin());
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Applies read-burn timing from an AfterFile whose tag is a message of this group. Type 0
     * copies the start-read time and type 1 copies the readFired value onto the matching row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(TypedValue2 event) {
        Object value = event.getValue();
        if (value instanceof AfterFile) {
            AfterFile file = (AfterFile) value;
            if (file.getTag() instanceof HxMessage) {
                HxMessage targetMsg = (HxMessage) file.getTag();

                String groupId = group.getId() + "";
                if (groupId.equals(targetMsg.getReceipt())) {
                    for (int i = messages.size() - 1; i >= 0; i--) {
                        HxMessage message = messages.get(i);
                        if (targetMsg.getSid().equals(message.getSid())) {
                            // Other event types still trigger the row refresh below, but they copy
                            // nothing.
                            switch (event.getType()) {
                                case 0:
                                    message.getMessageBody().setStartReadTime(targetMsg.getMessageBody().getStartReadTime());
                                    break;
                                case 1:
                                    message.getMessageBody().setReadFired(targetMsg.getMessageBody().getReadFired());
                                    break;
                            }
                            adapter.notifyItemChanged(i, true);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * The parameter shadows the messages field, so this checks only the incoming batch. Empty or
     * null batches are dropped before any task is started.
     */
    @Override
    public void onMessagesLoaded(List<HxMessage> messages) {
        if (messages != null && messages.size() > 0) {
            handleReceivedMessages(messages);
        }
    }

    @Override
    public void onMessageUpdated(HxMessage message, String event) {
        // Only messages addressed to this group are matched, by sid, from the newest row backward.
        if (messages != null && message.getReceipt().equals(group.getId() + "")) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                HxMessage old = messages.get(i);
                if (message.getSid().equals(old.getSid())) {
                    old.setState(event);
                    adapter.notifyItemChanged(i, true);

                    // After a successful download, the item is opened at once, but only if its row
                    // is fully on screen and has an img_video view. Both breaks end the search
                    // after the first match.
                    if (old.isDownloadSucceed()) {
                        int firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
                        int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
                        // The visible range is checked first, so a row that scrolled away is not
                        // opened unexpectedly.
                        if (i >= firstVisible && i <= lastVisible) {
                            View view = layoutManager.findViewByPosition(i);
                            if (view != null) {
                                View mediaView = view.findViewById(R.id.img_video);
                                if (mediaView != null) {
                                    host.openMessage(mediaView, old);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onMessageProgress(HxMessage message, int percent) {
        // Stores the transfer percentage on the matching row and rebinds only that row.
        if (messages != null && message.getReceipt().equals(group.getId() + "")) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                HxMessage old = messages.get(i);
                if (message.getSid().equals(old.getSid())) {
                    old.setProgress(percent);
                    adapter.notifyItemChanged(i, true);
                    break;
                }
            }
        }
    }

    @Override
    public void onMessageResult(HxMessage message, boolean playing) {
        if (message != null && messages != null && message.getReceipt().equals(group.getId() + "")) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                HxMessage old = messages.get(i);
                if (message.getSid().equals(old.getSid())) {
                    old.setPlaying(playing);
                    // A play or stop result also marks the voice message as read, so it drops out
                    // of the unread queue that onMessageClick builds.
                    old.setHasRead(true);
                    adapter.notifyItemChanged(i, true);
                    break;
                }
            }
        }
    }


    /**
     * Applies one batch from the manager to the list. Read receipts set readFired on the target
     * row, revokes replace the target row's sender, type and body, and all other messages of this
     * group are appended.
     */
    private void handleReceivedMessages(final List<HxMessage> receivedMessages) {
        // The count is captured before the batch is applied, so onLoaded can tell whether the user
        // was near the old bottom.
        final int previousCount = adapter.getMessageCount();
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // doInBackground returns null and does no work. The batch is processed in
                // onPostExecute, so it runs on the main thread, which is also where the other
                // callbacks change messages.
                return null;
            }

            @Override
            protected void onPostExecute(Boolean handled) {
                onLoaded(loadInBackground());
            }

            protected Boolean loadInBackground(Void... params) {
                List<HxMessage> toAddList = new ArrayList<>();
                String groupId = group.getId() + "";
                boolean handled = false;
                for (HxMessage message : receivedMessages) {
                    if (groupId.equals(message.getReceipt())) {
                        HxMessageBody body = message.getMessageBody();
                        // Receipts and revokes target a row by message id (umid), not by sid. A
                        // target that is not loaded is skipped, but the batch still counts as
                        // handled.
                        if (body instanceof HxReadBody) {
                            HxReadBody readBody = (HxReadBody) body;
                            for (int i = messages.size() - 1; i >= 0; i--) {
                                HxMessage m = messages.get(i);
                                if (m.getId() == readBody.getUmid()) {
                                    m.getMessageBody().setReadFired("1");
                                    break;
                                }
                            }
                            handled = true;
                        } else if (body instanceof HxRevokeBody) {
                            HxRevokeBody revokeBody = (HxRevokeBody) body;
                            for (int i = messages.size() - 1; i >= 0; i--) {
                                HxMessage m = messages.get(i);
                                if (m.getId() == revokeBody.getUmid()) {
                                    m.setSender(message.getSender());
                                    m.setType("5040");
                                    m.setMessageBody(revokeBody);
                                    break;
                                }
                            }
                            handled = true;
                        } else {
                            // handled becomes true for any message of this group, so the list is
                            // refreshed even when only receipts or revokes arrived.
                            toAddList.add(message);
                            handled = true;
                        }
                    }
                }

                // Appended after the loop so the new rows keep their batch order at the end of the
                // list.
                if (toAddList.size() > 0) {
                    messages.addAll(toAddList);
                }
                return handled;
            }

            protected void onLoaded(Boolean receivedInGroup) {
                if (receivedInGroup) {
                    adapter.notifyDataSetChanged();
                    // For example, with 40 rows before the batch and the last fully visible row at
                    // 38, the difference is 2, so the list scrolls to the new end. At index 20 it
                    // would stay in place.
                    int currentLastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
                    // Only follow new messages when the list was already near the bottom
                    if (Math.abs(previousCount - currentLastVisible) < 5) {
                        AppHelper.scrollToPosition(adapter.getMessageCount() - 1, messageList);
                    }
                }
            }
        }.execute();
    }

    /**
     * Handles taps on a phone number, email or URL inside a message. Any other click type is
     * ignored.
     */
    @Override
    public void onMessageTextClick(MessageListAdapter sender, View view, final HxMessage message, int clickType, final String content) {
        switch (clickType) {
            case ImShareView.TYPE_PHONE:
                final String phone = content;
                new ActionDialog.Builder(context)
                        .setItem(new ActionDialog.ActionItem(context.getResources().getString(R.string.cm_select_optional)))
                        .addItem(new ActionDialog.ActionItem(R.drawable.cm_ic_call, "呼叫"))
                        .addItem(new ActionDialog.ActionItem(R.drawable.cm_ic_copy, "复制号码"))
                        .addItem(new ActionDialog.ActionItem(R.drawable.cm_ic_create_contact, "添加到手机通讯簿"))
                        .setListener(new ActionDialog.ActionListener() {
                            @Override
                            public void onItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
                                // Position 0 places a call, position 1 copies the number and
                                // position 2 saves a contact. Any other position does nothing.
                                switch (position) {
                                    case 0:
                                        // A call is refused while another call is in progress, and
                                        // a toast is shown instead.
                                        if (TransferClient.getInstance().isCalling()) {
                                            IntentUtils.showToastResId(context, R.string.cm_now_calling_wait);
                                            break;
                                        }
                                        HxShareBody shareBody = (HxShareBody) message.getMessageBody();
                                        MessageOpener.startCall(context, shareBody.getName(), phone);
                                        break;
                                    case 1:
                                        ToastUtils.copyText(context, phone);
                                        break;
                                    case 2:
                                        // The empty string only starts the chain. saveContact
                                        // ignores it and writes the contact off the main thread,
                                        // and the success toast is shown on the main thread.
                                        Observable.just("").subscribeOn(Schedulers.io()).map(new Function() {
                                            @Override
                                            public Object apply(@NonNull Object o) throws Exception {
                                                return saveContact((String) o);
                                            }

                                            // Builds a phone book entry from the shared card's
                                            // name and the tapped number, with a single phone
                                            // entry.
                                            public Boolean saveContact(@NonNull String s) throws Exception {
                                                HxShareBody shareBody = (HxShareBody) message.getMessageBody();

                                                HxPhoneBook phoneBook = new HxPhoneBook();
                                                HxPhoneKind phoneKind = new HxPhoneKind();
                                                phoneBook.setPname(shareBody.getName());
                                                phoneKind.setPhoneType("手机");
                                                phoneKind.setPhone(phone);
                                                phoneBook.addTel(phoneKind);

                                                TransferClient.getInstance().getContactsSync().saveContact(phoneBook, false);
                                                return true;
                                            }
                                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                                            @Override
                                            public void accept(@NonNull Object o) throws Exception {
                                                onContactSaved((Boolean) o);
                                            }

                                            public void onContactSaved(@NonNull Boolean aBoolean) throws Exception {
                                                IntentUtils.showToast(context, "保存成功");
                                            }
                                        });
                                        break;
                                }
                            }
                        }).show();
                break;
            case ImShareView.TYPE_EMAIL:
                final String email = content;
                new ActionDialog.Builder(context)
                        .setItem(new ActionDialog.ActionItem(context.getResources().getString(R.string.cm_select_optional)))
                        .addItem(new ActionDialog.ActionItem(R.drawable.cm_ic_email, "发送邮件"))
                        .setListener(new ActionDialog.ActionListener() {
                            @Override
                            public void onItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
                                // Every item opens a mailto intent for the tapped address. If no
                                // app can handle it, the exception is caught and a toast is shown.
                                try {
                                    Intent data = new Intent(Intent.ACTION_SENDTO);
                                    data.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                                    data.setData(Uri.parse("mailto:" + email));
                                    context.startActivity(data);
                                } catch (Exception e) {
                                    IntentUtils.showToast(context, "没有找到发送邮件的应用程序");
                                }
                            }
                        }).show();
                break;
            case ImShareView.TYPE_URL:
                try {
                    if (!TextUtils.isEmpty(content)) {
                        String url = content.startsWith("http") ? content : "http://" + content;
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    IntentUtils.showToast(context, "没有找到打开网址的应用程序");
                }
                break;
        }
    }

    @Override
    public void onAvatarClick(MessageListAdapter sender, View view, int position, HxMember member) {
        host.openMember(member);
    }

    @Override
    public void onMessageClick(MessageListAdapter sender, View view, int position, HxMessage message) {
        HxMessageBody body = message.getMessageBody();
        // Voice messages without a snapchat type are played from here. All other messages,
        // including read-burn voices, are opened by the host.
        if (body instanceof HxVoiceBody && TextUtils.isEmpty(body.getSnapchatType())) {
            if (audioFocusListener == null) {
                audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                    @Override
                    public void onAudioFocusChange(int focusChange) {

                    }
                };
            }
            // Requests transient exclusive focus on the music stream. The playback below is queued
            // whatever the request returns.
            AudioManager audioManager = ((AudioManager) context.getSystemService(Context
                    .AUDIO_SERVICE));
            int result = audioManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

            }

            // The adapter position is used directly as an index into messages.
            int currentPos = position;
            List<HxMessage> voiceMessages = new ArrayList<>();
            voiceMessages.add(message);

            // For received voice messages, queue the following unread ones from others as well
            String userId = currentUser.getId() + "";
            if (!userId.equals(message.getSender())) {
                // Scans at most the nine rows after the tapped one. For example, a tap at position
                // 5 checks rows 6 through 14.
                int lastPos = currentPos + 10;
                // Rows that are not voice, and the user's own voice rows, are skipped. The scan
                // stops at the first received voice that is already read, so only a consecutive
                // run of unread voices is queued.
                for (int i = currentPos + 1; i < messages.size() && i < lastPos; i++) {
                    HxMessage msg = messages.get(i);
                    if (msg.getMessageBody() instanceof HxVoiceBody) {
                        if (!userId.equals(msg.getSender())) {
                            if (!msg.hasRead()) {
                                voiceMessages.add(msg);
                            } else {
                                break;
                            }
                        }
                    }
                }
            }
            // The queue always starts with the tapped message. When the tapped message is the
            // user's own, it is the only entry.
            transferManager.enqueuePlayback(voiceMessages);
        } else {
            host.openMessage(view, message);
        }
    }

    @Override
    public void onItemClick(MessageListAdapter sender, View view, int position) {
        // A tap on empty row space closes the input detail panel.
        host.getInputView().hideDetailPanel();
    }

    /**
     * Builds the long-press menu from the message's state and body type, shows it at the row's top
     * center, and runs the chosen action. Any exception is caught and printed, so a long press
     * does not propagate it.
     */
    @Override
    public void onMessageLongClick(MessageListAdapter sender, View view, int position, HxMessage message) {
        try {
            Rect itemRect = DensityUtils.getViewRect(view);
            final List<String> labels = new ArrayList<>();
            HxMessageBody body = message.getMessageBody();

            // A message that is still sending offers only Cancel, and only for file, image, video
            // and board bodies. The other labels and Delete are not added for it.
            if (message.isSending()) {
                if (body instanceof HxFileBody
                        || body instanceof HxImgListBody
                        || body instanceof HxVideoBody
                        || body instanceof HxBoardBody) {
                    labels.add(MessageAction.CANCEL.label);
                }
            } else {
                // Read-burn messages, which have a snapchat type, get none of the save, copy,
                // store or forward options.
                if (TextUtils.isEmpty(body.getSnapchatType())) {
                    // The save-emoji option appears only while that expression is not already
                    // saved.
                    if (body instanceof HxEmojiBody
                            && !TransferClient.getInstance().getEmojiService().isEmojiSaved(((HxEmojiBody) body).getExpressionId())) {
                        labels.add(MessageAction.EMOJI.label);
                    }
                    if (body instanceof HxTxtBody) {
                        labels.add(MessageAction.COPY.label);
                    }
                    if (body instanceof HxFileBody
                            || body instanceof HxImgListBody
                            || body instanceof HxVideoBody
                            || body instanceof HxLocationBody
                            || body instanceof HxBoardBody) {
                        labels.add(MessageAction.STORE.label);
                    }
                    // Forwarding is offered for every non-read-burn body except voice, note and
                    // call-state.
                    if (!(body instanceof HxVoiceBody)
                            && !(body instanceof HxNoteBody)
                            && !(body instanceof HxCallStateBody)) {
                        labels.add(MessageAction.TRANSMIT.label);
                    }
                }
                // A failed send offers Resend instead of Retract. A message from another member
                // reaches neither branch and gets only Delete.
                if (message.isSendFail()) {
                    if (TextUtils.isEmpty(body.getSnapchatType())
                            && !(body instanceof HxCallStateBody)) {
                        labels.add(MessageAction.RESEND.label);
                    }
                } else if (message.getSender().equals(currentUser.getId() + "")) {
                    if (!(body instanceof HxNoteBody)
                            && !(body instanceof HxCallStateBody)) {
                        // Own messages can only be retracted within one minute
                        Date now = new Date();
                        // The window is 1 * 60 * 1000 = 60000 ms. Math.abs also accepts a creation
                        // time up to a minute in the future.
                        Date veryDate = DateUtils.parseDate(message.getCreatetime(), DateUtils.CREATE_TIME_FORMAT);
                        long diff = Math.abs(now.getTime() - veryDate.getTime());
                        if (diff <= 1 * 60 * 1000) {
                            labels.add(MessageAction.RETRACT.label);
                        }
                    }
                }
                // Delete is offered for every message that is not sending.
                labels.add(MessageAction.DELETE.label);
            }

            // Kept in popupMenu so that a drag on the list or a panel toggle can dismiss it.
            popupMenu = new ActionPopup(context);
            popupMenu.show(view, position, itemRect.centerX(), itemRect.top, labels, new ActionPopup.ActionPopupListener() {
                @Override
                public boolean onPrepareItem(View contentView, View popupView, int position) {
                    return true;
                }

                @Override
                public void onItemClick(View contentView, int position, int id) {
                    // The clicked id indexes labels, and fromLabel maps the label text back to its
                    // action, so the order of the labels does not matter.
                    String title = labels.get(id);
                    MessageAction action = MessageAction.fromLabel(title);
                    switch (action) {
                        case STORE:
                            MessageOpener.collectMessageChecked(context, message, true);
                            ToastHelper.show(context, R.drawable.pre_ic_toast_collect_ok, "收藏成功", Toast.LENGTH_SHORT);
                            break;
                        case TRANSMIT:
                            host.forwardMessage(message);
                            break;
                        case EMOJI: {
                            HxEmojiBody emojiBody = (HxEmojiBody) message.getMessageBody();
                            HxEmoji emoji = new HxEmoji();
                            emoji.setId(emojiBody.getExpressionId());
                            emoji.setAlbum_id(AppHelper.parseLongOrDefault(emojiBody.getAlbumId()));
                            emoji.setExp(emojiBody.getExp());
                            emoji.setName(emojiBody.getTxt());
                            emoji.setWidth(emojiBody.getWidth());
                            emoji.setHigh(emojiBody.getHeight());
                            TransferClient.getInstance().getEmojiService().saveEmoji(emoji);
                            inputView.refreshEmojiPages();
                            IntentUtils.showToast(context, "存表情成功");
                            break;
                        }
                        case COPY: {
                            HxTxtBody txtBody = (HxTxtBody) message.getMessageBody();
                            ToastUtils.copyText(context, txtBody.getTxt());
                            break;
                        }
                        case RESEND: {
                            // Sends a new message built from the failed one, with receipt and
                            // sender set again. The failed row is not removed here.
                            HxMessage newMessage = HxMessage.createMessage(message);
                            newMessage.setReceipt(group.getId() + "");
                            newMessage.setSender(currentUser.getId() + "");
                            onMessageSelected(newMessage);
                            break;
                        }
                        case RETRACT: {
                            // The message is removed from the play queue before the revoke is
                            // sent, so it is not played while the retract is in progress.
                            TransferClient.getInstance().getMessageManager().removeFromPlayQueue(message);

                            HxMessage newMessage = HxMessage.createRevokeMsg();
                            newMessage.setReceipt(group.getId() + "");
                            newMessage.setSender(currentUser.getId() + "");
                            HxRevokeBody revokeBody = (HxRevokeBody) newMessage.getMessageBody();
                            revokeBody.setUmid(message.getId());

                            // The revoke targets the original by its id. A success leaves the list
                            // unchanged because onRevoked is empty, and a failure shows a toast.
                            TransferClient.getInstance().getMessageManager().sendWithCallback(newMessage, new HttpCallback(context) {
                                @Override
                                public void onSuccess(Object o) {
                                    onRevoked((String) o);
                                }

                                public void onRevoked(String o) {
                                }

                                @Override
                                public void onFailure(int code, String data) {
                                    IntentUtils.showToast(context, "撤回失败");
                                }
                            });
                            break;
                        }
                        case DELETE:
                            // The play queue entry and the stored message are removed off the main
                            // thread, using the message's receipt and sid.
                            Observable.just(message).subscribeOn(Schedulers.io()).map(new Function() {
                                @Override
                                public Object apply(Object o) throws Exception {
                                    return deleteMessage((HxMessage) o);
                                }

                                public Boolean deleteMessage(HxMessage message) throws Exception {
                                    TransferClient.getInstance().getMessageManager().removeFromPlayQueue(message);
                                    TransferClient.getInstance().getMessageManager().deleteConversation(message.getReceipt(), message.getSid());
                                    return true;
                                }
                            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    onDeleted((Boolean) o);
                                }

                                public void onDeleted(Boolean aBoolean) throws Exception {
                                    // The row is removed on the main thread by object equality,
                                    // after the stored copy is deleted.
                                    messages.remove(message);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            break;
                        case CANCEL:
                            // The row is removed only when the manager confirms that the send was
                            // cancelled. Otherwise it stays in the list.
                            if (TransferClient.getInstance().getMessageManager().cancelSend(message.getSid())) {
                                messages.remove(message);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                    }
                }
            });
        } catch (Exception e) {
            // Printed and swallowed, so a failure while building or showing the menu leaves the
            // list unchanged.
            e.printStackTrace();
        }
    }
}
