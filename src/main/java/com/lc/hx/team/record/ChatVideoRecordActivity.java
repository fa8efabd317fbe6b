/*
 * Shows a group's image and video messages as a four-column grid, lets the user pick one item, and
 * forwards, collects or saves it. onCreate reads the group from the intent and sets up the grid.
 * loadLatestMessages and loadOlderMessages then query the message manager on an IO thread, turn
 * the messages into MediaItems with header rows, and hand the list to the adapter on the main
 * thread. The two loaders share lastMessage as their paging cursor. The options menu toggles
 * selection mode, and each bottom-bar action works on the adapter's selected items and then leaves
 * selection mode.
 */
package com.lc.hx.team.record;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Single;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Response;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.common.util.DateUtils;
import com.lc.common.util.DensityUtils;
import com.lc.common.util.FileUtils;
import com.lc.common.util.IntentUtils;
import com.lc.common.http.HttpManager;
import com.lc.hx.AppConfig;
import com.lc.hx.R;
import com.lc.hx.base.media.MediaScanner;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.ActionDialog;
import com.lc.hx.base.view.BottomView;
import com.lc.hx.base.view.NoMoreFooterView;
import com.lc.hx.base.view.ToastHelper;
import com.lc.hx.choice.ForwardMessageActivity;
import com.lc.hx.media.model.MediaItem;
import com.lc.hx.preview.entitiy.PreviewFile;
import com.lc.hx.preview.utils.PreviewUtils;
import com.lc.hx.team.adapter.MediaGridAdapter;
import com.lc.hx.team.message.MessageOpener;
import com.lc.hx.team.view.GridSpacingDecoration;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxCollect;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxImgBody;
import com.lc.hx.transfer.entity.HxImgListBody;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxMessageBody;
import com.lc.hx.transfer.entity.HxVideoBody;
import com.lc.hx.transfer.util.MessageUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群组视频录像页面（浏览、转发、保存）
 */
