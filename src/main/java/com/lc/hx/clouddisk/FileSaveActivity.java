/*
 * Lets the user browse cloud folders and save a list of FileSave entries into the folder currently
 * shown. The list comes from the launching intent. Entries that already carry a file id are saved
 * together by one PUT request. Entries with only a local path are queued as uploads to that
 * folder. The bottom bar offers folder creation, which reloads the listing on success, and the
 * save action, which after confirmation ends the activity with RESULT_FILE_OP_DONE.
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
import com.lc.hx.base.upload.UploadManager;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.base.view.BottomView;
import com.lc.hx.base.view.ToastHelper;
import com.lc.hx.clouddisk.entity.FileSave;
import com.lc.hx.clouddisk.fileops.FolderActions;
import com.lc.hx.transfer.request.cloud.ReqFile2SaveCloud;

import java.util.ArrayList;
import java.util.List;

/**
 * About:外部文件的云空间文件操作
 */
public class FileSaveActivity extends FileOptActivity {
    /**
     * Intent extra key; its value must be a Serializable List of FileSave, because onCreate casts
     * it directly.
     */
    public static final String KEY_FILE_SAVE = "key_file_save";

    /**
     * Set once in onCreate; it stays null when the extra is absent, and then the save action does
     * nothing.
     */
    private List<FileSave> fileSaves;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            fileSaves = (List<FileSave>) intent.getSerializableExtra(KEY_FILE_SAVE);
        }
    }

    @Override
    protected List<BottomView.BottomEntity> createBottomEntities() {
        List<BottomView.BottomEntity> entities = new ArrayList<>();
        entities.add(new BottomView.BottomEntity(R.drawable.cloud_ic_control_create, "新建文件夹"));
        entities.add(new BottomView.BottomEntity(R.drawable.cloud_ic_save_down, "保存到此处"));
        return entities;
    }

    @Override
    public void onBottomItemClick(View view, int position) {
        // Positions follow the order in createBottomEntities: 0 creates a folder, 1 saves into the
        // current folder.
        switch (position) {
            case 0: {
                // The new folder is created under the folder currently shown; reloading on success
                // makes it appear in the list.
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
                // A missing or empty list shows no dialog, so the save button is silently ignored.
                if (fileSaves != null && fileSaves.size() > 0) {
                    String message;
                    // With exactly one entry the prompt names its file; with several it shows a
                    // generic message.
                    if (fileSaves.size() > 1) {
                        message = "确定将文件保存到此处";
                    } else {
                        message = String.format("确定将%s保存到此处？", fileSaves.get(0).getFileName());
                    }
                    new AlertDialog.Builder(context).setTitle(getString(R.string.hm_dialog_title))
                            .setMessage(message)
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    List<String> fileIds = new ArrayList<>();
                                    // Each entry takes one of two paths. A file id goes into the
                                    // batch save request. Otherwise a non-empty local path becomes
                                    // an upload task aimed at the current folder. An entry with
                                    // neither is skipped.
                                    for (FileSave item : fileSaves) {
                                        if (!TextUtils.isEmpty(item.getFileId())) {
                                            fileIds.add(item.getFileId());
                                        } else {
                                            if (!TextUtils.isEmpty(item.getLocalPath())) {
                                                UploadManager.getInstance().addTask(item.getFileName(), item.getLocalPath(), getCurrentFolderId());
                                            }
                                        }
                                    }
                                    // Example: two entries with ids and one with only a path queue
                                    // one upload and send one request carrying both ids; the
                                    // activity finishes only after that request succeeds.
                                    if (fileIds.size() > 0) {
                                        ReqFile2SaveCloud request = new ReqFile2SaveCloud();
                                        request.setFolderid(getCurrentFolderId());
                                        request.setFileids(fileIds);
                                        HttpManager.putAsync(request, new HttpCallback(context) {
                                            @Override
                                            public void onSuccess(Object s) {
                                                handleResult((String) s);
                                            }

                                            public void handleResult(String result) {
                                                ToastHelper.show(context, R.drawable.pre_ic_save2pan_ok, "成功保存到云盘", Toast.LENGTH_SHORT);
                                                // Tells the launching screen that the save completed
                                                // before this screen closes.
                                                setResult(RESULT_FILE_OP_DONE);
                                                finish();
                                            }
                                        });
                                    } else {
                                        // Reached when no entry had a file id, so at most uploads
                                        // were queued; the toast reports that and the activity
                                        // closes without waiting for the uploads.
                                        IntentUtils.showToastResId(context, R.string.cm_upload_task_add);
                                        setResult(RESULT_FILE_OP_DONE);
                                        finish();
                                    }
                                }
                            }).show();
                }
                break;
            }
        }
    }

}
