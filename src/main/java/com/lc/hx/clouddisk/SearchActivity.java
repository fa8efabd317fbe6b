/*
 * Runs a cloud disk search and shows its results in place of the list of choices. Picking a kind
 * or a time sets the filter and searches at once. The keyboard's search action searches with the
 * typed name and any filter already picked. search builds a ReqFind from the name and the filter,
 * and showResult fills the result list with the folders and then the files, hiding the choices.
 * Tapping a result opens a folder listing, or a preview that can move across all the files found.
 */
package com.lc.hx.clouddisk;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.common.http.HttpManager;
import com.lc.common.http.callback.HttpCallback;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.clouddisk.adapter.CloudItemAdapter;
import com.lc.hx.clouddisk.adapter.CloudItemListener;
import com.lc.hx.clouddisk.adapter.CloudSearchAdapter;
import com.lc.hx.clouddisk.entity.CloudItem;
import com.lc.hx.clouddisk.entity.FileType;
import com.lc.hx.clouddisk.entity.SortType;
import com.lc.hx.clouddisk.entity.ViewMode;
import com.lc.hx.clouddisk.fileops.FolderActions;
import com.lc.hx.preview.utils.PreviewUtils;
import com.lc.hx.transfer.entity.HxFileInfo;
import com.lc.hx.transfer.entity.HxFolderInfo;
import com.lc.hx.transfer.request.cloud.ReqFind;
import com.lc.hx.transfer.request.cloud.RspFolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Search of the cloud disk: by a name typed in, or by a kind of file or a recent time picked from
 * the list shown before any search. The folders and files found open as from the disk.
 */
public class SearchActivity extends BaseActivity implements CloudSearchAdapter.SearchItemListener, CloudItemListener {

