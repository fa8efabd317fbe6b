/*
 * Shows a group's image and video messages as a four-column grid with header rows, and lets the
 * user pick items to forward, add to collections or save. Pages are read from the message manager
 * on an io thread and turned into MediaItem lists; oldestMessage carries the paging cursor from
 * loadLatestImages to loadOlderImages. The options menu switches select mode on, and
 * exitSelectMode switches it off. While select mode is on, the adapter reports selection changes
 * and the bottom bar dispatches by position to forward, collect or save. Tapping an item builds a
 * preview list of every non-header item, with on-screen rectangles for the visible cells.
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
import com.lc.common.http.HttpManager;
import com.lc.common.util.DateUtils;
import com.lc.common.util.DensityUtils;
import com.lc.common.util.FileUtils;
import com.lc.common.util.IntentUtils;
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
 * 群组图片
 */

public class ChatImageRecordActivity extends BaseActivity implements BottomView.BottomSelectListener, MediaGridAdapter.SelectionListener {

    /**
     * These four fields are assigned when ButterKnife.bind runs in onCreate, so they are null
     * until then.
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
     * The adapter owns the item list. loadLatestImages replaces that list, and loadOlderImages
     * appends to it in place through getItems().
     */
    private MediaGridAdapter adapter;
    /**
     * Number of messages asked for in each query, and also the size threshold both load paths use
     * to decide whether more pages exist.
     */
    private int pageSize = 40;
    // 当前已加载的最后一条消息，用于分页
    private HxMessage oldestMessage;
    /**
     * One shared constant used as the label for bottom entries, section header paths, toasts and
     * the menu title check.
     */
    public static final String emptyText = "";
    /**
     * Stays null until onCreateOptionsMenu runs. exitSelectMode and onOptionsItemSelected
     * dereference it.
     */
    private Menu optionsMenu;


