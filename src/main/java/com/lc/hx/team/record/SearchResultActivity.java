/*
 * Lists one group member's messages in pages of pageSize and opens a chosen message in
 * ChatRecordActivity. loadFirstPage queries with Integer.MAX_VALUE as the index cursor and
 * replaces the adapter contents. loadNextPage passes the index id of the last loaded message and
 * appends the results. Both run the query on an IO thread, turn a null result into an empty list,
 * and update the adapter and XRefreshView on the main thread. Both register with a
 * CompositeDisposable that onDestroy clears. The group and member come from the intent, and every
 * query reads both.
 */
package com.lc.hx.team.record;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.rxbus2.RxBus;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.DividerDecoration;
import com.lc.hx.base.view.NoMoreFooterView;
import com.lc.hx.team.adapter.RecyclerMessageAdapter;
import com.lc.hx.team.event.GroupChangeEvent;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMember;
import com.lc.hx.transfer.entity.HxMessage;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseActivity implements RecyclerMessageAdapter.OnMessageItemClickListener {

    /**
     * Intent keys for the searched group and member. KEY_GROUP is also used to pass the group on
     * to ChatRecordActivity.
     */
    public static final String KEY_GROUP = "key_group";
    public static final String KEY_MEMBER = "key_member";

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.xrefreshview)
    XRefreshView xrefreshview;

    private HxGroup group;
    private HxMember member;
    private RecyclerMessageAdapter resultAdapter;

    /**
     * Size of every page; a result of exactly this many messages is taken to mean more may follow.
     */
    private int pageSize = 30;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_xrecycler);
        ButterKnife.bind(this);

        setTitle("按成员查找");

        Intent intent = getIntent();
        if (intent != null) {
            group = (HxGroup) intent.getSerializableExtra(KEY_GROUP);
            member = (HxMember) intent.getSerializableExtra(KEY_MEMBER);
        }

        initView();
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        DividerDecoration divider = new DividerDecoration(activity, LinearLayoutManager.VERTICAL, 66, 0);
        divider.setDrawLastDivider(true);
        recyclerView.addItemDecoration(divider);

        resultAdapter = new RecyclerMessageAdapter(activity, group);
        resultAdapter.setClickListener(this);
        recyclerView.setAdapter(resultAdapter);

        // 初始化xrefreshview
        xrefreshview.setPinnedTime(1000);
        xrefreshview.setPullLoadEnable(true);
        xrefreshview.setPullRefreshEnable(true);
        xrefreshview.setAutoLoadMore(true);
        resultAdapter.setFooterView(new NoMoreFooterView(this));

        // Inflated without a parent, given its own text and handed to XRefreshView as its empty
        // view.
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.cm_layout_empty, null);
        TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tv_empty);
        tvEmpty.setText("搜索内容为空");
        xrefreshview.setEmptyView(emptyView);
        // The listener's b callback loads the next page and a reloads the first page. Neither load
        // is started anywhere else after the initial call below.
        xrefreshview.setXRefreshViewListener(new XRefreshView.a_2() {

            @Override
            public void b(boolean isSilence) {
                loadNextPage();
            }

            @Override
            public void a() {
                loadFirstPage();
            }
        });

        loadFirstPage();
    }

    private void loadFirstPage () {
        disposables.add(Observable.just(group)
                .subscribeOn(Schedulers.io())
                .map(new Function<HxGroup, List<HxMessage>>() {

                    @Override
                    public List<HxMessage> apply(@NonNull HxGroup group) throws Exception {
                        // Integer.MAX_VALUE is the largest possible cursor, the same value
                        // loadNextPage falls back to when nothing is loaded.
                        List<HxMessage> messages = TransferClient.getInstance().getMessageManager().
                                getMessagesByMember("" + group.getId(), "" + member.getUserid(), Integer.MAX_VALUE, pageSize);
                        if (messages == null) {
                            messages = new ArrayList<>();
                        }
                        return messages;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<HxMessage>>() {

                    @Override
                    public void accept(@NonNull List<HxMessage> messages) throws Exception {
                        // hasMore is true only for a full page: 30 results with pageSize 30 give
                        // true, 12 give false. setLoadComplete below uses the inverse test, after
                        // g() is called.
                        resultAdapter.setHasMore(messages.size() == pageSize);
                        resultAdapter.setMessages(messages);
                        resultAdapter.notifyDataSetChanged();

                        xrefreshview.g();
                        xrefreshview.setLoadComplete(messages.size() < pageSize);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                    }
                }));
    }

    /**
     * The cursor is read from the adapter on the main thread before the query is built, and
     * captured as maxIndexId. With an empty adapter it stays Integer.MAX_VALUE, so the request
     * matches the first-page query.
     */
    private void loadNextPage () {
        List<HxMessage> exists = resultAdapter.getMessages();
        int cursor = Integer.MAX_VALUE;
        if (exists.size() > 0) {
            cursor = exists.get(exists.size() - 1).getIndexId();
        }
        final int maxIndexId = cursor;
        disposables.add(Observable.just(group)
                .subscribeOn(Schedulers.io())
                .map(new Function<HxGroup, List<HxMessage>>() {

                    @Override
                    public List<HxMessage> apply(@NonNull HxGroup group) throws Exception {
                        List<HxMessage> messages = TransferClient.getInstance().getMessageManager().
                                getMessagesByMember("" + group.getId(), "" + member.getUserid(), maxIndexId, pageSize);
                        if (messages == null) {
                            messages = new ArrayList<>();
                        }
                        return messages;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<HxMessage>>() {

                    @Override
                    public void accept(@NonNull List<HxMessage> messages) throws Exception {
                        // Appends to the list returned by getMessages, and refreshes only when
                        // something arrived.
                        if (messages.size() > 0) {
                            resultAdapter.getMessages().addAll(messages);
                            resultAdapter.notifyDataSetChanged();
                        }

                        // A short page ends paging: hasMore becomes false and loading is marked
                        // complete. A full page calls h() instead.
                        if (messages.size() < pageSize) {
                            resultAdapter.setHasMore(false);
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
     * Posts the message on RxBus, opens ChatRecordActivity with the group and message, then
     * finishes this activity, so going back from the chat record skips the search results.
     */
    @Override
    public void onMessageClick(RecyclerMessageAdapter adapter, View view, int position, HxMessage message) {
        RxBus.getDefault().post(new GroupChangeEvent(5, message));

        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_GROUP, group);
        bundle.putSerializable("key_message", message);
        IntentUtils.startActivityWithBundle(activity, ChatRecordActivity.class, bundle);
        finish();
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
