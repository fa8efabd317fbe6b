/*
 * Shows the recently accessed files and folders in one unpaged list and lets the user star
 * selected files. With an empty folder id, loadFolder fetches the list through loadRecentFiles
 * using only the sort order and caches it under "recent". A non-empty id means a subfolder was
 * opened, and the inherited paged loader handles it. The bottom bar stars the selected files
 * through markFiles, then leaves selection mode and reloads.
 */
package com.lc.hx.clouddisk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.http.callback.HttpCallback3;
import com.lc.common.util.IntentUtils;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.base.view.BottomView;
import com.lc.hx.base.view.ToastHelper;
import com.lc.hx.clouddisk.entity.CloudItem;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFileInfo;
import com.lc.hx.transfer.entity.HxFolderInfo;
import com.lc.hx.transfer.request.cloud.RspFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * About:最近访问文件列表
 */
public class RecentFileActivity extends CloudActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("最近访问");
        adapter.setShareType(2);
        // Load-more is switched off because loadRecentFiles takes no page arguments and returns
        // the list in one request.
        refreshView.setPullLoadEnable(false);
        refreshView.setAutoLoadMore(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cm_acti_xrecycler_batch;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_select, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu choice closes the sort menu first; search opens SearchActivity and the select
        // item shows the selection header.
        hideSortMenu();
        switch (item.getItemId()) {
            case R.id.action_search: {
                IntentUtils.startActivity(context, SearchActivity.class);
                break;
            }
            case R.id.action_checked: {
                showHeader();
                break;
            }
        }
        return true;
    }

    @Override
    public List<BottomView.BottomEntity> getBottomEntities() {
        List<BottomView.BottomEntity> entities = new ArrayList<>();
        entities.add(new BottomView.BottomEntity(R.drawable.cloud_ic_bottom_star_add, "加注星标"));
        return entities;
    }

    @Override
    protected void loadFolder(String folderId, String sort, int page, int pageSize, final boolean isRefresh) {
        // A non-empty folder id means a subfolder was opened, and the base paged loader handles
        // it. An empty id loads the recent list.
        if (!TextUtils.isEmpty(folderId)) {
            super.loadFolder(folderId, sort, page, pageSize, isRefresh);
        } else {
            setTitle("最近访问");
            // page and pageSize are not passed on here, so setLoadComplete is never set from this
            // response.
            TransferClient.getInstance().getCloudFileApi().loadRecentFiles(sort, new HttpCallback3<RspFolder>(context) {
                @Override
                public void onSuccess(RspFolder folder) {
                    if (folder != null) {
                        List<HxFolderInfo> subFolders = folder.getFolders();
                        List<HxFileInfo> subFiles = folder.getFiles();
                        List<CloudItem> items = new ArrayList<>();
                        if (subFolders != null) {
                            for (HxFolderInfo item : subFolders) {
                                items.add(new CloudItem(item));
                            }
                        }
                        if (subFiles != null) {
                            for (HxFileInfo item : subFiles) {
                                items.add(new CloudItem(item));
                            }
                        }
                        // A refresh replaces the list; otherwise the items are appended to what is
                        // already shown.
                        if (isRefresh) {
                            adapter.setItems(items);
                        } else {
                            adapter.addItems(items);
                        }
                        // Writes the adapter's whole list under the current cache key, which is
                        // "recent" at the root.
                        HxPreferences.getInstance(context).setCloudDiskBody(getCacheKey(), adapter.getItems());
                    }
                    // The spinners stop after success, including a null body, and again in
                    // onFailure.
                    refreshView.stopRefresh();
                    refreshView.stopLoadMore();
                }

                @Override
                public void onFailure(int code, String errMsg) {
                    super.onFailure(code, errMsg);
                    refreshView.stopRefresh();
                    refreshView.stopLoadMore();
                }
            });
        }
    }

    @Override
    protected String getCacheKey() {
        // Opened subfolders cache under their own id; the root list uses the fixed key "recent".
        if (!TextUtils.isEmpty(getCurrentFolderId())) {
            return getCurrentFolderId();
        }
        return "recent";
    }

    @Override
    public void onBottomItemClick(View view, int position) {
        // Bottom actions do nothing unless selection mode is on.
        if (!bottomView.isSelected()) {
            return;
        }
        final List<CloudItem> items = adapter.getSelectedItems();
        List<String> fileIds = new ArrayList<>();
        // 收集选中项的fileId
        for (CloudItem cloudItem : items) {
            HxFileInfo item = cloudItem.getFileInfo();
            // Only items with file info are collected, so selected folders are not starred here,
            // unlike OpenFolderActivity, which marks folders too.
            if (item != null) {
                fileIds.add(item.getFileid());
            }
        }
        // markFiles takes bare file ids; on success a toast confirms, the header hides and the
        // list is reloaded.
        TransferClient.getInstance().getCloudFileApi().markFiles(fileIds, new HttpCallback(context) {
            @Override
            public void onSuccess(Object s) {
                handleResult((String) s);
            }

            public void handleResult(String result) {
                ToastHelper.show(context, R.drawable.cloud_ic_toast_star, "成功加注星标", Toast.LENGTH_SHORT);
                hideHeader();
                refreshList();
            }
        });
    }
}
