/*
 * Lists the members of one group so that one of them can be picked. onCreate reads the group and
 * mode from the intent, wires SingleMemberAdapter and starts loadMembers. loadMembers fetches the
 * members off the main thread with RxJava and fills the adapter on the main thread. A tap goes to
 * onPicked, which either starts the search screen or returns the member as a result, and closes
 * the picker in both cases. The subscription lives in a CompositeDisposable that onDestroy clears.
 */
package com.lc.hx.team;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.andview.refreshview.XRefreshView;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.team.adapter.SingleMemberAdapter;
import com.lc.hx.team.record.SearchResultActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxMember;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Picks one member of the group under KEY_GROUP. With KEY_TYPE TYPE_SEARCH the member's messages
 * are searched (SearchResultActivity); otherwise the member goes back as the result under
 * KEY_MEMBER, as a mention does.
 */
public class MemberSingleActivity extends BaseActivity {
    public static final String KEY_GROUP = "key_group";
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_MEMBER = "key_member";
    /**
     * Any other KEY_TYPE value, including a missing one (read as 0), selects the mention mode.
     */
    public static final int TYPE_SEARCH = 2;

    private HxGroup group;
    private int type;
    private SingleMemberAdapter adapter;
    /**
     * Holds the member-loading subscription so that onDestroy can drop it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_xrecycler);
        // The caller must put a group under KEY_GROUP, because loadMembers emits it and reads its
        // id.
        group = (HxGroup) getIntent().getSerializableExtra(KEY_GROUP);
        type = getIntent().getIntExtra(KEY_TYPE, 0);
        setToolbarTitle(type == TYPE_SEARCH ? "按成员查找" : "选择提醒的人");

        XRefreshView refreshView = (XRefreshView) findViewById(R.id.xrefreshview);
        // Both pull actions are off because loadMembers fills the list once with every member.
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(false);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new SingleMemberAdapter(activity);
        adapter.setListener(new SingleMemberAdapter.OnMemberSelectedListener() {
            @Override
            public void onMemberSelected(View view, HxMember item, int position) {
                // Null items are ignored, so onPicked always receives a member.
                if (item != null) {
                    onPicked(item);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        loadMembers();
    }

    private void loadMembers() {
        // subscribeOn(io) makes getGroupMembers run off the main thread, and observeOn(mainThread)
        // lets the consumer touch the adapter safely.
        disposables.add(Observable.just(group)
                .subscribeOn(Schedulers.io())
                .map(new Function<HxGroup, List<HxMember>>() {
                    @Override
                    public List<HxMember> apply(@NonNull HxGroup group) throws Exception {
                        List<HxMember> members = TransferClient.getInstance().getGroupSyncManager().getGroupMembers(group.getId());
                        // A null result becomes an empty list, so the adapter is never handed
                        // null.
                        return members == null ? new ArrayList<HxMember>() : members;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<HxMember>>() {
                    @Override
                    public void accept(@NonNull List<HxMember> members) throws Exception {
                        adapter.setMembers(members);
                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // the list stays empty when the members cannot be fetched
                    }
                }));
    }

    private void onPicked(HxMember member) {
        // Search mode passes both the group and the member on to SearchResultActivity; no result
        // is set for the caller in this path.
        if (type == TYPE_SEARCH) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(SearchResultActivity.KEY_GROUP, group);
            bundle.putSerializable(SearchResultActivity.KEY_MEMBER, member);
            IntentUtils.startActivityWithBundle(activity, SearchResultActivity.class, bundle);
        } else {
            Intent data = new Intent();
            data.putExtra(KEY_MEMBER, member);
            // The caller gets the member under KEY_MEMBER with RESULT_OK; leaving without a tap
            // keeps Android's default cancelled result.
            setResult(RESULT_OK, data);
        }
        // Both modes close the picker after one tap, so each visit picks at most one member.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Disposing the pending load keeps its consumer from touching the adapter after the screen
        // is gone.
        disposables.clear();
        super.onDestroy();
    }
}
