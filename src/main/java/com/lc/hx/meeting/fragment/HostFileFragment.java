/*
 * Shows the folder list returned by CallManager.queryFolder("0") in a RecyclerView wrapped in an
 * XRefreshView, and opens MeetingFileActivity for a tapped folder. onCreateView binds the views,
 * starts the query and then builds the adapter around the folders field. The query's success
 * callback refills that same list in place and notifies the adapter, so the adapter never needs a
 * new list. The folder count also goes to MeetingFileClassifyActivity as tab 1 when that activity
 * hosts the fragment. A failed query changes nothing on screen.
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

public class HostFileFragment extends BaseFragment {

    private FolderSortAdapter adapter;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.xrefreshview)
    XRefreshView xrefreshview;
    /**
     * Built once and only ever cleared and refilled, because setupRecyclerView hands this exact
     * instance to the adapter and later loads must stay visible through it.
     */
    private List<HxFolderInfo> folders = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.cm_acti_xrecycler, null);
        // Fills recyclerView and xrefreshview; setupRecyclerView dereferences both, so binding has
        // to happen before it.
        ButterKnife.bind(this, rootView);

        loadFolders();

        setupRecyclerView();

        return rootView;
    }


    /**
     * Runs once per onCreateView, after binding; it creates the adapter that the load callback
     * later notifies.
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
        // Both pull gestures are off, so the list only changes when the loadFolders callback
        // refills it.
        xrefreshview.setPullLoadEnable(false);
        xrefreshview.setPullRefreshEnable(false);
        xrefreshview.setAutoLoadMore(true);

        adapter.setCustomLoadMoreView(new NoMoreFooterView(context));

        // The empty layout is shared with HostFragment, which sets a different icon, so the icon
        // and text are filled in here for this screen.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.cm_layout_empty, null);
        TextView textView = (TextView) emptyView.findViewById(R.id.tv_empty);
        ImageView imageView = (ImageView) emptyView.findViewById(R.id.img_empty);
        imageView.setImageResource(R.drawable.mt_ic_empty_file);
        textView.setText(R.string.cm_empty_info);
        xrefreshview.setEmptyView(emptyView);

        adapter.setClickListener(new FolderSortAdapter.OnFolderClickListener() {
            @Override
            public void onItemClick(FolderSortAdapter adapter, int position, View itemView, HxFolderInfo model) {
                // The tapped folder is passed whole as a Serializable; the position argument is
                // not needed to open it.
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_folder_info", model);
                bundle.putBoolean("key_show_more", false);
                IntentUtils.startActivityWithBundle(HostFileFragment.this.context, MeetingFileActivity.class, bundle);
            }
        });
    }


    /**
     * 加载最新的文件夹列表
     */
    private void loadFolders() {
        TransferClient.getInstance().getCallManager();

        //载入文件
        CallManager.queryFolder("0", new RequestCallback<RspFolder>() {
            @Override
            public void onSuccess(RspFolder rspFolder) {
                // Stays 0 when the response or its folder list is null, so the tab still gets a
                // count in that case; a response holding 3 folders makes it setTabCount(1, 3).
                int folderCount = 0;

                if (null != rspFolder) {
                    List<HxFolderInfo> folders = rspFolder.getFolders();
                    if (null != folders) {
                        folderCount = folders.size();
                        // The list is cleared first, so entries from an earlier load are replaced.
                        HostFileFragment.this.folders.clear();
                        HostFileFragment.this.folders.addAll(folders);
                        HostFileFragment.this.adapter.notifyDataSetChanged();
                    }
                }

                // instanceof is false both for any other host activity and for a null activity
                // after detaching, so neither case reaches the cast.
                if (getActivity() instanceof MeetingFileClassifyActivity) {
                    ((MeetingFileClassifyActivity) getActivity()).setTabCount(1, folderCount);
                }
            }

            @Override
            public void onFailure(int resultCode, String reason) {

            }
        });
    }
}
