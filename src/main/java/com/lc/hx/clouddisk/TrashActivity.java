/*
 * Shows the recycle bin on top of the CloudActivity listing, using its own layout that adds a
 * clear-all bar and a mask. Pages come from the recycle endpoint and are cached under "trash" at
 * the root. After every successful load, the clear bar is marked selected only if the adapter
 * holds data. Entering selection mode hides the clear bar and mask, and leaving it shows them
 * again. Taps on rows do nothing; the bottom bar restores or deletes the selected items, and the
 * clear bar empties the bin through FolderActions.confirmClearRecycleBin.
 */
package com.lc.hx.clouddisk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.http.callback.ResponseCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.base.view.BottomView;
import com.lc.hx.base.view.ToastHelper;
import com.lc.hx.clouddisk.entity.CloudItem;
import com.lc.hx.clouddisk.fileops.FolderActions;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFileInfo;
import com.lc.hx.transfer.entity.HxFolderInfo;
import com.lc.hx.transfer.request.cloud.ReqRecycles;
import com.lc.hx.transfer.request.cloud.RspFolder;

import java.util.ArrayList;
import java.util.List;

public class TrashActivity extends CloudActivity implements View.OnClickListener {
    /**
     * Clear-all bar. It is visible outside selection mode and selected only when the list has
     * items.
     */
    private RelativeLayout bottomClearLayout;
    /**
     * Mask that is shown and hidden together with the clear bar.
     */
    private ImageView bottomMask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle("回收站");
        adapter.setShareType(5);
        // Both views must be in the content view once super.onCreate returns, or these lookups
        // return null. The clear bar sends its taps to onClick.
        bottomClearLayout = (RelativeLayout) findViewById(R.id.rlay_bottom_clear);
        bottomClearLayout.setOnClickListener(this);
        bottomMask = (ImageView) findViewById(R.id.img_bottom_mask);
    }

    /**
     * Replaces the base layout with one that holds the clear bar and the mask looked up in
     * onCreate.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.cloud_acti_trash;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_select, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        hideSortMenu();
        switch (item.getItemId()) {
            case R.id.action_search:
                IntentUtils.startActivity(activity, SearchActivity.class);
                break;
            case R.id.action_checked:
                showHeader();
                break;
        }
        return true;
    }

    @Override
    public List<BottomView.BottomEntity> getBottomEntities() {
        List<BottomView.BottomEntity> bottomEntities = new ArrayList<>();
        // The order here fixes the positions handled in onBottomItemClick: 0 is restore and 1 is delete.
        bottomEntities.add(new BottomView.BottomEntity(R.drawable.cloud_ic_bottom_revert, "还原"));
        bottomEntities.add(new BottomView.BottomEntity(R.drawable.cloud_ic_bottom_remove, "删除"));
        return bottomEntities;
    }

    @Override
    protected void loadFolder(String folderId, String sort, final int pageIndex, final int pageSize, final boolean refreshed) {
        // sort is not used. The trash always lists by folder id alone.
        TransferClient.getInstance().getCloudFileApi()
                .getRecycleList(folderId, pageIndex, pageSize, new ResponseCallback<RspFolder>(activity) {
                    @Override
                    public void onSuccess(RspFolder data) {
                        // A pageSize above PAGE_SIZE means several pages came in one call, so 2 ×
                        // PAGE_SIZE sets currentPage to 2; otherwise pageIndex is kept.
                        if (pageSize > PAGE_SIZE) {
                            TrashActivity.this.currentPage = pageSize / PAGE_SIZE;
                        } else {
                            TrashActivity.this.currentPage = pageIndex;
                        }
                        if (data != null) {
                            List<HxFolderInfo> folderInfos = data.getFolders();
                            List<HxFileInfo> fileInfos = data.getFiles();
                            int size = folderInfos == null ? 0 : folderInfos.size();
                            size += fileInfos == null ? 0 : fileInfos.size();
                            // Exactly pageSize items leave load-more open; fewer items mark the
                            // end.
                            if (size == pageSize) {
                                refreshView.setLoadComplete(false);
                            } else {
                                refreshView.setLoadComplete(true);
                            }
                            // Folders precede files in server order. A refresh replaces the list,
                            // a later page is appended, and the full adapter list is then cached
                            // under getCacheKey.
                            List<CloudItem> items = new ArrayList<>();
                            if (folderInfos != null) {
                                for (HxFolderInfo folderInfo : folderInfos) {
                                    items.add(new CloudItem(folderInfo));
                                }
                            }
                            if (fileInfos != null) {
                                for (HxFileInfo fileInfo : fileInfos) {
                                    items.add(new CloudItem(fileInfo));
                                }
                            }
                            if (!refreshed) {
                                adapter.addItems(items);
                            } else {
                                adapter.setItems(items);
                            }
                            HxPreferences.getInstance(activity).setCloudDiskBody(getCacheKey(),
                                    adapter.getItems());
                        }
                        refreshView.stopRefresh();
                        refreshView.stopLoadMore();
                        // This runs even when data is null, so the clear bar follows whatever the
                        // adapter now holds. It is not updated on failure.
                        bottomClearLayout.setSelected(adapter.getDataCount() > 0);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        refreshView.stopRefresh();
                        refreshView.stopLoadMore();
                    }
                });
    }

    @Override
    protected String getCacheKey() {
        // The fixed key "trash" keeps the root bin cache apart from other listings.
        return !TextUtils.isEmpty(getCurrentFolderId()) ? getCurrentFolderId() : "trash";
    }

    @Override
    protected void showHeader() {
        // Selection mode hides the clear bar and its mask so they do not show while items are
        // being selected.
        super.showHeader();
        bottomClearLayout.setVisibility(View.GONE);
        bottomMask.setVisibility(View.GONE);
    }

    @Override
    protected void hideHeader() {
        // Leaving selection mode brings both back.
        super.hideHeader();
        bottomClearLayout.setVisibility(View.VISIBLE);
        bottomMask.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for any view it owns; only the clear bar is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rlay_bottom_clear:
                List<CloudItem> items = adapter.getItems();
                // Nothing happens when the list is null or empty. On success the bin is reloaded.
                if (items != null && items.size() > 0) {
                    FolderActions.confirmClearRecycleBin(activity, new HttpCallback(activity) {
                        @Override
                        public void onSuccess(Object data) {
                            onClearSuccess((String) data);
                        }

                        public void onClearSuccess(String data) {
                            refreshList();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Taps on a trashed folder are ignored, so the bin does not open folders.
     */
    @Override
    public void onFolderClick(View view, int position, HxFolderInfo folderInfo) {
    }

    /**
     * Taps on a trashed file are likewise ignored.
     */
    @Override
    public void onFileClick(View view, int position, HxFileInfo fileInfo) {
    }

    @Override
    public void onBottomItemClick(View view, int position) {
        // Acts only while the bottom bar is selected and at least one item is chosen.
        if (bottomView.isSelected()) {
            List<CloudItem> items = adapter.getSelectedItems();
            final List<ReqRecycles.Recycle> recycles = new ArrayList<>();
            if (items.size() > 0) {
                for (CloudItem item : items) {
                    HxFolderInfo folderInfo = item.getFolderInfo();
                    HxFileInfo fileInfo = item.getFileInfo();
                    ReqRecycles.Recycle recycle = new ReqRecycles.Recycle();
                    // A file takes priority over a folder. Each entry carries the id and the kind
                    // "file" or "folder".
                    if (fileInfo != null) {
                        recycle.setRecycleid(fileInfo.getFileid());
                        recycle.setRecycletype("file");
                    } else if (folderInfo != null) {
                        recycle.setRecycleid(folderInfo.getFolderid());
                        recycle.setRecycletype("folder");
                    }
                    recycles.add(recycle);
                }
                // position is the index of the tapped bottom item and must stay in step with
                // getBottomEntities.
                switch (position) {
                    case 0:
                        // Restore is sent straight away. On success a toast shows, the list
                        // reloads and selection mode ends.
                        TransferClient.getInstance().getCloudFileApi().restoreRecycles(recycles, new HttpCallback(activity){
                            @Override
                            public void onSuccess(Object data) {
                                onRestoreSuccess((String) data);
                            }

                            public void onRestoreSuccess(String data) {
                                ToastHelper.show(activity,
                                        R.drawable.cloud_ic_menu_recycle_delete,
                                        "所选文件已还原",
                                        Toast.LENGTH_SHORT);
                                refreshList();
                                hideHeader();
                            }
                        });
                        break;
                    case 1:
                        // Delete goes through FolderActions.confirmDeleteFiles with the same
                        // entries, and on success the same reload and exit follow. Any other
                        // position does nothing.
                        FolderActions.confirmDeleteFiles(activity, recycles, new HttpCallback(activity){
                            @Override
                            public void onSuccess(Object data) {
                                onDeleteSuccess((String) data);
                            }

                            public void onDeleteSuccess(String data) {
                                ToastHelper.show(activity,
                                        R.drawable.cloud_ic_menu_recycle_restore,
                                        "所选文件已删除",
                                        Toast.LENGTH_SHORT);
                                refreshList();
                                hideHeader();
                            }
                        });
                        break;
                }
            }
        }
    }
}
