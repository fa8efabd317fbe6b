/*
 * Lists the contents of an opened cloud folder, using the inherited loading and caching under the
 * folder's own id. The bottom bar acts on the current multi-selection. It either stars every
 * selected file and folder in one markItems call, or builds a recycle list and passes it to
 * FolderActions.confirmRecycleFiles. On success, either action hides the selection header and
 * reloads the list.
 */
package com.lc.hx.clouddisk;

import android.view.View;
import android.widget.Toast;

import com.lc.common.http.callback.HttpCallback;
import com.lc.hx.R;
import com.lc.hx.base.view.BottomView;
import com.lc.hx.base.view.ToastHelper;
import com.lc.hx.clouddisk.entity.CloudItem;
import com.lc.hx.clouddisk.fileops.FileOpCallback;
import com.lc.hx.clouddisk.fileops.FolderActions;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFileInfo;
import com.lc.hx.transfer.entity.HxFolderInfo;
import com.lc.hx.transfer.request.cloud.ReqBachMark;
import com.lc.hx.transfer.request.cloud.ReqRecycles;

import java.util.ArrayList;
import java.util.List;

/**
 * About:文件夹打开后的列表
 */
public class OpenFolderActivity extends CloudActivity {

    @Override
    protected String getCacheKey() {
        // Each folder caches its listing under its own id, so opened folders keep separate cached
        // bodies.
        return getCurrentFolderId();
    }

    @Override
    public List<BottomView.BottomEntity> getBottomEntities() {
        List<BottomView.BottomEntity> entities = new ArrayList<>();
        entities.add(new BottomView.BottomEntity(R.drawable.cloud_ic_bottom_star_add, "加注星标"));
        entities.add(new BottomView.BottomEntity(R.drawable.cloud_ic_bottom_del, "删除"));
        return entities;
    }

    @Override
    public void onBottomItemClick(View view, int position) {
        // Bottom actions do nothing unless selection mode is on.
        if (!bottomView.isSelected()) {
            return;
        }
        final List<CloudItem> items = adapter.getSelectedItems();
        // Positions follow getBottomEntities: 0 adds a star, 1 deletes.
        switch (position) {
            case 0: {
                List<ReqBachMark.MarkItem> marks = new ArrayList<>();
                // Each selected item yields one MarkItem; file info is checked first, so an item
                // holding both is marked as a file.
                for (CloudItem item : items) {
                    HxFolderInfo folder = item.getFolderInfo();
                    HxFileInfo file = item.getFileInfo();
                    ReqBachMark.MarkItem markItem = new ReqBachMark.MarkItem();
                    if (file != null) {
                        markItem.setTargetId(file.getFileid());
                        markItem.setTargetType("file");
                    } else if (folder != null) {
                        markItem.setTargetId(folder.getFolderid());
                        markItem.setTargetType("folder");
                    }
                    marks.add(markItem);
                }
                // One request stars the whole selection; success shows a toast, leaves selection
                // mode and reloads.
                TransferClient.getInstance().getCloudFileApi().markItems(marks, new FileOpCallback(context) {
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
                break;
            }
            case 1: {
                List<ReqRecycles.Recycle> recycles = new ArrayList<>();
                // Built like the marks: each item yields one Recycle entry, typed "file" or
                // "folder" and carrying that id, with file info checked first.
                for (CloudItem item : items) {
                    HxFolderInfo folder = item.getFolderInfo();
                    HxFileInfo file = item.getFileInfo();
                    ReqRecycles.Recycle recycleItem = new ReqRecycles.Recycle();
                    if (file != null) {
                        recycleItem.setRecycleid(file.getFileid());
                        recycleItem.setRecycletype("file");
                    } else if (folder != null) {
                        recycleItem.setRecycleid(folder.getFolderid());
                        recycleItem.setRecycletype("folder");
                    }
                    recycles.add(recycleItem);
                }
                // On success the selection header is hidden and the list reloaded.
                FolderActions.confirmRecycleFiles(context, recycles, new HttpCallback(context) {
                    @Override
                    public void onSuccess(Object s) {
                        handleResult((String) s);
                    }

                    public void handleResult(String result) {
                        hideHeader();
                        refreshList();
                    }
                });
                break;
            }
        }
    }

}
