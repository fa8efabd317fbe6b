/*
 * Static helpers that turn a user's choice on a cloud-disk folder into one of three outcomes: a
 * confirmation or input dialog, a new screen, or a call on TransferClient's cloud file API. The
 * menu builders list actions that depend on the folder's flags, and their click handlers route
 * each action back into the dialog and navigation helpers in this class. A caller's HttpCallback2
 * or FileOpCallback passes through unchanged and is handed to the API call when the user confirms.
 * Before that call, the option menus record which FileOpKind is running on the callback. Upload
 * helpers derive a file name from a local path and queue it with UploadManager.
 */
package com.lc.hx.clouddisk.fileops;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.upload.UploadEntity;
import com.lc.hx.base.upload.UploadManager;
import com.lc.hx.base.view.ActionDialog;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.base.view.InputDialog;
import com.lc.hx.clouddisk.FolderMoveActivity;
import com.lc.hx.clouddisk.OpenFolderActivity;
import com.lc.hx.clouddisk.ShareFolderDetailActivity;
import com.lc.hx.clouddisk.entity.SortType;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFolderInfo;
import com.lc.hx.transfer.request.cloud.ReqRecycles;

import java.util.List;

/**
 * 文件夹常用操作
 */

public class FolderActions {
    /**
     * Category keys are plain string constants; nothing in this class reads them.
     */
    public static final String CATEGORY_HOME = "home";
    public static final String CATEGORY_STAR = "star";
    public static final String CATEGORY_SHARE = "share";
    public static final String CATEGORY_OFFLINE = "offline";
    public static final String CATEGORY_RECENT = "recent";
    public static final String CATEGORY_TRASH = "trash";

    //打开共享文件夹详情
    public static void openShareFolderDetail(Context context, HxFolderInfo info){
        // The folder is passed as a Serializable extra under "key_folder_info", the same key every
        // open method in this class uses.
        Bundle bundle=new Bundle();
        bundle.putSerializable("key_folder_info", info);
        Intent intent=new Intent(context, ShareFolderDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    //确认退出共享
    public static void confirmQuitShare(Context context, final HxFolderInfo info, final HttpCallback2<String> callback)
    {
        new AlertDialog.Builder(context).setTitle("提示").setMessage("确定要退出当前共享吗?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The quit request is sent only from the positive button; the negative
                        // button has a null listener, so cancelling just closes the dialog and the
                        // callback is never invoked.
                        TransferClient.getInstance().getCloudFileApi().quitShare(info.getFolderid(), callback);
                    }
                }).setNegativeButton("取消", null).setCancelable(true).show();
    }

