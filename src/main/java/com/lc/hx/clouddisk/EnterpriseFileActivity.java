/*
 * Shows one enterprise department's cloud files as a paged list on top of CloudActivity, reading
 * the enterprise id, department id and department name from the launching intent. With no current
 * folder id, loadFolder asks the server for the department's page by enterprise and department id;
 * once a folder id exists it loads that folder's page directly. Both paths turn the response into
 * CloudItems, with recycle-type folders moved to the front, attach transfer state, then replace or
 * append the adapter's items and cache the whole list under getCacheKey. The options menu's second
 * item is shown or hidden per folder type in onFolderEntered, and each file and folder item menu
 * refreshes the list after a successful operation.
 */
package com.lc.hx.clouddisk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.http.callback.ResultCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.HxPreferences;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.ActionDialog;
import com.lc.hx.base.view.BottomView;
import com.lc.hx.clouddisk.entity.CloudItem;
import com.lc.hx.clouddisk.fileops.FileActions;
import com.lc.hx.clouddisk.fileops.FileOpCallback;
import com.lc.hx.clouddisk.fileops.FolderActions;
import com.lc.hx.clouddisk.fileops.TaggedHttpCallback;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFileInfo;
import com.lc.hx.transfer.entity.HxFolderInfo;
import com.lc.hx.transfer.request.cloud.RspFolder;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseFileActivity extends CloudActivity {
    /**
     * Kept from onCreateOptionsMenu so onFolderEntered can toggle its second item; it is null
     * until the menu has been created, and onFolderEntered checks for that.
     */
    private Menu menu;

    /**
     * Intent extra keys a caller uses to pass the enterprise id, department id and department name
     * as strings.
     */
    public static final String KEY_ENTERPRISE_ID = "key_enterprise_id";
    public static final String KEY_DEPARTMENT_ID = "key_department_id";
    public static final String KEY_DEPARTMENT_NAME = "key_department_name";

    /**
     * Copied from the intent in onCreate; each stays null when its extra is missing. enterpriseId
     * and departmentId are the arguments of the department-page request, and departmentId also
     * forms the fallback cache key.
     */
    private String enterpriseId;
    private String departmentId;
    private String departmentName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (null != intent) {
            enterpriseId = intent.getStringExtra(KEY_ENTERPRISE_ID);
            departmentId = intent.getStringExtra(KEY_DEPARTMENT_ID);
            departmentName = intent.getStringExtra(KEY_DEPARTMENT_NAME);
        }

        // The department name becomes the title only when present; otherwise the title is left as
        // it is.
        if (!TextUtils.isEmpty(departmentName)) {
            setToolbarTitle(departmentName);
        }

        // 如果部门参数有效，可以设置文件夹信息
        if (!TextUtils.isEmpty(departmentId)) {
            // onFolderEntered reads the current folder's system type when deciding whether to show
            // the menu's second item.
            getCurrentFolder().setSystem(HxFolderInfo.TYPE_DEPARTMENT);
        }
    }

    /**
     * Chooses the request by folderId: a non-empty id fetches that folder's page, while a null or
     * empty id fetches the department's top page by enterpriseId and departmentId. sort, page and
     * pageSize go to the server unchanged; refreshed decides whether the results replace the list
     * or are appended to it.
     */
    @Override
    protected void loadFolder(final String folderId, String sort, final int page, final int pageSize, final boolean refreshed) {
        if (!TextUtils.isEmpty(folderId)) {
            // Both the success and the failure callback end by stopping the refresh and load-more
            // animations, so the view does not keep spinning whatever the outcome.
            TransferClient.getInstance().getCloudFileApi().getFolderPage(folderId, sort, page, pageSize, new ResultCallback<RspFolder>(activity) {
                @Override
                public void onSuccess(RspFolder folder) {
                    // A pageSize above 30 sets the page to pageSize / 30, so a pageSize of 90 gives
                    // page 3; otherwise page is used as it is.
                    if (pageSize > PAGE_SIZE) {
                        currentPage = pageSize / PAGE_SIZE;
                    } else {
                        currentPage = page;
                    }
                    // A null response leaves the list and the cache untouched but still stops the
                    // animations below.
                    if (folder != null) {
                        // 更新标题
                        setToolbarTitle(folder.getFoldername());
                        List<HxFolderInfo> folders = folder.getFolders();
                        List<HxFileInfo> files = folder.getFiles();
                        // Folders and files are counted together against pageSize, with a null
                        // list counting as zero.
                        int totalSize = folders == null ? 0 : folders.size();
                        totalSize += files == null ? 0 : files.size();
                        // A full page (items returned equals pageSize) means more may remain, so
                        // load-more stays enabled. With pageSize 30 and 12 items returned, the list
                        // is marked complete.
                        if (totalSize == pageSize) {
                            refreshView.setLoadComplete(false);
                        } else {
                            refreshView.setLoadComplete(true);
                        }
                        // Folders come before files. Each recycle-type folder is inserted at index
                        // 0, so for folders A (recycle), B, C (recycle) the list becomes C, A, B:
                        // the last recycle folder ends up first.
                        List<CloudItem> cloudItems = new ArrayList<>();
                        if (null != folders) {
                            for (HxFolderInfo folderInfo : folders) {
                                switch (folderInfo.getSystem()) {
                                    // 系统类型为 8 的文件夹排在最前
                                    case HxFolderInfo.TYPE_DEPARTMENT_RECYCLE:
                                        cloudItems.add(0, new CloudItem(folderInfo));
                                        break;
                                    default:
                                        cloudItems.add(new CloudItem(folderInfo));
                                        break;
                                }
                            }
                        }
                        if (null != files) {
                            for (HxFileInfo fileInfo : files) {
                                cloudItems.add(new CloudItem(fileInfo));
                            }
                        }
                        // Download state is attached to every page, but upload entities only when
                        // refreshed, that is, to the list that replaces the adapter's items and
                        // not to appended pages.
                        attachDownloadEntities(cloudItems);
                        if (refreshed) {
                            attachUploadEntities(cloudItems);
                            adapter.setItems(cloudItems);
                        } else {
                            adapter.addItems(cloudItems);
                        }
                        // The adapter's whole list, not just this page, is cached, so after an
                        // append the cache holds every page loaded so far.
                        HxPreferences.getInstance(activity).setCloudDiskBody(getCacheKey(), adapter.getItems());
                    }
                    // 总是结束下拉刷新动画
                    refreshView.stopRefresh();
                    refreshView.stopLoadMore();
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    // The base callback's failure handling runs first; the list and cache keep
                    // their previous contents.
                    super.onFailure(errorCode, errorMsg);
                    // 总是结束下拉刷新动画
                    refreshView.stopRefresh();
                    refreshView.stopLoadMore();
                }
            });
        } else {
            // 首先设置文件列表的部门名称作为标题
            if (!TextUtils.isEmpty(departmentName)) {
                setToolbarTitle(departmentName);
            }
            // Handled like the folder-id path, except that the response's folder name is not used
            // as the title and the cache write is skipped when the adapter's item list is null.
            TransferClient.getInstance().getCloudFileApi().getDepartmentFolderPage(enterpriseId, departmentId, sort, page, pageSize, new ResultCallback<RspFolder>(activity) {
                @Override
                public void onSuccess(RspFolder folder) {
                    if (pageSize > PAGE_SIZE) {
                        currentPage = pageSize / PAGE_SIZE;
                    } else {
                        currentPage = page;
                    }
                    if (folder != null) {
                        // 不需要更新标题
                        List<HxFolderInfo> folders = folder.getFolders();
                        List<HxFileInfo> files = folder.getFiles();
                        int totalSize = folders == null ? 0 : folders.size();
                        totalSize += files == null ? 0 : files.size();
                        if (totalSize == pageSize) {
                            refreshView.setLoadComplete(false);
                        } else {
                            refreshView.setLoadComplete(true);
                        }
                        List<CloudItem> cloudItems = new ArrayList<>();
                        if (null != folders) {
                            for (HxFolderInfo folderInfo : folders) {
                                switch (folderInfo.getSystem()) {
                                    // 系统类型为 8 的文件夹排在最前
                                    case HxFolderInfo.TYPE_DEPARTMENT_RECYCLE:
                                        cloudItems.add(0, new CloudItem(folderInfo));
                                        break;
                                    default:
                                        cloudItems.add(new CloudItem(folderInfo));
                                        break;
                                }
                            }
                        }
                        if (null != files) {
                            for (HxFileInfo fileInfo : files) {
                                cloudItems.add(new CloudItem(fileInfo));
                            }
                        }
                        attachDownloadEntities(cloudItems);
                        if (refreshed) {
                            attachUploadEntities(cloudItems);
                            adapter.setItems(cloudItems);
                        } else {
                            adapter.addItems(cloudItems);
                        }
                        if(adapter.getItems()!=null)
                            HxPreferences.getInstance(activity).setCloudDiskBody(getCacheKey(), adapter.getItems());
                    }
                    // 总是结束下拉刷新动画
                    refreshView.stopRefresh();
                    refreshView.stopLoadMore();
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    super.onFailure(errorCode, errorMsg);
                    // 总是结束下拉刷新动画
                    refreshView.stopRefresh();
                    refreshView.stopLoadMore();
                }
            });
        }
    }

    @Override
    protected String getCacheKey() {
        // A current folder id is the key when there is one; otherwise the key is "depart" plus
        // departmentId, e.g. departmentId "12" gives "depart12", and a null departmentId gives
        // "departnull".
        return !TextUtils.isEmpty(getCurrentFolderId()) ? getCurrentFolderId() : String.format("depart%s", departmentId);
    }

    @Override
    public List<BottomView.BottomEntity> getBottomEntities() {
        // Returns null, so this screen supplies no bottom-bar entries, and onBottomItemClick below
        // does nothing.
        return null;
    }

    @Override
    public void onBottomItemClick(View view, int position) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // After inflating, the menu is stored and onFolderEntered runs for the current folder, so
        // the second item's visibility matches the folder that was already open before the menu
        // existed.
        getMenuInflater().inflate(R.menu.menu_search_add, menu);
        this.menu = menu;
        onFolderEntered(getCurrentFolder());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add:
                // Opens the folder action menu for the current folder; the chosen action is
                // handled in the listener below.
                FolderActions.showFolderMenu(activity, getCurrentFolder(), new ActionDialog.ActionListener() {
                    @Override
                    public void onItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
                        // Actions are matched by icon resource. REQUEST_IMAGE (media) and
                        // REQUEST_UPLOAD (file) tell the two pick results apart.
                        switch (item.icon) {
                            case R.drawable.cloud_ic_menu_folder:
                                // The success result is cast to String and handed to onDone, which
                                // ignores the message and calls refreshList.
                                FolderActions.showCreateFolderDialog(activity, getCurrentFolderId(), new HttpCallback(activity) {
                                    @Override
                                    public void onSuccess(Object o) {
                                        onDone((String) o);
                                    }

                                    public void onDone(String msg) {
                                        refreshList();
                                    }
                                });
                                break;
                            case R.drawable.cloud_ic_menu_image:
                                AppHelper.pickMediaNoCrop(activity, REQUEST_IMAGE);
                                break;
                            case R.drawable.cloud_ic_menu_upload:
                                // To pick file
                                AppHelper.pickFile(activity, REQUEST_UPLOAD);
                                break;
                        }
                    }
                });
                break;
            case R.id.action_search:
                // SearchActivity is started without extras, so nothing about this department is
                // passed to it.
                IntentUtils.startActivity(activity, SearchActivity.class);
                break;
        }
        // Returns true for every item, including ids not matched above, so the selection is
        // treated as handled.
        return true;
    }

    @Override
    protected void onFolderEntered(HxFolderInfo folderInfo) {
        // Acts only when the menu exists and has at least two items; before onCreateOptionsMenu
        // runs, menu is null and the call does nothing.
        if (menu != null && menu.size() > 1) {
            // Hidden for a null folder, the enterprise root, an enterprise folder or the
            // department recycle folder; shown for any other system type.
            if (folderInfo == null || folderInfo.getSystem() == HxFolderInfo.TYPE_ENTERPRISE_ROOT || folderInfo.getSystem() == HxFolderInfo.TYPE_ENTERPRISE || folderInfo.getSystem() == HxFolderInfo.TYPE_DEPARTMENT_RECYCLE) {
                menu.getItem(1).setVisible(false);
            } else {
                menu.getItem(1).setVisible(true);
            }
        }
    }

    @Override
    public void onFolderMenuClick(View v, int position, HxFolderInfo folderInfo) {
        // Folder items use FileOpCallback and file items TaggedHttpCallback, but in both the
        // success result is cast to String and only triggers refreshList.
        FolderActions.showRecycleFolderMenu(activity, folderInfo, new FileOpCallback(activity) {
            @Override
            public void onSuccess(Object o) {
                onDone((String) o);
            }

            public void onDone(String msg) {
                refreshList();
            }
        });
    }

    @Override
    public void onFileMenuClick(View v, int position, HxFileInfo fileInfo) {
        FileActions.showRecycleMenu(activity, fileInfo, new TaggedHttpCallback(activity) {
            @Override
            public void onSuccess(Object o) {
                onDone((String) o);
            }

            public void onDone(String msg) {
                refreshList();
            }
        });
    }
}
