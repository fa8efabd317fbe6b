/*
 * Shows one cloud-disk folder at a time as a list or a two-column grid, loads it from the server
 * page by page, and keeps its rows in step with the shared upload and download managers. The
 * folder path lives in folderStack, and every load, upload and row lookup targets its top entry;
 * entering a folder pushes it and the back key pops it. Each load replaces or extends the
 * adapter's items and stores the whole list in CacheHelper, and that cached list is shown at once
 * on startup and after each navigation step until the server replies. Subclasses supply the cache
 * key and the batch actions for the bottom bar. The activity registers with both transfer managers
 * in onCreate and unregisters in onDestroy, and their callbacks drive the progress rows.
 */
package com.lc.hx.clouddisk;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.lc.common.http.callback.HttpCallback;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.http.callback.HttpCallback3;
import com.lc.common.util.DensityUtils;
import com.lc.common.util.IntentUtils;
import com.lc.hx.CacheHelper;
import com.lc.hx.R;
import com.lc.hx.base.adapter.BaseSelectableAdapter;
import com.lc.hx.base.c.DownloadEntity;
import com.lc.hx.base.c.DownloadListener;
import com.lc.hx.base.c.DownloadManager;
import com.lc.hx.base.c.DownloadState;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.upload.UploadEntity;
import com.lc.hx.base.upload.UploadListener;
import com.lc.hx.base.upload.UploadManager;
import com.lc.hx.base.upload.UploadState;
import com.lc.hx.base.ui.CheckActivity;
import com.lc.hx.base.view.ActionDialog;
import com.lc.hx.base.view.BottomView;
import com.lc.hx.base.view.GridSpacingItemDecoration2;
import com.lc.hx.base.view.NoMoreFooterView;
import com.lc.hx.base.view.ToastHelper;
import com.lc.hx.clouddisk.adapter.CloudItemAdapter;
import com.lc.hx.clouddisk.adapter.CloudItemListener;
import com.lc.hx.clouddisk.adapter.CloudOperationListener;
import com.lc.hx.clouddisk.fileops.FileActions;
import com.lc.hx.clouddisk.fileops.FileOpCallback;
import com.lc.hx.clouddisk.fileops.FileUtils;
import com.lc.hx.clouddisk.fileops.FolderActions;
import com.lc.hx.clouddisk.fileops.TaggedHttpCallback;
import com.lc.hx.clouddisk.entity.CloudItem;
import com.lc.hx.clouddisk.entity.ViewMode;
import com.lc.hx.clouddisk.entity.SortType;
import com.lc.hx.media.MediaSelector;
import com.lc.hx.media.model.MediaItem;
import com.lc.hx.preview.utils.PreviewUtils;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFileInfo;
import com.lc.hx.transfer.entity.HxFolderInfo;
import com.lc.hx.transfer.request.cloud.RspFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 云盘列表基类
 */

