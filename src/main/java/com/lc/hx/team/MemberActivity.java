/*
 * Lists the members of a serialized group in an indexed list and reloads them each time the screen
 * resumes. onCreate sets up a recycler that cannot be pulled, using a MemberIndexAdapter whose
 * taps open member details. onResume fetches the members off the main thread and hands them to the
 * adapter, with the count shown in the toolbar title. Subscriptions are added to one
 * CompositeDisposable, which onDestroy clears.
 */
package com.lc.hx.team;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.andview.refreshview.XRefreshView;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.team.adapter.MemberIndexAdapter;
import com.lc.hx.team.message.MessageOpener;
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
 * All members of the group under KEY_GROUP, by letter; a tap opens the member's details.
 */
public class MemberActivity extends BaseActivity {
    public static final String KEY_GROUP = "key_group";

    private HxGroup group;
    private MemberIndexAdapter adapter;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_xrecycler);
        group = (HxGroup) getIntent().getSerializableExtra(KEY_GROUP);

        XRefreshView refreshView = (XRefreshView) findViewById(R.id.xrefreshview);
        // Pull-to-refresh and load-more are both off, so the list changes only through onResume.
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(false);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new MemberIndexAdapter(activity);
        adapter.setListener(new MemberIndexAdapter.MemberClickListener() {
            @Override
            public void onItemClick(View view, HxMember user, int position) {
                MessageOpener.openMemberDetail(activity, user);
            }

            @Override
            public boolean onItemLongClick(View view, HxMember user, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reloaded on every resume, so members added or removed elsewhere show on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume adds a new subscription to the composite; earlier ones stay there until
        // onDestroy clears it.
        disposables.add(Observable.just(group)
                .subscribeOn(Schedulers.io())
                .map(new Function<HxGroup, List<HxMember>>() {
                    @Override
                    public List<HxMember> apply(@NonNull HxGroup group) throws Exception {
                        // Runs on an io thread. A null answer becomes an empty list, so the title
                        // reads 0 and the adapter never gets null.
                        List<HxMember> members = TransferClient.getInstance().getGroupSyncManager().getGroupMembers(group.getId());
                        return members == null ? new ArrayList<HxMember>() : members;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<HxMember>>() {
                    @Override
                    public void accept(@NonNull List<HxMember> members) throws Exception {
                        // Runs on the main thread because of observeOn; e.g. 12 members give the
                        // title 群成员(12).
                        setToolbarTitle(String.format("群成员(%d)", members.size()));
                        adapter.setMembers(members);
                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // the list stays as it was when the members cannot be fetched
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes pending loads, so no callback touches the adapter or toolbar after the
        // screen is gone.
        disposables.clear();
        super.onDestroy();
    }
}
