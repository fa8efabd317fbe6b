/*
 * Lists the files marked for offline use and lets the user cancel that mark. An empty folder id
 * loads the offline root page by page through loadOfflineFolder and caches the accumulated list
 * under "offline". Any other id goes to the inherited loader and caches under that id. Cancelling
 * works in batch from the bottom bar, which reloads the list, or per file from the item menu,
 * which removes only that row. Tapping a file opens the downloaded copy when its size matches;
 * otherwise it offers a new download.
 */
package com.lc.hx.clouddisk;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.lc.common.http.callback.HttpCallback3;
import com.lc.common.util.IntentUtils;
import com.lc.hx.AppConfig;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.base.media.FileOpener;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.base.view.BottomView;
import com.lc.hx.base.view.ToastHelper;
import com.lc.hx.clouddisk.entity.CloudItem;
import com.lc.hx.clouddisk.fileops.FileActions;
import com.lc.hx.clouddisk.fileops.TaggedHttpCallback;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFileInfo;
import com.lc.hx.transfer.entity.HxFolderInfo;
import com.lc.hx.transfer.request.cloud.RspFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * About:离线文件
 */
public class OfflineActivity extends CloudActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("离线文件");
        adapter.setShareType(4);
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
        // The single bottom action cancels offline for the selected items.
        entities.add(new BottomView.BottomEntity(R.drawable.cloud_ic_bottom_offline_del, "取消离线"));
        return entities;
    }

    @Override
    protected void loadFolder(String folderId, String sort, final int page, final int pageSize, final boolean isRefresh) {
        // A non-empty folder id means a subfolder was opened, and the base loader handles it. An
        // empty id loads the offline root list.
        if (!TextUtils.isEmpty(folderId)) {
            super.loadFolder(folderId, sort, page, pageSize, isRefresh);
        } else {
            setTitle("离线文件");
            TransferClient.getInstance().getCloudFileApi().loadOfflineFolder(folderId, page, pageSize,
                    new HttpCallback3<RspFolder>(context) {
                        @Override
                        public void onSuccess(RspFolder folder) {
                            // 一次加载多页时按每页30条折算页码
                            if (pageSize > PAGE_SIZE) {
                                // When one request fetched several pages at once, currentPage
                                // records how many pages it covered. Example, if PAGE_SIZE is 30:
                                // pageSize 90 gives currentPage 3, while a normal request keeps
                                // the page it asked for.
                                currentPage = pageSize / PAGE_SIZE;
                            } else {
                                currentPage = page;
                            }
                            if (folder != null) {
                                List<HxFolderInfo> subFolders = folder.getFolders();
                                List<HxFileInfo> subFiles = folder.getFiles();
                                int resultSize = (subFolders == null ? 0 : subFolders.size()) + (subFiles == null ? 0 : subFiles.size());
                                // A full page means more may exist, so load-more stays enabled; a
                                // short page marks the end. Example: with pageSize 30, 30 results
                                // keep loading open, while 12 results close it.
                                if (resultSize == pageSize) {
                                    refreshView.setLoadComplete(false);
                                } else {
                                    refreshView.setLoadComplete(true);
                                }
                                // Folders are placed before files, keeping the server's order
                                // within each group.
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
                                // A refresh replaces the list; a load-more appends the new page to
                                // it.
                                if (isRefresh) {
                                    adapter.setItems(items);
                                } else {
                                    adapter.addItems(items);
                                }
                                // Stores the adapter's whole list rather than just this page, so
                                // the cache holds everything loaded so far under this key.
                                HxPreferences.getInstance(context).setCloudDiskBody(getCacheKey(), adapter.getItems());
                            }
                            // The spinners are stopped whether or not the body was null, and again
                            // in onFailure, so neither indicator is left running.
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
        // Inside an opened subfolder the folder id keys the cache; the root list uses the fixed
        // key "offline".
        if (!TextUtils.isEmpty(getCurrentFolderId())) {
            return getCurrentFolderId();
        }
        return "offline";
    }

    /**
     * 从列表中移除
     */
    @Override
    protected void clearOffline(HxFileInfo item, int position) {
        // Removes the row by adapter position rather than by matching the file, so position must
        // still index the same item when the menu callback arrives.
        if (adapter.getItems() != null) {
            adapter.getItems().remove(position);
            adapter.notifyDataSetChanged();
        }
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
            // Selected folders carry no file info and are left out of the request.
            if (item != null) {
                fileIds.add(item.getFileid());
            }
        }
        // One batch request covers all collected ids; on success a toast confirms, the header is
        // hidden and the list reloaded.
        TransferClient.getInstance().getCloudFileApi().removeOfflineTasksBatch(fileIds, new TaggedHttpCallback(context) {
            @Override
            public void onSuccess(Object s) {
                handleResult((String) s);
            }

            public void handleResult(String result) {
                ToastHelper.show(context, R.drawable.cloud_ic_toast_deloffline, "成功取消离线", Toast.LENGTH_SHORT);
                hideHeader();
                refreshList();
            }
        });
    }

    @Override
    public void onFileClick(View view, int position, final HxFileInfo item) {
        try {
            // The local copy is looked up by file name inside the download directory.
            final String filePath = AppConfig.downloadDir + "/" + item.getFilename();
            File savedfile = new File(filePath);
            // The copy is used only when it exists and its length equals the cloud size; otherwise
            // the re-download prompt appears. Example: a 1024-byte cloud file with a 512-byte
            // local file is treated as damaged.
            if (savedfile.exists() && savedfile.length() == item.getFilesize()) {
                startActivity(FileOpener.getOpenIntent(context, filePath, item.getFilename()));
            } else {
                new AlertDialog.Builder(context).setTitle("无法打开")
                        .setMessage("本地文件不存在或者损坏，是否重新下载？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FileActions.addDownloadTask(context, item);
                            }
                        }).show();
            }
        } catch (Exception e) {
            // Any exception in the block, including no activity able to handle the open intent,
            // ends in a toast saying no app was found to open the file.
            IntentUtils.showToast(context, "没有找到打开该文件的应用程序");
        }
    }

    @Override
    public void onFileMenuClick(View view, final int position, final HxFileInfo item) {
        // The menu reports which operation ran through getOperation(). Only OFFLINE_CANCEL is
        // acted on here, and it removes that row locally instead of reloading the list.
        FileActions.showOfflineMenu(activity, item, new TaggedHttpCallback(context) {
            @Override
            public void onSuccess(Object s) {
                handleResult((String) s);
            }

            public void handleResult(String result) {
                switch (getOperation()) {
                    case OFFLINE_CANCEL: {
                        clearOffline(item, position);
                        break;
                    }
                }
            }
        });
    }

}
