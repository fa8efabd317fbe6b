/*
 * Search screen that finds groups for a label and posts the tapped group over RxBus as FriendEvent
 * code 12 before closing. The intent supplies the label name, a mode string and the ids to
 * exclude. onSearch picks an in-label search when the mode is empty and a wider keyword search
 * otherwise. Each search queries GroupSyncManager on a background thread and fills GroupAdapter on
 * the main thread. The wider search builds one flat list in which header rows with id -1 come
 * before the getGroupsByCategory results and then the getGroupsByLabel results, and it removes
 * groups whose ids are in includeIds.
 */
package com.lc.hx.friend.label;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.rxbus2.RxBus;
import com.lc.hx.base.ui.BaseSearchActivity;
import com.lc.hx.friend.event.FriendEvent;
import com.lc.hx.home.view.SectionDividerDecoration;
import com.lc.hx.team.adapter.GroupAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.sync.GroupSyncManager;

import java.util.ArrayList;
import java.util.List;

public class SearchLabelWithInGroupActivity extends BaseSearchActivity {

    public static final String EXTRA_LABEL_NAME = "key_label_name";
    public static final String EXTRA_FROM = "key_from";
    public static final String EXTRA_INCLUDE_ID = "key_include_id";
    public static final String EXTRA_CHOOSE_ID = "key_choose_id";

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    private List<String> includeIds;
    private String labelName;
    private String from;
    private GroupAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//标签内群聊搜索
        setContentView(R.layout.cm_acti_recycler);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if(intent != null){
            labelName = intent.getStringExtra(EXTRA_LABEL_NAME);
            from = intent.getStringExtra(EXTRA_FROM);
            includeIds = (List<String>) intent.getSerializableExtra(EXTRA_INCLUDE_ID);
        }
        initSearchBar();
    }

    private void initSearchBar(){
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        SectionDividerDecoration sectionItemDecoration = new SectionDividerDecoration(activity, 66);
        recyclerView.addItemDecoration(sectionItemDecoration);
        adapter = new GroupAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new GroupAdapter.GroupClickListener() {
            @Override
            public void onGroupClick(View v, HxGroup hxGroup, int position) {
                // Code 12 carries the chosen HxGroup. The screen finishes right after, so each
                // visit returns at most one group.
                RxBus.getDefault().post(new FriendEvent(12, hxGroup));//标签内——群聊搜索
                finish();
            }
        });
    }

    @Override
    protected void onSearch(String keyword) {
        // An empty mode string searches within labelName; any other value runs the combined
        // keyword search.
        if(from.equals("")){
            searchLabelGroups(keyword);
        }else {
            searchGroups(keyword);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void searchLabelGroups(final String keyword){
        new AsyncTask<Void, Void, List<HxGroup>>(){

            @Override
            protected List<HxGroup> doInBackground(Void... params) {
                return queryLabelGroups(params);
            }

            @Override
            protected void onPostExecute(List<HxGroup> hxGroups) {
                showGroups(hxGroups);
            }

            protected List<HxGroup> queryLabelGroups(Void... params){
                // Passes both the label name and the keyword to the group manager, and applies no
                // exclusion here.
                return TransferClient.getInstance().getGroupSyncManager().searchGroupsByFilter(labelName, keyword);
            }

            protected void showGroups(List<HxGroup> hxGroups){
                // A null or empty result keeps the previous list and only shows the not-found
                // toast.
                if(hxGroups != null && hxGroups.size() > 0){
                    adapter.setGroups(hxGroups);
                    adapter.notifyDataSetChanged();
                }else {
                    IntentUtils.showToast(activity, getString(R.string.cm_not_found_result));
                }
            }
        }.execute();
    }

    private void searchGroups(final String keyword){
        new AsyncTask<Void, Void, List<HxGroup>>(){

            @Override
            protected List<HxGroup> doInBackground(Void... params) {
                return queryGroups(params);
            }

            @Override
            protected void onPostExecute(List<HxGroup> hxGroups) {
                showGroups(hxGroups);
            }

            protected List<HxGroup> queryGroups(Void... params){
                GroupSyncManager groupSyncManager = TransferClient.getInstance().getGroupSyncManager();
                List<HxGroup> openGroups = groupSyncManager.getGroupsByLabel(keyword);
                // Both lookups use the same keyword. Their results become two sections, category
                // results first and label results second.
                List<HxGroup> groups = groupSyncManager.getGroupsByCategory(keyword);
                List<HxGroup> hxGroupList = new ArrayList<HxGroup>();
                if(groups != null && groups.size() > 0){
                    // A header row is a bare HxGroup with id -1 whose name is the section title,
                    // added only when its section has results. For example, 2 category hits and 3
                    // label hits give 7 rows: header, 2 groups, header, 3 groups.
                    HxGroup hxGroup = new HxGroup();
                    hxGroup.setId(-1L);//分组标题项
                    hxGroup.setGname(getString(R.string.hm_company_group));
                    hxGroupList.add(hxGroup);
                    hxGroupList.addAll(groups);
                }
                if(openGroups != null && openGroups.size() > 0){
                    HxGroup hxGroup = new HxGroup();
                    hxGroup.setId(-1L);//分组标题项
                    hxGroup.setGname(getString(R.string.hm_open_group));
                    hxGroupList.add(hxGroup);
                    hxGroupList.addAll(openGroups);
                }
                // Exclusion runs after the headers are inserted. A header's id -1 becomes "-1" in
                // the comparison.
                return excludeIncluded(hxGroupList);
            }

            protected void showGroups(List<HxGroup> hxGroups){
                if(hxGroups != null && hxGroups.size() > 0){
                    adapter.setGroups(hxGroups);
                    // Unlike the in-label search, this path also passes the keyword to the
                    // adapter.
                    adapter.setKeyword(keyword);
                    adapter.notifyDataSetChanged();
                }else {
                    IntentUtils.showToast(activity, getString(R.string.cm_not_found_result));
                }
            }
        }.execute();
    }

    /**
     * Returns a new list, in the same order, of the groups whose ids are not in includeIds. A null
     * includeIds or a null input returns the input unchanged.
     */
    private List<HxGroup> excludeIncluded(List<HxGroup> hxGroups){
        if(includeIds == null || hxGroups == null){
            return hxGroups;
        }
        List<HxGroup> hxGroupList = new ArrayList<HxGroup>();
        for(HxGroup hxGroup : hxGroups){
            // Ids are compared as strings. For example, group id 15 becomes "15" and is dropped if
            // includeIds holds "15".
            if(!includeIds.contains(hxGroup.getId()+"")){
                hxGroupList.add(hxGroup);
            }
        }
        return hxGroupList;
    }
}
