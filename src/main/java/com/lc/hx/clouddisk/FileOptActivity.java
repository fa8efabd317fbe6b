/*
 * Lets the user pick a destination folder for a file passed in the intent and copies the file
 * there; FileMoveActivity overrides the bottom actions to move it instead. Browsing keeps a stack
 * of HxFolderInfo whose top is the current folder: it starts with one entry with an empty id, a
 * folder tap pushes onto it, the back key pops from it, and each change is followed by
 * loadFolders. loadFolders lists only non-system subfolders and replaces an empty top id with the
 * id the server returns. On the bottom bar, position 0 creates a folder and position 1 confirms
 * and posts a ReqFileSaveAs.
 */
package com.lc.hx.clouddisk;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.common.http.callback.HttpCallback;
import com.lc.common.http.HttpManager;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.AlertDialog;
import com.lc.hx.base.view.BottomView;
import com.lc.hx.base.view.DividerDecoration;
import com.lc.hx.base.view.ToastHelper;
import com.lc.hx.clouddisk.adapter.CloudItemAdapter2;
import com.lc.hx.clouddisk.adapter.CloudItemListener;
import com.lc.hx.clouddisk.entity.CloudItem;
import com.lc.hx.clouddisk.fileops.FolderActions;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFileInfo;
import com.lc.hx.transfer.entity.HxFolderInfo;
import com.lc.hx.transfer.request.cloud.ReqFileSaveAs;
import com.lc.hx.transfer.request.cloud.RspFolder;

import java.util.ArrayList;
import java.util.List;

public class FileOptActivity extends BaseActivity implements BottomView.BottomSelectListener, CloudItemListener {

