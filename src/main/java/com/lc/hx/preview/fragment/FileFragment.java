/*
 * Preview page for a document, shown as a vertical list of page images with notes. initContent
 * builds a FileAdapter over an initially empty URL list, makes scrolling snap to whole pages and
 * passes page taps to a PreviewHost activity. It then requests the page list, through the IM call
 * when im is set, fills the list with download URLs and refreshes. startNoteEdit opens the SVG
 * editor for the first visible page. Its result is converted to note items and stored for that
 * page through updatePageNotes. showMenu offers share, download and open-locally actions.
 */
package com.lc.hx.preview.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.c.DownloadEntity;
import com.lc.hx.base.c.DownloadManager;
import com.lc.hx.base.c.HttpDownloadTask;
import com.lc.hx.base.c.TransferCategory;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.ActionDialog;
import com.lc.hx.preview.adapter.FileAdapter;
import com.lc.hx.preview.callback.PreviewActions;
import com.lc.hx.preview.callback.PreviewHost;
import com.lc.hx.preview.utils.PreviewUtils;
import com.lc.hx.preview.view.SpeedLayoutManger;
import com.lc.hx.svg.SvgLauncher;
import com.lc.hx.svg.entity.NoteItem;
import com.lc.hx.svg.entity.ShareSetting;
import com.lc.hx.svg.view.notes.ShapeConfig;
import com.lc.hx.svg.view.notes.ShapeData;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.request.cloud.RspOpenFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件预览页面
 */
public class FileFragment extends BasePreviewFragment implements PreviewActions {

    private FileAdapter adapter;
    private SpeedLayoutManger layoutManager;
    /**
     * Request code that onActivityResult matches against the editor started by startNoteEdit.
     */
    public static final int REQUEST_NOTE = 102;

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.pre_fragment_file, null);
        // Views are bound before initContent, which uses recyclerView.
        ButterKnife.bind(this, contentView);
        initContent();
        return contentView;
    }

    private void initContent() {
        final String fileId = previewFile.getFileId();
        // The adapter and the request callbacks share this list instance, so refilling it and
        // calling notifyDataSetChanged is enough to show the pages.
        final List<String> pageUrls = new ArrayList<>();
        adapter = new FileAdapter(activity, pageUrls, fileId);
        layoutManager = new SpeedLayoutManger(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops, the list snaps to the nearest page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstPos = layoutManager.findFirstVisibleItemPosition();
                    View firstView = layoutManager.findViewByPosition(firstPos);
                    // If more than half of the first page lies above the top edge, the next page
                    // is used instead. With a height of 1000, a top of -600 is below -500 and
                    // moves to the next page, while -300 keeps the current one.
                    if (firstView != null && firstView.getTop() < -(firstView.getHeight() / 2) ) {
                        firstPos += 1;
                    }
                    recyclerView.smoothScrollToPosition(firstPos);
                }
            }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    });

        adapter.setListener(new FileAdapter.OnFileClickListener() {
        @Override
        public void onItemClick(FileAdapter adapter, View view, int position) {
            FragmentActivity activity = getActivity();
            if (activity instanceof PreviewHost) {
                ((PreviewHost) activity).onFragmentClick(view);
            }
        }
    });
        // im selects which call lists the pages. Both branches fill the list the same way.
        if (im){
        TransferClient.getInstance().getCloudFileApi().loadOpenFileIm(fileId, new HttpCallback<RspOpenFile>(activity) {
                @Override
                public void onSuccess(RspOpenFile result) {
                    // Cleared first so that a repeated response replaces the pages rather than
                    // adding to them.
                    pageUrls.clear();
                    for (RspOpenFile.Pagelist one : result.getPagelist()) {
                        // Each page's middleurl is turned into a download URL.
                        String localUrl = AppHelper.buildFileDownloadUrl(one.getMiddleurl());
                        pageUrls.add(localUrl);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        );
    }else{
        TransferClient.getInstance().getCloudFileApi().loadOpenFile(fileId, new HttpCallback<RspOpenFile>(activity) {
            @Override
            public void onSuccess(RspOpenFile result) {
                pageUrls.clear();
                for (RspOpenFile.Pagelist one : result.getPagelist()) {
                    String localUrl = AppHelper.buildFileDownloadUrl(one.getMiddleurl());
                    pageUrls.add(localUrl);
                }
                adapter.notifyDataSetChanged();
            }
        }
        );
    }
        // loadSvg decides whether the adapter fetches and draws page notes.
        adapter.setShowNotes(loadSvg);
}

/**
 * 获取当前屏幕中第一个Item
 */
private int getFirstVisiblePosition() {
    // Relies on the layout manager set in initContent being a LinearLayoutManager.
    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    return layoutManager.findFirstVisibleItemPosition();
}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only an OK result from the note editor is applied. Any other result leaves the page's notes
    // unchanged.
    if (requestCode == REQUEST_NOTE && resultCode == Activity.RESULT_OK) {
        List<com.lc.hx.svg.view.notes.NoteItem> noteList = new ArrayList<>();
        // Only the first returned SVG entry is used. Its pages list holds the shapes.
        NoteItem rspItem = SvgLauncher.getSvgList(data).get(0);
        for (ShapeData shapeData : rspItem.getPages()) {
            // The shape type comes from the color value, and the raw data becomes the item's
            // attrs.
            ShapeConfig.ShapeType type = ShapeConfig.ShapeType.fromValue(shapeData.getColor());
            com.lc.hx.svg.view.notes.NoteItem item = ShapeConfig.createShape(type);
            item.setAttrs(shapeData);
            noteList.add(item);
        }
        // The notes go to the page that is first visible now, which is the page startNoteEdit used
        // if the list has not scrolled since.
        int curPos = getFirstVisiblePosition();
        adapter.updatePageNotes(curPos,noteList);
    }
}

@Override
public void release() {

}

@Override
public void startNoteEdit() {
    // The editor receives a 1-based page number, stored in the item's type field next to the file
    // id. For example, first visible position 0 becomes page 1.
    int page = getFirstVisiblePosition() + 1;
    NoteItem item = new NoteItem();
    item.setType(page);
    item.setId(previewFile.getFileId());

    SvgLauncher.from(this)
            .setMode(ShareSetting.MODE_ONE)
            .addSvg(item)
            .setTitle("完成")
            .startForResult(REQUEST_NOTE);
}

@Override
public void showMenu() {
    PreviewUtils.showMenu(activity, new ActionDialog.ActionListener() {
        @Override
        public void onItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
            // The action is chosen by menu position: 0 shares, 1 downloads and 2 opens the file
            // through openLocal.
            switch (position) {
                case 0: {
                    PreviewUtils.share(activity,previewFile.getFileId(),previewFile.getFileName());
                    break;
                }
                case 1: {
                    //添加下载任务
                    String url = AppHelper.buildFileDownloadUrl(previewFile.getFileId());
                    // The task is created from the file's download URL and name under the IM
                    // transfer category, started at once and confirmed with a toast.
                    DownloadEntity task = DownloadManager.getInstance().createTask(url, previewFile.getFileName(), TransferCategory.IM.getCode());
                    HttpDownloadTask downloadTask = new HttpDownloadTask(task);
                    DownloadManager.getInstance().startTask(downloadTask);
                    IntentUtils.showToastResId(activity, R.string.cm_down_task_add);
                    break;
                }
                case 2: {
                    //分享
                    PreviewUtils.openLocal(activity, previewFile.getFileId(), previewFile.getFileName(), previewFile.getLocalPath());
                    break;
                }
            }
        }
    });

}
}
