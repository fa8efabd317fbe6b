/*
 * Lets the user pick a destination for one cloud folder, passed in the intent as HxFolderInfo, and
 * move it there. loadFolders lists only the subfolders of the current folder, hiding system
 * folders and the folder being moved. The move action refuses the folder's present parent and asks
 * for confirmation. It then posts ReqFolderMove with the current folder as the new parent and
 * closes with RESULT_FILE_OP_DONE. Folder creation is also offered and reloads the listing.
 */
package com.lc.hx.clouddisk;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lc.common.http.HttpManager;
import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.base.view.BottomView;
import com.lc.hx.base.view.ToastHelper;
import com.lc.hx.clouddisk.entity.CloudItem;
import com.lc.hx.clouddisk.fileops.FolderActions;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFolderInfo;
import com.lc.hx.transfer.request.cloud.ReqFolderMove;
import com.lc.hx.transfer.request.cloud.RspFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * About:文件夹移动
 */
public class FolderMoveActivity extends FileOptActivity {
    public static final String KEY_FOLDER_INFO = "key_folder_info";

    /**
     * The folder being moved; read in onCreate, then used both to filter the listing and to build
     * the move request.
     */
    private HxFolderInfo folderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            folderInfo = (HxFolderInfo) intent.getSerializableExtra(KEY_FOLDER_INFO);
        }
    }

    @Override
    protected void loadFolders() {
        // Replaces the base listing so that only folders are added to the list, never files.
        TransferClient.getInstance().getCloudFileApi().getFolder(getCurrentFolderId(), new HttpCallback<RspFolder>(context) {
            @Override
            public void onSuccess(RspFolder rspFolder) {
                if (rspFolder != null) {
                    // An empty current id means the root was requested; adopting the id the server
                    // returns lets later create and move calls send a real folder id.
                    if (TextUtils.isEmpty(getCurrentFolderId())) {
                        setCurrentFolderId(rspFolder.getFolderid());
                    }
                    setTitle(rspFolder.getFoldername());
                    List<HxFolderInfo> folders = rspFolder.getFolders();
                    List<CloudItem> items = new ArrayList<>();
                    if (folders != null) {
                        // 移动的文件夹本身不能作为目标
                        String lockId = folderInfo.getFolderid() != null ? folderInfo.getFolderid() : "";
                        for (HxFolderInfo folderInfo : folders) {
                            // Example: moving folder F while browsing F's grandparent hides F from
                            // the list, along with every folder flagged as system.
                            if (!folderInfo.hasSystem() && !lockId.equals(folderInfo.getFolderid())) {
                                items.add(new CloudItem(folderInfo));
                            }
                        }
                    }
                    adapter.setItems(items);
                } else {
                    // A null response clears the list instead of leaving the previous folder's
                    // entries on screen.
                    adapter.setItems((List<CloudItem>) null);
                }
            }
        });
    }

    @Override
    protected List<BottomView.BottomEntity> createBottomEntities() {
        List<BottomView.BottomEntity> entities = new ArrayList<>();
        entities.add(new BottomView.BottomEntity(R.drawable.cloud_ic_control_create, "新建文件夹"));
        entities.add(new BottomView.BottomEntity(R.drawable.cloud_ic_move_here, "移动到此处"));
        return entities;
    }


    @Override
    public void onBottomItemClick(View view, int position) {
        switch (position) {
            case 0: {
                FolderActions.showCreateFolderDialog(context, getCurrentFolderId(), new HttpCallback(context) {
                    @Override
                    public void onSuccess(Object s) {
                        handleResult((String) s);
                    }

                    public void handleResult(String result) {
                        loadFolders();
                    }
                });
                break;
            }
            case 1: {
                // Both ids are normalised from null to "" so that a null on either side compares
                // equal to an empty string. Example: parent A and current A shows the no-move
                // toast and returns without a dialog.
                String oldParentId = folderInfo.getParentfolderid();
                String curId = getCurrentFolderId();
                if (oldParentId == null) oldParentId = "";
                if (curId == null) curId = "";
                if (oldParentId.equals(curId)) {
                    IntentUtils.showToast(context, getString(R.string.cloud_toast_nomove));
                    return;
                }
                new AlertDialog.Builder(context).setTitle(getString(R.string.hm_dialog_title))
                        .setMessage(String.format("确定将%s移动到此处？", folderInfo.getFoldername()))
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The request names the moved folder by its id and sets the folder
                                // currently shown as its new parent.
                                ReqFolderMove request = new ReqFolderMove(folderInfo.getFolderid());
                                request.setNewparentid(getCurrentFolderId());
                                HttpManager.postAsync(request, new HttpCallback(context) {
                                    @Override
                                    public void onSuccess(Object s) {
                                        handleResult((String) s);
                                    }

                                    public void handleResult(String result) {
                                        ToastHelper.show(context, R.drawable.cloud_ic_toast_move, "文件夹移动完成", Toast.LENGTH_SHORT);
                                        // Reported to the launching screen only after the server
                                        // accepts the move.
                                        setResult(RESULT_FILE_OP_DONE);
                                        finish();
                                    }
                                });
                            }
                        }).show();
                break;
            }
        }
    }

}