    //创建文件夹
    public static void showCreateFolderDialog(Context context, final String folderId, final HttpCallback2<String> callback) {
        InputDialog.Builder builder = new InputDialog.Builder(context);
        // The title and the message both use the same create-folder string resource.
        builder.setTitle(context.getString(R.string.cloud_dialog_create_folder))
                .setMessage(context.getString(R.string.cloud_dialog_create_folder))
                .setCancelable(true);
        builder.setPositiveButton("确定", new InputDialog.OnInputListener() {
            @Override
            public void onInput(DialogInterface dialog, int which, String inputText) {
                // The typed text goes to createFolder exactly as entered, with no trimming or
                // empty check here; folderId names the parent the new folder is created under.
                TransferClient.getInstance().getCloudFileApi().createFolder(folderId, inputText, callback);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    //移动文件夹
    public static void openMoveFolder(Context context, HxFolderInfo info){
        Bundle bundle=new Bundle();
        bundle.putSerializable("key_folder_info", info);
        Intent intent=new Intent(context, FolderMoveActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    //重命名文件夹
    public static void showRenameFolderDialog(Context context, final HxFolderInfo info, final FileOpCallback callback) {
        // The id and old name are read before the dialog opens, so the request uses the folder's
        // state at the moment the dialog was shown.
        final String folderId = info.getFolderid();
        final String name = info.getFoldername();
        InputDialog.Builder builder = new InputDialog.Builder(context);
        builder.setTitle(context.getString(R.string.cloud_dialog_rename))
                .setMessage(name)
                .setCancelable(true);
        builder.setPositiveButton("确定", new InputDialog.OnInputListener() {
            @Override
            public void onInput(DialogInterface dialog, int which, String inputText) {
                // The new name is stored as the callback's tag before the request starts, so the
                // same callback object carries it when the rename result arrives.
                callback.setTag(inputText);
                TransferClient.getInstance().getCloudFileApi().renameFolder(folderId, inputText, callback);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    //打开文件夹
    public static void openFolderFromFragment(Fragment fragment, HxFolderInfo info, SortType sortType, int showType){
        Bundle bundle=new Bundle();
        bundle.putSerializable("key_folder_info", info);
        // Show type and sort key go into the same bundle as the folder, so the opened folder
        // starts with the caller's layout and ordering; sortType must be non-null because getKey
        // is called on it.
        bundle.putInt("key_show_type", showType);
        bundle.putString("key_sort_str", sortType.getKey());
        IntentUtils.startActivityFromFragmentWithBundle(fragment, OpenFolderActivity.class,
                bundle);
    }

    /**
     * Opens a folder with only the folder extra; unlike the sorted variants, no show type or sort
     * key is put in the bundle.
     */
    public static void openFolderFromActivity(Activity activity, HxFolderInfo info){
        Bundle bundle=new Bundle();
        bundle.putSerializable("key_folder_info", info);
        IntentUtils.startActivityWithBundle(activity,OpenFolderActivity.class,bundle);
    }

    /**
     * Builds the same three extras as openFolderFromFragment but starts the screen from an
     * Activity instead of a Fragment.
     */
    public static void openSortedFolderFromActivity(Activity activity, HxFolderInfo folder, SortType sort, int showType){
        Bundle bundle=new Bundle();
        bundle.putSerializable("key_folder_info", folder);
        bundle.putInt("key_show_type", showType);
        bundle.putString("key_sort_str", sort.getKey());
        IntentUtils.startActivityWithBundle(activity, OpenFolderActivity.class, bundle);
    }

    //删除文件夹(放到回收站)
    public static void confirmRecycleFolder(Context context, final HxFolderInfo info, final HttpCallback2<String> callback) {
        // The delete button is tinted with the norm_seven colour resource; confirming moves the
        // folder to the recycle bin through recycleFolder.
        new AlertDialog.Builder(context).setTitle("删除提示").setMessage("是否要删除选中的文件夹回收站?")
                .setPositiveButton("删除", context.getResources().getColor(R.color.norm_seven), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TransferClient.getInstance().getCloudFileApi().recycleFolder(info.getFolderid(), callback);
                    }
                }).setNegativeButton("取消", null).setCancelable(true).show();
    }

    //删除文件夹(放到回收站)
    public static void confirmRecycleFolderOption(Context context, final HxFolderInfo info, final HttpCallback2<String> callback) {
        // Shows the same dialog as confirmRecycleFolder but sends recycleFolderOption;
        // showRecycleFolderMenu uses this variant and showFolderOptionsMenu uses the other.
        new AlertDialog.Builder(context).setTitle("删除提示").setMessage("是否要删除选中的文件夹回收站?")
                .setPositiveButton("删除", context.getResources().getColor(R.color.norm_seven), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TransferClient.getInstance().getCloudFileApi().recycleFolderOption(info.getFolderid(), callback);
                    }
                }).setNegativeButton("取消", null).setCancelable(true).show();
    }

    /**
     * 确认回收文件(到回收站)
     */
    public static void confirmRecycleFiles(Context context, final List<ReqRecycles.Recycle> recycles,
                                           final HttpCallback2<String> callback) {
        // Whatever list of Recycle entries the caller passes is sent in one recycleFiles request
        // after confirmation.
        new AlertDialog.Builder(context).setTitle("删除提示").setMessage("是否要删除选中的文件到回收站?")
                .setPositiveButton("删除", context.getResources().getColor(R.color.norm_seven), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TransferClient.getInstance().getCloudFileApi().recycleFiles(recycles, callback);
                    }
                }).setNegativeButton("取消", null).setCancelable(true).show();
    }

    /**
     * 确认彻底删除文件
     */
    public static void confirmDeleteFiles(Context context, final List<ReqRecycles.Recycle> recycles,
                                          final HttpCallback2<String> callback) {
        // Permanent deletion uses the same Recycle entry list as recycling but calls deleteFiles,
        // and its confirm button gets no colour.
        new AlertDialog.Builder(context).setTitle("确认删除所选文件？").setMessage("删除后文件将无法恢复！")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TransferClient.getInstance().getCloudFileApi().deleteFiles(recycles, callback);
                    }
                }).setNegativeButton("取消", null).setCancelable(true).show();
    }

    /**
     * 一键清空回收站
     */
    public static void confirmClearRecycleBin(Context context, HttpCallback2<String> callback) {
        // Unlike the other confirmations, this builder never calls setCancelable, so whether it
        // can be dismissed is left to the builder's default.
        new AlertDialog.Builder(context).setTitle("提示").setMessage("一键清空后回收站内的所有文件将无法恢复！")
                .setNegativeButton("取消", null)
                .setPositiveButton("继续清空", context.getResources().getColor(R.color.norm_seven), (dialog, which) -> {
                    // No item list is passed: clearRecycleBin empties the whole bin.
                    TransferClient.getInstance().getCloudFileApi().clearRecycleBin(callback);
                }).show();
    }

    //上传文件
    public static void uploadFile(Context context, String localPath, String remoteDir) {
        // The name is everything after the last slash, for example "/sdcard/DCIM/a.jpg" gives
        // "a.jpg". A path with no slash gives index -1 + 1 = 0, so the whole path is used as the
        // name.
        String filename = localPath.substring(localPath.lastIndexOf("/") + 1);
        // A path ending in "/" gives an empty name, so no task is queued and no toast is shown.
        if (!TextUtils.isEmpty(filename)) {
            UploadManager.getInstance().addTask(filename, localPath, remoteDir);
            IntentUtils.showToast(context, context.getString(R.string.cm_upload_task_add));
        }
    }

    public static void addUploadTask(Context context, UploadEntity upload) {
        String path = upload.getPath();
        // Same slash rule as uploadFile; the derived name is written onto the entity before
        // queuing so the task carries it.
        String filename = path.substring(path.lastIndexOf("/") + 1);
        // An empty name, as for a path ending in a slash, skips both the task and the toast.
        if (filename.length() != 0) {
            upload.setFileName(filename);
            UploadManager.getInstance().addTask(upload);
            IntentUtils.showToast(context, context.getString(R.string.cm_upload_task_add));
        }
    }

    //主页文件夹菜单
    public static void showHomeMenu(Context context, boolean isShare, ActionDialog.ActionListener listener) {
        // The first setItem entry is a text-only header; the actions added after it have icons.
        ActionDialog.Builder builder = new ActionDialog.Builder(context)
                .setItem(new ActionDialog.ActionItem(context.getString(R.string.cm_select_optional)));

        // Multi-select is always offered; the upload, create-folder and media-upload items are
        // added only when isShare is false.
        builder.addItem(new ActionDialog.ActionItem(R.drawable.cloud_ic_menu_checkbox, "多选"));
        if (!isShare) {
            builder.addItem(new ActionDialog.ActionItem(R.drawable.cloud_ic_menu_upload, context.getString(R.string.home_menu_upfile)))
                    .addItem(new ActionDialog.ActionItem(R.drawable.cloud_ic_menu_folder, context.getString(R.string.home_menu_createfloder)))
                    .addItem(new ActionDialog.ActionItem(R.drawable.cloud_ic_menu_image, context.getString(R.string.home_menu_upimgavedio)));
        }
        // The caller's listener handles every click; this method adds no dispatch of its own.
        builder.setListener(listener).show();
    }

    //二级文件夹菜单
    public static void showFolderMenu(Context context, HxFolderInfo info, ActionDialog.ActionListener listener) {
        // Same header-and-items layout as showHomeMenu; a null info also hides the upload and
        // create items.
        ActionDialog.Builder builder = new ActionDialog.Builder(context)
                .setItem(new ActionDialog.ActionItem(context.getString(R.string.cm_select_optional)));
        //system 为 5、7、8 的文件夹不显示上传和新建项
        if (info != null && info.getSystem() != HxFolderInfo.TYPE_ENTERPRISE_ROOT && info.getSystem() != HxFolderInfo.TYPE_ENTERPRISE && info.getSystem() != HxFolderInfo.TYPE_DEPARTMENT_RECYCLE) {
            builder.addItem(new ActionDialog.ActionItem(R.drawable.cloud_ic_menu_upload, context.getString(R.string.home_menu_upfile)))
                    .addItem(new ActionDialog.ActionItem(R.drawable.cloud_ic_menu_folder, context.getString(R.string.home_menu_createfloder)))
                    .addItem(new ActionDialog.ActionItem(R.drawable.cloud_ic_menu_image, context.getString(R.string.home_menu_upimgavedio)));
        }
        builder.setListener(listener).show();
    }

    //带回调的文件夹选项菜单
    public static void showFolderOptionsMenu(Context context, HxFolderInfo info, final FileOpCallback<String> callback) {
        if (callback == null) {
            // The callback is required because every menu action sets its operation kind on it.
            throw new IllegalArgumentException("FolderDefaultCallBack is not null");
        }
        ActionDialog.Builder builder = new ActionDialog.Builder(context);
        // The header shows the folder's own icon and name; info is dereferenced here and below, so
        // it must not be null.
        builder.setItem(new ActionDialog.ActionItem(FileUtils.getFolderIcon(info), info.getFoldername()));
        // Branches are tested in order: recycled, then owned, then read-only, then modifiable, and
        // only the first match adds items. A folder matching none gets a header-only menu.
        if (info.hasRecycle()) {
            builder.addItem(new ActionDialog.ActionItem(R.drawable.cloud_ic_menu_recycle_restore, "还原"));
            builder.addItem(new ActionDialog.ActionItem(R.drawable.cloud_ic_menu_recycle_delete, "永久删除"));
        } else if (info.hasOwnFolder()) {
            /*共享、加注星标、重命名、移动到、删除*/
            builder.addItem(new ActionDialog.ActionItem(R.drawable.cloud_ic_menu_share, "共享"));
            // Only one star item is added at a time, chosen by the current mark, so the menu acts
            // as a toggle.
            if (!info.hasMark()) {
                builder.addItem(new ActionDialog.ActionItem(R.drawable.cloud_ic_menu_star_add, "加注星标"));
            } else {
                builder.addItem(new ActionDialog.ActionItem(R.drawable.cloud_ic_menu_star_del, "取消星标"));
            }
            builder.addItem(new ActionDialog.ActionItem(R.drawable.cloud_ic_menu_rename, "重命名"));
            builder.addItem(new ActionDialog.ActionItem(R.drawable.cloud_ic_menu_move, "移动到"));
            builder.addItem(new ActionDialog.ActionItem(R.drawable.cloud_ic_menu_del, "删除"));
        } else if (info.hasReadOnly()) {
            // Read-only folders get only a star toggle and quit-share, with no rename, move or
            // delete.
            if (!info.hasMark()) {
                builder.addItem(new ActionDialog.ActionItem(R.drawable.cloud_ic_menu_star_add, "加注星标"));
            } else {
                builder.addItem(new ActionDialog.ActionItem(R.drawable.cloud_ic_menu_star_del, "取消星标"));
            }
            builder.addItem(new ActionDialog.ActionItem(R.drawable.cloud_ic_menu_share_del, "退出共享"));
        } else if (info.hasModifity()) {
            if (!info.hasMark()) {
                builder.addItem(new ActionDialog.ActionItem(R.drawable.cloud_ic_menu_star_add, "加注星标"));
            } else {
                builder.addItem(new ActionDialog.ActionItem(R.drawable.cloud_ic_menu_star_del, "取消星标"));
            }
            builder.addItem(new ActionDialog.ActionItem(R.drawable.cloud_ic_menu_share_del, "退出共享"));
        }
        builder.setListener(new ActionDialog.ActionListener() {
            @Override
            public void onItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int pos) {
                // The item's drawable id is the action key, so each action must keep a distinct
                // icon; the labels can change without affecting dispatch. Icons that match no
                // case, such as the header's, do nothing.
                switch (item.icon) {
                    case R.drawable.cloud_ic_menu_recycle_delete:
                        // The operation kind is set before the request so the callback can tell
                        // which action its response belongs to.
                        callback.setOperation(FileOpKind.RECYCLE_DELETE);
                        // Recycle-bin actions run immediately with no confirmation, unlike delete
                        // below.
                        TransferClient.getInstance().getCloudFileApi().deleteRecycledFolder(info.getFolderid(), callback);
                        break;
                    case R.drawable.cloud_ic_menu_recycle_restore:
                        callback.setOperation(FileOpKind.RECYCLE_REVERT);
                        TransferClient.getInstance().getCloudFileApi().restoreRecycledFolder(info.getFolderid(), callback);
                        break;
                    case R.drawable.cloud_ic_menu_del:
                        callback.setOperation(FileOpKind.DELETE);
                        // Delete does not call the API directly; it opens the confirmation, and
                        // the recycle request runs only if the user confirms.
                        confirmRecycleFolder(context, info, callback);
                        break;
                    case R.drawable.cloud_ic_menu_move:
                        callback.setOperation(FileOpKind.MOVE);
                        // Move and share only open their screens; the callback's operation is
                        // recorded, but the callback is not handed to those screens.
                        openMoveFolder(context, info);
                        break;
                    case R.drawable.cloud_ic_menu_rename:
                        callback.setOperation(FileOpKind.RENAME);
                        // The same callback goes to the rename dialog, which also sets the new
                        // name as its tag.
                        showRenameFolderDialog(context, info, callback);
                        break;
                    case R.drawable.cloud_ic_menu_share:
                        callback.setOperation(FileOpKind.SHARE_ADD);
                        openShareFolderDetail(context, info);
                        break;
                    case R.drawable.cloud_ic_menu_share_del:
                        callback.setOperation(FileOpKind.SHARE_CANCEL);
                        // Quit-share also confirms first and passes the callback on to the
                        // request.
                        confirmQuitShare(context, info, callback);
                        break;
                    case R.drawable.cloud_ic_menu_star_add:
                        callback.setOperation(FileOpKind.STAR_ADD);
                        // Starring is immediate and keyed only by the folder id.
                        TransferClient.getInstance().getCloudFileApi().addStar(info.getFolderid(), callback);
                        break;
                    case R.drawable.cloud_ic_menu_star_del:
                        callback.setOperation(FileOpKind.STAR_CANCEL);
                        TransferClient.getInstance().getCloudFileApi().cancelStar(info.getFolderid(), callback);
                        break;
                }
            }
        });
        builder.show();
    }

