/*
 * Lists a group's notices and opens one on tap. onCreate reads the group, sets up a list without
 * pull actions around NoticeListAdapter, and asks the group sync manager once for the first page.
 * A successful answer replaces the adapter's data, and a failed one shows a toast. A tap sends the
 * notice to ShowBblActivity; a long press does nothing.
 */
package com.lc.hx.team.record;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.andview.refreshview.XRefreshView;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.team.adapter.NoticeListAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxGroupNotice;

import java.util.ArrayList;
import java.util.List;

/**
 * The notices of the group under KEY_GROUP, newest first; a tap shows one in ShowBblActivity.
 */
public class ChatBblRecordActivity extends BaseActivity implements NoticeListAdapter.OnNoticeActionListener {
    public static final String KEY_GROUP = "key_group";
    /** Notices fetched at once. */
    private static final int PAGE_SIZE = 50;

    private NoticeListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_xrecycler);
        setToolbarTitle("群通知");
        // KEY_GROUP must hold a group, since its id is read for the request below.
        HxGroup group = (HxGroup) getIntent().getSerializableExtra(KEY_GROUP);

        XRefreshView refreshView = (XRefreshView) findViewById(R.id.xrefreshview);
        // Pull actions are off because only one request is made.
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(false);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new NoticeListAdapter(activity);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);

        // The only request uses offset 0 and PAGE_SIZE; for example, with 70 notices the server
        // returns at most the first 50.
        TransferClient.getInstance().getGroupSyncManager().getGroupNotices(group.getId(), 0, PAGE_SIZE, new HttpCallback2<List<HxGroupNotice>>() {
            @Override
            public void onSuccess(List<HxGroupNotice> data) {
                // A null body becomes an empty list, so the adapter never holds null.
                adapter.setNotices(data == null ? new ArrayList<HxGroupNotice>() : data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the list stays empty and only the toast reports it.
                IntentUtils.showToast(activity, "群通知加载失败");
            }
        });
    }

    @Override
    public void onNoticeClick(NoticeListAdapter adapter, View view, int position, HxGroupNotice notice) {
        // The whole notice travels as a Serializable extra under ShowBblActivity's own key.
        Bundle bundle = new Bundle();
        bundle.putSerializable(ShowBblActivity.KEY_GROUP_NOTICE, notice);
        IntentUtils.startActivityWithBundle(activity, ShowBblActivity.class, bundle);
    }

    /**
     * A long press has no action on this screen.
     */
    @Override
    public void onNoticeLongClick(NoticeListAdapter adapter, View view, int position, HxGroupNotice notice) {
    }
}