public abstract class CloudActivity extends CheckActivity
        implements View.OnClickListener, DownloadListener, UploadListener, BottomView.BottomSelectListener,
        CloudItemListener, CloudOperationListener {

    /**
     * Request code for the system file picker; onActivityResult turns the single picked file into
     * one upload.
     */
    protected static final int REQUEST_UPLOAD = 100;

    /**
     * Request code for the media picker; onActivityResult turns every returned item into its own
     * upload task.
     */
    protected static final int REQUEST_IMAGE = 101;

    /**
     * Number of items asked for per server page, and the unit used to convert between item counts
     * and page numbers in refreshList and loadFolder.
     */
    protected static final int PAGE_SIZE = 30;


    /**
     * Intent extra keys read in onCreate: the folder to open, the ViewMode code and the SortType
     * key.
     */
    public static final String EXTRA_FOLDER_INFO = "key_folder_info";
    public static final String EXTRA_SHOW_TYPE = "key_show_type";
    public static final String EXTRA_SORT_STR = "key_sort_str";
    /**
     * Folder handed over by the launching intent; null means the root, and the add menu then opens
     * with fromHome true.
     */
    protected HxFolderInfo folderInfo;


    protected CloudItemAdapter adapter;
    RecyclerView recyclerView;
    XRefreshView refreshView;
    ImageView listLayoutIcon;
    ImageView gridLayoutIcon;
    TextView sortNameText;
    LinearLayout sortLayout;
    RelativeLayout menuBar;

    ImageView fadeView;
    BottomView bottomView;
    LinearLayout sortTypeLayout;
    LinearLayout sortTimeLayout;
    LinearLayout sortNameLayout;
    LinearLayout sortSizeLayout;
    View maskView;

    /**
     * Highest page loaded so far, counted from 1; load-more asks for the page after it and
     * refreshList reloads pages 1 to this one in a single request.
     */
    protected int currentPage = 1;
    protected ViewMode showType = ViewMode.LIST;
    protected SortType sortType = SortType.MODIFY;
    /**
     * Created on the first switch to grid and reused, so that removeItemDecoration in list mode
     * removes the same instance that was added.
     */
    private GridSpacingItemDecoration2 gridDecoration;
    /**
     * Navigation path whose last element is the current folder; onCreate always seeds it with one
     * entry and onKeyDown never pops below one, so the get(size - 1) lookups always find an
     * element.
     */
    private List<HxFolderInfo> folderStack = new ArrayList<>();


    /**
     * Key for CacheHelper; the same key is used for every folder reached through folderStack, so
     * the cache holds whichever folder was stored last.
     */
    protected abstract String getCacheKey();

    /**
     * Batch actions shown in the bottom bar while selection mode is on.
     */
    public abstract List<BottomView.BottomEntity> getBottomEntities();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below; subclasses can swap it
        // through getLayoutId, and views their layout lacks come back null, which the later null
        // checks tolerate.
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Intent intent = getIntent();
        // If the extras are missing, folderInfo stays null and the activity opens the root; code 0
        // and a null key are still passed to the enum lookups.
        if (intent != null) {
            //page path info
            folderInfo = (HxFolderInfo) intent.getSerializableExtra(EXTRA_FOLDER_INFO);
            //layout type
            showType = ViewMode.fromCode(intent.getIntExtra(EXTRA_SHOW_TYPE, 0));
            //sort type
            sortType = SortType.fromKey(intent.getStringExtra(EXTRA_SORT_STR));
        }
        if (folderInfo != null) {
            setToolbarTitle(folderInfo.getFoldername());
        }
        sortNameText = (TextView) findViewById(R.id.tv_sort_name);
        sortLayout = (LinearLayout) findViewById(R.id.llay_sort);
        listLayoutIcon = (ImageView) findViewById(R.id.img_layout_list);
        gridLayoutIcon = (ImageView) findViewById(R.id.img_layout_grid);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        refreshView = (XRefreshView) findViewById(R.id.xrefreshview);
        fadeView = (ImageView) findViewById(R.id.img_fade);
        bottomView = (BottomView) findViewById(R.id.bottom_view);
        maskView = findViewById(R.id.view_mask);
        sortTimeLayout = (LinearLayout) findViewById(R.id.llay_sort_time);
        sortNameLayout = (LinearLayout) findViewById(R.id.llay_sort_name);
        sortSizeLayout = (LinearLayout) findViewById(R.id.llay_sort_size);
        sortTypeLayout = (LinearLayout) findViewById(R.id.llay_sort_type);
        menuBar = (RelativeLayout) findViewById(R.id.rlay_menu_bar);
        // With no folder passed in, a root entry with an empty id becomes the bottom of the stack,
        // so getCurrentFolderId never returns null at the root.
        if (folderInfo != null) {
            folderStack.add(folderInfo);
        } else {
            // root folder has an empty id
            HxFolderInfo root = new HxFolderInfo();
            root.setFolderid("");
            folderStack.add(root);
        }
        // setupList creates the adapter and the first layout manager, and setShowType then
        // replaces the layout manager, so this order is required.
        setupList();
        setShowType(showType);
        // Both managers call back into onStateChanged and onError; the matching removeListener
        // calls are in onDestroy.
        UploadManager.getInstance().addListener(this);
        DownloadManager.getInstance().addListener(this);
    }

    protected int getLayoutId() {
        return R.layout.cloud_acti_xrecycler_batch_banner;
    }

    private void setupList() {
        if (sortNameText != null) {
            sortNameText.setText(sortType.getLabel());
        }
        // Select mode is on for the adapter, and folder, file and row-action taps are sent back to
        // this activity through the CloudItemListener and CloudOperationListener methods.
        adapter = new CloudItemAdapter(context);
        adapter.setSelectMode(true);
        adapter.setMoreListener(this);
        adapter.setActionListener(this);
        // In selection mode a tap only refreshes the count and the bottom bar state; long presses
        // do nothing.
        adapter.setListener(new BaseSelectableAdapter.ItemListener() {
            @Override
            public void onItemClick(View v, int pos) {
                updateSelectCount();
            }

            @Override
            public void onItemLongClick(View v, int pos) {

            }
        });
        // The cached list fills the screen at once, before onResume's refreshList gets an answer
        // from the server.
        List<CloudItem> items = CacheHelper.getInstance(context).getCloudDiskBody(getCacheKey());
        adapter.setItems(items);

        // Linear by default; setShowType in onCreate swaps in the grid manager when the intent
        // asked for it.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        refreshView.setPinnedTime(1000);
        refreshView.setPullLoadEnable(true);
        refreshView.setPullRefreshEnable(true);
        refreshView.setAutoLoadMore(true);
        adapter.setCustomLoadMoreView(new NoMoreFooterView(context));

        View emptyView = LayoutInflater.from(context).inflate(R.layout.cm_layout_empty, null);
        final TextView infoText = (TextView) emptyView.findViewById(R.id.tv_empty);
        final ImageView imageView = (ImageView) emptyView.findViewById(R.id.img_empty);
        imageView.setImageResource(R.drawable.cloud_ic_empty_pub);
        infoText.setText(R.string.cm_empty_info);
        refreshView.setEmptyView(emptyView);
        // a runs on pull-down and reloads page 1, replacing the rows; b runs on load-more and
        // appends page currentPage + 1, both with the current sort key.
        refreshView.setXRefreshViewListener(new XRefreshView.a_2() {
            @Override
            public void a(boolean isPullDown) {
                loadFolder(getCurrentFolderId(), sortType.getKey(), 1, PAGE_SIZE, true);
            }

            @Override
            public void b(boolean isSilence) {
                loadFolder(getCurrentFolderId(), sortType.getKey(), currentPage + 1, PAGE_SIZE, false);
            }
        });
        bottomView.setBottomEntities(getBottomEntities());
        bottomView.setBottomSelectListener(this);
        // Sort and layout controls get click handling only when the layout has the menu bar.
        if (menuBar != null) {
            IntentUtils.setClickListeners(this, sortLayout, sortTimeLayout, sortNameLayout, sortSizeLayout, listLayoutIcon, gridLayoutIcon, maskView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, asking for as many items as pages already
        // loaded, so the scroll depth is kept.
        refreshList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        hideSortMenu();
        switch (item.getItemId()) {
            case R.id.action_add:
                // At the root fromHome is true; inside a folder the folder's hasSystem flag
                // decides it.
                boolean fromHome = folderInfo == null ? true : folderInfo.hasSystem();
                // The chosen action is identified by its icon resource id, not by its position in
                // the dialog.
                FolderActions.showHomeMenu(context, fromHome, new ActionDialog.ActionListener() { @Override public void onItemClick(ActionDialog dialog, ActionDialog.ActionItem actionItem, int pos) {
                    switch (actionItem.icon) {
                        case R.drawable.cloud_ic_menu_upload:
                            AppHelper.pickFile(CloudActivity.this, REQUEST_UPLOAD);
                            return;
                        case R.drawable.cloud_ic_menu_checkbox:
                            showHeader();
                            return;
                        case R.drawable.cloud_ic_menu_folder:
                            // Creates the folder under the current stack top and reloads the list
                            // when the server confirms.
                            FolderActions.showCreateFolderDialog(context, getCurrentFolderId(), new HttpCallback(context) {
                                @Override
                                public void _onSuccess(String t) {
                                    refreshList();
                                }
                            });
                            return;
                        case R.drawable.cloud_ic_menu_image:
                            // The picked media comes back in onActivityResult under REQUEST_IMAGE;
                            // execution then reaches the default return.
                            AppHelper.pickMediaNoCrop(CloudActivity.this, REQUEST_IMAGE);
                        default:
                            return;
                    }
                }});
                break;

            case R.id.action_search:
                IntentUtils.startActivity(context, SearchActivity.class);
                break;
            default:
                break;
        }

        // super still runs after the add and search cases, which only break out of the switch.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Enters selection mode: the menu bar is hidden, the fade view and batch bar are shown, the
     * count text is reset from the adapter and rows become checkable.
     */
    @Override
    protected void showHeader() {
        super.showHeader();

        if (menuBar != null) {
            menuBar.setVisibility(View.GONE);
        }

        fadeView.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
        updateSelectCount();
        adapter.setSelectionMode(true);
    }

    /**
     * Leaves selection mode by reversing each visibility change made in showHeader.
     */
    @Override
    protected void hideHeader() {
        super.hideHeader();

        if (menuBar != null) {
            menuBar.setVisibility(View.VISIBLE);
        }
        fadeView.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
        adapter.setSelectionMode(false);
    }

    @Override
    public void onClick(View v) {
        // Picking the layout or sort option that is already active only closes the menu; a new
        // sort option updates the label and reloads with the new sort key.
        switch (v.getId()) {
            // SORT
            case R.id.llay_sort:
                // The mask's visibility doubles as the open/closed state of the sort menu.
                if (maskView.getVisibility() != View.VISIBLE) {
                    showSortMenu();
                } else {
                    hideSortMenu();
                }
                break;
            case R.id.img_layout_list:
                if (showType != ViewMode.LIST) {
                    showType = ViewMode.LIST;
                    setShowType(showType);
                }

                hideSortMenu();
                break;
            case R.id.img_layout_grid:
                if (showType != ViewMode.GRID) {
                    showType = ViewMode.GRID;
                    setShowType(showType);
                }
                hideSortMenu();
                break;
            case R.id.view_mask:
                hideSortMenu();
                break;
            case R.id.llay_sort_time:
                if (sortType != SortType.MODIFY) {
                    sortType = SortType.MODIFY;
                    sortNameText.setText(sortType.getLabel());
                    refreshList();
                }
                hideSortMenu();
                break;
            case R.id.llay_sort_name:
                if (sortType != SortType.NAME) {
                    sortType = SortType.NAME;
                    sortNameText.setText(sortType.getLabel());
                    refreshList();
                }
                hideSortMenu();
                break;
            case R.id.llay_sort_size:
                if (sortType != SortType.SIZE) {
                    sortType = SortType.SIZE;
                    sortNameText.setText(sortType.getLabel());
                    refreshList();
                }
                hideSortMenu();
                break;
            default:
                break;
        }
    }

    protected void showSortMenu() {
        if (maskView == null || sortTypeLayout == null) {
            return;
        }
        maskView.setVisibility(View.VISIBLE);
        sortTypeLayout.setVisibility(View.VISIBLE);
        // Slides the panel down from one panel height above its place to its resting position over
        // 200 ms.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(sortTypeLayout, "translationY", -sortTypeLayout.getHeight(), 0);
        translationY.setDuration(200);
        translationY.setInterpolator(new AccelerateDecelerateInterpolator());
        translationY.start();
    }

    protected void hideSortMenu() {
        if (maskView == null || sortTypeLayout == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the panel measured, so the next showSortMenu can read
        // its height for the slide.
        maskView.setVisibility(View.INVISIBLE);
        sortTypeLayout.setVisibility(View.INVISIBLE);
    }

    private void updateSelectCount() {
        int count = 0;
        if (adapter.getSelectedItems() != null) {
            count = adapter.getSelectedItems().size();
        }

        // A null selection list counts as zero, and the bottom bar is marked selected only when at
        // least one row is checked.
        setCheckedCountText(String.format("选择(%d)", count));
        bottomView.setSelected(count > 0);
    }


    protected void setShowType(ViewMode type) {
        if (type == ViewMode.LIST) {
            if (listLayoutIcon != null && gridLayoutIcon != null) {
                listLayoutIcon.setSelected(true);
                gridLayoutIcon.setSelected(false);
            }

            // In list mode the grid spacing is removed and a fresh LinearLayoutManager is set, and
            // the adapter is told to use list rows.
            recyclerView.removeItemDecoration(gridDecoration);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            adapter.setViewMode(ViewMode.LIST);
        } else {
            if (listLayoutIcon != null && gridLayoutIcon != null) {
                listLayoutIcon.setSelected(false);
                gridLayoutIcon.setSelected(true);
            }

            // Two columns per row in grid mode.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
            recyclerView.setLayoutManager(layoutManager);

            if (gridDecoration == null) {
                // Spacing of 2 dp, converted to pixels for this screen, for the same two columns.
                gridDecoration = new GridSpacingItemDecoration2(2, DensityUtils.dp2px(context, 2), false);
            }
            recyclerView.addItemDecoration(gridDecoration);
            adapter.setViewMode(ViewMode.GRID);
            // Positions for which adapter.b or adapter.a returns true take the full row width (2
            // spans); every other position takes one cell.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (adapter.b(position) || adapter.a(position)) ?
                            layoutManager.getSpanCount() : 1;
                }
            });
        }
    }


    protected String getCurrentFolderId() {
        // The current folder is always the top of folderStack.
        return folderStack.get(folderStack.size() - 1).getFolderid();
    }

    protected HxFolderInfo getCurrentFolder() {
        return folderStack.get(folderStack.size() - 1);
    }

    /**
     * Fetches one slice of a folder; isRefreshed true replaces the adapter's items, false appends
     * them. The loaded page is taken from page and pageSize only when the server answers; on error
     * currentPage stays as it was.
     */
    protected void loadFolder(String folderId, String sort, final int page, final int pageSize, final boolean isRefreshed) {
        TransferClient.getInstance().getCloudFileApi().getFolderList(folderId, sort, page, pageSize, new HttpCallback3<RspFolder>(context) {
            @Override
            public void onSuccess(RspFolder folder) {
                // For a multi-page reload the page count is taken back from the size: refreshList
                // with currentPage 3 asks for page 1 of size 90, and 90 / 30 gives 3 again, so the
                // next load-more asks for page 4. A normal call of size 30 stores the requested
                // page.
                if (pageSize > PAGE_SIZE) {
                    currentPage = pageSize / PAGE_SIZE;
                } else {
                    currentPage = page;
                }
                if (folder != null) {
                    setToolbarTitle(folder.getFoldername());
                    List<HxFolderInfo> subFolders = folder.getFolders();
                    List<HxFileInfo> files = folder.getFiles();
                    int subCount = subFolders == null ? 0 : subFolders.size();
                    int fileCount = files == null ? 0 : files.size();
                    // A full slice means more may follow, so load-more stays active; for example
                    // 30 items for a size of 30 keeps it on, while 12 marks the list complete.
                    if (subCount + fileCount == pageSize) {
                        refreshView.setLoadComplete(false);
                    } else {
                        refreshView.setLoadComplete(true);
                    }
                    // Rows are ordered with subfolders first, then files, each in server order.
                    List<CloudItem> list = new ArrayList<CloudItem>();
                    if (subFolders != null) {
                        for (HxFolderInfo subFolder : subFolders) {
                            list.add(new CloudItem(subFolder));
                        }
                    }
                    if (files != null) {
                        for (HxFileInfo hxFileInfo : files) {
                            list.add(new CloudItem(hxFileInfo));
                        }
                    }
                    // Download tasks are attached to the file rows before display so that
                    // transfers already running show their progress.
                    attachDownloadEntities(list);
                    // Upload placeholder rows are added only when the list is replaced; appended
                    // pages do not add them again.
                    if (isRefreshed) {
                        attachUploadEntities(list);
                        adapter.setItems(list);
                    } else {
                        adapter.addItems(list);
                    }
                    // The whole adapter list, including earlier pages, is cached, not only this
                    // response.
                    CacheHelper.getInstance(context).setCloudDiskBody(getCacheKey(), adapter.getItems());
                }

                // The error path makes the same two calls, so the refresh view is handled alike
                // whatever the outcome.
                refreshView.g();
                refreshView.h();
            }

            @Override
            public void _onError(int code, String msg) {
                super._onError(code, msg);
                refreshView.g();
                refreshView.h();
            }
        });
    }


    protected void refreshList() {
        // Reloads from page 1 with currentPage * PAGE_SIZE items, so the refreshed list is as long
        // as what has been loaded so far.
        loadFolder(getCurrentFolderId(), sortType.getKey(), 1, currentPage * PAGE_SIZE, true);
    }


    /**
     * Matches each download task to file rows by comparing the hash of the task path with the hash
     * of the download URL built from the file id; a task can attach to several rows, and rows with
     * no match keep no entity.
     */
    protected void attachDownloadEntities(List<CloudItem> list) {
        List<DownloadEntity> downloadEntities = DownloadManager.getInstance().getTasks();
        for (DownloadEntity d : downloadEntities) {
            int code = d.getPath().hashCode();
            for (int i = 0; i < list.size(); ++i) {
                CloudItem ci = list.get(i);
                if (ci.getFileInfo() != null && code == AppHelper.buildFileDownloadUrl(ci.getFileInfo().getFileid()).hashCode()) {
                    ci.setDownloadEntity(d);
                }
            }
        }
    }

    /**
     * Saved upload tasks whose folder id equals the current folder become placeholder rows; each
     * is inserted at index 0, so later tasks in the saved list end up above earlier ones.
     */
    protected void attachUploadEntities(List<CloudItem> list) {
        List<UploadEntity> listUploadEntities = UploadManager.getInstance().getSavedTasks();
        for (UploadEntity uploadEntity : listUploadEntities) {
            if (getCurrentFolderId() != null && getCurrentFolderId().equals(uploadEntity.getFolderId())) {
                CloudItem item = new CloudItem();
                item.setUploadEntity(uploadEntity);
                list.add(0, item);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Turning the returned Uri into a path takes FileUtils.getFilePath above KitKat and
        // FileUtils.getDataColumn on KitKat and older.
        if (requestCode == REQUEST_UPLOAD && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            String filepath;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                filepath = FileUtils.getFilePath(context, uri);
            } else {
                filepath = FileUtils.getDataColumn(context, uri);
            }
            // When no path can be resolved, nothing is added and no upload starts.
            if (!TextUtils.isEmpty(filepath)) {
                CloudItem item = new CloudItem();
                // A placeholder row with the new task is shown at the top at once, and then the
                // upload is started for the same path and folder.
                UploadEntity uploadEntity = UploadManager.getInstance().createTask(filepath, getCurrentFolderId());
                item.setUploadEntity(uploadEntity);
                adapter.addItem(0, item);
                FolderActions.uploadFile(context, filepath, getCurrentFolderId());
            }
        } else if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // Each selected media item gets its own task with its description, a row at the top of
            // the list and a queued upload.
            List<MediaItem> mediaList = MediaSelector.getMediaListFromIntent(data);
            for (MediaItem mi : mediaList) {
                CloudItem item = new CloudItem();
                UploadEntity uploadEntity = UploadManager.getInstance().createTask(mi.getPath(), getCurrentFolderId());
                uploadEntity.setDescription(mi.getDescription());
                item.setUploadEntity(uploadEntity);
                adapter.addItem(0, item);
                FolderActions.addUploadTask(context, uploadEntity);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listeners added in onCreate.
        UploadManager.getInstance().removeListener(this);
        DownloadManager.getInstance().removeListener(this);
    }

    @Override
    public void onFolderClick(View v, int pos, HxFolderInfo folder) {
        setToolbarTitle(folder.getFoldername());
        folderStack.add(folder);
        List<CloudItem> list = CacheHelper.getInstance(context).getCloudDiskBody(getCacheKey());
        adapter.setItems(list);
        onFolderEntered(getCurrentFolder());
        loadFolder(getCurrentFolderId(), sortType.getKey(), 1, PAGE_SIZE, true);
    }

    /**
     * Hook for subclasses, called with the new current folder after each push or pop; empty here.
     */
    protected void onFolderEntered(HxFolderInfo folder) {

    }

    @Override
    public void onFileClick(View v, int pos, HxFileInfo file) {
        List<HxFileInfo> viewInfos = new ArrayList<>();
        List<View> views = new ArrayList<>();
        // Only rows currently attached to the RecyclerView are scanned. viewInfos and views stay
        // index-aligned because both are filled under the same null check.
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View itView = recyclerView.getChildAt(i);
            HxFileInfo info = (HxFileInfo) itView.getTag(R.id.anifile);
            View aniView = (View) itView.getTag(R.id.aniurl);
            if (info != null) {
                views.add(aniView);
                viewInfos.add(info);
            }
        }
        List<HxFileInfo> fileList = new ArrayList<>();
        List<CloudItem> items = adapter.getItems();
        if (items != null) {
            for (CloudItem item : items) {
                if (item.getFileInfo() != null) {
                    fileList.add(item.getFileInfo());
                }
            }
        }
        PreviewUtils.openPreview(context, views, viewInfos, file, fileList);
    }

    @Override
    public void onFolderMenuClick(View v, int pos, HxFolderInfo folder) {
        // After the server confirms, adding a star sets mark 1 and redraws only that row, and a
        // rename takes the new name from the callback tag; delete and any other operation reload
        // the list.
        FolderActions.showFolderOptionsMenu(activity, folder, new FileOpCallback(context) {
            @Override
            public void _onSuccess(String t) {
                switch (getOperation()) {
                    case STAR_ADD:
                        ToastHelper.show(context, R.drawable.cloud_ic_toast_star, "成功加注星标", Toast.LENGTH_SHORT);
                        folder.setMark(1);
                        adapter.refreshItem(pos);
                        break;
                    case STAR_CANCEL:
                        cancelFolderStar(folder, pos);
                        break;
                    case RENAME:
                        if (getTag() != null) {
                            folder.setFoldername(getTag().toString());
                        }
                        adapter.refreshItem(pos);
                        break;
                    case DELETE:
                        refreshList();
                        break;
                    default:
                        refreshList();
                        break;
                }
            }
        });
    }

    /**
     * Protected so subclasses can change the reaction to an unstarred folder; by default it shows
     * the toast, clears the mark and redraws the row.
     */
    protected void cancelFolderStar(HxFolderInfo folder, int pos) {
        ToastHelper.show(context, R.drawable.cloud_ic_toast_delstar, "成功取消星标", Toast.LENGTH_SHORT);
        folder.setMark(0);
        adapter.refreshItem(pos);
    }


    @Override
    public void onFileMenuClick(View v, int pos, HxFileInfo file) {
        // Same pattern as the folder menu; a rename takes its name from the callback payload, a
        // cancelled offline copy goes through clearOffline, and an export opens the returned path
        // when it is not empty.
        FileActions.showFileMenu(activity, file, new TaggedHttpCallback<String>(context) {
            @Override
            public void _onSuccess(String t) {
                switch (getOperation()) {
                    case STAR_ADD:
                        ToastHelper.show(context, R.drawable.cloud_ic_toast_star, "成功加注星标", Toast.LENGTH_SHORT);
                        file.setMark(1);
                        adapter.refreshItem(pos);
                        break;
                    case STAR_CANCEL:
                        cancelFileStar(file, pos);
                        break;
                    case RENAME:
                        if (getPayload() != null) {
                            file.setFilename(getPayload().toString());
                        }

                        adapter.refreshItem(pos);
                        break;
                    case DELETE:
                        refreshList();
                        break;
                    case OFFLINE_CANCEL:
                        clearOffline(file, pos);
                        break;
                    case EXPORT:
                        if (!TextUtils.isEmpty(t)) {
                            FileUtils.openFile(context, t);
                        }
                        break;
                    default:
                        refreshList();
                        break;
                }
            }
        });
    }

    /**
     * Protected hook that clears the offline flag locally and redraws the row; it makes no server
     * call.
     */
    protected void clearOffline(HxFileInfo file, int pos) {
        file.setOffline(0);
        adapter.refreshItem(pos);
    }

    protected void cancelFileStar(HxFileInfo file, int pos) {
        ToastHelper.show(context, R.drawable.cloud_ic_toast_delstar, "成功取消星标", Toast.LENGTH_SHORT);
        file.setMark(0);
        adapter.refreshItem(pos);
    }

    /**
     * Removes the placeholder row first, then cancels the upload and drops its task by id.
     */
    @Override
    public void onItemAction(View v, int pos, UploadEntity entity) {
        adapter.getItems().remove(pos);
        adapter.notifyDataSetChanged();
        UploadManager.getInstance().cancelTask(entity.getTaskId());
        UploadManager.getInstance().removeTask(entity.getTaskId());
    }

    @Override
    public void onFileAction(View v, int pos, final HxFileInfo file, DownloadEntity entity) {
        DownloadManager.getInstance().cancelTask(entity.getTaskId());
        DownloadManager.getInstance().deleteTask(entity.getTaskId());
        TransferClient.getInstance().getCloudFileApi().cancelOffline(file.getFileid(), new HttpCallback2() {
            @Override
            public void _onSuccess(String result) {
                file.setOffline(0);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void _onError(int code, String msg) {
            }
        });
    }

    @Override
    public void onItemMenuAction(View v, int pos, UploadEntity entity) {
        // Acts as a toggle: uploading or queued tasks are paused, failed or paused tasks are
        // resumed, and any other state is left alone.
        UploadState state = entity.getState();
        String taskId = entity.getTaskId();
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
            default:
                break;
        }
    }

    @Override
    public void onFileMenuAction(View v, int pos, HxFileInfo file, DownloadEntity entity) {
        // Same toggle for downloads: running or queued tasks pause, failed or paused tasks resume,
        // and any other state does nothing.
        DownloadState state = entity.getState();
        String taskId = entity.getTaskId();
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
            default:
                break;
        }
    }

    @Override
    public void onStateChanged(UploadEntity entity) {
        // Events for uploads to other folders are ignored; rows are matched by local file path and
        // refreshed in place.
        if (getCurrentFolderId() != null && getCurrentFolderId().equals(entity.getFolderId())) {
            for (int i = 0; i < adapter.g(); ++i) {
                if (adapter.getItems().get(i).getUploadEntity() != null) {
                    if (adapter.getItems().get(i).getUploadEntity().getPath().equals(entity.getPath())) {
                        adapter.notifyItemAt(i, entity);
                    }
                }
            }
            // A finished upload reloads the folder so the server's listing replaces the
            // placeholder state.
            if (entity.getState() == UploadState.DONE) {
                refreshList();
            }
        }
    }

    @Override
    public void onError(UploadEntity entity, Exception e) {
        // Failures take the same path as state changes, so the affected row shows the new state.
        onStateChanged(entity);
    }

    @Override
    public void onStateChanged(final DownloadEntity entity) {
        // Rows are matched with the same hash comparison as attachDownloadEntities, but the loop
        // stops at the first match, so only that row is notified of progress.
        int code = entity.getPath().hashCode();
        for (int i = 0; i < adapter.g(); ++i) {
            final CloudItem ci = adapter.getItems().get(i);
            if (ci.getFileInfo() != null && code == AppHelper.buildFileDownloadUrl(ci.getFileInfo().getFileid()).hashCode()) {
                adapter.notifyItemAt(i, entity);
                if (entity.getState() == DownloadState.DONE) {
                    // When the server replies, the offline flag is set on every row that still
                    // shows the downloaded file.
                    final String url = AppHelper.buildFileDownloadUrl(ci.getFileInfo().getFileid());
                    TransferClient.getInstance().getCloudFileApi().markOffline(entity.getFileId(), new HttpCallback2() {
                        @Override
                        public void _onSuccess(String result) {
                            for (CloudItem cm : adapter.getItems()) {
                                if (cm.getFileInfo() != null && url.equals(AppHelper.buildFileDownloadUrl(cm.getFileInfo().getFileid()))) {
                                    cm.getFileInfo().setOffline(1);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void _onError(int code, String msg) {

                        }
                    });

                }

                break;
            }
        }
    }

    @Override
    public void onError(DownloadEntity entity, Exception e) {
        // Download failures reuse the state-change path to redraw the matched row.
        onStateChanged(entity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back inside a subfolder pops one level, shows the cached list, runs the hook and
            // loads page 1 of the parent; at the first stack entry the key goes to the default
            // handling.
            if (folderStack.size() > 1) {
                folderStack.remove(folderStack.size() - 1);
                HxFolderInfo folder = getCurrentFolder();
                // An empty or null folder name gives an empty title.
                setToolbarTitle(TextUtils.isEmpty(folder.getFoldername()) ? "" : folder.getFoldername());
                List<CloudItem> list = CacheHelper.getInstance(context).getCloudDiskBody(getCacheKey());
                adapter.setItems(list);
                onFolderEntered(getCurrentFolder());
                loadFolder(getCurrentFolderId(), sortType.getKey(), 1, PAGE_SIZE, true);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
