/*
 * Screen for picking friends to add to a label, remove from it, or place in a new label, with the
 * action chosen by the page key in the intent. onCreate reads the label name, the ids already in
 * the label and the page key. setupViews then builds the list and starts one of two loaders, each
 * of which fills the shared FriendMultiSelectAdapter on the main thread. Checking rows and RxBus
 * events tagged 11 update the count and the finish button. Clicking finish sends the selected ids
 * through the setting manager and, on success, posts a FriendEvent and closes; the RxBus
 * registration lasts from onCreate to onDestroy.
 */
package com.lc.hx.friend.label;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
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
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.base.view.sort.Sidebar;
import com.lc.hx.friend.adapter.FriendMultiSelectAdapter;
import com.lc.hx.friend.event.FriendEvent;
import com.lc.hx.friend.util.FriendLetterUtil;
import com.lc.hx.home.view.IndexHeaderDecoration;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFriend;
import com.lc.hx.transfer.entity.HxLabel;
import com.lc.hx.transfer.entity.HxSetting;
import com.lc.hx.transfer.sync.FriendService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChangeFriendLabelActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_PAGE = "key_page";//用于区分不同入口
    public static final String KEY_NAME = "key_name";
    /**
     * Extra holding the ids of users already in the label, as a serialized List of String.
     * loadAllFriends filters these users out, and the search screen receives the ids too.
     */
    public static final String KEY_USERID = "key_userid";

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.sdrFilter)
    Sidebar sdrFilter;
    @Bind(R.id.dialog)
    TextView dialog;
    @Bind(R.id.tv_count)
    TextView tvCount;
    @Bind(R.id.tv_finish)
    TextView tvFinish;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.llay_empty)
    LinearLayout llayEmpty;
    private List<HxFriend> selectedFriends;
    /**
     * Names of all labels, read from the label setting only in the create branch of onClick; it
     * stays null if that setting or its body is missing.
     */
    private List<String> existingLabelNames;
    private List<String> includeUserIds;
    private String fromPage, labelName;
    private FriendMultiSelectAdapter adapter;
    /**
     * Count shown in tvCount, worked out by the check interceptor from the adapter's count plus or
     * minus the pending toggle.
     */
    private int selectedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frd_acti_label_for_friend);
        ButterKnife.bind(this);
        // Registration lets eventBus receive tag-11 events; onDestroy undoes it.
        RxBus.getDefault().register(this);
        Intent intent = getIntent();
        if (intent != null) {
            labelName = intent.getStringExtra(KEY_NAME);
            // Unchecked cast: the extra must be a List of String ids. When it is absent the value
            // is null, which excludeIncludedFriends treats as nothing to exclude.
            includeUserIds = (List<String>) intent.getSerializableExtra(KEY_USERID); //已经有的
            fromPage = intent.getStringExtra(KEY_PAGE);
        }
        // The page key doubles as the toolbar title.
        setToolbarTitle(fromPage);
        setupViews();
    }

    private void setupViews() {
        IntentUtils.setClickListeners(this, tvFinish);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new IndexHeaderDecoration(activity, 94));
        tvEmpty.setText(getString(R.string.hm_empty_friend));
        adapter = new FriendMultiSelectAdapter(activity);
        recyclerView.setAdapter(adapter);
        // Finish stays disabled until the interceptor or a tag-11 event sees at least one
        // selection.
        tvFinish.setEnabled(false);
        //初始化字母
        sdrFilter.setTextView(dialog);
        sdrFilter.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // A negative index means no friend sits under that letter, so the list is not
                // scrolled.
                int firstIndex = adapter.indexOfLetter(s);
                if (firstIndex >= 0) {
                    AppHelper.scrollToPositionTop(firstIndex, recyclerView);
                }
            }
        });
        adapter.setInterceptor(new FriendMultiSelectAdapter.MultiSelectInterceptor() {
            @Override
            public boolean onCheckIntercept(View v, HxFriend friend, int position, boolean isChecked) {
                if (isChecked) {
                    // The pending change is applied on top of the adapter's current count. With 2
                    // friends selected, checking a third shows 3 and enables finish; unchecking
                    // the only selected one shows 0 and disables it.
                    selectedCount = adapter.getSelectedCount() + 1;
                } else {
                    selectedCount = adapter.getSelectedCount() - 1;
                }
                tvCount.setText(selectedCount + "");
                tvFinish.setEnabled(selectedCount > 0);
                return true;
            }
        });
        // The page key decides the loader: the label's own members in one case, otherwise all
        // friends not already in the label.
        if (fromPage.equals("")) {
            loadLabelFriends();
        } else {
            loadAllFriends();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void loadAllFriends() {
        new AsyncTask<Void, Void, List<HxFriend>>() {
            @Override
            protected List<HxFriend> doInBackground(Void... voids) {
                // Runs off the main thread. Star friends come first, then ungrouped ones, and a
                // null list from either call is skipped.
                FriendService manager = TransferClient.getInstance().getFriendService();
                List<HxFriend> friends = new ArrayList<>();
                List<HxFriend> frdStars = manager.getStarFriends();
                if (frdStars != null) {
                    friends.addAll(frdStars);
                }
                List<HxFriend> frdUnOrgs = manager.getUngroupedFriends();
                if (frdUnOrgs != null) {
                    friends.addAll(frdUnOrgs);
                }
                // Filtering is done here, in the background, so the main thread only renders the
                // result.
                return excludeIncludedFriends(friends);
            }

            @Override
            protected void onPostExecute(List<HxFriend> friends) {
                showFriends(friends);
            }

            // An empty result hides the list and sidebar and shows the empty layout. The adapter
            // still receives the list, so stale rows are cleared. Sidebar letters are rebuilt only
            // when the list has rows.
            protected void showFriends(List<HxFriend> friends) {
                if (friends.size() > 0) {
                    llayEmpty.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    sdrFilter.setVisibility(View.VISIBLE);
                    sdrFilter.setLetter(FriendLetterUtil.getLetters(friends));
                } else {
                    sdrFilter.setVisibility(View.GONE);
                    llayEmpty.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                adapter.setFriends(friends);
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }


    @SuppressLint("CheckResult")
    private void loadLabelFriends() {//获得列表分类里面的所有好友
        // The emitted value is only a trigger and is ignored in map, which queries the label's
        // members on an io thread. A null result becomes an empty list, so the consumer can call
        // size safely.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Function<String, List<HxFriend>>() {
                    @Override
                    public List<HxFriend> apply(@NonNull String s) throws Exception {
                        List<HxFriend> friends = TransferClient.getInstance().getFriendService().getFriendsByGroup(labelName);
                        if (friends == null) {
                            friends = new ArrayList<>();
                        }
                        return friends;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<HxFriend>>() {
                    @Override
                    public void accept(@NonNull List<HxFriend> friends) throws Exception {
                        // The same visibility rules as showFriends apply, with sidebar letters
                        // taken from the label's members.
                        if (friends.size() > 0) {
                            llayEmpty.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            sdrFilter.setVisibility(View.VISIBLE);
                            sdrFilter.setLetter(FriendLetterUtil.getLetters(friends));
                        } else {
                            llayEmpty.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            sdrFilter.setVisibility(View.GONE);
                        }
                        adapter.setFriends(friends);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onClick(View v) {//完成
        // The selection is taken from the adapter, not from selectedCount.
        selectedFriends = adapter.getSelectedFriends();
        if (selectedFriends.size() == 0) {
            // With nothing selected, this returns without sending any request.
            IntentUtils.showToast(activity, "");
            return;
        }
        //将List<HxFriend>转为List<String>
        List<String> userIds = new ArrayList<>();
        for (HxFriend e : selectedFriends) {
            // The id is turned into a String by concatenation, so 42 becomes "42". This is the
            // same form excludeIncludedFriends compares against.
            userIds.add(e.getFuserid() + "");
        }
        // finishWithResult is called only from each onSuccess, so the screen closes only after the
        // server call succeeds.
        if (fromPage.equals("")) {
            TransferClient.getInstance().getSettingManager().addFriendsToLabel(labelName, userIds, new HttpCallback<List<HxSetting>>(activity) {
                @Override
                public void onSuccess(List<HxSetting> t) {
                    finishWithResult();
                }
            });
        } else if (fromPage.equals("")) {
            TransferClient.getInstance().getSettingManager().removeFriendsFromLabel(labelName, userIds, new HttpCallback<List<HxSetting>>(activity) {
                @Override
                public void onSuccess(List<HxSetting> t) {
                    finishWithResult();
                }
            });
        } else {
            // Creating a label: existing names come from the label setting. If the setting or its
            // body is missing, existingLabelNames keeps its previous value.
            HxSetting setting = TransferClient.getInstance().getSettingManager().getLabelSetting();
            if (setting != null) {
                HxLabel label = (HxLabel) setting.getInfoBody();
                if (label != null) {
                    existingLabelNames = label.getAllname();
                }
            }
            // A name already in the list stops creation and shows an alert instead, and the screen
            // stays open.
            if (existingLabelNames != null && existingLabelNames.contains(labelName)) {
                new AlertDialog.Builder(activity).setTitle("")
                        .setMessage("该分组名称已存在").setNegativeButton("", null)
                        .show();
            } else {
                TransferClient.getInstance().getSettingManager().createLabel(labelName, userIds, new HttpCallback<List<HxSetting>>(activity) {
                    @Override
                    public void onSuccess(List<HxSetting> t) {
                        finishWithResult();
                    }
                });
            }
        }
    }

    private void finishWithResult() {
        // Posted before finish, while this activity is still registered. eventBus ignores every
        // tag but 11, so only other subscribers act on this event.
        RxBus.getDefault().post(new FriendEvent(8));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the click listener and the RxBus registration, so no click or event reaches the
        // destroyed activity.
        IntentUtils.setClickListeners(null, tvFinish);
        RxBus.getDefault().unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Bundle bundle = null;
        switch (item.getItemId()) {
            case R.id.action_search:
                bundle = new Bundle();
                // The search screen gets the already-included ids, the current selection, the
                // label name and the page key, the same four values this screen works from.
                bundle.putSerializable("key_include_id", (Serializable) includeUserIds);//存入用于判断已近存在的列表中的用户
                bundle.putSerializable("key_choose_id", (Serializable) adapter.getSelectedFriends());
                bundle.putString("key_label_name", labelName);
                bundle.putString("key_from", fromPage);
                IntentUtils.startActivityWithBundle(activity, SearchLabelWithInFriendActivity.class, bundle);
                break;
        }
        // Every item, search included, still falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * When either input is null, the source list itself is returned rather than a copy; otherwise
     * a new list is built. Example: includeUserIds of "3" with friends 3 and 7 leaves only 7,
     * since ids are compared as Strings.
     */
    private List<HxFriend> excludeIncludedFriends(List<HxFriend> sourceFriends) {//排除已经存在的
        if (includeUserIds == null) return sourceFriends;
        if (sourceFriends == null) return sourceFriends;
        List<HxFriend> result = new ArrayList<>();
        for (HxFriend e : sourceFriends) {
            if (!includeUserIds.contains(e.getFuserid() + "")) {
                result.add(e);
            }
        }
        return result;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(FriendEvent event) {
        switch (event.getTag()) {
            case 11:
                HxFriend bdFriend = (HxFriend) event.getData();
                adapter.toggleFriend(bdFriend);
                adapter.notifyDataSetChanged();
                tvCount.setText(adapter.getSelectedCount() + "");
                tvFinish.setEnabled(adapter.getSelectedCount() > 0);
                break;
        }
    }
}
