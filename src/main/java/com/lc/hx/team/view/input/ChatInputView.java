/*
 * A chat input bar that combines a text field with four switchable panels (voice recording, emoji,
 * picture picker and an extra-functions grid) and a send button that also resizes the message text
 * when dragged vertically. Every panel sits in detailLayout, which also reserves the soft
 * keyboard's height, so opening a panel hides the keyboard and closing the keyboard collapses
 * detailLayout unless a panel is showing. Typed and picked mentions are tracked in two parallel
 * lists, so deleting a mention removes it whole and its user id goes out with the message. All
 * user actions are reported through the single OnChatInputListener set by setOnChatInputListener;
 * calls made before it is set are dropped. The view registers itself for keyboard and download
 * events while it is built, and unregister() must be called to remove the download listener again.
 */
package com.lc.hx.team.view.input;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.common.util.DensityUtils;
import com.lc.common.util.FileUtils;
import com.lc.common.util.IntentUtils;
import com.lc.common.util.KeyboardVisibilityWatcher;
import com.lc.common.util.LogUtils;
import com.lc.hx.R;
import com.lc.hx.base.c.DownloadEntity;
import com.lc.hx.base.c.DownloadListener;
import com.lc.hx.base.c.DownloadManager;
import com.lc.hx.base.c.DownloadState;
import com.lc.hx.base.media.EmojiHelper;
import com.lc.hx.base.view.record.AudioRecordLayout;
import com.lc.hx.friend.util.EmojiUtils;
import com.lc.hx.friend.view.EmojiPreviewPopup;
import com.lc.hx.media.model.MediaItem;
import com.lc.hx.media.util.MediaTypeUtils;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxEmoji;
import com.lc.hx.transfer.entity.HxEmojiPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊 - 聊天界面底部输入布局
 */
