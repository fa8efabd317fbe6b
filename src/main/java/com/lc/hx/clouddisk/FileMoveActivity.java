/*
 * Reuses FileOptActivity's folder browser to move a file instead of copying it. The second bottom
 * button becomes a move-here action that refuses a move into the file's current parent, asks for
 * confirmation, then sends a ReqFileMove with the folder at the top of the stack as destination.
 * On success it shows a toast, sets RESULT_FILE_OP_DONE and finishes.
 */
package com.lc.hx.clouddisk;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.http.HttpManager;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.base.view.BottomView;
import com.lc.hx.base.view.ToastHelper;
import com.lc.hx.clouddisk.fileops.FolderActions;
import com.lc.hx.transfer.request.cloud.ReqFileMove;

import java.util.ArrayList;
import java.util.List;

public class FileMoveActivity extends FileOptActivity {

    @Override
    protected List<BottomView.BottomEntity> createBottomEntities() {
        List<BottomView.BottomEntity> bottomEntities = new ArrayList<>();
        bottomEntities.add(new BottomView.BottomEntity(R.drawable.cloud_ic_control_create, "新建文件夹"));
        bottomEntities.add(new BottomView.BottomEntity(R.drawable.cloud_ic_move_here, "移动到此处"));
        return bottomEntities;
    }

    @Override
    public void onBottomItemClick(View v, int position) {
        switch (position) {
            case 0:
                // After a folder is created, loadFolders reloads the current folder's subfolders
                // so the new one can be picked.
                FolderActions.showCreateFolderDialog(activity, getCurrentFolderId(), new HttpCallback(activity) {
                    @Override
                    public void onSuccess(Object o) {
                        onDone((String) o);
                    }

                    public void onDone(String msg) {
                        loadFolders();
                    }
                });
                break;
            case 1:
                // Null ids compare as empty strings, so a file with no parent id and a null or
                // empty current folder id count as the same folder, and the move is refused with a
                // toast.
                String oldFolderId = fileInfo.getParentfolderid() == null ? "" : fileInfo.getParentfolderid();
                String newFolderId = getCurrentFolderId() == null ? "" : getCurrentFolderId();
                if (oldFolderId.equals(newFolderId)) {
                    IntentUtils.showToast(activity, getString(R.string.cloud_toast_nomove));
                    return;
                }
                new AlertDialog.Builder(activity).setTitle(getString(R.string.hm_dialog_title)).setMessage(String.format("确定将%s移动到此处？", fileInfo.getFilename())).setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request carries the file id and the current folder id as destination
                        // and is sent with getAsync; only onSuccess here finishes the activity.
                        ReqFileMove reqFileMove = new ReqFileMove(fileInfo.getFileid());
                        reqFileMove.setDstfolderid(getCurrentFolderId());
                        HttpManager.getAsync(reqFileMove, new HttpCallback<Object>(activity) {
                            @Override
                            public void onSuccess(Object o) {
                                ToastHelper.show(activity, R.drawable.cloud_ic_toast_move, "文件移动完成", Toast.LENGTH_SHORT);
                                // The result code is set before finish so the caller can tell the
                                // move completed.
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
