/*
 * Shows the friends tagged with one label, passed in the intent, as an alphabetical list with a
 * letter sidebar and a toolbar title of the form name(count). onCreate binds views, registers on
 * RxBus and reads the label; onResume reloads the members on an IO thread and delivers them to the
 * adapter on the main thread, dropping any earlier load still running. A long press removes a
 * member on the server and then from the adapter's list, and the menu opens LabelSetActivity with
 * the current members excluded. Bus events of type 9 rename the label; type 10 closes the screen.
 */
package com.lc.hx.friend.label;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.disposables.Disposable;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.rxbus2.RxBus;
import com.lc.hx.base.rxbus2.Subscribe;
import com.lc.hx.base.rxbus2.ThreadMode;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.ListDialog;
import com.lc.hx.base.view.RecyclerLayout;
import com.lc.hx.base.view.sort.Sidebar;
import com.lc.hx.friend.FriendDetailActivity;
import com.lc.hx.friend.adapter.FriendAdapter;
import com.lc.hx.friend.event.FriendEvent;
import com.lc.hx.friend.util.FriendLetterUtil;
import com.lc.hx.home.view.IndexHeaderDecoration;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFriend;
import com.lc.hx.transfer.entity.HxLabelGroup;
import com.lc.hx.transfer.entity.HxSetting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FriendLabelListActivity extends BaseActivity {

    /**
     * Intent extra under which the caller puts the HxLabelGroup to show.
     */
    public static final String FRIEND_LABEL_KEY = "key_label_friend";
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.recycler_layout)
    RecyclerLayout recyclerLayout;
    @Bind(R.id.sdrFilter)
    Sidebar sdrFilter;
    @Bind(R.id.dialog)
    TextView dialog;
    FriendAdapter adapter;
    /**
     * Shared by the title, the member query, the removal call and the menu; its name is the key
     * for all of them.
     */
    HxLabelGroup label;
    /**
     * Kept so a new load or onDestroy can cancel the one in flight.
     */
    private Disposable loadDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_recycler_slider);
        ButterKnife.bind(this);
        // Needed for eventBus to receive FriendEvent; balanced by unregister in onDestroy.
        RxBus.getDefault().register(this);

        Intent intent = getIntent();
        if (intent != null) {
            label = (HxLabelGroup) intent.getSerializableExtra(FRIEND_LABEL_KEY);
        }
        // Uses the label's stored member count until loadFriends replaces it with the loaded size.
        setToolbarTitle(String.format("%s(%s)", label.getName(), label.getMembercount()));
        setupViews();
    }

    private void setupViews() {
        // The empty text and image are what RecyclerLayout shows when the label has no members.
        recyclerLayout.setEmptyText(getString(R.string.frd_member_toast));
        recyclerLayout.setEmptyImage(R.drawable.cm_ic_empty_friend);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        IndexHeaderDecoration itemDecoration = new IndexHeaderDecoration(activity, 66);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new FriendAdapter(activity);
        recyclerView.setAdapter(adapter);
        // A tap opens FriendDetailActivity with the friend under "key_friend"; a long press offers
        // a one-item delete dialog.
        adapter.setOnFriendClickListener(new FriendAdapter.ItemListener() {
            @Override
            public void onFriendClick(View view, HxFriend friend, int position) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_friend", friend);
                IntentUtils.startActivityWithBundle(activity, FriendDetailActivity.class, bundle);
            }

            @Override
            public void onFriendLongClick(View view, final HxFriend friend, int position) {
                new ListDialog.Builder(activity)
                        .addItem("删除")
                        .setOnClickListener(new DialogInterface.OnClickListener() {
                            // The dialog has a single item, so which is not checked.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //删除标签
                                TransferClient.getInstance().getSettingManager().removeLabelMember(label.getName(), "" + friend.getFuserid(),
                                        new HttpCallback<List<HxSetting>>(activity) {
                                            @Override
                                            public void onSuccess(List<HxSetting> list) {
                                                // Removes from the adapter's own list in place, so
                                                // no reload is needed; the title then uses the
                                                // adapter's count, e.g. 4 members become "Work(3)".
                                                adapter.getFriends().remove(friend);
                                                adapter.notifyDataSetChanged();
                                                setToolbarTitle(String.format("%s(%s)", label.getName(), adapter.getFriendCount()));
                                                // The sidebar is hidden once the last member is
                                                // gone, matching what loadFriends does for an empty
                                                // list.
                                                if (adapter.getFriendCount() <= 0) {
                                                    sdrFilter.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                            }
                        }).show();
            }
        });
        //右侧字母选择器
        sdrFilter.setTextView(dialog);
        // Maps the touched letter to the first adapter position under it; a negative index means
        // no friend starts with that letter, so nothing scrolls.
        sdrFilter.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position = adapter.indexOfLetter(s);
                if (position >= 0) {
                    AppHelper.scrollToPositionTop(position, recyclerView);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up members added in LabelSetActivity or changed
        // elsewhere.
        loadFriends();
    }

    /**
     * 加载数据
     */
    private void loadFriends() {
        // Disposing first keeps an older, slower query from overwriting a newer result.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        // The empty string is only a trigger and is ignored; subscribeOn moves the label query
        // onto the IO scheduler.
        loadDisposable = Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Function<String, List<HxFriend>>() {
                    @Override
                    public List<HxFriend> apply(@NonNull String s) throws Exception {
                        //查询标签下所有好友
                        List<HxFriend> friends = TransferClient.getInstance().getFriendService().getFriendsByLabel(label.getName());
                        // A null result becomes an empty list, so the consumer can call size() and
                        // the adapter always gets a list.
                        if (friends == null) {
                            friends = new ArrayList<>();
                        }
                        return friends;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<HxFriend>>() {
                    @Override
                    public void accept(@NonNull List<HxFriend> list) throws Exception {
                        // The title now counts the loaded list, e.g. five friends give "Work(5)".
                        setToolbarTitle(String.format("%s(%s)", label.getName(), list.size()));
                        if (list.size() > 0) {
                            sdrFilter.setVisibility(View.VISIBLE);
                            // Sidebar letters are computed from the loaded friends, so only
                            // letters that occur are offered.
                            sdrFilter.setLetter(FriendLetterUtil.getLetters(list));
                        } else {
                            sdrFilter.setVisibility(View.GONE);
                        }
                        //显示数据
                        adapter.setFriends(list);
                        adapter.notifyDataSetChanged();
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
                // Collects the current member ids as strings; if the adapter has no list yet,
                // "key_exclude_id" is left out of the bundle.
                List<HxFriend> friends = adapter.getFriends();
                if (friends != null) {
                    List<String> list = new ArrayList<>();
                    for (HxFriend friend : friends) {
                        list.add("" + friend.getFuserid());
                    }
                    bundle.putSerializable("key_exclude_id", (Serializable) list);
                }
                // Marks the request as a friend label; the group screen passes "group" under the
                // same key.
                bundle.putString("key_forg", "friend");//好友
                bundle.putString("key_title", label.getName());
                IntentUtils.startActivityWithBundle(activity, LabelSetActivity.class, bundle);
                break;
        }
        // Every item, including action_set, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending load so its consumer cannot touch views after the activity is
        // destroyed.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        RxBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because the handler updates the toolbar and may finish the
     * activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(FriendEvent event) {
        switch (event.getType()) {
            case 9://标签重命名
                // Type 9 carries the new name as String data; the count in the title comes from
                // the label's stored member count, not from the loaded list.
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