    /**
     * Intent extra holding the HxFileInfo to copy or move, read as a Serializable in onCreate.
     */
    public static final String KEY_FILE_INFO = "KEY_FILE_INFO";
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.xrefreshview)
    XRefreshView xrefreshview;
    @Bind(R.id.img_fade)
    ImageView imgFade;
    @Bind(R.id.bottom_view)
    BottomView bottomView;
    /**
     * Must be supplied through KEY_FILE_INFO, since the copy and move actions read it directly.
     */
    protected HxFileInfo fileInfo;
    /**
     * Path from the root to the current folder. It never becomes empty: onCreate seeds it with a
     * root entry and onKeyDown only pops while more than one entry remains.
     */
    private List<HxFolderInfo> folderStack = new ArrayList<>();
    /**
     * Created in initViews; it only ever holds folders, because loadFolders adds no files.
     */
    protected CloudItemAdapter2 adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_xrecycler_batch);
        // Binding must follow setContentView so the @Bind views exist, and must come before
        // initViews, which uses them.
        ButterKnife.bind(this);
        setToolbarTitle("我的云盘桌面");
        Intent intent = getIntent();
        if (intent != null) {
            fileInfo = (HxFileInfo) intent.getSerializableExtra(KEY_FILE_INFO);
        }
        // 默认根目录ID
        HxFolderInfo folderInfo = new HxFolderInfo();
        // An empty id marks the root until loadFolders writes the server's root folder id into
        // this entry.
        folderInfo.setFolderid("");
        folderStack.add(folderInfo);
        // initViews creates the adapter before loadFolders runs, because the load callback fills
        // that adapter.
        initViews();
        loadFolders();
    }

    private void initViews() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerDecoration divider = new DividerDecoration(activity, LinearLayoutManager.VERTICAL, 66, 0);
        divider.setDrawLastDivider(true);
        recyclerView.addItemDecoration(divider);
        // header
        xrefreshview.setPinnedTime(1000);
        xrefreshview.setPullLoadEnable(false);
        xrefreshview.setAutoLoadMore(false);
        xrefreshview.setPullRefreshEnable(false);
        xrefreshview.setMoveHeadWhenDisablePullRefresh(false);
        xrefreshview.setMoveFootWhenDisablePullLoadMore(false);
        // Empty-state layout handed to the refresh view for folders with nothing to list.
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.cm_layout_empty, null);
        TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tv_empty);
        ImageView imgEmpty = (ImageView) emptyView.findViewById(R.id.img_empty);
        imgEmpty.setImageResource(R.drawable.cloud_ic_empty_pub);
        tvEmpty.setText(R.string.cm_empty_info);
        xrefreshview.setEmptyView(emptyView);
        adapter = new CloudItemAdapter2(activity);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
        // bottom
        bottomView.setVisibility(View.VISIBLE);
        imgFade.setVisibility(View.VISIBLE);
        bottomView.setBottomEntities(createBottomEntities());
        bottomView.setBottomSelectListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cancel, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_cancel:
                finish();
                break;
        }
        return true;
    }

    protected String getCurrentFolderId() {
        // Reads the top of folderStack and relies on the stack holding at least one entry.
        return folderStack.get(folderStack.size() - 1).getFolderid();
    }

    /**
     * Writes the given value as the id of the top folder.
     */
    protected void setCurrentFolderId(String folderId) {
        folderStack.get(folderStack.size() - 1).setFolderid(folderId);
    }

    protected HxFolderInfo getCurrentFolder() {
        return folderStack.get(folderStack.size() - 1);
    }

    protected void loadFolders() {
        // Fetches the current folder without paging. The response's folder id is written into the
        // top entry only when that entry's id is empty, as it is for the seeded root.
        TransferClient.getInstance().getCloudFileApi().getFolder(getCurrentFolderId(), new HttpCallback<RspFolder>(activity) {
            @Override
            public void onSuccess(RspFolder rspFolder) {
                if (rspFolder != null) {
                    if (TextUtils.isEmpty(getCurrentFolderId())) {
                        setCurrentFolderId(rspFolder.getFolderid());
                    }
                    setToolbarTitle(rspFolder.getFoldername());
                    // 目前只取文件夹，不取文件
                    List<HxFolderInfo> folders = rspFolder.getFolders();
                    List<CloudItem> cloudItems = new ArrayList<>();
                    if (null != folders) {
                        for (HxFolderInfo folderInfo : folders) {
                            // Folders for which hasSystem is true are left out, so they cannot be
                            // chosen as destinations.
                            if (!folderInfo.hasSystem()) {
                                cloudItems.add(new CloudItem(folderInfo));
                            }
                        }
                    }
                    adapter.setItems(cloudItems);
                } else {
                    // A null response clears the list.
                    adapter.setItems(null);
                }
            }
        });
    }

    @Override
    public void onBottomItemClick(View v, int position) {
        switch (position) {
            case 0:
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
                // Null ids compare as empty strings, so copying into the file's own parent is
                // refused with a toast before any dialog appears.
                String oldFolderId = fileInfo.getParentfolderid() == null ? "" : fileInfo.getParentfolderid();
                String newFolderId = getCurrentFolderId() == null ? "" : getCurrentFolderId();
                if (oldFolderId.equals(newFolderId)) {
                    IntentUtils.showToast(activity, "不能复制到相同的文件夹下");
                    return;
                }
                new AlertDialog.Builder(activity).setTitle(getString(R.string.hm_dialog_title)).setMessage(String.format("确定将%s复制到此处？", fileInfo.getFilename())).setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request carries the destination folder, the source file id and the
                        // file's current name, and is sent with postAsync; only onSuccess finishes
                        // the activity.
                        ReqFileSaveAs reqFileSaveAs = new ReqFileSaveAs();
                        reqFileSaveAs.setFolderid(getCurrentFolderId());
                        reqFileSaveAs.setFileid(fileInfo.getFileid());
                        reqFileSaveAs.setFilename(fileInfo.getFilename());
                        HttpManager.postAsync(reqFileSaveAs, new HttpCallback<Object>(activity) {
                            @Override
                            public void onSuccess(Object o) {
                                ToastHelper.show(activity, R.drawable.cloud_ic_toast_copy, "文件复制完成", Toast.LENGTH_SHORT);
                                // The result code is set before finish so the caller can tell the
                                // copy completed.
                                setResult(RESULT_FILE_OP_DONE);
                                finish();
                            }
                        });
                    }
                }).show();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Above the root, back pops one level, restores that folder's name as the title (empty
            // if it has none), clears the list and reloads; at the root it falls through to the
            // default back handling.
            if (folderStack.size() > 1) {
                folderStack.remove(folderStack.size() - 1);
                HxFolderInfo folderInfo = getCurrentFolder();
                setToolbarTitle(TextUtils.isEmpty(folderInfo.getFoldername()) ? "" : folderInfo.getFoldername());
                adapter.setItems(null);
                loadFolders();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The order here fixes the positions handled in onBottomItemClick: 0 creates a folder, 1 copies
     * or moves.
     */
    protected List<BottomView.BottomEntity> createBottomEntities() {
        List<BottomView.BottomEntity> bottomEntities = new ArrayList<>();
        bottomEntities.add(new BottomView.BottomEntity(R.drawable.cloud_ic_control_create, "新建文件夹"));
        bottomEntities.add(new BottomView.BottomEntity(R.drawable.cloud_ic_copy_here, "复制到此处"));
        return bottomEntities;
    }

    @Override
    public void onFolderClick(View v, int position, final HxFolderInfo folderInfo) {
        // The tapped folder becomes the new top of the stack; the list is cleared first so the
        // parent's folders are not shown while the load is pending.
        setToolbarTitle(folderInfo.getFoldername());
        folderStack.add(folderInfo);
        adapter.setItems(null);
        loadFolders();
    }

    /**
     * File and item-menu taps do nothing here, because only folders are listed.
     */
    @Override
    public void onFileClick(View v, int position, HxFileInfo fileInfo) {
    }

    @Override
    public void onFolderMenuClick(View v, int position, HxFolderInfo folderInfo) {

    }

    @Override
    public void onFileMenuClick(View v, int position, HxFileInfo fileInfo) {

    }
}