    private EditText searchText;
    private RecyclerView filterList;
    private RecyclerView resultList;
    private TextView emptyText;
    private CloudItemAdapter resultAdapter;
    /**
     * The kind or time last picked. It is null until a pick and kept after one, so later typed
     * searches stay within it.
     */
    private FileType filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_acti_search);
        setToolbarTitle(getString(R.string.cloud_search_title));
        searchText = (EditText) findViewById(R.id.et_search);
        // The list of choices, which is hidden for good once a result arrives.
        filterList = (RecyclerView) findViewById(R.id.recycler_view);
        resultList = (RecyclerView) findViewById(R.id.recycler_result);
        emptyText = (TextView) findViewById(R.id.tv_empty);

        CloudSearchAdapter searchAdapter = new CloudSearchAdapter(this);
        searchAdapter.setItems(searchItems());
        searchAdapter.setListener(this);
        filterList.setLayoutManager(new LinearLayoutManager(this));
        filterList.setAdapter(searchAdapter);

        resultAdapter = new CloudItemAdapter(this);
        resultAdapter.setMoreListener(this);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.setAdapter(resultAdapter);

        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the search action or any key event, such as Enter on a hardware keyboard,
                // starts a search and consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    /** The kinds and times to search by, under their two index headers. */
    private List<CloudSearchAdapter.SearchItem> searchItems() {
        List<CloudSearchAdapter.SearchItem> items = new ArrayList<>();
        String kinds = getString(R.string.cloud_search_by_type);
        // Items are built in this order: four kinds under the kinds header, then three times under
        // the times header. Each item carries its FileType back to onSearchItemClick.
        for (FileType type : new FileType[]{FileType.IMAGE, FileType.WORD, FileType.MP4, FileType.MP3}) {
            items.add(new CloudSearchAdapter.SearchItem(kinds, type.getLabel(), type.getIconRes(), type));
        }
        String times = getString(R.string.cloud_search_by_time);
        for (FileType type : new FileType[]{FileType.TODAY, FileType.WEEK, FileType.MONTH}) {
            items.add(new CloudSearchAdapter.SearchItem(times, type.getLabel(), type.getIconRes(), type));
        }
        return items;
    }

    @Override
    public void onSearchItemClick(View view, int position, CloudSearchAdapter.SearchItem item) {
        filter = item.getEntity();
        // The hint shows which pick is active. The search runs even with no name typed, since a
        // filter alone is enough.
        searchText.setHint(item.getTitle());
        search();
    }

    /**
     * Asks the disk for what matches the typed name within the picked kind (the find path:
     * image, video, audio or doc) or the picked time (the last days); with neither, a name is
     * needed.
     */
    void search() {
        String name = searchText.getText().toString().trim();
        // Nothing is asked only when both the name and the filter are missing. The empty-search
        // text is then shown and no request goes out.
        if (TextUtils.isEmpty(name) && filter == null) {
            emptyText.setText(R.string.cloud_search_empty);
            emptyText.setVisibility(View.VISIBLE);
            return;
        }
        // findType gives "" for the times and for no filter, so a time search is told apart only
        // by lasttime.
        ReqFind request = new ReqFind(findType(filter));
        request.setFindname(name);
        if (filter == FileType.TODAY || filter == FileType.WEEK || filter == FileType.MONTH) {
            // The value comes from the time type's extension. For example, WEEK sends the find
            // type "" and lasttime = Integer.parseInt(FileType.WEEK.getExtension()).
            request.setLasttime(Integer.parseInt(filter.getExtension()));
        }
        HttpManager.getAsync(request, new HttpCallback<RspFolder>(this) {
            @Override
            public void onSuccess(RspFolder result) {
                showResult(result);
            }
        });
    }

    /**
     * Maps a kind to its find path. Every other type, the time types included, and null give "".
     */
    private static String findType(FileType type) {
        if (type == null) {
            return "";
        }
        switch (type) {
            case IMAGE:
                return "image";
            case MP4:
                return "video";
            case MP3:
                return "audio";
            case WORD:
                return "doc";
            default:
                return "";
        }
    }

    private void showResult(RspFolder result) {
        // Folders come before files, each in server order. A null result or a null list simply
        // adds nothing.
        List<CloudItem> items = new ArrayList<>();
        if (result != null && result.getFolders() != null) {
            for (HxFolderInfo folder : result.getFolders()) {
                items.add(new CloudItem(folder));
            }
        }
        if (result != null && result.getFiles() != null) {
            for (HxFileInfo file : result.getFiles()) {
                items.add(new CloudItem(file));
            }
        }
        // Once a result is in, the choices are hidden and the result list is shown, even when the
        // result is empty.
        filterList.setVisibility(View.GONE);
        resultAdapter.setItems(items);
        resultList.setVisibility(View.VISIBLE);
        // The same text view now says that nothing was found, and it is visible only for an empty
        // result.
        emptyText.setText(R.string.cloud_search_none);
        emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFolderClick(View view, int position, HxFolderInfo item) {
        // The folder always opens sorted by modification time in list mode, whatever the disk was
        // showing.
        FolderActions.openSortedFolderFromActivity(this, item, SortType.MODIFY, ViewMode.LIST.getCode());
    }

    @Override
    public void onFileClick(View view, int position, HxFileInfo item) {
        // Gathers every file among the results, leaving folders out, so the preview can move
        // between them. Only the tapped item is given its view.
        List<HxFileInfo> files = new ArrayList<>();
        for (CloudItem cloudItem : resultAdapter.getItems()) {
            if (cloudItem.getFileInfo() != null) {
                files.add(cloudItem.getFileInfo());
            }
        }
        PreviewUtils.openPreview(this, Collections.singletonList(view), Collections.singletonList(item), item, files);
    }

    /**
     * Menu taps do nothing on search results.
     */
    @Override
    public void onFolderMenuClick(View view, int position, HxFolderInfo item) {
    }

    @Override
    public void onFileMenuClick(View view, int position, HxFileInfo item) {
    }
}
