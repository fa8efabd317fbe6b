/*
 * Lets the user pick groups for a group label, then saves that choice through the setting manager.
 * On create it reads a label name, a page value and a list of group ids from the intent. The page
 * value chooses both the loader and the setting-manager request run on Finish. One loader shows
 * the label's own groups; the other shows all company and open groups minus the passed ids.
 * Selections are counted through the adapter's toggle interceptor and through event type 12
 * arriving on the RxBus. After a successful request it posts event type 8 and closes, which also
 * closes CreateNewLabelActivity while that screen is registered.
 */
package com.lc.hx.friend.label;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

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
import com.lc.hx.base.rxbus2.RxBus;
import com.lc.hx.base.rxbus2.Subscribe;
import com.lc.hx.base.rxbus2.ThreadMode;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.friend.event.FriendEvent;
import com.lc.hx.home.view.SectionDividerDecoration;
import com.lc.hx.team.adapter.GroupSelectAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxLabel;
import com.lc.hx.transfer.entity.HxSetting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChangeGroupLabelActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.bottom_view)
    LinearLayout bottomView;

    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.llay_empty)
    LinearLayout llayEmpty;
    @Bind(R.id.tv_finish)
    TextView tvFinish;
    @Bind(R.id.tv_count)
    TextView tvCount;

    private GroupSelectAdapter adapter;
    /**
     * Selection count after the latest toggle seen by the interceptor; only that interceptor
     * writes it.
     */
    private int selectedCount;

    private String labelName;
    private String page;
    /**
     * Ids from the intent, as strings; groups whose id appears here are left out of the full list,
     * and the ids are also handed on to the search screen.
     */
    private List<String> groupIds;
    /**
     * Snapshot of the adapter's selection, taken on each Finish click.
     */
    private List<HxGroup> selectedGroups;
    /**
     * Intent keys; CreateNewLabelActivity fills KEY_NAME and KEY_PAGE when it starts this screen.
     */
    public static final String KEY_NAME = "key_name";
    public static final String KEY_PAGE = "key_page";
    public static final String KEY_GROUP_ID = "key_groupid";
    /**
     * Every label name read from the stored setting, filled on Finish before the duplicate check;
     * it keeps the value from an earlier click if a later read finds no setting.
     */
    private List<String> allLabelNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frd_acti_label_for_group);
        ButterKnife.bind(this);
        // Registration lets eventBus receive FriendEvents on the main thread; onDestroy undoes it.
        RxBus.getDefault().register(this);
        Intent intent = getIntent();
        if (intent != null) {
            labelName = intent.getStringExtra(KEY_NAME);
            // Unchecked cast: the extra must be a serializable list of strings or be absent, and
            // absence leaves groupIds null, which turns filtering off.
            groupIds = (List<String>) intent.getSerializableExtra(KEY_GROUP_ID);
            page = intent.getStringExtra(KEY_PAGE);
        }
        // The page value also serves as the toolbar title.
        setToolbarTitle(page);
        setupViews();
    }

    private void setupViews() {
        IntentUtils.setClickListeners(this, tvFinish);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SectionDividerDecoration(activity, 66));
        tvEmpty.setText(getString(R.string.hm_empty_group));

        adapter = new GroupSelectAdapter(activity);
        recyclerView.setAdapter(adapter);
        // Finish starts disabled because nothing is selected yet; the interceptor and event 12
        // enable it once the count goes above zero.
        tvFinish.setEnabled(false);
        adapter.setListener(new GroupSelectAdapter.GroupSelectInterceptor() {
            @Override
            public boolean shouldToggle(View view, HxGroup item, int position, boolean nextState) {
                // The adapter's count is read before this toggle takes effect, so one is added or
                // removed to get the count after it. With 2 selected, ticking a third gives 3 and
                // enables Finish; unticking the last one gives 0 and disables it. Returning true
                // lets every toggle go ahead.
                if (nextState) {
                    selectedCount = adapter.getSelectedCount() + 1;
                } else {
                    selectedCount = adapter.getSelectedCount() - 1;
                }
                tvCount.setText(String.format(selectedCount + ""));
                tvFinish.setEnabled(selectedCount > 0);
                return true;
            }
        });

        // Chooses between the groups already under this label and the full list of groups to pick
        // from.
        if (page.equals("")) {
            loadGroupsFromLabel();
        } else {
            loadGroupsAsync();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void loadGroupsAsync() {
        new AsyncTask<Void, Void, List<HxGroup>>() {
            @Override
            protected List<HxGroup> doInBackground(Void... params) {
                // Runs off the main thread; either manager list may be null or empty, and an empty
                // section gets no title row.
                List<HxGroup> openGroups = TransferClient.getInstance().getGroupSyncManager().getOpenGroups();
                List<HxGroup> companyGroups = TransferClient.getInstance().getGroupSyncManager().getCompanyGroups();
                List<HxGroup> groups = new ArrayList<>();
                // each section starts with a title entry whose id is -1
                if (companyGroups != null && companyGroups.size() > 0) {
                    // The company section goes before the open section; its title row carries only
                    // a name.
                    HxGroup groupTitle = new HxGroup();
                    groupTitle.setId(-1L);
                    groupTitle.setGname(getString(R.string.hm_company_group));
                    groups.add(groupTitle);
                    groups.addAll(companyGroups);
                }
                if (openGroups != null && openGroups.size() > 0) {
                    HxGroup groupTitle = new HxGroup();
                    groupTitle.setId(-1L);
                    groupTitle.setGname(getString(R.string.hm_open_group));
                    groups.add(groupTitle);
                    groups.addAll(openGroups);
                }
                // Filtering runs after the title rows are added, so they stay unless the passed
                // ids contain "-1".
                return filterExcludedGroups(groups);
            }

            @Override
            protected void onPostExecute(List<HxGroup> groups) {
                // Runs on the main thread, so the views can be touched here.
                showGroups(groups);
            }

            private void showGroups(List<HxGroup> groups) {
                // An empty result, from neither source having groups or from every group being
                // filtered out, shows the empty layout instead of the list.
                if (groups.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    llayEmpty.setVisibility(View.GONE);
                } else {
                    llayEmpty.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                if (adapter != null) {
                    // The adapter gets the whole list, title rows included, and redraws every row.
                    adapter.setGroups(groups);
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    private void loadGroupsFromLabel() {
        // A single placeholder item only starts the chain so that the label lookup runs on the io
        // scheduler; its value is ignored.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Function<String, List<HxGroup>>() {
                    @Override
                    public List<HxGroup> apply(@NonNull String id) throws Exception {
                        List<HxGroup> groups = TransferClient.getInstance().getGroupSyncManager().getLabelGroups(labelName);
                        // A null lookup result becomes an empty list, so the subscriber always
                        // gets a list and shows the empty layout for it.
                        if (groups == null) {
                            groups = new ArrayList<>();
                        }
                        return groups;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<HxGroup>>() {
            @Override
            public void accept(@NonNull List<HxGroup> groups) throws Exception {
                // Runs on the main thread after observeOn; these rows come straight from the
                // label, with no title rows and no filtering.
                if (groups.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    llayEmpty.setVisibility(View.GONE);
                } else {
                    llayEmpty.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                adapter.setGroups(groups);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching this finished screen; the Finish click listener
        // is cleared as well.
        RxBus.getDefault().unregister(this);
        IntentUtils.setClickListeners(null, tvFinish);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Bundle bundle;
        switch (item.getItemId()) {
            case R.id.action_search:
                bundle = new Bundle();
                // The search screen gets the same ids, label name and page value this screen was
                // started with.
                bundle.putSerializable("key_include_id", (Serializable) groupIds);
                bundle.putString("key_label_name", labelName);
                bundle.putString("key_from", page);
                IntentUtils.startActivityWithBundle(activity, SearchLabelWithInGroupActivity.class, bundle);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Only tvFinish is wired to this listener, so every click here is a Finish press.
        selectedGroups = adapter.getSelectedGroups();
        if (selectedGroups.size() == 0) {
            // With nothing selected a toast is shown and no request is made.
            IntentUtils.showToast(activity, "");
        } else {
            // Ids are sent as strings, so groups 5 and 7 give ["5", "7"].
            List<String> groupIds = new ArrayList<>();
            for (HxGroup group : selectedGroups) {
                groupIds.add("" + group.getId());
            }
            // The page value picks the request, and a successful request goes through
            // postUpdateAndFinish.
            if (page.equals("")) {
                TransferClient.getInstance().getSettingManager().createGroupLabel(labelName, groupIds, new HttpCallback<List<HxSetting>>(activity) {
                    @Override
                    public void onSuccess(List<HxSetting> hxSettings) {
                        postUpdateAndFinish();
                    }
                });
            } else if (page.equals("")) {
                TransferClient.getInstance().getSettingManager().updateGroupLabel(labelName, groupIds, new HttpCallback<List<HxSetting>>(activity) {
                    @Override
                    public void onSuccess(List<HxSetting> hxSettings) {
                        postUpdateAndFinish();
                    }
                });
            } else {
                // Existing label names come from the setting's info body, cast to HxLabel; a
                // missing setting or body keeps whatever allLabelNames already held.
                HxSetting setting = TransferClient.getInstance().getSettingManager().getSetting();
                if (setting != null) {
                    HxLabel label = (HxLabel) setting.getInfoBody();
                    if (label != null) {
                        allLabelNames = label.getAllname();
                    }
                }
                // A name already in the list only shows a dialog; nothing is saved and the screen
                // stays open.
                if (allLabelNames != null && allLabelNames.contains(labelName)) {
                    new AlertDialog.Builder(activity)
                            .setTitle("")
                            .setMessage("\u8be5\u5206\u7ec4\u540d\u79f0\u5df2\u5b58\u5728")
                            .setNegativeButton("", null)
                            .show();
                } else {
                    TransferClient.getInstance().getSettingManager().saveGroupLabel(labelName, groupIds, new HttpCallback<List<HxSetting>>(activity) {
                        @Override
                        public void onSuccess(List<HxSetting> hxSettings) {
                            postUpdateAndFinish();
                        }
                    });
                }
            }
        }
    }

    /**
     * Event type 8 is what CreateNewLabelActivity waits for before closing, and it is posted ahead
     * of finish, so both screens close.
     */
    private void postUpdateAndFinish() {
        RxBus.getDefault().post(new FriendEvent(8));
        finish();
    }

    /**
     * Returns a new list without the groups whose id, written as a string, is in groupIds: with
     * groupIds ["5"] and groups 5 and 7, only 7 remains. A null groupIds or a null groups list
     * returns the input unchanged.
     */
    private List<HxGroup> filterExcludedGroups(List<HxGroup> groups) {
        if (groupIds == null || groups == null) {
            return groups;
        }
        List<HxGroup> includedGroups = new ArrayList<>();
        for (HxGroup group : groups) {
            if (!groupIds.contains("" + group.getId())) {
                includedGroups.add(group);
            }
        }
        return includedGroups;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(FriendEvent event) {
        switch (event.getType()) {
            case 12:
                HxGroup toggleGroup = (HxGroup) event.getData();
                adapter.toggle(toggleGroup);
                adapter.notifyDataSetChanged();
                tvCount.setText("" + adapter.getSelectedGroups().size() + "");
                tvFinish.setEnabled(adapter.getSelectedCount() > 0);
                break;
        }
    }
}
