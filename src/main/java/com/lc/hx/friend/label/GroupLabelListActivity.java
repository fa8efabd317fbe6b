/*
 * Shows the groups tagged with one label, passed in the intent, with the label name and group
 * count in the toolbar. onCreate binds views, registers on RxBus and reads the label; onResume
 * queries the label's groups on an IO thread and hands them to the adapter on the main thread,
 * cancelling any earlier load. A tap opens the group chat, and the menu opens LabelSetActivity
 * with the current groups excluded. Bus events of type 9 rename the label; type 10 closes the
 * screen.
 */
package com.lc.hx.friend.label;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.disposables.Disposable;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.rxbus2.RxBus;
import com.lc.hx.base.rxbus2.Subscribe;
import com.lc.hx.base.rxbus2.ThreadMode;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.RecyclerLayout;
import com.lc.hx.friend.event.FriendEvent;
import com.lc.hx.home.view.SectionDividerDecoration;
import com.lc.hx.team.ChatGroupActivity;
import com.lc.hx.team.adapter.GroupAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxLabelGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupLabelListActivity extends BaseActivity {

    /**
     * Intent extra under which the caller puts the HxLabelGroup to show.
     */
    public static final String GROUP_LABEL_KEY = "key_label_group";
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.recycler_layout)
    RecyclerLayout recyclerLayout;
    private GroupAdapter adapter;
    private HxLabelGroup label;
    /**
     * Kept so a new load or onDestroy can cancel the one in flight.
     */
    private Disposable loadDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_recycler_status);
        ButterKnife.bind(this);
        // Lets eventBus receive FriendEvent; unregistered in onDestroy.
        RxBus.getDefault().register(this);

        Intent intent = getIntent();
        if (intent != null) {
            label = (HxLabelGroup) intent.getSerializableExtra(GROUP_LABEL_KEY);
        }
        // Shows the stored member count until loadGroups replaces it with the loaded size.
        setToolbarTitle(String.format("%s(%s)", label.getName(), label.getMembercount()));
        setupViews();
    }

    private void setupViews() {
        recyclerLayout.setEmptyText(getString(R.string.frd_group_toast));
        recyclerLayout.setEmptyImage(R.drawable.frd_group_empty);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        SectionDividerDecoration decoration = new SectionDividerDecoration(activity, 66);
        recyclerView.addItemDecoration(decoration);
        adapter = new GroupAdapter(activity);
        recyclerView.setAdapter(adapter);
        // A tap opens ChatGroupActivity with the tapped group under "key_group".
        adapter.setListener(new GroupAdapter.GroupClickListener() {
            @Override
            public void onGroupClick(View view, HxGroup group, int position) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_group", group);
                IntentUtils.startActivityWithBundle(activity, ChatGroupActivity.class, bundle);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_set_label, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_set:
                //跳转到标签成员设置，排除已有成员
                Bundle bundle = new Bundle();
                // Group ids are sent as strings; if the adapter has no list yet, "key_exclude_id"
                // is omitted.
                List<HxGroup> groups = adapter.getGroups();
                if (groups != null) {
                    List<String> list = new ArrayList<>();
                    for (HxGroup group : groups) {
                        list.add("" + group.getId());
                    }
                    bundle.putSerializable("key_exclude_id", (Serializable) list);
                }
                // Marks the request as a group label, as opposed to "friend" from the friend
                // screen.
                bundle.putString("key_forg", "group");//群组
                bundle.putString("key_title", label.getName());
                IntentUtils.startActivityWithBundle(activity, LabelSetActivity.class, bundle);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume shows groups added in LabelSetActivity after returning.
        loadGroups();
    }

    /**
     * 加载数据
     */
    private void loadGroups() {
        // Disposing the previous load keeps a stale result from replacing a newer one.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        // The empty string only triggers the chain; the query runs on the IO scheduler.
        loadDisposable = Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Function<String, List<HxGroup>>() {
                    @Override
                    public List<HxGroup> apply(@NonNull String s) throws Exception {
                        //查询标签下所有群组
                        List<HxGroup> groups = TransferClient.getInstance().getGroupSyncManager().searchGroupsByFilter(label.getName(), null);
                        if (groups == null) {
                            groups = new ArrayList<>();
                        }
                        return groups;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<HxGroup>>() {
                    @Override
                    public void accept(@NonNull List<HxGroup> list) throws Exception {
                        // The title counts the loaded groups, e.g. two groups give "Family(2)".
                        setToolbarTitle(String.format("%s(%s)", label.getName(), list.size()));
                        adapter.setGroups(list);
                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // The current list and title are kept when a load fails.
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending load so it cannot update views after destroy.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        RxBus.getDefault().unregister(this);
    }

    /**
     * Main-thread delivery is needed because the handler touches the toolbar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(FriendEvent event) {
        switch (event.getType()) {
            case 9://标签重命名
                // Type 9 carries the new label name as String data; the title keeps the stored
                // member count.
                String name = (String) event.getData();
                label.setName(name);
                setToolbarTitle(String.format("%s(%s)", label.getName(), label.getMembercount()));
                break;

            // Type 10 closes this screen.
            case 10:
                finish();
                break;
        }
    }
}
