/*
 * Shows past meetings for the user's id as a paged list that can be refreshed by pulling down and
 * extended as the user scrolls, and opens a detail screen when a meeting is tapped. onCreate binds
 * the views, initView configures the list, adapter, empty view and listeners, and then loadData
 * fetches page 1. The meetings list is shared with the adapter, and both load paths append to it
 * and call notifyDataSetChanged. page tracks the last page requested.
 */
package com.lc.hx.meeting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.NoMoreFooterView;
import com.lc.hx.home.view.IndexHeaderDecoration;
import com.lc.hx.meeting.adapter.MeetingListAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxMeeting;
import com.lc.hx.transfer.entity.PageResult;

import java.util.ArrayList;
import java.util.List;

public class MeetingHistoryActivity extends BaseActivity {

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.xrefreshview)
    XRefreshView xrefreshview;
    private MeetingListAdapter adapter;
    /**
     * Handed to the adapter by setMeetings, so changes made here show in the list once the adapter
     * is notified.
     */
    private List<HxMeeting> meetings = new ArrayList<>();
    /**
     * 1-based index of the most recent page requested. It is reset to 1 on refresh and advanced by
     * loadMore.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_xrecycler);
        ButterKnife.bind(this);
        setToolbarTitle("会议历史");
        initView();
        loadData();
    }

    private void initView() {
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new IndexHeaderDecoration(activity, 66));
        adapter = new MeetingListAdapter(activity);
        adapter.setMeetings(meetings);
        recyclerView.setAdapter(adapter);
        xrefreshview.setPinnedTime(1000);
        xrefreshview.setPullLoadEnable(true);
        xrefreshview.setPullRefreshEnable(true);
        xrefreshview.setAutoLoadMore(true);
        adapter.setCustomLoadMoreView(new NoMoreFooterView(this));
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.cm_layout_empty, null);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.tv_empty);
        ImageView emptyImg = (ImageView) emptyView.findViewById(R.id.img_empty);
        emptyImg.setImageResource(R.drawable.mt_ic_history_empty);
        emptyText.setText(R.string.cm_empty_info);
        xrefreshview.setEmptyView(emptyView);
        xrefreshview.setXRefreshViewListener(new XRefreshView.a_2() {
            @Override
            public void a(boolean isPullDown) {
                // Clearing before the request keeps stale rows off screen, and page = 1 makes
                // loadData fetch the first page again. isPullDown is not consulted.
                meetings.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                loadData();
            }

            @Override
            public void b(boolean isSilence) {
                loadMore();
            }
        });
        adapter.setClickListener(new MeetingListAdapter.OnMeetingClickListener() {
            @Override
            public void onItemClick(MeetingListAdapter adapter, int position, View view, HxMeeting data) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_meeting", data);
                // The tapped meeting travels to the detail screen as a Serializable under
                // "key_meeting".
                IntentUtils.startActivityWithBundle(activity, MeetingHistoryDetailActivity.class, bundle);
            }
        });
    }

    // Pages are requested 30 meetings at a time; a shorter page means there is nothing more to load
    private void loadData() {
        TransferClient.getInstance().getCallManager().getMeetings(user.getId() + "", page, 30, new HttpCallback<PageResult<HxMeeting>>() {
            @Override
            public void onSuccess(PageResult<HxMeeting> result) {
                // A null or empty result adds nothing and marks loading complete, so an empty
                // history leaves the list empty.
                if(result != null && result.getData().size() > 0){
                    meetings.addAll(result.getData());
                    // Measured on the whole list, which on first load or after a refresh holds
                    // only this page. hasMore is therefore true only when that page came back
                    // full: 30 rows gives true, 12 gives false.
                    adapter.setHasMore(meetings.size() == 30);
                    adapter.notifyDataSetChanged();
                    // Passes true when fewer than 30 rows arrived: 30 rows gives false, 29 gives
                    // true.
                    xrefreshview.setLoadComplete(result.getData().size() >= 30 ? false : true);
                }else{
                    xrefreshview.setLoadComplete(true);
                }
                // g() runs after a success whatever the result held, and onFailure calls it too,
                // so every loadData request ends with g().
                xrefreshview.g();
            }

            @Override
            public void onFailure(int code, String message) {
                xrefreshview.g();
            }
        });
    }

    private void loadMore() {
        // Advanced before the request, so after page 2 has loaded the next call asks for page 3.
        page++;
        TransferClient.getInstance().getCallManager().getMeetings(user.getId() + "", page, 30, new HttpCallback<PageResult<HxMeeting>>() {
            @Override
            public void onSuccess(PageResult<HxMeeting> result) {
                // Unlike loadData, this does not update hasMore; only the refresh view's
                // load-complete flag reflects a short page.
                if(result != null && result.getData().size() > 0){
                    meetings.addAll(result.getData());
                    adapter.notifyDataSetChanged();
                    xrefreshview.setLoadComplete(result.getData().size() >= 30 ? false : true);
                }else{
                    xrefreshview.setLoadComplete(true);
                }
                // loadMore ends each request with h() rather than g(), on success and on failure
                // alike.
                xrefreshview.h();
            }

            @Override
            public void onFailure(int code, String message) {
                // Rolls back the increment so the retry requests the same page: a failed page-3
                // request leaves page at 2, and the next attempt asks for 3 again.
                page--;
                xrefreshview.h();
            }
        });
    }
}
