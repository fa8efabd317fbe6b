/*
 * Shows the file messages of one group as a paged list, with drop-down panels that change the sort
 * order and the file-type filter. The group arrives in the launching intent, and setupViews wires
 * the list, the pull-to-refresh view, the click listeners and the first load. loadMessages
 * replaces the list with a fresh first page. loadMoreMessages appends the next page, using the
 * last loaded row's index id as the cursor. Both query on the io scheduler and apply results on
 * the main thread. They share sortType, filterType, pageSize and a generation counter, and their
 * subscriptions are kept in disposables until onDestroy. The per-row "more" action opens a dialog
 * offering forward, collect or uncollect, and save to cloud.
 */
package com.lc.hx.team.record;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.ActionDialog;
import com.lc.hx.base.view.DividerDecoration;
import com.lc.hx.base.view.NoMoreFooterView;
import com.lc.hx.base.view.ToastHelper;
import com.lc.hx.choice.ForwardMessageActivity;
import com.lc.hx.clouddisk.fileops.FileUtils;
import com.lc.hx.team.adapter.FileAdapter;
import com.lc.hx.team.message.MessageOpener;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFileBody;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatFileRecordActivity extends BaseActivity implements View.OnClickListener, FileAdapter.FileActionListener {
    /**
     * Intent extra key; onCreate reads a serializable HxGroup stored under it.
     */
    public static final String KEY_GROUP = "key_group";

    /**
     * The sort codes are passed unchanged to queryFileMessages. Only SORT_TIME makes the adapter
     * selectable when a first page is applied.
     */
    private static final int SORT_TIME = 0;
    private static final int SORT_NAME = 1;
    private static final int SORT_SIZE = 2;

    /**
     * FILTER_ALL is the starting filter, and the llay_filter_all option restores it. The other
     * codes go straight to the query.
     */
    private static final int FILTER_ALL = -1;
    private static final int FILTER_FILE = 0;
    private static final int FILTER_PIC = 1;
    private static final int FILTER_VIDEO = 2;
    private static final int FILTER_VOICE = 3;
    private static final int FILTER_ZIP = 4;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.xrefreshview)
    XRefreshView xrefreshview;
    @Bind(R.id.tv_sort)
    TextView tvSort;
    @Bind(R.id.tv_filter)
    TextView tvFilter;
    @Bind(R.id.view_mask)
    View viewMask;
    @Bind(R.id.llay_sort_time)
    LinearLayout llaySortTime;
    @Bind(R.id.llay_sort_name)
    LinearLayout llaySortName;
    @Bind(R.id.llay_sort_size)
    LinearLayout llaySortSize;
    @Bind(R.id.llay_sort)
    LinearLayout llaySort;
    @Bind(R.id.llay_filter_file)
    LinearLayout llayFilterFile;
    @Bind(R.id.llay_filter_pic)
    LinearLayout llayFilterPic;
    @Bind(R.id.llay_filter_video)
    LinearLayout llayFilterVideo;
    @Bind(R.id.llay_filter_voice)
    LinearLayout llayFilterVoice;
    @Bind(R.id.llay_filter_zip)
    LinearLayout llayFilterZip;
    @Bind(R.id.llay_filter_all)
    LinearLayout llayFilterAll;
    @Bind(R.id.llay_filter)
    LinearLayout llayFilter;
    @Bind(R.id.v_divide)
    View vDivide;

    /**
     * Read once in onCreate. It is handed both to the adapter and to every page query.
     */
    private HxGroup group;
    private FileAdapter adapter;
    /**
     * Rows per query. A page of exactly 30 rows counts as a sign that more may follow; for
     * example, 12 rows end paging and 30 rows leave it open.
     */
    private int pageSize = 30;
    private int sortType = SORT_TIME;
    private int filterType = FILTER_ALL;
    /**
     * Holds every page subscription. onDestroy clears it, so results that arrive afterwards are
     * not applied to the views.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    // Raised by each first-page reload, so a load more started before it drops its page.
    private int loadGeneration;

    /**
     * ButterKnife.bind has to run before setupViews, which uses the bound fields. group has to be
     * read first as well, because setupViews builds the adapter with it and starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_acti_file_record);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            group = (HxGroup) intent.getSerializableExtra(KEY_GROUP);
        }
        setToolbarTitle("文件");
        setupViews();
    }

    private void setupViews() {
        // The activity's onClick handles all twelve views listed here. onDestroy passes the same
        // list with a null listener.
        IntentUtils.setClickListeners(this, tvSort, tvFilter, viewMask,
                llaySortTime, llaySortName, llaySortSize,
                llayFilterFile, llayFilterPic, llayFilterVideo, llayFilterVoice, llayFilterZip, llayFilterAll);

        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        DividerDecoration decoration = new DividerDecoration(activity, LinearLayoutManager.VERTICAL, 66, 0);
        decoration.setDrawLastDivider(true);
        recyclerView.addItemDecoration(decoration);
        // The adapter's item click and "more" click callbacks come back to this activity through
        // setListener.
        adapter = new FileAdapter(activity, group);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        xrefreshview.setPinnedTime(1000);
        xrefreshview.setPullLoadEnable(true);
        xrefreshview.setPullRefreshEnable(true);
        // 设置自动加载更多是否可用
        xrefreshview.setAutoLoadMore(true);
        //设置默认的底部尾布局视图
        adapter.addFooterView(new NoMoreFooterView(this));
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.cm_layout_empty, null);
        TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tv_empty);
        ImageView imgEmpty = (ImageView) emptyView.findViewById(R.id.img_empty);
        imgEmpty.setImageResource(R.drawable.cm_ic_file_empty);
        tvEmpty.setText(R.string.cm_empty_info);
        xrefreshview.setEmptyView(emptyView);
        // Callback a is the pull-to-refresh and reloads the first page. Callback b is the
        // load-more request and ignores its isSilence flag.
        xrefreshview.setXRefreshViewListener(new XRefreshView.a_2() {

            @Override
            public void a() {
                loadMessages();
            }

            @Override
            public void b(boolean isSilence) {
                loadMoreMessages();
            }
        });
        //首次自动刷新
        loadMessages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing disposes any page query still running, so its main-thread consumer cannot touch
        // views after destruction.
        disposables.clear();
        IntentUtils.setClickListeners(null, tvSort, tvFilter, viewMask,
                llaySortTime, llaySortName, llaySortSize,
                llayFilterFile, llayFilterPic, llayFilterVideo, llayFilterVoice, llayFilterZip, llayFilterAll);
    }

    private void loadMessages() {
        // The increment happens before the query is subscribed. Any load-more already in flight
        // then holds an older generation and discards its page when it arrives.
        loadGeneration++;
        // Observable.just wraps the group so the query runs on an io thread, and the result is
        // delivered back on the main thread.
        disposables.add(Observable.just(group)
                .subscribeOn(Schedulers.io())
                .map(new Function<HxGroup, List<HxMessage>>() {
                    @Override
                    public List<HxMessage> apply(@NonNull HxGroup group) throws Exception {
                        // Integer.MAX_VALUE as the cursor asks for the page from the top. sortType
                        // and filterType are read from the fields when the io thread runs the
                        // query.
                        List<HxMessage> messages = TransferClient.getInstance().getMessageManager().queryFileMessages(group.getId() + "", sortType, filterType, Integer.MAX_VALUE, pageSize);
                        // RxJava 2 does not accept null from map, so a null result becomes an
                        // empty list and the consumer still runs.
                        if (messages == null) {
                            return new ArrayList<>();
                        }
                        return messages;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<HxMessage>>() {
                    @Override
                    public void accept(@NonNull List<HxMessage> messages) throws Exception {
                        // The load-more state is set from the page size, with 30 rows meaning more
                        // may follow. Rows become selectable only under time sort, and setMessages
                        // replaces what was shown before.
                        adapter.setHasMore(messages.size() == pageSize);
                        adapter.setSelectable(sortType == SORT_TIME);
                        adapter.setMessages(messages);
                        xrefreshview.g();
                        // A short page, for example 0 to 29 rows, marks loading as complete right
                        // away, so no load-more is requested for this list.
                        xrefreshview.setLoadComplete(messages.size() < pageSize);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                    }
                }));
    }

    private void loadMoreMessages() {
        // The cursor is the index id of the last row now shown. For example, if the last row has
        // index id 812, the next query asks for rows after 812 in the current order. An empty list
        // falls back to Integer.MAX_VALUE, the same cursor as a first-page load.
        List<HxMessage> loaded = adapter.getMessages();
        int cursor = Integer.MAX_VALUE;
        if (loaded.size() > 0) {
            cursor = loaded.get(loaded.size() - 1).getIndexId();
        }
        final int indexId = cursor;
        // Sort, filter and generation are all captured on the main thread at the same moment as
        // the cursor. The io thread therefore sees one consistent set of values even if the user
        // changes a panel while the query runs.
        final int sort = sortType;
        final int filter = filterType;
        final int generation = loadGeneration;
        disposables.add(Observable.just(group)
                .subscribeOn(Schedulers.io())
                .map(new Function<HxGroup, List<HxMessage>>() {
                    @Override
                    public List<HxMessage> apply(@NonNull HxGroup group) throws Exception {
                        // sortType and filterType are taken with the cursor. They must match the
                        // ones used for the loaded rows, or the cursor points into a different
                        // ordering.
                        List<HxMessage> subMessages = TransferClient.getInstance().getMessageManager().queryFileMessages(group.getId() + "", sort, filter, indexId, pageSize);
                        if (subMessages == null) {
                            return new ArrayList<>();
                        }
                        return subMessages;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<HxMessage>>() {
                    @Override
                    public void accept(@NonNull List<HxMessage> messages) throws Exception {
                        // If the generation is stale, the page is dropped. For example, a
                        // load-more starts at generation 3, the user picks a new filter,
                        // loadMessages raises the counter to 4, and the old page arrives and is
                        // ignored, so it does not append rows from the previous ordering.
                        if (generation != loadGeneration) {
                            return;
                        }
                        if (messages.size() > 0) {
                            // The new rows are appended to the list that the adapter returns, and
                            // then the whole adapter is redrawn. Nothing is appended when the page
                            // is empty.
                            adapter.getMessages().addAll(messages);
                            adapter.notifyDataSetChanged();
                        }
                        // A page shorter than 30 rows ends paging, both in the adapter and in the
                        // refresh view. A full page keeps load-more open for another request.
                        if (messages.size() < pageSize) {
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

    @Override
    public void onContentClick(FileAdapter adapter, View v, int position, HxMessage message) {
        // A tap on a row hands the message to MessageOpener, which decides how to open it.
        MessageOpener.openFileMessage(activity, message);
    }

    @Override
    public void onContentLongClick(FileAdapter adapter, View v, int position, HxMessage message) {

    }

    @Override
    public void onMoreClick(FileAdapter adapter, View v, int position, final HxMessage message) {
        // The message body is cast to HxFileBody. No dialog is shown when the body is null.
        final HxFileBody fileBody = (HxFileBody) message.getMessageBody();
        if (fileBody != null) {
            ActionDialog.Builder builder = new ActionDialog.Builder(activity);
            // The dialog header shows the file's icon and name, both taken from the body's txt.
            builder.setItem(new ActionDialog.ActionItem(FileUtils.getFileIcon(fileBody.getTxt()), fileBody.getTxt()));
            builder.addItem(new ActionDialog.ActionItem(R.drawable.tm_ic_forward, "转发"));
            // The collect lookup runs once, when the dialog is built. Its result chooses both the
            // label of the second action and what case 1 does when tapped.
            final List collected = TransferClient.getInstance().getCollectManager().findCollects(fileBody.getFileid(), fileBody.getTxt(), fileBody.getLocUrl());
            if (collected != null && collected.size() > 0) {
                builder.addItem(new ActionDialog.ActionItem(R.drawable.tm_ic_store, "取消收藏"));
            } else {
                builder.addItem(new ActionDialog.ActionItem(R.drawable.tm_ic_store, "收藏"));
            }
            builder.addItem(new ActionDialog.ActionItem(R.drawable.tm_ic_save_cloud, "保存到云盘"));
            builder.setListener(new ActionDialog.ActionListener() {
                @Override
                public void onItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
                    // Cases 0, 1 and 2 are handled as forward, collect toggle and save to cloud.
                    // This is the same order in which the three actions are added above.
                    switch (position) {
                        case 0:
                            Bundle args = new Bundle();
                            args.putSerializable("key_message", message);
                            // The whole message goes to ForwardMessageActivity under
                            // "key_message".
                            IntentUtils.startActivityWithBundle(activity, ForwardMessageActivity.class, args);
                            break;
                        case 1:
                            if (collected != null && collected.size() > 0) {
                                // The collect record is removed using the same three body fields
                                // that were used to find it.
                                TransferClient.getInstance().getCollectManager().deleteCollect(fileBody.getFileid(), fileBody.getTxt(), fileBody.getLocUrl());
                                ToastHelper.show(activity, R.drawable.pre_ic_toast_collect_cancel, "取消收藏成功", Toast.LENGTH_SHORT);
                            } else {
                                MessageOpener.collectMessage(activity, message);
                                ToastHelper.show(activity, R.drawable.pre_ic_toast_collect_ok, "收藏成功", Toast.LENGTH_SHORT);
                            }
                            break;
                        case 2:
                            MessageOpener.openCloudFile(activity, fileBody);
                            break;
                    }
                }
            });
            builder.show();
        }
    }

    @Override
    public void onClick(View v) {
        // The views handled fall into four groups. Tapping the mask closes both panels. Each sort
        // or filter option sets its field, updates the label, closes its panel and reloads the
        // first page. The two header labels each toggle their own panel.
        switch (v.getId()) {
            case R.id.view_mask:
                // The mask is shown only while a panel is open, so tapping it resets both header
                // labels and hides both panels.
                tvSort.setSelected(false);
                tvFilter.setSelected(false);
                viewMask.setVisibility(View.GONE);
                llaySort.setVisibility(View.INVISIBLE);
                llayFilter.setVisibility(View.INVISIBLE);
                break;
            case R.id.llay_sort_time:
                sortType = SORT_TIME;
                tvSort.setText("时间排序");
                tvSort.setSelected(false);
                viewMask.setVisibility(View.GONE);
                llaySort.setVisibility(View.INVISIBLE);
                // Reloading after the field change raises the generation, so any page still
                // loading in the old order is discarded.
                loadMessages();
                break;
            case R.id.llay_sort_name:
                sortType = SORT_NAME;
                tvSort.setText("名称排序");
                tvSort.setSelected(false);
                viewMask.setVisibility(View.GONE);
                llaySort.setVisibility(View.INVISIBLE);
                loadMessages();
                break;
            case R.id.llay_sort_size:
                sortType = SORT_SIZE;
                tvSort.setText("大小排序");
                tvSort.setSelected(false);
                viewMask.setVisibility(View.GONE);
                llaySort.setVisibility(View.INVISIBLE);
                loadMessages();
                break;
            case R.id.tv_sort:
                // Opening the sort panel first closes the filter panel, so only one panel is open
                // at a time.
                llayFilter.setVisibility(View.INVISIBLE);
                tvFilter.setSelected(false);
                if (llaySort.getVisibility() == View.VISIBLE) {
                    tvSort.setSelected(false);
                    viewMask.setVisibility(View.GONE);
                    llaySort.setVisibility(View.INVISIBLE);
                } else {
                    tvSort.setSelected(true);
                    viewMask.setVisibility(View.VISIBLE);
                    // All three sort rows are cleared, and then only the row for the current
                    // sortType is marked selected.
                    llaySortTime.setSelected(false);
                    llaySortName.setSelected(false);
                    llaySortSize.setSelected(false);
                    switch (sortType) {
                        case SORT_TIME:
                            llaySortTime.setSelected(true);
                            break;
                        case SORT_NAME:
                            llaySortName.setSelected(true);
                            break;
                        case SORT_SIZE:
                            llaySortSize.setSelected(true);
                            break;
                    }
                    slideDown(llaySort);
                }
                break;
            case R.id.tv_filter:
                llaySort.setVisibility(View.INVISIBLE);
                tvSort.setSelected(false);
                // Unlike the sort panel, the filter panel does not mark which filter is currently
                // active.
                if (llayFilter.getVisibility() == View.VISIBLE) {
                    tvFilter.setSelected(false);
                    viewMask.setVisibility(View.GONE);
                    llayFilter.setVisibility(View.INVISIBLE);
                } else {
                    tvFilter.setSelected(true);
                    viewMask.setVisibility(View.VISIBLE);
                    slideDown(llayFilter);
                }
                break;
            case R.id.llay_filter_file:
                filterType = FILTER_FILE;
                tvFilter.setText("文档");
                tvFilter.setSelected(false);
                viewMask.setVisibility(View.GONE);
                llayFilter.setVisibility(View.INVISIBLE);
                loadMessages();
                break;
            case R.id.llay_filter_pic:
                filterType = FILTER_PIC;
                tvFilter.setText("图片");
                tvFilter.setSelected(false);
                viewMask.setVisibility(View.GONE);
                llayFilter.setVisibility(View.INVISIBLE);
                loadMessages();
                break;
            case R.id.llay_filter_video:
                filterType = FILTER_VIDEO;
                tvFilter.setText("视频");
                tvFilter.setSelected(false);
                viewMask.setVisibility(View.GONE);
                llayFilter.setVisibility(View.INVISIBLE);
                loadMessages();
                break;
            case R.id.llay_filter_voice:
                filterType = FILTER_VOICE;
                tvFilter.setText("声音");
                tvFilter.setSelected(false);
                viewMask.setVisibility(View.GONE);
                llayFilter.setVisibility(View.INVISIBLE);
                loadMessages();
                break;
            case R.id.llay_filter_zip:
                filterType = FILTER_ZIP;
                tvFilter.setText("压缩包");
                tvFilter.setSelected(false);
                viewMask.setVisibility(View.GONE);
                llayFilter.setVisibility(View.INVISIBLE);
                loadMessages();
                break;
            case R.id.llay_filter_all:
                // Choosing "all" restores FILTER_ALL and the default label, then reloads.
                filterType = FILTER_ALL;
                tvFilter.setText("筛选");
                tvFilter.setSelected(false);
                viewMask.setVisibility(View.GONE);
                llayFilter.setVisibility(View.INVISIBLE);
                loadMessages();
                break;
        }
    }

    private void slideDown(View view) {
        // The view is made visible before the animation starts, so the slide can be seen. For a
        // panel 240 pixels high, translationY runs from -240 to 0 over 200 ms. A panel that has
        // never been laid out has height 0 and appears without any movement.
        view.setVisibility(View.VISIBLE);
        ObjectAnimator slide = ObjectAnimator.ofFloat(view, "translationY", -view.getHeight(), 0);
        slide.setDuration(200);
        slide.setInterpolator(new AccelerateDecelerateInterpolator());
        slide.start();
    }
}
