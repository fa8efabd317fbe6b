/*
 * Shows the folders returned by CallManager.queryFolder("1") in a RecyclerView inside an
 * XRefreshView and opens MeetingFileActivity when one is tapped. The flow matches
 * HostFileFragment: onCreateView binds the views, starts the query, then builds a
 * FolderSortAdapter over the folders field. The success callback refills that field in place and
 * notifies the adapter. It reports the folder count to MeetingFileClassifyActivity as tab 0 rather
 * than tab 1. A failed query leaves the list and the tab count untouched.
 */
package com.lc.hx.meeting.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.common.http.callback.RequestCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseFragment;
import com.lc.hx.base.view.DividerDecoration;
import com.lc.hx.base.view.NoMoreFooterView;
import com.lc.hx.clouddisk.MeetingFileActivity;
import com.lc.hx.meeting.MeetingFileClassifyActivity;
import com.lc.hx.meeting.adapter.FolderSortAdapter;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFolderInfo;
import com.lc.hx.transfer.request.cloud.RspFolder;
import com.lc.hx.transfer.sync.CallManager;

import java.util.ArrayList;
import java.util.List;

public class JoinFileFragment extends BaseFragment {
    private FolderSortAdapter adapter;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.xrefreshview)
    XRefreshView xrefreshview;
    /**
     * Never reassigned; the adapter holds this instance, so each load must clear and refill it
     * rather than replace it.
     */
    private List<HxFolderInfo> folders = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.cm_acti_xrecycler, null);
        // setupRecyclerView reads recyclerView and xrefreshview, which exist only after this bind.
        ButterKnife.bind(this, rootView);

        loadFolders();

        setupRecyclerView();

        return rootView;
    }


    /**
     * Called once after binding; it creates the adapter that the success callback relies on.
     */
    private void setupRecyclerView() {
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(context, 1, 66, 0));

        adapter = new FolderSortAdapter();
        adapter.setFolders(folders);
        recyclerView.setAdapter(adapter);

        xrefreshview.setPinnedTime(1000);
        xrefreshview.setPullLoadEnable(false);
        // With pull refresh and pull load both disabled, a new load only happens when the view is
        // created again.
        xrefreshview.setPullRefreshEnable(false);
        xrefreshview.setAutoLoadMore(true);

        adapter.setCustomLoadMoreView(new NoMoreFooterView(context));

        // Shared empty layout; this fragment shows the file icon with the common empty text.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.cm_layout_empty, null);
        TextView textView = (TextView) emptyView.findViewById(R.id.tv_empty);
        ImageView imageView = (ImageView) emptyView.findViewById(R.id.img_empty);
        imageView.setImageResource(R.drawable.mt_ic_empty_file);
        textView.setText(R.string.cm_empty_info);
        xrefreshview.setEmptyView(emptyView);

        adapter.setClickListener(new FolderSortAdapter.OnFolderClickListener() {
            @Override
            public void onItemClick(FolderSortAdapter adapter, int position, View itemView, HxFolderInfo model) {
                // The tapped folder travels as a Serializable under key_folder_info, with the more
                // option turned off for the opened screen.
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_folder_info", model);
                bundle.putBoolean("key_show_more", false);
                IntentUtils.startActivityWithBundle(JoinFileFragment.this.context, MeetingFileActivity.class, bundle);
            }
        });
    }


    private void loadFolders() {
        TransferClient.getInstance().getCallManager();

        //载入文件
        CallManager.queryFolder("1", new RequestCallback<RspFolder>() {
            @Override
            public void onSuccess(RspFolder rspFolder) {
                // Remains 0 if the response or its list is null, so the tab is still updated; a
                // list of 5 folders gives setTabCount(0, 5).
                int folderCount = 0;

                if (null != rspFolder) {
                    List<HxFolderInfo> folders = rspFolder.getFolders();
                    if (null != folders) {
                        folderCount = folders.size();
                        // Replaces whatever the list already holds.
                        JoinFileFragment.this.folders.clear();
                        JoinFileFragment.this.folders.addAll(folders);
                        JoinFileFragment.this.adapter.notifyDataSetChanged();
                    }
                }


                // The instanceof check also covers a null activity after the fragment is detached,
                // since instanceof is false for null.
                if (getActivity() instanceof MeetingFileClassifyActivity) {
                    ((MeetingFileClassifyActivity) getActivity()).setTabCount(0, folderCount);
                }

            }

            @Override
            public void onFailure(int resultCode, String reason) {

            }
        });
    }
}