    //带回调的文件夹选项菜单
    public static void showRecycleFolderMenu(Context context, HxFolderInfo info, final FileOpCallback<String> callback) {
        if (callback == null) {
            // Same requirement and message as showFolderOptionsMenu.
            throw new IllegalArgumentException("FolderDefaultCallBack is not null");
        }
        ActionDialog.Builder builder = new ActionDialog.Builder(context);
        builder.setItem(new ActionDialog.ActionItem(FileUtils.getFolderIcon(info), info.getFoldername()));
        // Recycled folders get restore and permanent delete; any other folder gets only delete,
        // with no check of share or ownership flags.
        if (info.hasRecycle()) {
            builder.addItem(new ActionDialog.ActionItem(R.drawable.cloud_ic_menu_recycle_restore, "还原"));
            builder.addItem(new ActionDialog.ActionItem(R.drawable.cloud_ic_menu_recycle_delete, "永久删除"));
        } else {
            builder.addItem(new ActionDialog.ActionItem(R.drawable.cloud_ic_menu_del, "删除"));
        }
        builder.setListener(new ActionDialog.ActionListener() { @Override public void onItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int pos) {
            switch (item.icon) {
                case R.drawable.cloud_ic_menu_recycle_delete:
                    callback.setOperation(FileOpKind.RECYCLE_DELETE);
                    // These cases mirror showFolderOptionsMenu but call the Option API variants.
                    TransferClient.getInstance().getCloudFileApi().deleteRecycledFolderOption(info.getFolderid(), callback);
                    break;
                case R.drawable.cloud_ic_menu_recycle_restore:
                    callback.setOperation(FileOpKind.RECYCLE_REVERT);
                    TransferClient.getInstance().getCloudFileApi().restoreRecycledFolderOption(info.getFolderid(), callback);
                    break;
                case R.drawable.cloud_ic_menu_del:
                    callback.setOperation(FileOpKind.DELETE);
                    // Delete goes through confirmRecycleFolderOption, so the request is again
                    // gated by the confirmation dialog.
                    confirmRecycleFolderOption(context, info, callback);
                    break;
            }
        }});
        builder.show();
    }
}
