/*
 * Shows the top level of the cloud disk as a list or a two-column grid, with a sort menu, a
 * multi-select edit mode and live upload and download progress. onCreateView binds the views,
 * fills the list from the copy cached under "home" in HxPreferences, and registers with
 * UploadManager and DownloadManager. onResume and each later change reload from the server through
 * loadFolder. loadFolder turns the response into CloudItems, puts system folders first, adds
 * pending uploads for the current folder and writes the result back to the cache. folderId and
 * currentPage are set only from server responses and are then reused for paging, uploads and new
 * folders. The host activity is cast to HomeActivity throughout.
 */
package com.lc.hx.home;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.lc.common.http.callback.HttpCallback;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.http.callback.HttpCallback3;
import com.lc.common.util.DensityUtils;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.adapter.BaseSelectableAdapter;
import com.lc.hx.base.c.DownloadEntity;
import com.lc.hx.base.c.DownloadListener;
import com.lc.hx.base.c.DownloadManager;
import com.lc.hx.base.c.DownloadState;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.ui.BaseFragment;
import com.lc.hx.base.upload.UploadEntity;
import com.lc.hx.base.upload.UploadListener;
import com.lc.hx.base.upload.UploadManager;
import com.lc.hx.base.upload.UploadState;
import com.lc.hx.base.view.ActionDialog;
import com.lc.hx.base.view.BottomView;
import com.lc.hx.base.view.GridSpacingItemDecoration2;
import com.lc.hx.base.view.NoMoreFooterView;
import com.lc.hx.base.view.ToastHelper;
import com.lc.hx.clouddisk.EnterpriseFileActivity;
import com.lc.hx.clouddisk.MeetingFileActivity;
import com.lc.hx.clouddisk.SearchActivity;
import com.lc.hx.clouddisk.ShareFileActivity;
import com.lc.hx.clouddisk.adapter.CloudItemAdapter;
import com.lc.hx.clouddisk.adapter.CloudItemListener;
import com.lc.hx.clouddisk.adapter.CloudOperationListener;
import com.lc.hx.clouddisk.entity.CloudItem;
import com.lc.hx.clouddisk.entity.SortType;
import com.lc.hx.clouddisk.entity.ViewMode;
import com.lc.hx.clouddisk.fileops.FileActions;
import com.lc.hx.clouddisk.fileops.FileOpCallback;
import com.lc.hx.clouddisk.fileops.FileUtils;
import com.lc.hx.clouddisk.fileops.FolderActions;
import com.lc.hx.clouddisk.fileops.TaggedHttpCallback;
import com.lc.hx.HxPreferences;
import com.lc.hx.media.MediaSelector;
import com.lc.hx.media.model.MediaItem;
import com.lc.hx.preview.utils.PreviewUtils;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFileInfo;
import com.lc.hx.transfer.entity.HxFolderInfo;
import com.lc.hx.transfer.request.cloud.ReqBachMark;
import com.lc.hx.transfer.request.cloud.ReqRecycles;
import com.lc.hx.transfer.request.cloud.RspFolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as the listener for its own clicks, both transfer managers, the bottom bar and the
 * adapter's item, menu and action callbacks, so all of these events end up in this class.
 */