public class ChatInputView extends LinearLayout implements View.OnClickListener,
        KeyboardVisibilityWatcher.KeyboardListener, DownloadListener {

    /**
     * Function codes passed to onFunctionSelected, one for each button in the add panel.
     */
    public static final int TYPE_AUDIO = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_READ_DESTROY = 2;
    public static final int TYPE_COOPERATION = 3;
    public static final int TYPE_FILE = 4;
    public static final int TYPE_CARD = 5;
    public static final int TYPE_LOCATION = 6;

    /**
     * Text sizes in sp, because TextView.setTextSize(float) takes sp; dragging on the send button
     * moves the size between MIN_TEXT_SIZE and MAX_TEXT_SIZE.
     */
    public static final int DEFAULT_TEXT_SIZE = 16;
    public static final int MAX_TEXT_SIZE = 32;
    public static final int MIN_TEXT_SIZE = 12;

    private LinearLayout inputLayout;
    private EditText messageEditText;
    private ImageView sendButton;
    private ImageView recordingButton;
    private LinearLayout recordingLayout;
    private ImageView emojiButton;
    private LinearLayout emojiLayout;
    private ViewPager emojiPager;
    private CircleDivideIndicator emojiIndicator;
    private RecyclerView emojiRecycler;
    private ImageView emojiAddButton;
    private ImageView imageButton;
    private LinearLayout imageLayout;
    private RecyclerView imageRecycler;
    private TextView albumText;
    private TextView editorText;
    private ImageView originPicImage;
    private TextView originPicText;
    private TextView sendPicButton;
    /**
     * Created only the first time the picture panel opens, so it is null until then.
     */
    private ImageSelectAdapter pictureAdapter;
    private ImageView cameraButton;
    private ImageView addButton;
    private LinearLayout addLayout;

    /**
     * Shared container for the panels and for the space the soft keyboard takes; its height is set
     * to the keyboard height in onKeyboardShown.
     */
    private LinearLayout detailLayout;

    private OnChatInputListener listener;

    /**
     * dragRange is 100dp converted to pixels, the extra drag distance that scales the text by one
     * full step; touchSlop is the platform's minimum movement that counts as a drag.
     */
    private int dragRange;
    private int touchSlop;

    private List<String> mentionTexts = new ArrayList<>();
    private List<String> mentionUserIds = new ArrayList<>();

    /**
     * Set and cleared only by the keyboard watcher callbacks below; it decides whether closing the
     * panel means hiding the keyboard.
     */
    private boolean keyboardShown;

    /**
     * Each constructor defers all setup to initView, so the view works the same when created in
     * code or inflated from XML.
     */
    public ChatInputView(Context context) {
        super(context);
        initView();
    }

    public ChatInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChatInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The sizes are computed first because the send-button touch listener reads them; the layout
     * is then inflated into this view, its children are looked up and the listeners, keyboard
     * watcher and download listener are attached.
     */
    private void initView() {
        dragRange = DensityUtils.dp2px(getContext(), 100);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        LayoutInflater.from(getContext()).inflate(R.layout.cht_view_input, this);

        inputLayout = (LinearLayout)findViewById(R.id.llay_input);
        messageEditText = (EditText)findViewById(R.id.edt_message);
        sendButton = (ImageView)findViewById(R.id.btn_send);
        recordingButton = (ImageView)findViewById(R.id.img_recording);
        emojiButton = (ImageView)findViewById(R.id.img_emoji);
        imageButton = (ImageView)findViewById(R.id.img_image);
        cameraButton = (ImageView)findViewById(R.id.img_camera);
        addButton = (ImageView)findViewById(R.id.img_add);
        detailLayout = (LinearLayout)findViewById(R.id.llay_detail);

        // A vertical drag on the send button previews the message at a larger or smaller size;
        // releasing sends at that size, or restores the default size if the finger has also moved
        // far sideways.
        sendButton.setOnTouchListener(new OnTouchListener() {

            private float downX;
            private float downY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view.isEnabled()) {
                    float x = event.getRawX();
                    float y = event.getRawY();
                    switch (event.getAction()) {
                        // Raw screen coordinates are used so the distance is still right after the
                        // finger leaves the button.
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getRawX();
                            downY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // The selected state of the text field shows that a drag happened; a
                            // plain tap never selects it and is left to the click handler, which
                            // sends at DEFAULT_TEXT_SIZE.
                            if (messageEditText.isSelected()) {
                                // A sideways move of more than five touch slops cancels the
                                // resize: the text stays in the field and goes back to the default
                                // size.
                                if (Math.abs(x - downX) > touchSlop * 5) {
                                    messageEditText.setTextSize(DEFAULT_TEXT_SIZE);
                                    messageEditText.setText(EmojiHelper.toEmojiSpannable(getContext(), messageEditText.getText().toString(), DEFAULT_TEXT_SIZE, DEFAULT_TEXT_SIZE));
                                    messageEditText.setSelection(messageEditText.getText().length());
                                } else {
                                    // getTextSize returns pixels, so it is converted back to sp to
                                    // match the sizes set during the drag.
                                    sendMessage(DensityUtils.px2sp(getContext(), messageEditText.getTextSize()));
                                    messageEditText.setTextSize(DEFAULT_TEXT_SIZE);
                                }
                                // Deselected only now, so re-setting the text above is not taken
                                // for a typed '@'. Deselecting the row also unpresses the send
                                // button, so the release is no click.
                                messageEditText.setSelected(false);
                                inputLayout.setSelected(false);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Only the vertical distance from the press point drives the size; the
                            // field and the input row are marked selected as soon as it reaches
                            // the touch slop.
                            float dy = Math.abs(y - downY);
                            if (Math.abs(dy) >= touchSlop) {
                                messageEditText.setSelected(true);
                                inputLayout.setSelected(true);
                                // Example: with touchSlop 8px, dragRange 300px and dy 158px, scale
                                // is 0.5; moving up gives 16 + 8 = 24sp (capped at 32), moving
                                // down gives 16 - 2 = 14sp (floored at 12).
                                float scale = (dy - touchSlop) / dragRange;
                                float textSize;
                                if (y < downY) { // 上滑
                                    textSize = Math.min(DEFAULT_TEXT_SIZE + DEFAULT_TEXT_SIZE * scale, MAX_TEXT_SIZE);
                                } else {
                                    textSize = Math.max(DEFAULT_TEXT_SIZE - 4 * scale, MIN_TEXT_SIZE);
                                }

                                messageEditText.setTextSize(textSize);
                                // The text is rebuilt as an emoji spannable at the new size so
                                // emoji images scale with it, and the cursor is moved back to the
                                // end.
                                messageEditText.setText(EmojiHelper.toEmojiSpannable(getContext(), messageEditText.getText().toString(), textSize, textSize));
                                messageEditText.setSelection(messageEditText.getText().length());
                            }

                            break;
                        default:
                            break;
                    }
                }
                // Returning false lets the button's normal press and click handling run as well.
                return false;
            }
        });

        recordingLayout = (LinearLayout)findViewById(R.id.llay_recording);
        AudioRecordLayout audioRecordLayout = (AudioRecordLayout)findViewById(R.id.audio_record);
        // Recording events are passed on to the listener; a cancelled recording is reported as a
        // finish with no file.
        audioRecordLayout.setOnRecordStatusListener(new AudioRecordLayout.RecordListener() {
            @Override
            public void onRecordStart(final String filePath) {
                if (listener != null) {
                    listener.onRecordStart(ChatInputView.this);
                }
            }

            @Override
            public void onRecordFinish(float time, String filePath) {
                if (listener != null) {
                    // The reported time is divided by 1000 before it is passed on, so 2500 arrives
                    // as 2.5.
                    listener.onRecordFinish(ChatInputView.this, time / 1000, filePath);
                }
            }

            @Override
            public void onRecordCancel() {
                if (listener != null) {
                    // Time 0 and a null path mean the recording was cancelled; listeners must
                    // handle the null path.
                    listener.onRecordFinish(ChatInputView.this, 0, null);
                }
            }
        });

        emojiLayout = (LinearLayout)findViewById(R.id.llay_emoji);
        emojiPager = (ViewPager)findViewById(R.id.vPager_emoji);
        emojiIndicator = (CircleDivideIndicator)findViewById(R.id.indicator_emoji);
        emojiRecycler = (RecyclerView)findViewById(R.id.rlv_emoji);
        emojiAddButton = (ImageView)findViewById(R.id.img_emoji_add);

        imageLayout = (LinearLayout)findViewById(R.id.llay_image);
        imageRecycler = (RecyclerView)findViewById(R.id.rc_image);
        albumText = (TextView)findViewById(R.id.tv_album);
        editorText = (TextView)findViewById(R.id.tv_editor);
        originPicImage = (ImageView)findViewById(R.id.img_origin_pic);
        originPicText = (TextView)findViewById(R.id.tv_origin_pic);
        sendPicButton = (TextView)findViewById(R.id.btn_send_pic);

        addLayout = (LinearLayout)findViewById(R.id.llay_add);
        ImageView addAudioImage = (ImageView)findViewById(R.id.img_audio);
        ImageView addVideoImage = (ImageView)findViewById(R.id.img_video);
        ImageView destroyImage = (ImageView)findViewById(R.id.img_read_destroy);
        ImageView cooperationImage = (ImageView)findViewById(R.id.img_cooperation);
        ImageView fileImage = (ImageView)findViewById(R.id.img_file);
        ImageView cardImage = (ImageView)findViewById(R.id.img_card);
        ImageView locationImage = (ImageView)findViewById(R.id.img_location);

        // Tapping the field opens detailLayout with every panel hidden, which leaves empty space
        // of keyboard height, then asks for the soft keyboard.
        messageEditText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        messageEditText.requestFocus();
                        setDetailPanelVisibility(View.VISIBLE);
                        showKeyboard(messageEditText);
                        break;
                    default:
                        break;
                }
                // Returning false keeps the EditText's own touch handling, such as cursor
                // placement.
                return false;
            }
        });

        messageEditText.addTextChangedListener(new TextWatcher() {

            // Start of a mention to remove in afterTextChanged, or -1 when no mention is pending.
            private int pendingDeleteStart = -1;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    // INVISIBLE rather than GONE keeps the button's space, so the row does not
                    // shift while typing.
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.INVISIBLE);
                }
                String str = s.toString();
                // Fires only when '@' is the last character, the change did not start at the new
                // end and no resize drag is re-setting the text. Deleting back to a trailing '@'
                // sets start to the new length, so the picker is not reopened.
                if (!TextUtils.isEmpty(s) && str.lastIndexOf("@") == str.length() - 1 && start != str.length()
                        && !messageEditText.isSelected()) {
                    if (listener != null) {
                        listener.onMentionRequested(ChatInputView.this);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // On a deletion (count > 0 and after < count), the text up to and including the
                // first removed character is checked against each tracked mention; the first
                // mention it ends with is dropped from both lists and its start is saved.
                if (count > 0 && after < count) {
                    String before = messageEditText.getText().toString().substring(0, start + 1);
                    int index = 0;
                    for (String str : mentionTexts) {
                        if (before.endsWith(str)) {
                            // Example: in "hi @Bob " a backspace removes index 7, so start is 7;
                            // "hi @Bob " ends with "@Bob " (5 chars), giving pendingDeleteStart 8
                            // - 5 = 3.
                            pendingDeleteStart = start + 1 - str.length();
                            mentionTexts.remove(index);
                            mentionUserIds.remove(index);
                            return;
                        }
                        index++;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes the rest of the mention from its start up to the cursor; for the example
                // above, "hi @Bob" with the cursor at 7 becomes "hi ".
                if (pendingDeleteStart >= 0) {
                    messageEditText.getText().delete(pendingDeleteStart, messageEditText.getSelectionStart());
                    pendingDeleteStart = -1;
                }
            }
        });

        emojiRecycler.setHasFixedSize(true);
        // Horizontal strip of emoji packets shown under the emoji pages.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        emojiRecycler.setLayoutManager(layoutManager);

        IntentUtils.setClickListeners(this, sendButton, recordingButton, emojiButton, imageButton, cameraButton, addButton,
                emojiAddButton, albumText, editorText, sendPicButton, addAudioImage, addVideoImage, destroyImage, cooperationImage, fileImage, cardImage, locationImage);

        // Routes keyboard show and hide events to onKeyboardShown and onKeyboardHidden.
        KeyboardVisibilityWatcher.register(this, this);

        // Kept until unregister() is called, so emoji downloads that finish later can refresh the
        // emoji pages.
        DownloadManager.getInstance().addListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                sendMessage(DEFAULT_TEXT_SIZE);
                break;
            // The recording, emoji, image and add buttons work as toggles: a second tap on the
            // selected button collapses detailLayout; otherwise detailLayout is opened, the panel
            // is shown, the keyboard is hidden and the button is marked selected.
            case R.id.img_recording:
                if (v.isSelected()) {
                    setDetailPanelVisibility(View.GONE);
                } else {
                    // setDetailPanelVisibility must run before the panel is shown, because it
                    // calls hideAllPanels, which would otherwise hide the panel just opened.
                    setDetailPanelVisibility(View.VISIBLE);
                    showRecordPanel();
                    hideKeyboard();
                    v.setSelected(true);
                }
                break;
            case R.id.img_emoji:
                if (v.isSelected()) {
                    setDetailPanelVisibility(View.GONE);
                } else {
                    setDetailPanelVisibility(View.VISIBLE);
                    showEmojiPanel();
                    hideKeyboard();
                    v.setSelected(true);
                }
                break;
            case R.id.img_image:
                if (v.isSelected()) {
                    setDetailPanelVisibility(View.GONE);
                } else {
                    setDetailPanelVisibility(View.VISIBLE);
                    showPicturePanel();
                    hideKeyboard();
                    v.setSelected(true);
                }
                break;
            case R.id.img_camera:
                // When the keyboard is up the layout is left as it is; otherwise any open panel is
                // collapsed before the camera is requested.
                if (!keyboardShown) {
                    setDetailPanelVisibility(View.GONE);
                    hideKeyboard();
                }
                if (listener != null) {
                    listener.onCameraRequested(ChatInputView.this);
                }
                break;
            case R.id.img_add:
                if (v.isSelected()) {
                    setDetailPanelVisibility(View.GONE);
                } else {
                    setDetailPanelVisibility(View.VISIBLE);
                    showAddPanel();
                    hideKeyboard();
                    v.setSelected(true);
                }
                break;
            case R.id.img_emoji_add:
                if (listener != null) {
                    listener.onEmojiAddRequested(ChatInputView.this);
                }
                break;
            case R.id.tv_album:
                if (listener != null) {
                    listener.onAlbumRequested(ChatInputView.this);
                }
                break;
            case R.id.tv_editor:
                if (listener != null) {
                    // The selected state of originPicImage is passed as the flag for sending the
                    // original, uncompressed pictures.
                    listener.onEditPictures(ChatInputView.this, pictureAdapter.getSelectedItems(), originPicImage.isSelected());
                }
                break;
            case R.id.btn_send_pic:
                if (listener != null) {
                    listener.onSendPictures(ChatInputView.this, pictureAdapter.getSelectedItems(), originPicImage.isSelected());
                }
                // After sending, the selection and the original-picture option are reset, and the
                // edit and send controls are disabled until new pictures are picked.
                pictureAdapter.clearSelection();
                editorText.setEnabled(false);
                originPicText.setText("原图");
                originPicImage.setSelected(false);
                sendPicButton.setText("发送");
                sendPicButton.setEnabled(false);
                break;

            case R.id.img_audio:
                if (listener != null) {
                    listener.onFunctionSelected(ChatInputView.this, TYPE_AUDIO);
                }
                break;

            case R.id.img_video:
                if (listener != null) {
                    listener.onFunctionSelected(ChatInputView.this, TYPE_VIDEO);
                }
                break;

            case R.id.img_read_destroy:
                if (listener != null) {
                    listener.onFunctionSelected(ChatInputView.this, TYPE_READ_DESTROY);
                }
                break;

            case R.id.img_cooperation:
                if (listener != null) {
                    listener.onFunctionSelected(ChatInputView.this, TYPE_COOPERATION);
                }
                break;

            case R.id.img_file:
                if (listener != null) {
                    listener.onFunctionSelected(ChatInputView.this, TYPE_FILE);
                }
                break;

            case R.id.img_card:
                if (listener != null) {
                    listener.onFunctionSelected(ChatInputView.this, TYPE_CARD);
                }
                break;

            case R.id.img_location:
                if (listener != null) {
                    listener.onFunctionSelected(ChatInputView.this, TYPE_LOCATION);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Replaces any earlier listener; null stops all callbacks.
     */
    public void setOnChatInputListener(OnChatInputListener listener) {
        this.listener = listener;
    }

    /**
     * 打开表情面板, 并滚动到指定的表情包
     */
    public void scrollToEmojiPacket(HxEmojiPacket packet) {
        // Going through performClick runs the normal emoji-button path, so the keyboard is hidden
        // and the packet strip and pages are built before selecting.
        if (!emojiButton.isSelected()) {
            emojiButton.performClick();
        }

        if (packetAdapter != null && packet != null) {
            int position = packetAdapter.selectById(packet.getId());

            // Only positions above 0 scroll the strip; 0 is the built-in default packet at the
            // front, and the strip is left as it is for lower results.
            if (position > 0) {
                emojiRecycler.scrollToPosition(position);
            }
        }
    }

    /**
     * 更新表情分页的界面显示
     */
    public void refreshEmojiPages() {

        // Stays -1 when the emoji panel has never been built, so no packet is reselected.
        int index = -1;

        if (packetAdapter != null) {
            index = packetAdapter.getSelectedPosition();
        }

        // Pages are rebuilt only if they were built before; a panel that has never been opened
        // builds them on first open.
        if (emojiPager.getAdapter() != null) {
            loadEmojiPages();
        }

        if (index >= 0) {
            packetAdapter.selectAndNotify(index);
        }
    }

    /**
     * 反注册下载监听
     */
    public void unregister() {
        // Must be called when the view is discarded, since the download manager keeps this view as
        // a listener from initView on.
        DownloadManager.getInstance().removeListener(this);
    }

    /**
     * Reports the current text, size and mention ids to the listener, then clears the field and
     * both mention lists.
     */
    private void sendMessage(float textSize) {
        if (listener != null) {
            List<String> ids = null;
            // The ids are copied into a new list because the tracked list is cleared right after;
            // with no mentions the listener receives null, not an empty list.
            if (mentionUserIds.size() > 0) {
                ids = new ArrayList<>();
                ids.addAll(mentionUserIds);
            }
            listener.onSendMessage(ChatInputView.this, messageEditText.getText().toString(), textSize, ids);
        }

        messageEditText.setText("");
        mentionTexts.clear();
        mentionUserIds.clear();
    }

    /**
     * Clears the selected state of all five bar buttons and hides the four panels, but leaves
     * detailLayout itself as it is.
     */
    private void hideAllPanels() {
        recordingButton.setSelected(false);
        emojiButton.setSelected(false);
        imageButton.setSelected(false);
        cameraButton.setSelected(false);
        addButton.setSelected(false);

        recordingLayout.setVisibility(View.GONE);
        emojiLayout.setVisibility(View.GONE);
        imageLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
    }

    private void showRecordPanel() {
        recordingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Adapter for the packet strip, created on the first emoji-panel open and replaced on each
     * finished emoji download.
     */
    private EmojiPacketAdapter packetAdapter;
    private EmojiPreviewPopup expressionPopup;    // 表情大图预览

    /**
     * The packet adapter must exist first, because loadEmojiPages reads its packet list.
     */
    private void showEmojiPanel() {
        emojiLayout.setVisibility(View.VISIBLE);

        if (packetAdapter == null) {
            setupEmojiAdapter();
        }

        if (emojiPager.getAdapter() == null) {
            loadEmojiPages();
        }
    }

    /**
     * Builds every page of every packet into one ViewPager and records how many pages each packet
     * has, so the indicator and the packet strip can map between a global page and its packet.
     */
    private void loadEmojiPages() {
        List<HxEmojiPacket> packets = packetAdapter.getPackets();
        if (packets != null) {
            List<Integer> pageCounts = new ArrayList<>();
            List<View> pages = new ArrayList<>();
            for (HxEmojiPacket packet : packets) {
                int pageCount = 0;
                if (packet.getId() == -2) { // 默认表情
                    int count = EmojiHelper.getEmojiCount();
                    int index = 0;
                    while (index < count) {
                        // Built-in emojis go 20 to a page, named "ee_1" to "ee_N" and each page
                        // gets a delete key; for example 45 emojis give pages of 20, 20 and 5, so
                        // pageCount 3.
                        int size = Math.min(20, count - index);
                        List<String> names = buildEmojiNames(index + 1, index + size);
                        View view = createEmojiPage(names);
                        pages.add(view);
                        index += size;
                        pageCount++;
                    }
                } else if (packet.getId() == -1) { // 收藏图片
                    List<HxEmoji> favorites = TransferClient.getInstance().getEmojiService().getFavoriteEmojis();
                    int count = favorites == null ? 0 : favorites.size();
                    int index = 0;
                    while (index < count) {
                        // Favorite and custom emojis go 8 to a page to fill the 4 by 2 grid of
                        // createEmojiGridPage; an empty or null list gives 0 pages.
                        int size = Math.min(8, count - index);
                        View view = createEmojiGridPage(favorites.subList(index, index + size));
                        pages.add(view);
                        index += size;
                        pageCount++;
                    }
                } else { // 自定义表情
                    List<HxEmoji> emojiList = TransferClient.getInstance().getEmojiService().getPacketEmojis("" + packet.getId());
                    int count = emojiList == null ? 0 : emojiList.size();
                    int index = 0;
                    while (index < count) {
                        int size = Math.min(8, count - index);
                        View view = createEmojiGridPage(emojiList.subList(index, index + size));
                        pages.add(view);
                        index += size;
                        pageCount++;
                    }
                }

                // The count is stored on the packet and also listed, even when it is 0, so each
                // index in pageCounts matches the packet at the same position.
                packet.setPageCount(pageCount);

                pageCounts.add(pageCount);
            }

            emojiPager.setAdapter(new EmojiPageAdapter(pages));
            emojiIndicator.setDivideIndex(pageCounts);
            emojiIndicator.setViewPager(emojiPager);
            emojiIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Finds the packet that owns the page: with pageCounts [3, 2, 4] and position
                    // 4, the first range is [0, 3), the second is [3, 5) and holds 4, so packet 1
                    // is selected.
                    int start = 0;
                    int count = 0;
                    int page = 0;
                    for (Integer value : pageCounts) {
                        count += value;

                        if (position >= start && position < count) {
                            packetAdapter.selectPosition(page);
                            break;
                        }
                        page++;
                        start = count;
                    }
                }
            });

            packetAdapter.setListener(new EmojiPacketAdapter.OnPacketClickListener() {
                @Override
                public void onPacketClick(EmojiPacketAdapter adapter, int position, HxEmojiPacket emojiPacket) {

                    // Adds up the page counts of all packets before the clicked one: clicking
                    // packet 2 with [3, 2, 4] jumps to page 5 without animation; a packet with 0
                    // pages jumps to the first page of the next one.
                    int index = 0;

                    for (int i = 0; i < position; i++) {
                        if (i < pageCounts.size()) {
                            index += pageCounts.get(i);
                        }
                    }
                    emojiPager.setCurrentItem(index, false);
                }
            });
        }
    }

    /**
     * Replaces the strip adapter and refills it with packets; the pages are not rebuilt here, so
     * callers rebuild them afterwards when needed.
     */
    private void setupEmojiAdapter() {
        packetAdapter = new EmojiPacketAdapter(getContext());
        emojiRecycler.setAdapter(packetAdapter);

        loadEmojiPackets();
    }

    /**
     * Packet order is the built-in set (id -2), then favorites (id -1) only when at least one
     * favorite exists, then the custom packets from the emoji service; loadEmojiPages branches on
     * these negative ids.
     */
    private void loadEmojiPackets() {
        List<HxEmojiPacket> list = new ArrayList<>();

        HxEmojiPacket defaultPacket = new HxEmojiPacket();  // 默认表情包
        defaultPacket.setId(-2);
        list.add(defaultPacket);

        if (TransferClient.getInstance().getEmojiService().getFavoriteCount() > 0) {
            HxEmojiPacket favorite = new HxEmojiPacket();     // 收藏表情包
            favorite.setId(-1);
            list.add(favorite);
        }

        List<HxEmojiPacket> emojiList = TransferClient.getInstance().getEmojiService().getEmojiPackets(); // 自定义表情包
        if (emojiList != null) {
            list.addAll(emojiList);
        }

        packetAdapter.setPackets(list);
    }

    /**
     * Returns names from start to end inclusive, so buildEmojiNames(1, 20) gives 20 names.
     */
    private List<String> buildEmojiNames(int start, int end) {
        List<String> list = new ArrayList<>();
        while (start <= end) {
            list.add("ee_" + start);
            start++;
        }
        return list;
    }

    private View createEmojiPage(List<String> list) {
        View view = View.inflate(getContext(), R.layout.cht_view_expression, null);
        OverSpreadView spreadView = (OverSpreadView)view.findViewById(R.id.over_spread_view);

        // The delete key is added as the last cell of every built-in emoji page; this changes the
        // list passed in.
        list.add("delete_expression");
        final ExpressionAdapter adapter = new ExpressionAdapter(getContext(), list);
        spreadView.setAdapter(adapter);
        adapter.setListener(new ExpressionAdapter.OnExpressionClickListener() {

            @Override
            public void onExpressionClick(ExpressionAdapter source, int position, String model) {
                try {
                    String expression = adapter.getExpression(position);
                    if (expression != "delete_expression") {
                        // 通过字段名反射取得表情文本
                        Class c = EmojiHelper.class;
                        // The emoji name is the name of a public field on EmojiHelper, read by
                        // reflection to get the text inserted for that emoji.
                        String tag = (String)c.getField(expression).get(c.newInstance());
                        int index = messageEditText.getSelectionStart();
                        Spannable span = EmojiHelper.toEmojiSpannable(getContext(), tag, DEFAULT_TEXT_SIZE, DEFAULT_TEXT_SIZE);
                        // Inserted at the cursor as a spannable at the default size, so the image
                        // shows at once.
                        messageEditText.getText().insert(index, span);
                    } else {
                        if (TextUtils.isEmpty(messageEditText.getText())) {
                            return;
                        }
                        int index = messageEditText.getSelectionStart();
                        if (index <= 0) {
                            return;
                        }
                        // If the text before the cursor, from its last '[' on, is an emoji tag
                        // according to EmojiHelper.isEmoji, the whole tag is deleted; otherwise
                        // one character before the cursor is removed.
                        String str = messageEditText.getText().toString().substring(0, index);
                        int pos = str.lastIndexOf("[");
                        int size = str.length();
                        CharSequence startTag = pos != -1 ? str.substring(pos, size) : "";
                        if (pos != -1 && EmojiHelper.isEmoji(startTag.toString())) {
                            messageEditText.getEditableText().delete(pos, index);
                        } else {
                            messageEditText.getEditableText().delete(index - 1, index);
                        }
                    }
                } catch (Exception e) {
                    // Reflection and delete errors are only logged; the text field is left as it
                    // was.
                    LogUtils.error("ChatFootView", e.toString());
                }
            }
        });

        return view;
    }

    private View createEmojiGridPage(List<HxEmoji> list) {
        View view = View.inflate(getContext(), R.layout.cht_view_expression, null);
        OverSpreadView spreadView = (OverSpreadView)view.findViewById(R.id.over_spread_view);
        // 4 columns by 2 rows matches the 8 items loadEmojiPages puts on each grid page.
        spreadView.setColumn(4);
        spreadView.setRow(2);
        spreadView.setLayoutEnd(false);

        EmojiAdapter adapter = new EmojiAdapter(getContext(), list);
        spreadView.setAdapter(adapter);

        adapter.setListener(new EmojiAdapter.OnEmojiClickListener() {

            @Override
            public void onEmojiClick(EmojiAdapter adapter, int position, HxEmoji emoji) {
                // These emojis are not inserted into the text; the listener receives the emoji
                // object to send it.
                if (listener != null) {
                    listener.onEmojiSelected(ChatInputView.this, emoji);
                }
            }

            @Override
            public void onEmojiLongClick(View view, int position, HxEmoji emoji) {
                // One preview popup is created lazily and reused; a long press shows the emoji's
                // local file, and lifting the finger dismisses it.
                if (expressionPopup == null) {
                    expressionPopup = new EmojiPreviewPopup(getContext());
                }

                String path = EmojiUtils.getEmojiPath(emoji);
                expressionPopup.show(view, path, EmojiUtils.isGif(emoji.getExp()));
            }

            @Override
            public void onEmojiTouchUp(View view, int position, HxEmoji emoji) {
                if (expressionPopup != null && expressionPopup.isShowing()) {
                    expressionPopup.dismiss();
                }
            }
        });

        return view;
    }

    /**
     * The adapter, layout manager and original-picture toggle are set up only on the first open;
     * every open then calls startLoading on the adapter.
     */
    private void showPicturePanel() {
        imageLayout.setVisibility(View.VISIBLE);
        if (imageRecycler.getAdapter() == null) {
            pictureAdapter = new ImageSelectAdapter(getContext());
            pictureAdapter.setListener(new IndexListener() {

                @Override
                public void onIndexChanged(int current) {
                    // current is the number of selected items; the send label shows it, for
                    // example "发送(3)", and the button is disabled at 0.
                    if (current > 0) {
                        sendPicButton.setEnabled(true);
                        sendPicButton.setText(String.format("发送(%d)", current));
                    } else {
                        sendPicButton.setEnabled(false);
                        sendPicButton.setText("发送");
                    }

                    long size = 0;
                    boolean hasImage = false;
                    for (MediaItem model : pictureAdapter.getSelectedItems()) {
                        size += model.getSize();
                        if (MediaTypeUtils.getMediaType(model.getPath()) == MediaTypeUtils.TYPE_IMAGE) {
                            hasImage = true;
                        }
                    }

                    // The size label is refreshed only while the original option is on; the total
                    // is the sum of the sizes of the selected items.
                    if (originPicImage.isSelected()) {
                        if (size > 0) {
                            String text = FileUtils.formatSize(size);
                            originPicText.setText(String.format("原图(%s)", text));
                        } else {
                            originPicText.setText("原图");
                        }
                    }

                    // Editing is enabled only when at least one selected item is an image by
                    // MediaTypeUtils.
                    editorText.setEnabled(hasImage);
                }
            });
            LinearLayoutManager lm = new LinearLayoutManager(getContext());
            lm.setOrientation(LinearLayoutManager.HORIZONTAL);
            imageRecycler.setLayoutManager(lm);

            SimpleItemAnimator animator = (SimpleItemAnimator)imageRecycler.getItemAnimator();
            // Turning off change animations stops the cross-fade when an item is rebound after its
            // selection changes.
            animator.setSupportsChangeAnimations(false);

            imageRecycler.setAdapter(pictureAdapter);

            editorText.setEnabled(false);  // 编辑按钮设置为不可用

            // 原图点击事件
            originPicImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Turning the option on with nothing selected leaves the label as it is;
                    // turning it off always resets the label.
                    originPicImage.setSelected(!originPicImage.isSelected());
                    if (originPicImage.isSelected()) {
                        long size = 0;
                        for (MediaItem model : pictureAdapter.getSelectedItems()) {
                            size += model.getSize();
                        }
                        if (size > 0) {
                            String text = FileUtils.formatSize(size);
                            originPicText.setText(String.format("原图(%s)", text));
                        }
                    } else {
                        originPicText.setText("原图");
                    }
                }
            });
        }

        pictureAdapter.startLoading();
    }

    private void showAddPanel() {
        addLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Always hides every panel first, then sets detailLayout and tells the listener whether it is
     * now shown.
     */
    private void setDetailPanelVisibility(int visibility) {
        hideAllPanels();
        detailLayout.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            if (listener != null) {
                listener.onPanelToggled(ChatInputView.this, true);
            }
        } else {
            if (listener != null) {
                listener.onPanelToggled(ChatInputView.this, false);
            }
        }
    }

    /**
     * Does nothing when detailLayout is hidden; with the keyboard up it only hides the keyboard,
     * and onKeyboardHidden then collapses detailLayout if none of its children is visible.
     */
    public void hideDetailPanel() {
        if (detailLayout.getVisibility() == View.VISIBLE) {
            hideAllPanels();
            if (keyboardShown) { // 键盘弹起
                hideKeyboard();
            } else {
                setDetailPanelVisibility(View.GONE);
            }
        }
    }

    public void enableAddButton() {
        addButton.setEnabled(true);
    }

    /**
     * Collapses the open panel first so the add panel is not left showing under a disabled button.
     */
    public void disableAddButton() {
        hideDetailPanel();
        addButton.setEnabled(false);
    }

    public RecyclerView getRcImage() {
        return imageRecycler;
    }

    public ImageSelectAdapter getPictureAdapter() {
        return pictureAdapter;
    }

    private void showKeyboard(View editText) {
        InputMethodManager inputMethodManager =
                (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
    }

    /**
     * Called after the user has typed '@', so only the name and a space are appended; the tracked
     * text includes the '@' so it matches the text in the field. An empty name adds nothing.
     */
    public void addMention(String userId, String name) {
        if (!TextUtils.isEmpty(name)) {
            messageEditText.append(name + " ");
            mentionTexts.add(String.format("@%s ", name));
            mentionUserIds.add(userId);
        }
    }

    /**
     * The panel area takes the keyboard's height so a panel opened later fills the same space.
     */
    @Override
    public void onKeyboardShown(int height) {
        keyboardShown = true;

        if (detailLayout.getHeight() != height) {
            ViewGroup.LayoutParams params = detailLayout.getLayoutParams();
            params.height = height;
            detailLayout.setLayoutParams(params);
        }
        detailLayout.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onPanelToggled(ChatInputView.this, true);
        }
    }

    @Override
    public void onKeyboardHidden(int height) {
        keyboardShown = false;

        // If a panel is showing (it was opened and hid the keyboard), detailLayout stays open;
        // otherwise it collapses and the listener is told.
        int count = detailLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            if (detailLayout.getChildAt(i).getVisibility() == View.VISIBLE) {
                return;
            }
        }

        detailLayout.setVisibility(View.GONE);
        if (listener != null) {
            listener.onPanelToggled(ChatInputView.this, false);
        }
    }

    @Override
    public void onError(DownloadEntity entity, Exception e) {

    }

    @Override
    public void onStateChanged(DownloadEntity entity) {
        // Only finished emoji downloads matter: the packet list is reloaded, pages are rebuilt if
        // they were built before, and the selected packet is restored when it was not the first.
        if (entity != null && entity.isEmoji() && entity.getState() == DownloadState.DONE) {
            // 下载完成后，更新表情包
            int index = 0;
            if (packetAdapter != null) {
                index = packetAdapter.getSelectedPosition();
                setupEmojiAdapter();
            }
            if (emojiPager.getAdapter() != null) {
                loadEmojiPages();
            }
            if (index > 0) {
                packetAdapter.selectAndNotify(index);
            }
        }
    }

    /**
     * Callbacks for everything the input bar cannot do itself; each receives this view as its
     * first argument.
     */
    public interface OnChatInputListener {

        void onRecordStart(ChatInputView view);

        /**
         * time is 0 and filePath is null when the recording was cancelled.
         */
        void onRecordFinish(ChatInputView view, float time, String filePath);

        void onFunctionSelected(ChatInputView view, int type);

        void onEmojiSelected(ChatInputView view, HxEmoji emoji);

        void onSendMessage(ChatInputView view, String message, float textSize, List<String> mentionUserIds);

        /**
         * selected is true when the pictures should be sent as originals.
         */
        void onSendPictures(ChatInputView view, List<MediaItem> items, boolean selected);

        void onPanelToggled(ChatInputView view, boolean isShown);

        void onMentionRequested(ChatInputView view);

        void onEditPictures(ChatInputView view, List<MediaItem> items, boolean selected);

        void onAlbumRequested(ChatInputView view);

        void onCameraRequested(ChatInputView view);

        /**
         * 新增自定义表情
         */
        void onEmojiAddRequested(ChatInputView view);
    }
}
