/*
 * Lists the user's starred files and folders, reusing the CloudActivity listing, selection and
 * bottom bar. At the starred root (empty current folder id) it fetches pages from the star
 * endpoint and caches them under "star". When a star is cancelled there, it only drops the row
 * locally. Inside a folder, each of these falls back to the base behaviour. The bottom bar has a
 * single unstar action that sends every selected item in one batch request, then reloads the list
 * and leaves selection mode.
 */
package com.lc.hx.clouddisk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.http.callback.ResponseCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.base.view.BottomView;
import com.lc.hx.base.view.ToastHelper;
import com.lc.hx.clouddisk.entity.CloudItem;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFileInfo;
import com.lc.hx.transfer.entity.HxFolderInfo;
import com.lc.hx.transfer.request.cloud.ReqBachMark;
import com.lc.hx.transfer.request.cloud.RspFolder;

import java.util.ArrayList;
import java.util.List;

public class StarActivity extends CloudActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle("星标文件");
        adapter.setShareType(3);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_select, menu);
        return true;
    }

    /**
     * Any menu item first closes the sort menu. Search opens SearchActivity and the check item
     * shows the selection header. Every item is reported as handled.
     */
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

    /**
     * There is a single entry, so onBottomItemClick does not check the position.
     */
    @Override
    public List<BottomView.BottomEntity> getBottomEntities() {
        List<BottomView.BottomEntity> bottomEntities = new ArrayList<>();
        bottomEntities.add(new BottomView.BottomEntity(R.drawable.cloud_ic_bottom_star_del,
                "取消星标"));
        return bottomEntities;
    }

    @Override
    protected void loadFolder(String folderId, String sort, final int pageIndex, final int pageSize, final boolean refreshed) {
        // Inside a starred folder the base listing applies. Only the starred root resets the
        // title and calls the starred endpoint.
        if (!TextUtils.isEmpty(folderId)) {
            super.loadFolder(folderId, sort, pageIndex, pageSize, refreshed);
        } else {
            setToolbarTitle("星标文件");
            TransferClient.getInstance().getCloudFileApi()
                    .getStarList(folderId, pageIndex, pageSize, new ResponseCallback<RspFolder>(activity) {
                        @Override
                        public void onSuccess(RspFolder data) {
                            // A pageSize above PAGE_SIZE means several pages were reloaded in one
                            // call, so the page number is derived from it. For example, pageSize =
                            // 3 × PAGE_SIZE gives currentPage 3, while a normal request keeps
                            // pageIndex.
                            if (pageSize > PAGE_SIZE) {
                                currentPage = pageSize / PAGE_SIZE;
                            } else {
                                currentPage = pageIndex;
                            }
                            if (data != null) {
                                List<HxFolderInfo> folderInfos = data.getFolders();
                                List<HxFileInfo> fileInfos = data.getFiles();
                                int size = folderInfos == null ? 0 : folderInfos.size();
                                size += fileInfos == null ? 0 : fileInfos.size();
                                // A full page means more may follow, so load-more stays open; a
                                // short page marks the end. With pageSize 20, receiving 20 items
                                // keeps loading on, while receiving 7 stops it.
                                if (size == pageSize) {
                                    refreshView.setLoadComplete(false);
                                } else {
                                    refreshView.setLoadComplete(true);
                                }
                                // Folders come before files, each in server order.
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
                                // A refresh replaces the list and a later page is appended.
                                if (!refreshed) {
                                    adapter.addItems(items);
                                } else {
                                    adapter.setItems(items);
                                }
                                // The whole adapter list, not just this page, is cached under
                                // getCacheKey, which is "star" here.
                                HxPreferences.getInstance(activity).setCloudDiskBody(getCacheKey(),
                                        adapter.getItems());
                            }
                            // Both indicators are stopped on success and on failure, whichever one
                            // started the load. With null data the list is left as it was.
                            refreshView.stopRefresh();
                            refreshView.stopLoadMore();
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            super.onFailure(code, msg);
                            refreshView.stopRefresh();
                            refreshView.stopLoadMore();
                        }
                    });
        }
    }

    @Override
    protected String getCacheKey() {
        // Inside a folder the folder id keys the cache, and at the root the fixed key "star" is
        // used, so the root list and folder lists are stored apart.
        return !TextUtils.isEmpty(getCurrentFolderId()) ? getCurrentFolderId() : "star";
    }

    @Override
    protected void cancelFileStar(HxFileInfo fileInfo, int position) {
        // At the root the row at position is removed from the adapter and the list is redrawn,
        // without calling the base method. position must index adapter.getItems().
        if (TextUtils.isEmpty(getCurrentFolderId())) {
            if (adapter.getItems() != null) {
                adapter.getItems().remove(position);
                adapter.notifyDataSetChanged();
            }
        } else {
            super.cancelFileStar(fileInfo, position);
        }
    }

    @Override
    protected void cancelFolderStar(HxFolderInfo folderInfo, int position) {
        // Same rule as cancelFileStar, applied to folders.
        if (TextUtils.isEmpty(getCurrentFolderId())) {
            if (adapter.getItems() != null) {
                adapter.getItems().remove(position);
                adapter.notifyDataSetChanged();
            }
        } else {
            super.cancelFolderStar(folderInfo, position);
        }
    }


    @Override
    public void onBottomItemClick(View view, int position) {
        // Acts only while the bottom bar is selected; position is not checked since there is one
        // action.
        if (bottomView.isSelected()) {
            List<CloudItem> items = adapter.getSelectedItems();
            List<ReqBachMark.MarkItem> markItems = new ArrayList<>();
            for (CloudItem item : items) {
                HxFolderInfo folderInfo = item.getFolderInfo();
                HxFileInfo fileInfo = item.getFileInfo();
                ReqBachMark.MarkItem markItem = new ReqBachMark.MarkItem();
                // A file takes priority over a folder. setFileId receives the kind string "file"
                // or "folder", and setTargetId receives the id.
                if (fileInfo != null) {
                    markItem.setTargetId(fileInfo.getFileid());
                    markItem.setFileId("file");
                } else if (folderInfo != null) {
                    markItem.setTargetId(folderInfo.getFolderid());
                    markItem.setFileId("folder");
                }
                markItems.add(markItem);
            }

            // One request unmarks all selected items. On success the list is reloaded and
            // selection mode ends. This callback defines no failure handling, so on failure the
            // selection stays.
            TransferClient.getInstance().getCloudFileApi().batchUnmark(markItems, new HttpCallback(activity){
                @Override
                public void onSuccess(Object data) {
                    onCancelStarSuccess((String) data);
                }

                public void onCancelStarSuccess(String data) {
                    ToastHelper.show(activity,
                            R.drawable.cloud_ic_toast_delstar,
                            "成功取消星标",
                            Toast.LENGTH_SHORT);
                    refreshList();
                    hideHeader();
                }
            });
        }
    }
}