public class CloudFragment extends BaseFragment
        implements View.OnClickListener,
        DownloadListener,
        UploadListener,
        BottomView.BottomSelectListener,
        CloudItemListener,
        CloudOperationListener {

    /**
     * Rows per page. reloadList asks for currentPage times PAGE_SIZE rows as page 1, so after two
     * pages it requests 60 rows at once.
     */
    private static final int PAGE_SIZE = 30;
    /**
     * Request codes that let onActivityResult tell the file picker's result from the media
     * picker's.
     */
    private static final int REQUEST_UPLOAD_FILE = 100;
    private static final int REQUEST_PICK_IMAGE = 101;

    /**
     * These fields are filled by the generated binder in onCreateView, which assigns them
     * directly, so they cannot be private.
     */
    @Bind(R.id.tv_sort_name)
    TextView tvSortName;
    @Bind(R.id.llay_sort)
    LinearLayout llaySort;

    @Bind(R.id.img_layout_list)
    ImageView imgLayoutList;
    @Bind(R.id.img_layout_grid)
    ImageView imgLayoutGrid;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.xrefreshview)
    XRefreshView xrefreshview;

    @Bind(R.id.img_fade)
    ImageView imgFade;
    @Bind(R.id.bottom_view)
    BottomView bottomView;
    @Bind(R.id.view_mask)
    View viewMask;

    @Bind(R.id.llay_sort_time)
    LinearLayout llaySortTime;
    @Bind(R.id.llay_sort_name)
    LinearLayout llaySortName;
    @Bind(R.id.llay_sort_size)
    LinearLayout llaySortSize;
    @Bind(R.id.llay_sort_type)
    LinearLayout llaySortType;
    @Bind(R.id.rlay_menu_bar)
    RelativeLayout rlayMenuBar;

    private CloudItemAdapter adapter;
    /**
     * The current layout and sort. onFolderClick passes both to child folder screens so they open
     * the same way.
     */
    private ViewMode viewMode = ViewMode.LIST;
    private SortType sortType = SortType.MODIFY;

    /**
     * Created on the first switch to grid and reused afterwards, so the list branch of
     * applyViewMode removes the same instance that the grid branch added.
     */
    private GridSpacingItemDecoration2 itemDecoration;
    /**
     * The last page loaded, counting from 1. Only loadFolder's success callback changes it.
     */
    private int currentPage = 1;
    /**
     * The id of the listed folder, taken from the server response. While it is still null,
     * addUploadingItems and onStateChanged(UploadEntity) skip every upload entry.
     */
    private String folderId;

    /**
     * The edit-mode bar, placed in HomeActivity's title bar. It is created once and stays hidden
     * outside edit mode.
     */
    private View headerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is not invoked, and the search and add actions
        // would not appear.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root's layout params are not resolved
        // against a container.
        View view = inflater.inflate(R.layout.cloud_acti_xrecycler_batch_banner, null);
        // The fields must be bound before initList and applyViewMode use them.
        ButterKnife.bind(this, view);
        // initList must come first, because it creates the adapter that applyViewMode configures.
        initList();
        applyViewMode(viewMode);
        initHeader();
        // These two registrations are undone in onDestroy, not when the view is destroyed.
        UploadManager.getInstance().addListener(this);
        DownloadManager.getInstance().addListener(this);
        return view;
    }

    private void initList() {
        tvSortName.setText(sortType.getLabel());
        adapter = new CloudItemAdapter(context);
        adapter.setSelectMode(true);
        adapter.setMoreListener(this);
        adapter.setActionListener(this);
        // A tap on an item only refreshes the selection count in the edit header and whether the
        // bottom bar is enabled.
        adapter.setListener(new BaseSelectableAdapter.ItemListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                updateCheckedCount();
            }

            @Override
            public void onItemLongClick(View itemView, int position) {

            }
        });
        //显示缓存数据
        List<CloudItem> cloudItems = HxPreferences.getInstance(context).getCloudDiskBody("home");
        // The last cached server result is shown at once, so the screen has content while the
        // request started in onResume is running.
        adapter.setItems(cloudItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Loading more starts out marked complete. The first server response then decides whether
        // more pages exist.
        xrefreshview.setLoadComplete(true);
        xrefreshview.setPinnedTime(1000);
        xrefreshview.setPullLoadEnable(true);
        xrefreshview.setPullRefreshEnable(true);
        xrefreshview.setAutoLoadMore(true);
        adapter.setFooterView(new NoMoreFooterView(context));

        View emptyView = LayoutInflater.from(context).inflate(R.layout.cm_layout_empty, null);
        TextView emptyTextView = (TextView) emptyView.findViewById(R.id.tv_empty);
        ImageView emptyImgView = (ImageView) emptyView.findViewById(R.id.img_empty);
        emptyImgView.setImageResource(R.drawable.cloud_ic_empty_pub);
        emptyTextView.setText(R.string.cm_empty_info);
        xrefreshview.setEmptyView(emptyView);
        // The first callback reloads page 1 with an empty folder id and replaces the list. The
        // second asks for the page after currentPage in folderId and appends it.
        xrefreshview.setXRefreshViewListener(new XRefreshView.a_2() {
            @Override
            public void a(boolean isPullDown) {
                loadFolder("", sortType.getKey(), 1, PAGE_SIZE, true);
            }

            @Override
            public void b(boolean isSilence) {
                loadFolder(folderId, sortType.getKey(), currentPage + 1, PAGE_SIZE, false);
            }
        });

        // The order of these entries matters: onBottomItemClick treats position 0 as "add star"
        // and position 1 as "delete".
        List<BottomView.BottomEntity> bottomEntities = new ArrayList<>();
        bottomEntities.add(new BottomView.BottomEntity(R.drawable.cloud_ic_bottom_star_add, "加注星标"));
        bottomEntities.add(new BottomView.BottomEntity(R.drawable.cloud_ic_bottom_del, "删除"));
        bottomView.setBottomEntities(bottomEntities);
        bottomView.setBottomSelectListener(this);
        // The fragment becomes the click listener for the sort toggle, three sort options, both
        // layout buttons and the mask. onClick then dispatches on the view id.
        IntentUtils.setClickListeners(this, llaySort, llaySortTime, llaySortName, llaySortSize, imgLayoutList, imgLayoutGrid, viewMask);
    }

    private void applyViewMode(ViewMode viewMode) {
        // The list branch removes the grid spacing decoration so its spacing does not carry over
        // into the linear layout.
        if (viewMode == ViewMode.LIST) {
            imgLayoutList.setSelected(true);
            imgLayoutGrid.setSelected(false);
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            adapter.setViewMode(ViewMode.LIST);
        } else {
            imgLayoutList.setSelected(false);
            imgLayoutGrid.setSelected(true);
            // Two columns. In the span lookup below, header and footer rows take the full span
            // count, so they are not squeezed into a single cell.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            if (itemDecoration == null) {
                itemDecoration = new GridSpacingItemDecoration2(2, DensityUtils.dp2px(context, 2.0F), false);
            }
            // onClick only calls this method when the mode really changes, so adds and removes
            // alternate and at most one copy of the decoration is attached.
            recyclerView.addItemDecoration(itemDecoration);
            adapter.setViewMode(ViewMode.GRID);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (adapter.isFooter(position) || adapter.isHeader(position)) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }

    private void initHeader() {
        // The header is inflated and added to HomeActivity's title bar only once per fragment
        // instance, even if onCreateView runs again.
        if (headerView == null) {
            headerView = LayoutInflater.from(context).inflate(R.layout.cm_custom_header, null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Centred vertically inside the title bar's RelativeLayout.
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            ((HomeActivity) getActivity()).addTitleBarView(headerView, layoutParams);
            headerView.setVisibility(View.GONE);
        }
    }

    /**
     * 给文件的ui对象加上下载对象,传入fileid
     * 1.遍历下载队列的文件
     * 2.对比ui中的内容是否一致，一致加上下载对象
     */
    private void attachDownloadEntities(List<CloudItem> items) {
        List<DownloadEntity> downloadEntities = DownloadManager.getInstance().getTasks();
        for (DownloadEntity entity : downloadEntities) {
            // Matching compares the hash of the task's path with the hash of the download URL
            // built from each item's file id. Items without file info, such as folders, never
            // match.
            int taskHashCode = entity.getPath().hashCode();
            for (int i = 0; i < items.size(); i++) {
                CloudItem item = items.get(i);
                if (item.getFileInfo() != null &&
                        taskHashCode == AppHelper.buildFileDownloadUrl(item.getFileInfo().getFileid()).hashCode()) {
                    // There is no break here, so if several tasks match one item, the task that
                    // comes last in getTasks wins.
                    item.setDownloadEntity(entity);
                }
            }
        }
    }

    private void addUploadingItems(List<CloudItem> items) {
        // Each saved task for the current folder is inserted at index 0, so the tasks end up above
        // everything else in reverse saved order. For example, saved tasks A and B become B, A.
        List<UploadEntity> uploadEntities = UploadManager.getInstance().getSavedTasks();
        for (UploadEntity entity : uploadEntities) {
            // While folderId is still null, nothing is added.
            if (folderId != null && folderId.equals(entity.getFolderId())) {
                CloudItem item = new CloudItem();
                item.setUploadEntity(entity);
                items.add(0, item);
            }
        }
    }

    private void enterEditMode() {
        // The toolbar is hidden and the header shown instead. Select-all stays hidden, and the
        // cancel text routes to onClick's tv_checked_done case.
        if (headerView != null) {
            ((HomeActivity) getActivity()).setToolbarVisible(false);
            headerView.setVisibility(View.VISIBLE);
            TextView tvCheckAll = (TextView) headerView.findViewById(R.id.tv_checked_all);
            tvCheckAll.setText("全选");
            tvCheckAll.setVisibility(View.GONE);
            TextView tvCancel = (TextView) headerView.findViewById(R.id.tv_checked_done);
            tvCancel.setText("取消");
            tvCancel.setOnClickListener(this);
        }
        rlayMenuBar.setVisibility(View.GONE);
        imgFade.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);

        // Sets the count label and the bottom bar's enabled state before the user taps any item.
        updateCheckedCount();
        adapter.setSelectionMode(true);

        ((HomeActivity) getActivity()).setTabBarVisible(false);
    }

    private void exitEditMode() {
        // Reverses each visibility change that enterEditMode made and turns selection mode off on
        // the adapter.
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
            ((HomeActivity) getActivity()).setToolbarVisible(true);
        }
        rlayMenuBar.setVisibility(View.VISIBLE);
        imgFade.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
        adapter.setSelectionMode(false);

        ((HomeActivity) getActivity()).setTabBarVisible(true);
    }

    private void updateCheckedCount() {
        // A null selection counts as zero. With nothing selected, the bottom bar is marked
        // unselected, and onBottomItemClick checks this before acting.
        int checkedCount = adapter.getSelectedItems() == null ? 0 : adapter.getSelectedItems().size();
        // Reads headerView without a null check, so it relies on initHeader, which onCreateView
        // runs before returning the view.
        TextView tvCheckedCount = (TextView) headerView.findViewById(R.id.tv_checked_count);
        tvCheckedCount.setText(String.format("选择(%d)", checkedCount));
        bottomView.setSelected(checkedCount > 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the cached list from initList is replaced
        // by server data.
        reloadList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llay_sort:
                // A visible mask stands for an open sort menu, so the header row toggles the menu.
                if (viewMask.getVisibility() == View.VISIBLE) {
                    hideSortMenu();
                } else {
                    showSortMenu();
                }
                break;
            case R.id.img_layout_list:
                // The layout is rebuilt only on a real change, but the sort menu closes either
                // way.
                if (viewMode != ViewMode.LIST) {
                    viewMode = ViewMode.LIST;
                    applyViewMode(viewMode);
                }
                hideSortMenu();
                break;
            case R.id.img_layout_grid:
                if (viewMode != ViewMode.GRID) {
                    viewMode = ViewMode.GRID;
                    applyViewMode(viewMode);
                }
                hideSortMenu();
                break;
            case R.id.view_mask:
                hideSortMenu();
                break;
            case R.id.llay_sort_time:
                // Picking the sort that is already active only closes the menu, with no request.
                if (sortType != SortType.MODIFY) {
                    sortType = SortType.MODIFY;
                    tvSortName.setText(sortType.getLabel());
                    reloadList();
                }
                hideSortMenu();
                break;
            case R.id.llay_sort_name:
                if (sortType != SortType.NAME) {
                    sortType = SortType.NAME;
                    tvSortName.setText(sortType.getLabel());
                    reloadList();
                }
                hideSortMenu();
                break;
            case R.id.llay_sort_size:
                if (sortType != SortType.SIZE) {
                    sortType = SortType.SIZE;
                    tvSortName.setText(sortType.getLabel());
                    reloadList();
                }
                hideSortMenu();
                break;
            // The cancel text in the edit header.
            case R.id.tv_checked_done:
                exitEditMode();
                break;
        }
    }

    private void showSortMenu() {
        viewMask.setVisibility(View.VISIBLE);
        llaySortType.setVisibility(View.VISIBLE);
        // Slides the panel from one panel height above its place down to 0 over 200 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(llaySortType, "translationY", -llaySortType.getHeight(), 0);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    private void hideSortMenu() {
        // INVISIBLE rather than GONE keeps the panel measured, so the next showSortMenu has a
        // height to animate from.
        viewMask.setVisibility(View.INVISIBLE);
        llaySortType.setVisibility(View.INVISIBLE);
    }

    public void reloadList() {
        // Always asks for page 1 of the root, with an empty folder id, sized to cover every page
        // loaded so far. With currentPage 3 it asks for 90 rows, so the list keeps its depth after
        // a refresh.
        loadFolder("", sortType.getKey(), 1, currentPage * PAGE_SIZE, true);
    }

    private void loadFolder(String folderId, String sortValue, int page, int pageSize, final boolean reset) {
        TransferClient.getInstance().getCloudFileApi().listFolder(folderId, sortValue, page, pageSize, new HttpCallback3<RspFolder>(context) {
            @Override
            public void onResult(RspFolder response) {
                // A combined request maps back to a page count: 90 / 30 gives 3. A normal request
                // keeps its page number. This runs before the null check, so even a null response
                // updates currentPage.
                if (pageSize > PAGE_SIZE) {
                    currentPage = pageSize / PAGE_SIZE;
                } else {
                    currentPage = page;
                }
                if (response != null) {
                    // The server's id for this listing becomes the target for paging, uploads and
                    // new folders.
                    CloudFragment.this.folderId = response.getFolderid();
                    List<HxFolderInfo> folders = response.getFolders();
                    List<HxFileInfo> files = response.getFiles();
                    int size = (folders == null ? 0 : folders.size()) + (files == null ? 0 : files.size());
                    // A full page means more rows may exist, so loading more stays open: 30 of 30
                    // leaves it open, 12 of 30 marks it complete. For a combined request, the
                    // total is compared with the combined size.
                    if (size == pageSize) {
                        xrefreshview.setLoadComplete(false);
                    } else {
                        xrefreshview.setLoadComplete(true);
                    }

                    // System folders are kept apart so they can be sorted and placed first. When
                    // appending (reset false), this list is never used, so system folders in a
                    // later page are not shown.
                    List<CloudItem> systemFolderItems = new ArrayList<>();
                    List<CloudItem> orderedItems = new ArrayList<>();
                    if (folders != null) {
                        for (int i = 0; i < folders.size(); i++) {
                            HxFolderInfo folderInfo = folders.get(i);
                            if (folderInfo.hasSystem()) {
                                systemFolderItems.add(new CloudItem(folderInfo));
                            } else {
                                orderedItems.add(new CloudItem(folderInfo));
                            }
                        }
                    }
                    if (files != null) {
                        for (HxFileInfo fileInfo : files) {
                            orderedItems.add(new CloudItem(fileInfo));
                        }
                    }
                    //更新下载状态
                    attachDownloadEntities(orderedItems);
                    // On reset the list becomes: pending uploads, then sorted system folders, then
                    // other folders and files. With one upload and two system folders, the first
                    // regular folder lands at index 3.
                    if (reset) {
                        sortFolderFirst(systemFolderItems);
                        orderedItems.addAll(0, systemFolderItems);
                        addUploadingItems(orderedItems);
                        adapter.setItems(orderedItems);
                    } else {
                        // Appended pages get no system folders and no upload rows.
                        adapter.addItems(orderedItems);
                    }

                    //缓存请求的数据，显示缓存数据，在请求服务器刷新，否则会现短暂的空窗
                    HxPreferences.getInstance(context).setCloudDiskBody("home", adapter.getItems());
                }
                // Both calls run after every success, whether or not the response was null, and
                // again in onFailure.
                xrefreshview.g();
                xrefreshview.h();
            }

            // Each item's order value comes from its name: 企业文件 gives -1, 会议文件 gives 0,
            // 与我共享 gives 1, and any other name gives 0. Both items' values are compared.
            private void sortFolderFirst(List<CloudItem> systemItems) {
                Collections.sort(systemItems, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        // compareItems only reads its first argument, so this is the first item's
                        // value minus the second's. For 企业文件 against 与我共享, (-1) - 1 = -2, so 企业文件
                        // sorts first.
                        return compareItems((CloudItem) lhs, (CloudItem) rhs) - compareItems((CloudItem) rhs, (CloudItem) lhs);
                    }

                    public int compareItems(CloudItem item1, CloudItem item2) {
                        int rt = 0;
                        if (item1.getFolderInfo() != null && "企业文件".equals(item1.getFolderInfo().getFoldername())) {
                            rt = -1;
                        } else if (item1.getFolderInfo() != null && "会议文件".equals(item1.getFolderInfo().getFoldername())) {
                            rt = 0;
                        } else if (item1.getFolderInfo() != null && "与我共享".equals(item1.getFolderInfo().getFoldername())) {
                            rt = 1;
                        }
                        return rt;
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // Only failures while appending reach HttpCallback3's onFailure. A failed reset
                // keeps the current list and only runs the two calls below.
                if (!reset)
                    super.onFailure(errorCode, message);
                xrefreshview.g();
                xrefreshview.h();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the search and add actions to the host's options menu.
        inflater.inflate(R.menu.menu_search_add, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any toolbar action closes an open sort menu first.
        hideSortMenu();
        switch (item.getItemId()) {
            case R.id.action_add:
                FolderActions.showHomeMenu(context, false, new ActionDialog.ActionListener() {
                    @Override
                    public void onItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
                        // Dialog entries are told apart by their icon resource, not by position.
                        switch (item.icon) {
                            case R.drawable.cloud_ic_menu_checkbox:
                                enterEditMode();
                                break;
                            case R.drawable.cloud_ic_menu_upload:
                                AppHelper.pickFileFromFragment(CloudFragment.this, REQUEST_UPLOAD_FILE);
                                break;
                            case R.drawable.cloud_ic_menu_image:
                                AppHelper.pickMediaFragmentSized(CloudFragment.this, REQUEST_PICK_IMAGE);
                                break;
                            case R.drawable.cloud_ic_menu_folder:
                                // The new folder goes into folderId, the current listing. Success
                                // reloads the list.
                                FolderActions.showCreateFolderDialog(context, folderId, new HttpCallback<String>(context) {
                                    @Override
                                    public void onResult(String response) {
                                        reloadList();
                                    }
                                });
                                break;
                        }
                    }
                });
                break;
            case R.id.action_search:
                IntentUtils.startActivity(context, SearchActivity.class);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_UPLOAD_FILE && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            String filePath;
            // Above KitKat the path comes from FileUtils.getFilePath; otherwise it comes from
            // getDataColumn.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                filePath = FileUtils.getFilePath(context, uri);
            } else {
                filePath = FileUtils.getDataColumn(context, uri);
            }
            // If the path is empty, no task is created and no row is added.
            if (!TextUtils.isEmpty(filePath)) {
                //Step1. 更新
                CloudItem item = new CloudItem();
                item.setUploadEntity(UploadManager.getInstance().createTask(filePath, folderId));
                // The row is inserted at the top before the upload is queued, so it shows at once.
                // Later, onStateChanged finds it by path.
                adapter.addItem(0, item);
                //Step2. 添加任务
                FolderActions.uploadFile(context, filePath, folderId);
            }
        } else if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            List<MediaItem> mediaItems = MediaSelector.getMediaListFromIntent(data);
            // Each picked item gets its own task and row. Rows go in at index 0, so the last
            // picked item ends up on top.
            for (MediaItem mediaItem : mediaItems) {
                //Step1. 更新
                CloudItem item = new CloudItem();
                UploadEntity uploadEntity = UploadManager.getInstance().createTask(mediaItem.getPath(), folderId);
                // The picker's description is carried into the upload task.
                uploadEntity.setDescription(mediaItem.getDescription());
                item.setUploadEntity(uploadEntity);
                adapter.addItem(0, item);
                //Step2. 添加任务
                FolderActions.addUploadTask(context, uploadEntity);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations in onCreateView.
        UploadManager.getInstance().removeListener(this);
        DownloadManager.getInstance().removeListener(this);
    }

    @Override
    public void onFolderClick(View view, int position, HxFolderInfo folderInfo) {
        // Checks run in the order share, enterprise, meeting, so a folder with several flags opens
        // the first match. The share screen gets no folder info, only the view mode code and sort
        // key.
        if (folderInfo.hasShareFolder()) {
            //分享的文件夹显示自己的界面
            Bundle bundle = new Bundle();
            bundle.putInt("key_show_type", viewMode.getCode());
            bundle.putString("key_sort_str", sortType.getKey());
            IntentUtils.startActivityWithBundle(context, ShareFileActivity.class, bundle);
        } else if (folderInfo.hasEnterprise()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_folder_info", folderInfo);
            bundle.putInt("key_show_type", viewMode.getCode());
            bundle.putString("key_sort_str", sortType.getKey());
            IntentUtils.startActivityFromFragmentWithBundle(this, EnterpriseFileActivity.class, bundle);
        } else if (folderInfo.hasMeeting()) {
            //会议文件夹显示自己的界面
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_folder_info", folderInfo);
            bundle.putInt("key_show_type", viewMode.getCode());
            bundle.putString("key_sort_str", sortType.getKey());
            IntentUtils.startActivityFromFragmentWithBundle(this, MeetingFileActivity.class, bundle);
        } else {
            // Ordinary folders open through FolderActions with the same sort and view mode.
            FolderActions.openSortedFolderFromActivity(getActivity(), folderInfo, sortType, viewMode.getCode());
        }
    }

    @Override
    public void onFileClick(View view, int position, HxFileInfo fileInfo) {
        // Builds two lists. The first holds on-screen rows tagged with file info, paired with
        // their tagged views as start views. The second holds every file item in the adapter, for
        // moving through the preview.
        List<HxFileInfo> previewInfos = new ArrayList<>();
        List<View> startViews = new ArrayList<>();
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            HxFileInfo hxFileInfo = (HxFileInfo) child.getTag(R.id.anifile);
            View imageView = (View) child.getTag(R.id.aniurl);
            // Rows without an anifile tag are skipped, which keeps the two lists the same length.
            if (hxFileInfo != null) {
                startViews.add(imageView);
                previewInfos.add(hxFileInfo);
            }
        }
        //预览最近一段接口的所有图片
        List<HxFileInfo> fileInfos = new ArrayList<>();
        List<CloudItem> cloudItems = adapter.getItems();
        if (cloudItems != null) {
            for (CloudItem cloudItem : cloudItems) {
                if (cloudItem.getFileInfo() != null) {
                    fileInfos.add(cloudItem.getFileInfo());
                }
            }
        }
        PreviewUtils.openPreview(context, startViews, previewInfos, fileInfo, fileInfos);
    }

    @Override
    public void onFolderMenuClick(View view, final int position, final HxFolderInfo folderInfo) {
        // The reported operation decides how much to redo. Rename and star changes edit the folder
        // object and refresh only its row. Delete and any other operation reload the whole list.
        FolderActions.showFolderOptionsMenu(getActivity(), folderInfo, new FileOpCallback<String>(context) {
            @Override
            public void onResult(String newContent) {
                switch (getOperation()) {
                    case RENAME:
                        // The new name comes from the callback's tag. Without a tag, the row is
                        // refreshed with its old name.
                        if (getTag() != null) {
                            folderInfo.setFoldername(getTag().toString());
                        }
                        adapter.refreshItem(position);
                        break;
                    case DELETE:
                        reloadList();
                        break;
                    case STAR_ADD:
                        ToastHelper.show(context, R.drawable.cloud_ic_toast_star, "成功加注星标", Toast.LENGTH_SHORT);
                        folderInfo.setMark(1);
                        adapter.refreshItem(position);
                        break;
                    case STAR_CANCEL:
                        ToastHelper.show(context, R.drawable.cloud_ic_toast_delstar, "成功取消星标", Toast.LENGTH_SHORT);
                        folderInfo.setMark(0);
                        adapter.refreshItem(position);
                        break;
                    default:
                        reloadList();
                        break;
                }
            }
        });
    }

    @Override
    public void onFileMenuClick(View view, final int position, final HxFileInfo fileInfo) {
        // Works like the folder menu, but the new name comes from getPayload. Export opens the
        // path given in the response, if there is one, and cancelling offline clears the file's
        // offline flag.
        FileActions.showFileMenu(getActivity(), fileInfo, new TaggedHttpCallback<String>(context) {
            @Override
            public void onResult(String response) {
                switch (getOperation()) {
                    case RENAME:
                        if (getPayload() != null) {
                            fileInfo.setFilename(getPayload().toString());
                        }
                        adapter.refreshItem(position);
                        break;
                    case DELETE:
                        reloadList();
                        break;
                    case EXPORT:
                        if (!TextUtils.isEmpty(response)) {
                            FileUtils.openFile(context, response);
                        }
                        break;
                    case STAR_ADD:
                        ToastHelper.show(context, R.drawable.cloud_ic_toast_star, "成功加注星标", Toast.LENGTH_SHORT);
                        fileInfo.setMark(1);
                        adapter.refreshItem(position);
                        break;
                    case STAR_CANCEL:
                        ToastHelper.show(context, R.drawable.cloud_ic_toast_delstar, "成功取消星标", Toast.LENGTH_SHORT);
                        fileInfo.setMark(0);
                        adapter.refreshItem(position);
                        break;
                    case OFFLINE_CANCEL:
                        fileInfo.setOffline(0);
                        adapter.refreshItem(position);
                        break;
                    default:
                        reloadList();
                        break;
                }
            }
        });
    }

    /**
     * A visible bottom bar marks edit mode. In that case the back press leaves edit mode and
     * returns true as consumed.
     */
    public boolean handleBackPress(int keyCode) {
        if (bottomView != null && bottomView.getVisibility() == View.VISIBLE) {
            exitEditMode();
            return true;
        }
        return false;
    }

    @Override
    public void onItemMenuAction(View view, final int position, UploadEntity uploadEntity) {
        // The row at position is removed from the adapter's list first. Then the upload is
        // cancelled and its task removed by id.
        adapter.getItems().remove(position);
        adapter.notifyDataSetChanged();
        UploadManager.getInstance().cancelTask(uploadEntity.getTaskId());
        UploadManager.getInstance().removeTask(uploadEntity.getTaskId());
    }

    @Override
    public void onFileAction(View view, final int position, final HxFileInfo fileInfo, DownloadEntity downloadEntity) {
        // The local download is cancelled and deleted at once. The offline flag is cleared only
        // when the server confirms; on failure nothing changes.
        DownloadManager.getInstance().cancelTask(downloadEntity.getTaskId());
        DownloadManager.getInstance().deleteTask(downloadEntity.getTaskId());
        TransferClient.getInstance().getCloudFileApi().cancelOffline(fileInfo.getFileid(), new HttpCallback2<String>() {
            @Override
            public void onResult(String response) {
                fileInfo.setOffline(0);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode, String message) {

            }
        });
    }

    @Override
    public void onItemAction(View view, int position, UploadEntity uploadEntity) {
        UploadState state = uploadEntity.getState();
        String taskId = uploadEntity.getTaskId();
        // Acts as a toggle: running or queued uploads pause, and failed or paused ones resume. Any
        // other state, such as DONE, does nothing.
        switch (state) {
            case UPLOADING:
                UploadManager.getInstance().pauseTask(taskId);
                break;
            case QUEUE:
                UploadManager.getInstance().pauseTask(taskId);
                break;
            case ERROR:
                UploadManager.getInstance().resumeTask(taskId);
                break;
            case PAUSE:
                UploadManager.getInstance().resumeTask(taskId);
                break;
        }
    }

    @Override
    public void onFileMenuAction(View view, int position, HxFileInfo fileInfo, DownloadEntity downloadEntity) {
        DownloadState state = downloadEntity.getState();
        String taskId = downloadEntity.getTaskId();
        // The same toggle for downloads: active or queued ones pause, and failed or paused ones
        // resume.
        switch (state) {
            case DOWNLOADING:
                DownloadManager.getInstance().pauseTask(taskId);
                break;
            case QUEUE:
                DownloadManager.getInstance().pauseTask(taskId);
                break;
            case ERROR:
                DownloadManager.getInstance().resumeTask(taskId);
                break;
            case PAUSE:
                DownloadManager.getInstance().resumeTask(taskId);
                break;
        }
    }

    @Override
    public void onStateChanged(final UploadEntity uploadEntity) {
        // Only events for the folder on screen are handled. Each row whose upload path equals the
        // event's path is refreshed. A finished upload reloads the list from the server.
        if (folderId != null && folderId.equals(uploadEntity.getFolderId())) {
            for (int i = 0; i < adapter.getItems().size(); i++) {
                if (adapter.getItems().get(i).getUploadEntity() != null &&
                        adapter.getItems().get(i).getUploadEntity().getPath().equals(uploadEntity.getPath())) {
                    adapter.notifyItemAt(i, uploadEntity);
                }
            }
            if (uploadEntity.getState() == UploadState.DONE) {
                reloadList();
            }
        }
    }

    @Override
    public void onError(UploadEntity uploadEntity, Exception e) {
        // Errors take the state-change path, so the row redraws from the entity's current state.
        onStateChanged(uploadEntity);
    }

    @Override
    public void onStateChanged(DownloadEntity downloadEntity) {
        // Uses the same hash match as attachDownloadEntities. On DONE, the server is asked to mark
        // the file offline.
        int targetHashCode = downloadEntity.getPath().hashCode();
        for (int i = 0; i < adapter.getItems().size(); i++) {
            CloudItem cloudItem = adapter.getItems().get(i);
            if (cloudItem.getFileInfo() != null
                    && targetHashCode == AppHelper.buildFileDownloadUrl(cloudItem.getFileInfo().getFileid()).hashCode()) {
                adapter.notifyItemAt(i, downloadEntity);
                if (downloadEntity.getState() == DownloadState.DONE) {
                    // The file info is captured when markOffline is called. The callback marks
                    // that file when the server answers.
                    final HxFileInfo doneFileInfo = cloudItem.getFileInfo();
                    //下载完成，加入离线队列
                    TransferClient.getInstance().getCloudFileApi().markOffline(downloadEntity.getFileId(), new HttpCallback2<String>() {
                        @Override
                        public void onResult(String response) {
                            doneFileInfo.setOffline(1);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(int errorCode, String message) {

                        }
                    });
                }
                // Stops at the first matching row, so only one row per task is refreshed or
                // marked.
                break;
            }
        }
    }

    @Override
    public void onError(DownloadEntity downloadEntity, Exception e) {
        onStateChanged(downloadEntity);
    }

    //Bottom view item clicked
    @Override
    public void onBottomItemClick(View view, int position) {
        // The bottom bar is selected only while at least one item is checked (see
        // updateCheckedCount), so taps with nothing selected do nothing.
        if (bottomView.isSelected()) {
            List<CloudItem> selectedItems = adapter.getSelectedItems();
            switch (position) {
                case 0:
                    List<ReqBachMark.MarkItem> markItems = new ArrayList<>();
                    for (CloudItem cloudItem : selectedItems) {
                        HxFolderInfo folderInfo = cloudItem.getFolderInfo();
                        HxFileInfo fileInfo = cloudItem.getFileInfo();
                        ReqBachMark.MarkItem markItem = new ReqBachMark.MarkItem();
                        // Each selected item becomes one mark entry. File info is checked before
                        // folder info to pick the id and the type.
                        if (fileInfo != null) {
                            markItem.setTargetId(fileInfo.getFileid());
                            markItem.setTargetType("file");
                        } else if (folderInfo != null) {
                            markItem.setTargetId(folderInfo.getFolderid());
                            markItem.setTargetType("folder");
                        }
                        markItems.add(markItem);
                    }
                    TransferClient.getInstance().getCloudFileApi().batchMark(markItems, new HttpCallback<String>(context) {
                        @Override
                        public void onResult(String response) {
                            ToastHelper.show(context, R.drawable.cloud_ic_toast_star, "成功加注星标", Toast.LENGTH_SHORT);
                            // After the server confirms, the list reloads and edit mode ends.
                            reloadList();
                            exitEditMode();
                        }
                    });
                    break;
                case 1:
                    List<ReqRecycles.Recycle> recycles = new ArrayList<>();
                    for (CloudItem cloudItem : selectedItems) {
                        HxFolderInfo folderInfo = cloudItem.getFolderInfo();
                        HxFileInfo fileInfo = cloudItem.getFileInfo();
                        ReqRecycles.Recycle recycle = new ReqRecycles.Recycle();
                        // Recycle entries are built like the mark entries, with file info checked
                        // first.
                        if (fileInfo != null) {
                            recycle.setRecycleid(fileInfo.getFileid());
                            recycle.setRecycletype("file");
                        } else if (folderInfo != null) {
                            recycle.setRecycleid(folderInfo.getFolderid());
                            recycle.setRecycletype("folder");
                        }
                        recycles.add(recycle);
                    }
                    FolderActions.confirmRecycleFiles(context, recycles, new HttpCallback<String>(context) {
                        @Override
                        public void onResult(String response) {
                            // Edit mode ends only on success, so a failed delete keeps the
                            // selection screen open.
                            reloadList();
                            exitEditMode();
                        }
                    });
                    break;
            }
        }
    }
}
