/*
 * Lists what others have shared with this user, on top of the cloud disk listing. loadFolder hands
 * any non-empty folder id to the base class and serves only the root itself, through the
 * shared-with-me page call. Each page is merged into the list and cached under getCacheKey, and
 * the refresh view is updated on success and error alike. The bottom bar has one action, which
 * leaves each selected folder or file.
 */
package com.lc.hx.clouddisk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.http.callback.HttpCallback3;
import com.lc.hx.CacheHelper;
import com.lc.hx.R;
import com.lc.hx.base.view.BottomView;
import com.lc.hx.clouddisk.entity.CloudItem;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFileInfo;
import com.lc.hx.transfer.entity.HxFolderInfo;
import com.lc.hx.transfer.request.cloud.RspFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * What others share with me: at its root the folders and files shared with this user, each with
 * its owner's name; inside a folder the usual listing. Selected items may be left.
 */
public class ShareFileActivity extends CloudActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.cloud_share_title));
        adapter.setShareType(1);
    }

    @Override
    protected String getCacheKey() {
        // The root has no folder id, so its cache is kept under "share"; a folder's cache is kept
        // under the folder's id.
        return !TextUtils.isEmpty(getCurrentFolderId()) ? getCurrentFolderId() : "share";
    }

    @Override
    public List<BottomView.BottomEntity> getBottomEntities() {
        List<BottomView.BottomEntity> entities = new ArrayList<>();
        entities.add(new BottomView.BottomEntity(R.drawable.cloud_ic_menu_share_del, getString(R.string.cloud_share_quit)));
        return entities;
    }

    @Override
    protected void loadFolder(String folderId, String sort, final int page, final int pageSize, final boolean refreshed) {
        if (!TextUtils.isEmpty(folderId)) {
            super.loadFolder(folderId, sort, page, pageSize, refreshed);
            return;
        }
        // The title is reset to the share title each time the root loads.
        setToolbarTitle(getString(R.string.cloud_share_title));
        TransferClient.getInstance().getCloudFileApi().listSharedWithMePage(sort, page, pageSize, new HttpCallback3<RspFolder>(context) {
            @Override
            public void onSuccess(RspFolder folder) {
                // A reload that asks for several pages in one call sets the page from their count.
                // For example, pageSize 3*PAGE_SIZE gives page 3; otherwise the page asked for is
                // kept.
                currentPage = pageSize > PAGE_SIZE ? pageSize / PAGE_SIZE : page;
                List<CloudItem> items = new ArrayList<>();
                if (folder != null && folder.getFolders() != null) {
                    for (HxFolderInfo info : folder.getFolders()) {
                        items.add(new CloudItem(info));
                    }
                }
                if (folder != null && folder.getFiles() != null) {
                    for (HxFileInfo info : folder.getFiles()) {
                        items.add(new CloudItem(info));
                    }
                }
                // A page shorter than asked marks the end. Asking for 20 and getting 12 stops
                // further loading; getting exactly 20 leaves it open.
                refreshView.setLoadComplete(items.size() != pageSize);
                // A refresh replaces the list, while a next page is appended to it.
                if (refreshed) {
                    adapter.setItems(items);
                } else {
                    adapter.addItems(items);
                }
                // The whole list so far is cached, not just this page.
                CacheHelper.getInstance(context).setCloudDiskBody(getCacheKey(), adapter.getItems());
                refreshView.g();
                refreshView.h();
            }

            @Override
            public void _onError(int code, String msg) {
                super._onError(code, msg);
                // The same two refresh view calls are made as on success.
                refreshView.g();
                refreshView.h();
            }
        });
    }

    @Override
    public void onBottomItemClick(View view, int position) {
        // Does nothing unless the bottom bar is in its selected state.
        if (!bottomView.isSelected()) {
            return;
        }
        // Sends one request per selected item, each with its own callback. Every success hides the
        // header and reloads the list, so N items cause N reloads.
        for (CloudItem item : adapter.getSelectedItems()) {
            HttpCallback<String> callback = new HttpCallback<String>(context) {
                @Override
                public void onSuccess(String result) {
                    hideHeader();
                    refreshList();
                }
            };
            // Folders are left with quitShare and files with exitShare; an item with neither is
            // skipped.
            if (item.getFolderInfo() != null) {
                TransferClient.getInstance().getCloudFileApi().quitShare(item.getFolderInfo().getFolderid(), callback);
            } else if (item.getFileInfo() != null) {
                TransferClient.getInstance().getCloudFileApi().exitShare(item.getFileInfo().getFileid(), callback);
            }
        }
    }
}
