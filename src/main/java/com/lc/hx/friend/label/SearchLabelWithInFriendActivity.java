/*
 * Search screen that finds friends for a label and hands the tapped one back over RxBus. onCreate
 * reads the label name, the mode string and the id lists from the intent, then sets up the list
 * with FriendAdapter. Each keyword from the base search class goes to onSearch, which queries on a
 * background thread and fills the adapter on the main thread. An empty mode string searches inside
 * the named label; any other value searches all friends by name and drops those whose ids are in
 * includeIds. Tapping a result posts FriendEvent code 11 with that friend and closes the screen.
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
import com.lc.hx.friend.adapter.FriendAdapter;
import com.lc.hx.friend.event.FriendEvent;
import com.lc.hx.home.view.IndexHeaderDecoration;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFriend;

import java.util.ArrayList;
import java.util.List;

public class SearchLabelWithInFriendActivity extends BaseSearchActivity {

    public static final String EXTRA_LABEL_NAME = "key_label_name";
    public static final String EXTRA_FROM = "key_from";
    public static final String EXTRA_INCLUDE_ID = "key_include_id";
    public static final String EXTRA_CHOOSE_ID = "key_choose_id";

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    private String labelName;
    private String from;
    private List<String> includeIds;
    private List<HxFriend> chosenFriends;
    private FriendAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//标签内搜索
        setContentView(R.layout.cm_acti_recycler);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if(intent != null){
            labelName = intent.getStringExtra(EXTRA_LABEL_NAME);
            from = intent.getStringExtra(EXTRA_FROM);
            includeIds = (List<String>) intent.getSerializableExtra(EXTRA_INCLUDE_ID);
            chosenFriends = (List<HxFriend>) intent.getSerializableExtra(EXTRA_CHOOSE_ID);
        }
        initSearchBar();
    }

    private void initSearchBar(){
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        IndexHeaderDecoration sectionItemDecoration = new IndexHeaderDecoration(activity, 66);
        recyclerView.addItemDecoration(sectionItemDecoration);
        adapter = new FriendAdapter(activity, true);//Friend适配器
        recyclerView.setAdapter(adapter);
        adapter.setOnFriendClickListener(new FriendAdapter.ItemListener() {
            @Override
            public void onFriendClick(View view, HxFriend hxFriend, int position) {
                // Code 11 carries the chosen HxFriend to the bus subscribers. The screen closes
                // right after, so each visit returns at most one friend.
                RxBus.getDefault().post(new FriendEvent(11, hxFriend));//标签内——个人搜索
                finish();
            }

            @Override
            public void onFriendLongClick(View view, HxFriend hxFriend, int position) {

            }
        });
    }

    @Override
    protected void onSearch(String keyword) {
        // The empty string selects a search among the label's own members; any other value
        // searches every friend by name.
        if(from.equals("")){
            searchLabelFriends(keyword);//从本地的Label中搜索好友
        }else {
            searchFriends(keyword);//搜索好友
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void searchLabelFriends(final String keyword){//具体搜索
        // The query runs in doInBackground, off the main thread. The adapter is touched only in
        // onPostExecute, which runs on the main thread.
        new AsyncTask<Void, Void, List<HxFriend>>(){

            @Override
            protected List<HxFriend> doInBackground(Void... params) {
                return queryLabelFriends(params);
            }

            @Override
            protected void onPostExecute(List<HxFriend> hxFriends) {
                showFriends(hxFriends);
            }

            protected List<HxFriend> queryLabelFriends(Void... params){
                return TransferClient.getInstance().getFriendService().searchFriendsInLabel(labelName, keyword);
            }

            protected void showFriends(List<HxFriend> hxFriends){
                // A null or empty result leaves the previous list on screen and only shows the
                // not-found toast.
                if(hxFriends != null && hxFriends.size() > 0){
                    adapter.setFriends(hxFriends);//适配器数据更新
                    adapter.notifyDataSetChanged();
                }else {
                    IntentUtils.showToast(activity, getString(R.string.cm_not_found_result));//未找到结果
                }
            }
        }.execute();
    }

    private void searchFriends(final String keyword){//搜索好友
        new AsyncTask<Void, Void, List<HxFriend>>(){

            @Override
            protected List<HxFriend> doInBackground(Void... params) {
                return queryFriends(params);
            }

            @Override
            protected void onPostExecute(List<HxFriend> hxFriends) {
                showFriends(hxFriends);
            }

            protected List<HxFriend> queryFriends(Void... params){
                // Searches all friends by name, then excludeIncluded removes those listed in
                // includeIds before the result reaches the main thread.
                List<HxFriend> hxFriends = TransferClient.getInstance().getFriendService().searchFriendsByName(keyword);
                return excludeIncluded(hxFriends);
            }

            protected void showFriends(List<HxFriend> hxFriends){
                if(hxFriends != null && hxFriends.size() > 0){
                    adapter.setFriends(hxFriends);
                    adapter.notifyDataSetChanged();
                }else {
                    IntentUtils.showToast(activity, getString(R.string.cm_not_found_result));//未找到结果
                }
            }
        }.execute();
    }

    /**
     * Returns a new list, in the same order, of the friends whose ids are not in includeIds. A
     * null includeIds or a null input returns the input unchanged.
     */
    private List<HxFriend> excludeIncluded(List<HxFriend> hxFriends){//搜索的结果
        if(includeIds == null || hxFriends == null){
            return hxFriends;
        }
        List<HxFriend> friends = new ArrayList<HxFriend>();
        for(HxFriend hxFriend : hxFriends){
            // Ids are compared as strings, so the friend id is turned into text first. For
            // example, id 42 becomes "42" and is dropped if includeIds holds "42".
            if(!includeIds.contains(hxFriend.getFuserid()+"")){//所包含ID中没有该好友ID
                friends.add(hxFriend);
            }
        }
        return friends;
    }
}