    /**
     * Read from the "key_group" extra. Its id scopes every media query and becomes the receipt of
     * forwarded messages.
     */
    private HxGroup group;
    /**
     * Collects the two paging subscriptions so onDestroy can dispose them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_xrecycler_batch);
        // Has to run before initViews, which dereferences every bound field.
        ButterKnife.bind(this);
        setToolbarTitle("");
        Intent intent = getIntent();
        // Without an intent, group stays null.
        if (intent != null) {
            group = (HxGroup) intent.getSerializableExtra("key_group");
        }
        initViews();
    }

    /**
     * Wires up the bottom bar, the adapter, the grid, the pull and auto-load behaviour and the
     * empty view, then starts the first load.
     */
    private void initViews() {
        // The order of these three entries fixes the positions 0, 1 and 2 that onBottomItemClick
        // switches on: forward, collect, save.
        List<BottomView.BottomEntity> bottomEntityList = new ArrayList<>();
        bottomEntityList.add(new BottomView.BottomEntity(R.drawable.cm_ic_btn_forward, emptyText));
        bottomEntityList.add(new BottomView.BottomEntity(R.drawable.cm_ic_btn_store, emptyText));
        bottomEntityList.add(new BottomView.BottomEntity(R.drawable.cm_ic_btn_save, emptyText));
        bottomView.setBottomEntities(bottomEntityList);
        bottomView.setBottomSelectListener(this);
        adapter = new MediaGridAdapter(activity);
        adapter.setSelectionListener(this);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(true);
        // Four spans per row. The span lookup added after layout lets header rows take the full
        // width.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
        recyclerView.setLayoutManager(layoutManager);
        // Spacing decoration for four columns with 2dp gaps converted to pixels for this screen.
        recyclerView.addItemDecoration(new GridSpacingDecoration(4, DensityUtils.dp2px(this, 2.0F), false));
        recyclerView.setAdapter(adapter);

        // Both pull directions and auto-load are enabled, so scrolling to the end can trigger the
        // listener's b callback and loadOlderImages.
        xrefreshview.setPinnedTime(1000);
        xrefreshview.setPullLoadEnable(true);
        xrefreshview.setPullRefreshEnable(true);
        xrefreshview.setAutoLoadMore(true);

        // Footer view for the adapter's load-more area.
        adapter.setCustomLoadMoreView(new NoMoreFooterView(this));

        // The inflated empty view gets its own image and text before XRefreshView takes it as its
        // empty view.
        View empty = LayoutInflater.from(activity).inflate(R.layout.cm_layout_empty, null);
        TextView tvEmpty = (TextView) empty.findViewById(R.id.tv_empty);
        ImageView imgEmpty = (ImageView) empty.findViewById(R.id.img_empty);
        imgEmpty.setImageResource(R.drawable.tm_ic_empty_image);
        tvEmpty.setText(R.string.cm_empty_info);

        xrefreshview.setEmptyView(empty);
        // Callback a reloads the first page from scratch, and b appends the next older page.
        xrefreshview.setXRefreshViewListener(new XRefreshView.a_2() {
            @Override
            public void a(boolean isPullDown) {
                loadLatestImages();
            }

            @Override
            public void b(boolean isSilence) {
                loadOlderImages();
            }
        });

        // First page load. It runs asynchronously, so the grid starts empty and fills when the
        // main-thread consumer runs.
        loadLatestImages();
        // The span lookup is installed once a layout pass has happened, and the whole grid is then
        // redrawn so existing rows pick up the new span sizes.
        xrefreshview.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        GridLayoutManager.SpanSizeLookup lookup = new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                switch (adapter.getItemViewType(position)) {
                                    case 1:
                                        return 1;
                                    default:
                                        return 4;
                                }
                            }
                        };
                        ((GridLayoutManager) recyclerView.getLayoutManager())
                                .setSpanSizeLookup(lookup);
                        adapter.notifyDataSetChanged();
                        // The listener passes itself to xrefreshview.a here.
                        xrefreshview.a(this);
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // optionsMenu.getItem(0) is assumed to be the action_selected item from this menu
        // resource.
        getMenuInflater().inflate(R.menu.menu_selected, menu);
        // The menu reference is kept so exitSelectMode can reset its first item's title later.
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The first item's title records whether select mode is on. One branch shows the dim
        // overlay and bottom bar and makes the adapter checkable; the other calls exitSelectMode.
        if (item.getItemId() == R.id.action_selected) {
            if (emptyText.equals(optionsMenu.getItem(0).getTitle())) {
                optionsMenu.getItem(0).setTitle("");
                imgFade.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
                adapter.setCheckable(true);
                adapter.notifyDataSetChanged();
            } else {
                exitSelectMode();
            }
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Queries the newest page, turns each message into header and media items, and on the main
     * thread replaces the adapter contents and resets the load-more state.
     */
    private void loadLatestImages() {
        disposables.add(Observable.just(group)
                .subscribeOn(Schedulers.io())
                .map(new Function<HxGroup, List<MediaItem>>() {
                    @Override
                    public List<MediaItem> apply(@NonNull HxGroup group) throws Exception {
                        // Uses Integer.MAX_VALUE as the index bound, the same value
                        // loadOlderImages falls back to when no cursor exists. At most pageSize
                        // messages are returned.
                        List<HxMessage> messages = TransferClient.getInstance().getMessageManager().queryMediaMessages("" + group.getId(), Integer.MAX_VALUE, pageSize);
                        List<MediaItem> mediaItems = new ArrayList<>();
                        if (null != messages) {
                            // The last message in the list becomes the cursor, so the query result
                            // is expected to end with its oldest message.
                            oldestMessage = messages.get(messages.size() - 1);
                            // Every message is classified by whether its create time is at or
                            // after this period start. A header row is inserted wherever that
                            // classification changes.
                            Date thisDate = DateUtils.getPeriodStart();
                            for (int j = 0; j < messages.size(); j++) {
                                // Each message is handled in its own try, so a message whose time
                                // fails to parse, or whose body throws, is left out and the loop
                                // goes on with the next one.
                                try {
                                    HxMessage message = messages.get(j);
                                    Date msgDate = DateUtils.parse(message.getCreatetime(), DateUtils.PATTERN_DATE_TIME);
                                    String title = msgDate.getTime() >= thisDate.getTime() ? emptyText : emptyText;
                                    // The first message of a fresh page always opens a section, so
                                    // the grid never starts without a header.
                                    if (j == 0) {
                                        MediaItem timeItem = new MediaItem();
                                        timeItem.setHeader(true);
                                        timeItem.setPath(title);
                                        mediaItems.add(timeItem);
                                    } else {
                                        Date preDate = DateUtils.parse(messages.get(j - 1).getCreatetime(), DateUtils.PATTERN_DATE_TIME);
                                        // Example: the previous message is at or after the period
                                        // start (true) and this one is earlier (false). The values
                                        // differ, so a header goes in before this message's items.
                                        // Two messages on the same side add nothing.
                                        if ((msgDate.getTime() >= thisDate.getTime()) != (preDate.getTime() >= thisDate.getTime())) {
                                            MediaItem timeItem = new MediaItem();
                                            timeItem.setHeader(true);
                                            timeItem.setPath(title);
                                            mediaItems.add(timeItem);
                                        }
                                    }
                                    HxMessageBody body = message.getMessageBody();
                                    // An image-list body adds one grid item per image, so one
                                    // message can produce several items. A video body adds one
                                    // item. Any other body type adds none.
                                    if (body instanceof HxImgListBody) {
                                        HxImgListBody imgListBody = (HxImgListBody) body;
                                        if (null != imgListBody.getImageArray()) {
                                            for (HxImgBody imgBody : imgListBody.getImageArray()) {
                                                MediaItem imageItem = new MediaItem();
                                                imageItem.setMimeType("image/png");
                                                imageItem.setHeight(imgBody.getHeight());
                                                imageItem.setWidth(imgBody.getWidth());
                                                // A non-empty local path is preferred. Otherwise the
                                                // full remote URL from the body is used as the
                                                // display path.
                                                imageItem.setPath(TextUtils.isEmpty(imgBody.getLocUrl()) ? imgBody.fullImgsurl() : imgBody.getLocUrl());
                                                // sid and receipt are copied from the message so
                                                // later collect and preview steps can link each item
                                                // back to it.
                                                imageItem.setSid(message.getSid());
                                                imageItem.setReceipt(message.getReceipt());
                                                // The original body is kept on the item.
                                                // onItemClick, onBottomItemClick, saveImages and
                                                // shareImages all read it back through getBody().
                                                imageItem.setBody(imgBody);
                                                mediaItems.add(imageItem);
                                            }
                                        }
                                    } else if (body instanceof HxVideoBody) {
                                        HxVideoBody videoBody = (HxVideoBody) body;
                                        MediaItem videoItem = new MediaItem();
                                        videoItem.setMimeType("video/mp4");
                                        videoItem.setHeight(videoBody.getHeight());
                                        videoItem.setWidth(videoBody.getWidth());
                                        videoItem.setSize(videoBody.getSize());
                                        // The body length is multiplied by 1000, so a length of 12
                                        // is stored as a duration of 12000.
                                        videoItem.setDuration(videoBody.getLength() * 1000);
                                        videoItem.setPath(TextUtils.isEmpty(videoBody.getLocUrl()) ? videoBody.fullImgsurl() : videoBody.getLocUrl());
                                        videoItem.setSid(message.getSid());
                                        videoItem.setReceipt(message.getReceipt());
                                        videoItem.setBody(videoBody);
                                        mediaItems.add(videoItem);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                        // Can be empty when the query returns null. The consumer then clears the
                        // grid and marks loading complete, because 0 < pageSize.
                        return mediaItems;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MediaItem>>() {
                    @Override
                    public void accept(@NonNull List<MediaItem> mediaItems) throws Exception {
                        // 是否可以加载更多
                        adapter.setHasMore(mediaItems.size() == pageSize);
                        // The new list replaces the old one, so a pull refresh throws away pages
                        // appended earlier and paging starts again from the new cursor.
                        adapter.setItems(mediaItems);
                        adapter.notifyDataSetChanged();
                        xrefreshview.g();
                        // 是否所有数据加载完毕
                        xrefreshview.setLoadComplete(mediaItems.size() < pageSize);
                    }
                }, new Consumer<Throwable>() {
                    // Errors are dropped, so a failed load leaves the current grid and refresh
                    // state unchanged.
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                    }
                }));
    }

    /**
     * Reads the page after the stored cursor and appends its items to the adapter's current list
     * instead of replacing it.
     */
    private void loadOlderImages() {
        disposables.add(Observable.just(group)
                .subscribeOn(Schedulers.io())
                .map(new Function<HxGroup, List<MediaItem>>() {
                    @Override
                    public List<MediaItem> apply(@NonNull HxGroup group) throws Exception {
                        // The cursor's index id bounds the query. Without a cursor it falls back
                        // to Integer.MAX_VALUE, the bound the first page uses.
                        int lastId = oldestMessage != null ? oldestMessage.getIndexId() : Integer.MAX_VALUE;
                        List<HxMessage> messages = TransferClient.getInstance().getMessageManager().queryMediaMessages("" + group.getId(), lastId, pageSize);
                        List<MediaItem> mediaItems = new ArrayList<>();
                        if (null != messages) {
                            Date thisDate = DateUtils.getPeriodStart();
                            for (int j = 0; j < messages.size(); j++) {
                                try {
                                    HxMessage message = messages.get(j);
                                    Date msgDate = DateUtils.parse(message.getCreatetime(), DateUtils.PATTERN_DATE_TIME);
                                    String title = msgDate.getTime() >= thisDate.getTime() ? emptyText : emptyText;
                                    // For the first message of this page, the previous message is
                                    // the last one of the earlier page. A header is added here
                                    // only if the period boundary falls between the two pages.
                                    Date preDate = DateUtils.parse((j == 0 ? oldestMessage : messages.get(j - 1)).getCreatetime(), DateUtils.PATTERN_DATE_TIME);
                                    if ((msgDate.getTime() >= thisDate.getTime()) != (preDate.getTime() >= thisDate.getTime())) {
                                        MediaItem timeItem = new MediaItem();
                                        timeItem.setHeader(true);
                                        timeItem.setPath(title);
                                        mediaItems.add(timeItem);
                                    }
                                    HxMessageBody body = message.getMessageBody();
                                    if (body instanceof HxImgListBody) {
                                        HxImgListBody imgListBody = (HxImgListBody) body;
                                        if (null != imgListBody.getImageArray()) {
                                            for (HxImgBody imgBody : imgListBody.getImageArray()) {
                                                MediaItem imageItem = new MediaItem();
                                                imageItem.setMimeType("image/png");
                                                imageItem.setHeight(imgBody.getHeight());
                                                imageItem.setWidth(imgBody.getWidth());
                                                imageItem.setPath(TextUtils.isEmpty(imgBody.getLocUrl()) ? imgBody.fullImgsurl() : imgBody.getLocUrl());
                                                imageItem.setSid(message.getSid());
                                                imageItem.setReceipt(message.getReceipt());
                                                imageItem.setBody(imgBody);
                                                mediaItems.add(imageItem);
                                            }
                                        }
                                    } else if (body instanceof HxVideoBody) {
                                        HxVideoBody videoBody = (HxVideoBody) body;
                                        MediaItem videoItem = new MediaItem();
                                        videoItem.setMimeType("video/mp4");
                                        videoItem.setHeight(videoBody.getHeight());
                                        videoItem.setWidth(videoBody.getWidth());
                                        videoItem.setSize(videoBody.getSize());
                                        videoItem.setDuration(videoBody.getLength() * 1000);
                                        videoItem.setPath(TextUtils.isEmpty(videoBody.getLocUrl()) ? videoBody.fullImgsurl() : videoBody.getLocUrl());
                                        videoItem.setSid(message.getSid());
                                        videoItem.setReceipt(message.getReceipt());
                                        videoItem.setBody(videoBody);
                                        mediaItems.add(videoItem);
                                    }
                                } catch (Exception e) {
                                }
                            }
                            // The cursor moves only after the loop, because the j == 0 comparison
                            // above needs the previous page's last message.
                            oldestMessage = messages.get(messages.size() - 1);
                        }
                        return mediaItems;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MediaItem>>() {
                    @Override
                    public void accept(@NonNull List<MediaItem> mediaItems) throws Exception {
                        if (mediaItems.size() > 0) {
                            // Appends directly to the list the adapter returns, then redraws
                            // everything.
                            adapter.getItems().addAll(mediaItems);
                            adapter.notifyDataSetChanged();
                        }
                        // A short page ends paging: hasMore is cleared and the view is marked
                        // complete. A full page leaves loading open for the next call.
                        if (mediaItems.size() < pageSize) {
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
     * Builds the preview list from all loaded non-header items in adapter order. It records where
     * the tapped item sits in that list and the on-screen rectangle of each visible cell, then
     * opens the preview on the main thread.
     */
    @Override
    public void onItemClick(final MediaGridAdapter adapter, View view, int position, final MediaItem item) {
        // Both subscribeOn and observeOn use the main thread, because the map reads the
        // RecyclerView's children and their positions.
        Single.just(emptyText)
                .map(new Function<String, Map<String, Object>>() {
                    @Override
                    public Map<String, Object> apply(@NonNull String s) throws Exception {
                        // Only cells currently attached to the RecyclerView are mapped, through
                        // the MediaItem stored under the anifile tag. Items scrolled out of view
                        // get no rectangle.
                        Map<MediaItem, View> viewMap = new HashMap<>();
                        for (int i = 0; i < recyclerView.getChildCount(); i++) {
                            View child = recyclerView.getChildAt(i);
                            MediaItem mediaItem = (MediaItem) child.getTag(R.id.anifile);
                            if (null != mediaItem) {
                                viewMap.put(mediaItem, child);
                            }
                        }
                        // index counts only non-header items. Example: for [header, A, B, header,
                        // C], tapping C gives selectLoc 2.
                        int selectLoc = 0;
                        int index = 0;
                        List<PreviewFile> fileList = new ArrayList<>();
                        for (int i = 0; i < adapter.getDataCount(); i++) {
                            MediaItem mediaItem = adapter.getItems().get(i);
                            if (!mediaItem.isHeader()) {
                                // Matched by reference, so it finds the exact adapter entry that
                                // was tapped.
                                if (mediaItem == item) {
                                    selectLoc = index;
                                }
                                index++;
                                PreviewFile fileItem = new PreviewFile();
                                Object object = mediaItem.getBody();
                                // Only image bodies fill in the file id, name, local path and sid.
                                // A video entry carries only its animate URL and, if visible, its
                                // rectangle.
                                if (object instanceof HxImgBody) {
                                    HxImgBody imgBody = (HxImgBody) object;
                                    fileItem.setFileId(imgBody.getFileid());
                                    fileItem.setFileName(imgBody.fileName());
                                    fileItem.setLocalPath(imgBody.getLocUrl());
                                    fileItem.setSid(mediaItem.getSid());
                                }
                                // The grid's display path becomes the animate URL, so the preview
                                // can start from the image already shown in the cell.
                                fileItem.setAnimateUrl(mediaItem.getPath());
                                View child = viewMap.get(mediaItem);
                                if (child != null) {
                                    fileItem.setViewRect(DensityUtils.getViewRect(child));
                                }
                                fileList.add(fileItem);
                            }
                        }
                        // The position and the list travel together in one map to the consumer,
                        // which casts them back by the same keys.
                        Map<String, Object> params = new HashMap<>();
                        params.put("position", selectLoc);
                        params.put("fileList", fileList);
                        return params;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object object) throws Exception {
                        Map<String, Object> params = (Map<String, Object>) object;
                        int position = (Integer) params.get("position");
                        List<PreviewFile> fileList = (List<PreviewFile>) params.get("fileList");
                        PreviewUtils.openPreviewList(activity, fileList, position);
                    }
                });
    }

    /**
     * The bottom bar is marked selected while at least one item is checked. A null or empty list
     * clears it.
     */
    @Override
    public void onSelectionChanged(MediaGridAdapter adapter, List<MediaItem> list) {
        if (null != list && list.size() != 0) {
            bottomView.setSelected(true);
        } else {
            bottomView.setSelected(false);
        }
    }

    /**
     * Acts on the checked items by bottom-bar position. With nothing checked it shows a toast and
     * leaves select mode on.
     */
    @Override
    public void onBottomItemClick(View view, int position) {
        final List<MediaItem> list = adapter.getSelectedItems();
        if (null != list && list.size() > 0) {
            switch (position) {
                // 转发
                case 0:
                    // Forwarding wraps copies of the selected image bodies in one new image
                    // message sent from the current user to this group. Selected videos are not
                    // included.
                    HxMessage message = HxMessage.createImageMsg();
                    message.setSender("" + user.getId());
                    message.setReceipt("" + group.getId());
                    // The cast relies on createImageMsg giving a message whose body is an
                    // HxImgListBody.
                    HxImgListBody imgListBody = (HxImgListBody) message.getMessageBody();
                    for (MediaItem item : list) {
                        Object body = item.getBody();
                        if (body instanceof HxImgBody) {
                            HxImgBody imgBody = (HxImgBody) body;
                            HxImgBody img = imgBody.copy();
                            // The copy gets the original's local URL set on it directly, so the
                            // forward screen can use the file already on disk.
                            img.setLocUrl(imgBody.getLocUrl());
                            imgListBody.addImgBody(img);
                        }
                    }
                    Bundle bundle = new Bundle();
                    // The message is handed to ForwardMessageActivity under "key_message", and
                    // select mode ends straight away.
                    bundle.putSerializable("key_message", message);
                    IntentUtils.startActivityWithBundle(activity,
                            ForwardMessageActivity.class, bundle);
                    exitSelectMode();
                    break;
                case 1:
                    // 收藏到我的
                    for (MediaItem item : list) {
                        Object body = item.getBody();
                        if (body instanceof HxImgBody) {
                            HxImgBody imgBody = (HxImgBody) body;
                            // Looks for an existing collect with the same file id, text and local
                            // URL, and adds a new one only when none is found, so an image already
                            // collected is not added twice. This runs synchronously on the main
                            // thread.
                            List<HxCollect> collectList = TransferClient.getInstance().getCollectManager().queryCollects(imgBody.getFileid(), imgBody.getTxt(), imgBody.getLocUrl());
                            if (null == collectList || collectList.size() <= 0) {
                                TransferClient.getInstance().getCollectManager().addCollect(item.getSid(), imgBody.getFileid(), imgBody.getTxt(), imgBody.getLocUrl());
                            }
                        }
                    }
                    // The confirmation shows even if every selected item was a video or had
                    // already been collected.
                    ToastHelper.show(activity, R.drawable.pre_ic_toast_collect_ok, emptyText, Toast.LENGTH_SHORT);
                    exitSelectMode();
                    break;
                case 2:
                    // The dialog has a title item and two choices. Dialog position 0 calls
                    // saveImages and position 1 calls shareImages, both with the same selection
                    // list.
                    new ActionDialog.Builder(activity)
                            .setItem(new ActionDialog.ActionItem(activity.getResources().getString(R.string.cm_select_optional)))
                            .addItem(new ActionDialog.ActionItem(R.drawable.pre_ic_save2local, emptyText))
                            .addItem(new ActionDialog.ActionItem(R.drawable.pre_ic_save2pan, emptyText))
                            .setListener(new ActionDialog.ActionListener() {
                                @Override
                                public void onItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int pos) {
                                    switch (pos) {
                                        case 0:
                                            saveImages(list);
                                            break;
                                        case 1:
                                            shareImages(list);
                                            break;
                                    }
                                    // Select mode ends after any dialog choice. If the dialog is
                                    // dismissed without a choice, select mode stays on.
                                    exitSelectMode();
                                }
                            })
                            .show();
                    break;
            }
        } else {
            // Shown when the bottom bar is tapped with nothing selected.
            IntentUtils.showToast(activity, emptyText);
        }
    }

    /**
     * Undoes what onOptionsItemSelected set up: it resets the menu title, hides the overlay and
     * bottom bar, and makes the adapter non-checkable. optionsMenu must already exist.
     */
    protected void exitSelectMode() {
        optionsMenu.getItem(0).setTitle(emptyText);
        imgFade.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
        adapter.setCheckable(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * Splits the selected images into local files to copy and remote files to download. Both
     * groups end up in AppConfig.cameraDir and are passed to MediaScanner. Videos, and images with
     * neither a local path nor a file id, are skipped.
     */
    protected void saveImages(final List<MediaItem> list) {
        final List<String> localPaths = new ArrayList<>();
        final List<String> remoteUrls = new ArrayList<>();
        for (MediaItem item : list) {
            Object object = item.getBody();
            if (object instanceof HxImgBody) {
                HxImgBody imgBody = (HxImgBody) object;
                // A local copy takes precedence. The file is downloaded only when the image has no
                // local path but has a file id.
                if (!TextUtils.isEmpty(imgBody.getLocUrl())) {
                    localPaths.add(imgBody.getLocUrl());
                } else if (!TextUtils.isEmpty(imgBody.getFileid())) {
                    remoteUrls.add(imgBody.fullFileurl());
                }
            }
        }
        // 1. 本地文件复制 保存
        if (localPaths.size() > 0) {
            // The copy runs on an io thread. There is no error consumer, and the subscription is
            // not added to disposables.
            Observable.<List<String>>just(localPaths)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<List<String>, List<String>>() {
                        @Override
                        public List<String> apply(@NonNull List<String> strings) throws Exception {
                            List<String> copiedFiles = new ArrayList<>();
                            if (localPaths.size() > 0) {
                                for (String path : localPaths) {
                                    // Each name is the current time, an underscore, a running
                                    // index and the source file's extension. Three local files
                                    // give the indices 0, 1 and 2.
                                    String fileName = "" + DateUtils.format(new Date(), DateUtils.PATTERN_DATE_TIME) + "_" + copiedFiles.size() +
                                            FileUtils.getExtension(path);
                                    String filePath = FileUtils.getFilePath(AppConfig.cameraDir, fileName);
                                    FileUtils.copyFile(path, filePath);
                                    copiedFiles.add(filePath);
                                }
                            }
                            return copiedFiles;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<String>>() {
                        @Override
                        public void accept(@NonNull List<String> strings) throws Exception {
                            String[] shareUrls = new String[strings.size()];
                            String[] mimeTypes = new String[strings.size()];
                            for (int j = 0; j < strings.size(); j++) {
                                shareUrls[j] = strings.get(j);
                                mimeTypes[j] = FileUtils.getMimeType(strings.get(j));
                            }
                            // Passes each copied path with its MIME type to MediaScanner.
                            new MediaScanner().startScan(shareUrls, mimeTypes);

                            // 本地保存成功
                            if (remoteUrls.size() == 0) {
                                // The success toast appears here only when nothing is left to
                                // download. Otherwise the download branch shows it.
                                ToastHelper.show(activity, R.drawable.tm_ic_save_succeed, emptyText, Toast.LENGTH_SHORT);
                            }
                        }
                    });
        }
        // 2. 远程文件下载 保存
        if (remoteUrls.size() > 0) {
            Observable.<List<String>>just(remoteUrls)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<List<String>, List<String>>() {
                        @Override
                        public List<String> apply(@NonNull List<String> strings) throws Exception {
                            List<String> downloadFiles = new ArrayList<>();
                            // A single try covers the whole loop, so the first failing download
                            // ends the loop. Files already downloaded are still returned and
                            // scanned.
                            try {
                                if (strings.size() > 0) {
                                    for (String url : strings) {
                                        Response response = HttpManager.getResponse(url);
                                        // The index starts after the local copies, so with 2 local
                                        // files and 3 remote ones the downloads get 2, 3 and 4.
                                        // Every download is named with a .jpg extension.
                                        String fileName = "" + DateUtils.format(new Date(), DateUtils.PATTERN_DATE_TIME) + "_" + (localPaths.size() + downloadFiles.size()) + ".jpg";
                                        downloadFiles
                                                .add(MessageUtils.downloadFile(response, AppConfig.cameraDir, fileName));
                                    }
                                }
                            } catch (Exception e) {

                            }
                            return downloadFiles;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<String>>() {
                        @Override
                        public void accept(@NonNull List<String> strings) throws Exception {
                            // If nothing was downloaded, there is no scan and no toast.
                            if (strings.size() != 0) {
                                String[] shareUrls = new String[strings.size()];
                                String[] mimeTypes = new String[strings.size()];
                                for (int i = 0; i < strings.size(); i++) {
                                    shareUrls[i] = strings.get(i);
                                    mimeTypes[i] = FileUtils.getMimeType(strings.get(i));
                                }
                                new MediaScanner().startScan(shareUrls, mimeTypes);
                                ToastHelper.show(activity, R.drawable.tm_ic_save_succeed, emptyText, Toast.LENGTH_SHORT);
                            }
                        }
                    });
        }
    }

    /**
     * Gathers the image bodies from the selection and hands them to
     * MessageOpener.saveImagesToCloud. Video items are left out.
     */
    private void shareImages(List<MediaItem> list) {
        List<HxImgBody> imgBodies = new ArrayList<>();
        for (MediaItem item : list) {
            Object object = item.getBody();
            if (object instanceof HxImgBody) {
                imgBodies.add((HxImgBody) object);
            }
        }
        MessageOpener.saveImagesToCloud(activity, imgBodies);
    }

    @Override
    protected void onDestroy() {
        // Disposes the pending page loads so their consumers do not touch the adapter or views
        // after destruction. The preview and save subscriptions are not tracked here.
        disposables.clear();
        super.onDestroy();
    }
}