public class ChatVideoRecordActivity extends BaseActivity implements
        BottomView.BottomSelectListener,
        MediaGridAdapter.SelectionListener {
    /**
     * The first menu item's title is set to this value and compared with it to tell whether
     * selection mode is off.
     */
    public static final String EMPTY_TEXT = "";

    /**
     * ButterKnife.bind in onCreate fills these four fields, so they are null before that call.
     */
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    @Bind(R.id.xrefreshview)
    XRefreshView xrefreshview;

    @Bind(R.id.img_fade)
    ImageView imgFade;

    @Bind(R.id.bottom_view)
    BottomView bottomView;

    /**
     * Holds the grid's MediaItems, header rows included, and reports the current selection.
     */
    private MediaGridAdapter adapter;

    /**
     * The group whose media is listed. Its id is the query key for loading and the receipt when
     * forwarding. It is read from the "key_group" extra and stays null when there is no intent.
     */
    private HxGroup group;

    /**
     * Paging cursor. It holds the last message of the most recent page read, and its index id is
     * the offset for the next older page. Both loaders write it on the IO thread.
     */
    private HxMessage lastMessage;

    /**
     * Number of messages requested per query. It is also compared with the item count to decide
     * whether paging goes on.
     */
    private int pageSize = 40;

    /**
     * Set in onCreateOptionsMenu. exitSelectionMode and the menu handler read its first item, so
     * both need the menu to exist first.
     */
    private Menu menu;
    /**
     * Collects the two loaders' subscriptions so that onDestroy can cancel them.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind so the bound ids resolve. Binding must
        // come before initViews, which uses every bound view.
        setContentView(R.layout.cm_acti_xrecycler_batch);
        ButterKnife.bind(this);
        setToolbarTitle(EMPTY_TEXT);
        Intent data = getIntent();
        if (data != null) {
            this.group = (HxGroup) data.getSerializableExtra("key_group");
        }
        initViews();
    }

    private void initViews() {
        // Index 0 forwards, 1 collects and 2 saves in onBottomItemClick, so the order of this list
        // must match those switch cases.
        List<BottomView.BottomEntity> mBottomEntities = new ArrayList<>();
        mBottomEntities.add(new BottomView.BottomEntity(R.drawable.cm_ic_btn_forward, EMPTY_TEXT));
        mBottomEntities.add(new BottomView.BottomEntity(R.drawable.cm_ic_btn_store, EMPTY_TEXT));
        mBottomEntities.add(new BottomView.BottomEntity(R.drawable.cm_ic_btn_save, EMPTY_TEXT));
        bottomView.setBottomEntities(mBottomEntities);
        bottomView.setBottomSelectListener(this);

        // Change animations are switched off on the next line so that the notifyDataSetChanged
        // calls after each selection change rebind items without cross-fading.
        this.adapter = new MediaGridAdapter(this.activity);
        this.adapter.setSelectionListener(this);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        this.recyclerView.setHasFixedSize(true);
        // Four columns. The same count is passed to the spacing decoration and returned as the
        // full-row span in the span lookup, so all three must change together.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ChatVideoRecordActivity.this.activity, 4);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        // A 2 dp gap converted to pixels for this screen's density, e.g. 4 px at density 2.0.
        int spacingInPixels = DensityUtils.dpToPx(this, 2.0F);
        this.recyclerView.addItemDecoration(new GridSpacingDecoration(4, spacingInPixels, false));
        this.recyclerView.setAdapter(this.adapter);
        this.xrefreshview.setPinnedTime(1000);
        this.xrefreshview.setPullLoadEnable(true);
        this.xrefreshview.setPullRefreshEnable(true);
        this.xrefreshview.setAutoLoadMore(true);
        this.adapter.setFooterView(new NoMoreFooterView(this));
        // Empty-state view for the refresh view, showing the video icon and the shared empty
        // message.
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.cm_layout_empty, null);
        TextView textView = (TextView) emptyView.findViewById(R.id.tv_empty);
        ImageView imageView = (ImageView) emptyView.findViewById(R.id.img_empty);
        imageView.setImageResource(R.drawable.tm_ic_empty_video);
        textView.setText(R.string.cm_empty_info);
        this.xrefreshview.setEmptyView(emptyView);
        // Callback a reloads the newest page from scratch. Callback b appends the next older page.
        this.xrefreshview.setXRefreshViewListener(new XRefreshView.a_2() {
            @Override
            public void a(boolean isPullDown) {
                loadLatestMessages();
            }

            @Override
            public void b(boolean isSilence) {
                loadOlderMessages();
            }
        });
        // The first load starts right away; its result reaches the adapter later, on the main
        // thread.
        loadLatestMessages();

        // The span lookup is installed once the refresh view has been laid out. Afterwards this
        // listener object is passed to xrefreshview.a.
        this.xrefreshview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // 类型 1 的条目占一格，其余占满整行
                        switch (ChatVideoRecordActivity.this.adapter.getItemViewType(position)) {
                            case 1:
                                return 1;
                            default:
                                // 4 equals the column count, so any item that is not type 1 fills
                                // a whole row. For example, a header followed by five type-1 items
                                // lays out as one full row, then a row of four cells, then one
                                // cell on the next row.
                                return 4;
                        }
                    }
                };
                ((GridLayoutManager) ChatVideoRecordActivity.this.recyclerView.getLayoutManager()).setSpanSizeLookup(spanSizeLookup);
                // Rebinds so that items already present are laid out with the new span sizes.
                ChatVideoRecordActivity.this.adapter.notifyDataSetChanged();
                ChatVideoRecordActivity.this.xrefreshview.a(this);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the menu so that selection mode can be toggled and reset later.
        getMenuInflater().inflate(R.menu.menu_selected, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_selected) {
            // The first menu item's title acts as the mode flag: a title equal to EMPTY_TEXT means
            // selection mode is off.
            CharSequence title = menu.getItem(0).getTitle();
            if (EMPTY_TEXT.equals(title)) {
                menu.getItem(0).setTitle("");
                imgFade.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
                // Entering selection mode shows the dimming image and the bottom bar, and lets the
                // adapter check at most one item. The forward action relies on this limit, since
                // it reads only the first selection.
                adapter.setCheckable(true);
                adapter.setMaxSelect(1);
                adapter.notifyDataSetChanged();
            } else {
                exitSelectionMode();
            }
        }
        // super still runs for every item, action_selected included.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 加载群视频录像
     */
    private void loadLatestMessages() {
        // The query and mapping run on an IO thread. The result is delivered on the main thread
        // because it touches the adapter and views.
        disposables.add(Observable.just(this.group)
                .subscribeOn(Schedulers.io())
                .map(new Function<Object, List<MediaItem>>() {
                    @Override
                    public List<MediaItem> apply(@NonNull Object param)
                            throws Exception {
                        HxGroup group = (HxGroup) param;
                        // Integer.MAX_VALUE is the same offset that loadOlderMessages uses when
                        // lastMessage is null, so a refresh queries the same page as a fresh
                        // start.
                        List<HxMessage> messages =
                                TransferClient.getInstance().getMessageManager()
                                        .queryMediaMessages(group.getId() + "", Integer.MAX_VALUE, pageSize);
                        List<MediaItem> items = new ArrayList<>();
                        // A null or empty result skips the loop and returns an empty list, which
                        // the subscriber handles like any short page.
                        if (messages != null && !messages.isEmpty()) {
                            // A refresh resets the cursor to this page's last message, so the next
                            // load-more continues after it.
                            lastMessage = messages.get(messages.size() - 1);
                            // One reference instant is taken for the whole page, so every message
                            // is classified against the same value.
                            Date today = DateUtils.now();
                            for (int i = 0; i < messages.size(); i++) {
                                // Each message is handled in its own try block. Any exception,
                                // such as a date that fails to parse, drops that message's media
                                // items and keeps any header already added for it, and the loop
                                // moves on.
                                try {
                                    HxMessage message = messages.get(i);
                                    Date date = DateUtils.parse(message.getCreatetime(), DateUtils.DEFAULT_FORMAT);
                                    // The header title depends on whether the message falls at or
                                    // after the reference instant.
                                    String mHeaderTitle = date.getTime() >= today.getTime() ? "" : "";
                                    // The first message gets a header. Later messages get one only
                                    // when they cross the reference instant compared with the
                                    // message before them.
                                    if (i == 0) {
                                        MediaItem mediaItem = new MediaItem();
                                        mediaItem.setHeader(true);
                                        mediaItem.setPath(mHeaderTitle);
                                        items.add(mediaItem);
                                    } else {
                                        HxMessage temp = messages.get(i - 1);
                                        Date prevDate = DateUtils.parse(temp.getCreatetime(), DateUtils.DEFAULT_FORMAT);
                                        // The XOR is true when exactly one of the two messages is
                                        // at or after the reference instant. For example, messages
                                        // dated today, today, then earlier get headers before the
                                        // first and the third only.
                                        boolean change = date.getTime() >= today.getTime() ^ prevDate.getTime() >= today.getTime();
                                        if (change) {
                                            MediaItem mediaItem = new MediaItem();
                                            mediaItem.setHeader(true);
                                            mediaItem.setPath(mHeaderTitle);
                                            items.add(mediaItem);
                                        }
                                    }
                                    HxMessageBody messageBody = message.getMessageBody();
                                    // An image-list message expands into one grid item per image,
                                    // all sharing the message's sid and receipt. Body types other
                                    // than image lists and video add no item.
                                    if (messageBody instanceof HxImgListBody) {
                                        HxImgListBody listBody = (HxImgListBody) messageBody;
                                        if (listBody.getImageArray() != null) {
                                            for (HxImgBody body : listBody.getImageArray()) {
                                                MediaItem itemData = new MediaItem();
                                                itemData.setMimeType("image/png");
                                                itemData.setHeight(body.getHeight());
                                                itemData.setWidth(body.getWidth());
                                                // A non-empty local path is used first; otherwise
                                                // the full remote URL is used.
                                                String url = TextUtils.isEmpty(body.getLocUrl()) ? body.fullImgsurl() : body.getLocUrl();
                                                itemData.setPath(url);
                                                itemData.setSid(message.getSid());
                                                itemData.setReceipt(message.getReceipt());
                                                itemData.setBody(body);
                                                items.add(itemData);
                                            }
                                        }
                                    } else if (messageBody instanceof HxVideoBody) {
                                        HxVideoBody body = (HxVideoBody) messageBody;
                                        MediaItem itemData = new MediaItem();
                                        itemData.setMimeType("video/mp4");
                                        itemData.setHeight(body.getHeight());
                                        itemData.setWidth(body.getWidth());
                                        itemData.setSize(body.getSize());
                                        // The multiplication is done in long arithmetic, so a
                                        // length of 90 becomes 90000 and large lengths cannot
                                        // overflow an int.
                                        itemData.setDuration(body.getLength() * 1000L);
                                        String url = TextUtils.isEmpty(body.getLocUrl()) ? body.fullImgsurl() : body.getLocUrl();
                                        itemData.setPath(url);
                                        itemData.setSid(message.getSid());
                                        itemData.setReceipt(message.getReceipt());
                                        itemData.setBody(body);
                                        items.add(itemData);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                        return items;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object param)
                            throws Exception {
                        @SuppressWarnings("uncheck")
                        List<MediaItem> items = (List<MediaItem>) param;
                        adapter.setHasMore(items.size() == pageSize);
                        // Replaces the whole list, so a pull-down refresh discards any pages that
                        // load-more had appended.
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        // Next, xrefreshview.g is called, and loading is marked complete when the
                        // page holds fewer items than pageSize.
                        xrefreshview.g();
                        xrefreshview.setLoadComplete(items.size() < pageSize);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                    }
                }));
    }

    /**
     * 加载更多群视频录像
     */
    private void loadOlderMessages() {
        // Same pipeline as loadLatestMessages, but it continues from the cursor and appends items
        // instead of replacing them.
        disposables.add(Observable.just(this.group)
                .subscribeOn(Schedulers.io())
                .map(new Function<Object, List<MediaItem>>() {
                    @Override
                    public List<MediaItem> apply(@NonNull Object param)
                            throws Exception {
                        HxGroup group = (HxGroup) param;
                        // Falls back to the first-page offset when no page has been loaded yet.
                        int offsetId = Integer.MAX_VALUE;
                        if (lastMessage != null) {
                            offsetId = lastMessage.getIndexId();
                        }
                        List<HxMessage> messages =
                                TransferClient.getInstance().getMessageManager()
                                        .queryMediaMessages(group.getId() + "", offsetId, pageSize);
                        List<MediaItem> items = new ArrayList<>();
                        if (messages != null && !messages.isEmpty()) {
                            Date today = DateUtils.now();
                            for (int i = 0; i < messages.size(); i++) {
                                try {
                                    HxMessage message = messages.get(i);
                                    Date date = DateUtils.parse(message.getCreatetime(), DateUtils.DEFAULT_FORMAT);
                                    String mHeaderTitle = date.getTime() >= today.getTime() ? "" : "";
                                    // For the first message of this page, the previous message is
                                    // the last one of the prior page. This way no header is
                                    // repeated when a date group continues across pages.
                                    HxMessage temp = i == 0 ? lastMessage : messages.get(i - 1);
                                    Date prevDate = DateUtils.parse(temp.getCreatetime(), DateUtils.DEFAULT_FORMAT);
                                    boolean change = date.getTime() >= today.getTime() ^ prevDate.getTime() >= today.getTime();
                                    if (change) {
                                        MediaItem mediaItem = new MediaItem();
                                        mediaItem.setHeader(true);
                                        mediaItem.setPath(mHeaderTitle);
                                        items.add(mediaItem);
                                    }
                                    HxMessageBody messageBody = message.getMessageBody();
                                    if (messageBody instanceof HxImgListBody) {
                                        HxImgListBody listBody = (HxImgListBody) messageBody;
                                        if (listBody.getImageArray() != null) {
                                            for (HxImgBody body : listBody.getImageArray()) {
                                                MediaItem mediaItem = new MediaItem();
                                                mediaItem.setMimeType("image/png");
                                                mediaItem.setHeight(body.getHeight());
                                                mediaItem.setWidth(body.getWidth());
                                                String url = TextUtils.isEmpty(body.getLocUrl()) ? body.fullImgsurl() : body.getLocUrl();
                                                mediaItem.setPath(url);
                                                mediaItem.setSid(message.getSid());
                                                mediaItem.setReceipt(message.getReceipt());
                                                mediaItem.setBody(body);
                                                items.add(mediaItem);
                                            }
                                        }
                                    } else if (messageBody instanceof HxVideoBody) {
                                        HxVideoBody body = (HxVideoBody) messageBody;
                                        MediaItem mediaItem = new MediaItem();
                                        mediaItem.setMimeType("video/mp4");
                                        mediaItem.setHeight(body.getHeight());
                                        mediaItem.setWidth(body.getWidth());
                                        mediaItem.setSize(body.getSize());
                                        mediaItem.setDuration(body.getLength() * 1000L);
                                        String url = TextUtils.isEmpty(body.getLocUrl()) ? body.fullImgsurl() : body.getLocUrl();
                                        mediaItem.setPath(url);
                                        mediaItem.setSid(message.getSid());
                                        mediaItem.setReceipt(message.getReceipt());
                                        mediaItem.setBody(body);
                                        items.add(mediaItem);
                                    }
                                } catch (Exception e) {
                                }
                            }
                            // The cursor moves forward only when the page was non-empty, so an
                            // empty page leaves it where it was.
                            lastMessage = messages.get(messages.size() - 1);
                        }
                        // An empty result leaves both the list and the cursor unchanged.
                        return items;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object param)
                            throws Exception {
                        @SuppressWarnings("uncheck")
                        List<MediaItem> items = (List<MediaItem>) param;
                        if (items.size() > 0) {
                            // Appends to the adapter's own list in place, after the existing
                            // items. An empty page skips the redraw.
                            adapter.getItems().addAll(items);
                            adapter.notifyDataSetChanged();
                        }
                        // A page with fewer items than pageSize switches off has-more and marks
                        // loading complete. A full page calls xrefreshview.h instead.
                        if (items.size() < pageSize) {
                            adapter.setHasMore(false);
                            xrefreshview.setLoadComplete(true);
                        } else {
                            xrefreshview.h();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                    }
                }));
    }

    /**
     * The adapter calls this when an item is tapped. It builds a preview list of every media item
     * and opens it at the tapped one.
     */
    @Override
    public void onItemClick(final MediaGridAdapter adapter,
                            final View itemView,
                            final int position,
                            final MediaItem item) {
        // Runs on the main thread throughout, because it reads the RecyclerView's children and
        // their tags. The EMPTY_TEXT seed value is ignored.
        Single.just(EMPTY_TEXT)
                .map(new Function<Object, Map<String, Object>>() {
                    @Override
                    public Map<String, Object> apply(Object content)
                            throws Exception {
                        // Only currently attached children are found here, so only on-screen items
                        // get a view rect.
                        Map<MediaItem, View> viewMap = new HashMap<>();
                        for (int i = 0; i < recyclerView.getChildCount(); i++) {
                            View childView = recyclerView.getChildAt(i);
                            MediaItem itemData = (MediaItem) childView.getTag(R.id.anifile);
                            if (itemData != null) {
                                viewMap.put(itemData, childView);
                            }
                        }
                        int selectPosition = 0;
                        List<PreviewFile> fileList = new ArrayList<>();
                        // Builds the preview list from every non-header item in adapter order, not
                        // only the visible ones.
                        for (int i = 0; i < adapter.getDataCount(); i++) {
                            MediaItem itemData = adapter.getItems().get(i);
                            if (itemData.isHeader()) {
                                continue;
                            }
                            // Compares by reference. selectPosition is an index into fileList,
                            // which skips headers: with items header, v1, v2, header, v3 and v3
                            // tapped, it is 2.
                            if (itemData == item) {
                                selectPosition = fileList.size();
                            }
                            PreviewFile previewFile = new PreviewFile();
                            Object body = itemData.getBody();
                            // Only video bodies fill in file id, name, local path and sid. Other
                            // items carry just their path and, when visible, their rect.
                            if (body instanceof HxVideoBody) {
                                HxVideoBody videoBody = (HxVideoBody) body;
                                previewFile.setFileId(videoBody.getFileid());
                                previewFile.setFileName(videoBody.fileName());
                                previewFile.setLocalPath(videoBody.getLocUrl());
                                previewFile.setSid(itemData.getSid());
                            }
                            previewFile.setAnimateUrl(itemData.getPath());
                            View playView = viewMap.get(itemData);
                            if (playView != null) {
                                previewFile.setViewRect(DensityUtils.getViewRect(playView));
                            }
                            fileList.add(previewFile);
                        }
                        // Both values go into one map because the Single carries a single value.
                        // The subscriber reads the same two keys back.
                        Map<String, Object> params = new HashMap<>();
                        params.put("position", selectPosition);
                        params.put("fileList", fileList);
                        return params;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) throws Exception {
                        @SuppressWarnings("uncheck")
                        Map<String, Object> params = (Map<String, Object>) result;
                        // Unboxes the Integer stored under "position".
                        int position = (int) params.get("position");
                        List<PreviewFile> fileList = (List<PreviewFile>) params.get("fileList");
                        // Opens the preview on the whole list, starting at the tapped item.
                        PreviewUtils.openPreviewList(activity, fileList, position);
                    }
                });
    }

    @Override
    public void onSelectionChanged(MediaGridAdapter adapter,
                                   List<MediaItem> selectedItems) {
        // The bottom bar shows as selected only while at least one item is selected; a null list
        // counts as none.
        if (selectedItems == null || selectedItems.size() == 0) {
            bottomView.setSelected(false);
        } else {
            bottomView.setSelected(true);
        }
    }

    @Override
    public void onBottomItemClick(View itemView, int position) {
        // selectedItems is final so that the dialog callback in case 2 can use this same list
        // later.
        final List<MediaItem> selectedItems = this.adapter.getSelectedItems();
        if (selectedItems != null && selectedItems.size() > 0) {
            switch (position) {
                case 0: {
                    // Only the first selected item is forwarded, which matches the one-item limit
                    // set when selection mode is entered.
                    MediaItem itemData = selectedItems.get(0);
                    // Creates a new video message from the current user to this group. The chosen
                    // video's fields are copied into its body, and a selection that is not a video
                    // leaves the body as created.
                    HxMessage message = HxMessage.createVideoMsg();
                    message.setSender(this.user.getId() + "");
                    message.setReceipt(this.group.getId() + "");
                    HxVideoBody messageBody = (HxVideoBody) message.getMessageBody();
                    Object body = itemData.getBody();
                    if (body instanceof HxVideoBody) {
                        HxVideoBody videoBody = (HxVideoBody) body;
                        messageBody.setHeight(videoBody.getHeight());
                        messageBody.setWidth(videoBody.getWidth());
                        messageBody.setSize(videoBody.getSize());
                        messageBody.setLength(videoBody.getLength());
                        messageBody.setLocUrl(videoBody.getLocUrl());
                        messageBody.setFileid(videoBody.getFileid());
                        messageBody.setTxt(videoBody.getTxt());
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key_message", message);
                    // The message travels in the bundle under "key_message". Selection mode is
                    // left right after the forward screen is started.
                    IntentUtils.startActivityWithBundle(this.activity, ForwardMessageActivity.class, bundle);
                    exitSelectionMode();
                    break;
                }
                case 1:
                    // Only video items are collected. A video already found by its file id, text
                    // and local path is skipped, so collecting it again adds no duplicate. These
                    // manager calls run on the main thread.
                    for (MediaItem item : selectedItems) {
                        Object body = item.getBody();
                        if (body instanceof HxVideoBody) {
                            HxVideoBody videoBody = (HxVideoBody) body;
                            List<HxCollect> hxCollects =
                                    TransferClient.getInstance().getCollectManager()
                                            .queryCollects(videoBody.getFileid(), videoBody.getTxt(), videoBody.getLocUrl());
                            if (hxCollects != null && hxCollects.size() > 0) {
                                continue;
                            }
                            TransferClient.getInstance().getCollectManager()
                                    .addCollect(item.getSid(), videoBody.getFileid(), videoBody.getTxt(), videoBody.getLocUrl());
                        }
                    }
                    // The toast appears once per tap, even when every item was skipped or none was
                    // a video.
                    ToastHelper.show(
                            this.activity,
                            R.drawable.pre_ic_toast_collect_ok,
                            "",
                            Toast.LENGTH_SHORT);
                    exitSelectionMode();
                    break;
                case 2:
                    // Dialog with a title item and two choices: position 0 saves to the device and
                    // position 1 saves to the cloud.
                    new ActionDialog.Builder(this.activity)
                            .setItem(new ActionDialog.ActionItem(this.activity.getResources().getString(R.string.cm_select_optional)))
                            .addItem(new ActionDialog.ActionItem(
                                    R.drawable.pre_ic_save2local,
                                    ""))
                            .addItem(new ActionDialog.ActionItem(
                                    R.drawable.pre_ic_save2pan,
                                    ""))
                            .setListener(new ActionDialog.ActionListener() {
                                @Override
                                public void onItemClick(
                                        ActionDialog actionDialog,
                                        ActionDialog.ActionItem actionItem,
                                        final int position) {
                                    switch (position) {
                                        case 0:
                                            // Both handlers receive the list captured when the bar
                                            // was tapped.
                                            saveVideosToLocal(selectedItems);
                                            break;
                                        case 1:
                                            shareVideosToTeam(selectedItems);
                                            break;
                                        default:
                                            break;
                                    }
                                    // Runs for every position, the default branch included.
                                    exitSelectionMode();
                                }
                            }).show();
                    break;
            }
        } else {
            // Reached when nothing is selected.
            IntentUtils.showToast(this.activity, "");
        }
    }

    /**
     * Needs the menu from onCreateOptionsMenu. It restores the title flag so that the next
     * action_selected tap enters selection mode again.
     */
    protected void exitSelectionMode() {
        menu.getItem(0).setTitle(EMPTY_TEXT);
        imgFade.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
        adapter.setCheckable(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * 保存视频至本地
     */
    protected void saveVideosToLocal(List<MediaItem> items) {
        // Separate lists for files already on the device and files that must be downloaded.
        final List<String> localPaths = new ArrayList<>();
        final List<String> fileUrls = new ArrayList<>();
        // A video with a local path is copied. Otherwise a video with a file id is downloaded from
        // its full URL. A video with neither, and any item that is not a video, is skipped.
        for (MediaItem item : items) {
            Object body = item.getBody();
            if (body instanceof HxVideoBody) {
                HxVideoBody videoBody = (HxVideoBody) body;
                if (!TextUtils.isEmpty(videoBody.getLocUrl())) {
                    localPaths.add(videoBody.getLocUrl());
                    continue;
                }
                if (!TextUtils.isEmpty(videoBody.getFileid())) {
                    fileUrls.add(videoBody.fullFileurl());
                }
            }
        }
        // Copying and downloading run as two independent pipelines that can finish in either
        // order.
        if (localPaths.size() > 0) {// 保存至本地
            Observable.just((Object) localPaths).subscribeOn(Schedulers.io())
                    .map(new Function<Object, List<String>>() {
                        @Override
                        public List<String> apply(@NonNull Object param)
                                throws Exception {
                            @SuppressWarnings("uncheck")
                            List<String> localPaths = (List<String>) param;
                            List<String> cpyPaths = new ArrayList<>();
                            if (localPaths.size() > 0) {
                                for (String fromFile : localPaths) {
                                    String fileName = "";
                                    // The target name is the formatted current time plus the
                                    // source file's extension, resolved inside
                                    // AppConfig.CAMERA_DIR.
                                    fileName += DateUtils.format(new Date(), DateUtils.DEFAULT_FORMAT);
                                    fileName += FileUtils.getExtension(fromFile);
                                    String toFile = FileUtils.resolvePath(AppConfig.CAMERA_DIR, fileName);
                                    // A copy that fails is left out, so only successful copies are
                                    // scanned.
                                    if (FileUtils.copyFile(fromFile, toFile)) {
                                        cpyPaths.add(toFile);
                                    }
                                }
                            }
                            return cpyPaths;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(@NonNull Object params)
                                throws Exception {
                            @SuppressWarnings("uncheck")
                            List<String> cpyPaths = (List<String>) params;
                            // Builds parallel path and MIME arrays, where index i of each
                            // describes the same file.
                            String[] paths = new String[cpyPaths.size()];
                            String[] mimes = new String[cpyPaths.size()];
                            for (int i = 0; i < cpyPaths.size(); i++) {
                                paths[i] = cpyPaths.get(i);
                                mimes[i] = FileUtils.getMimeType(cpyPaths.get(i));
                            }
                            MediaScanner scanner = new MediaScanner();
                            scanner.startScan(paths, mimes);
                            // The toast is shown here only when no downloads run and at least one
                            // copy succeeded. When downloads exist, the download branch shows it
                            // instead.
                            if (fileUrls.size() == 0 && cpyPaths.size() > 0) {
                                ToastHelper.show(
                                        ChatVideoRecordActivity.this.activity,
                                        R.drawable.tm_ic_save_succeed,
                                        "",
                                        Toast.LENGTH_SHORT);
                            }
                        }
                    });
        }
        if (fileUrls.size() > 0) {// 下载文件
            Observable.just((Object) fileUrls).subscribeOn(Schedulers.io())
                    .map(new Function<Object, List<String>>() {
                        @Override
                        public List<String> apply(@NonNull Object param)
                                throws Exception {
                            @SuppressWarnings("uncheck")
                            List<String> imgsurls = (List<String>) param;
                            // A path is added only after its download returns, so the result holds
                            // only finished files.
                            List<String> localPaths = new ArrayList<>();
                            try {
                                if (imgsurls.size() > 0) {
                                    for (String imgsurl : imgsurls) {
                                        // Downloads the URLs one after another. An exception stops
                                        // the loop, and the paths saved before it are kept.
                                        Response response = HttpManager.getResponse(imgsurl);
                                        String fileName = "";
                                        fileName += DateUtils.format(new Date(), DateUtils.DEFAULT_FORMAT);
                                        fileName += "";
                                        String filePath = MessageUtils.downloadFile(response, AppConfig.CAMERA_DIR, fileName);
                                        localPaths.add(filePath);
                                    }
                                }
                            } catch (Exception ex) {
                            }
                            return localPaths;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(@NonNull Object params)
                                throws Exception {
                            @SuppressWarnings("uncheck")
                            List<String> localPaths = (List<String>) params;
                            // Nothing is scanned and no toast appears when no download finished.
                            if (localPaths.size() != 0) {
                                String[] paths = new String[localPaths.size()];
                                String[] mimes = new String[localPaths.size()];
                                for (int i = 0; i < localPaths.size(); i++) {
                                    paths[i] = localPaths.get(i);
                                    mimes[i] = FileUtils.getMimeType(localPaths.get(i));
                                }
                                MediaScanner scanner = new MediaScanner();
                                scanner.startScan(paths,mimes);
                                ToastHelper.show(
                                        ChatVideoRecordActivity.this.activity,
                                        R.drawable.tm_ic_save_succeed,
                                        "",
                                        Toast.LENGTH_SHORT);
                            }
                        }
                    });
        }
    }

    /**
     * 保存视频至网盘
     */
    private void shareVideosToTeam(List<MediaItem> items) {
        // Items that are not videos are dropped before the bodies go to
        // MessageOpener.saveVideosToCloud.
        List<HxVideoBody> bodies = new ArrayList<>();
        for (MediaItem item : items) {
            Object body = item.getBody();
            if (body instanceof HxVideoBody) {
                HxVideoBody videoBody = (HxVideoBody) body;
                bodies.add(videoBody);
            }
        }
        MessageOpener.saveVideosToCloud(this.activity, bodies);
    }

    @Override
    protected void onDestroy() {
        // Disposes the pending loaders so their main-thread callbacks do not touch the adapter or
        // views after destruction.
        disposables.clear();
        super.onDestroy();
    }
}
