/*
 * Lists the folders, then the files, of one cloud folder so that a file can be shared into the
 * meeting. Picking a file sends a doc share request for the meeting's confid, using the file's id
 * as the pageid. Once the server accepts, the meeting records that page and SvgInstantActivity
 * opens on it. Picking a folder restarts this screen on that folder and closes the current one, so
 * only one folder level is on the back stack at a time.
 */
package com.lc.hx.meeting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.andview.refreshview.XRefreshView;
import com.lc.common.http.callback.HttpCallback;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.meeting.adapter.FileFolderAdapter;
import com.lc.hx.svg.SvgInstantActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFileInfo;
import com.lc.hx.transfer.entity.HxFolderInfo;
import com.lc.hx.transfer.entity.HxMeeting;
import com.lc.hx.transfer.request.cloud.RspFolder;
import com.lc.hx.transfer.request.meeting.ReqMeetingOpt;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档共享: picks a file of the meeting's folder ("key_folder_id", else the meeting's own folder)
 * to share; the meeting then shows it on SvgInstantActivity. A folder opens one level down.
 */
public class MeetingSvgFileActivity extends BaseActivity implements FileFolderAdapter.FileFolderClickListener {

    /**
     * This extra is present only when the screen was opened from one of its own folders; the first
     * opening has none.
     */
    private static final String KEY_FOLDER_ID = "key_folder_id";

    private HxMeeting meeting;
    private FileFolderAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_acti_xrecycler);
        setToolbarTitle("选择共享文档");
        meeting = (HxMeeting) getIntent().getSerializableExtra("key_meeting");
        String folderId = getIntent().getStringExtra(KEY_FOLDER_ID);
        // With no folder given, the list starts at the meeting's own folder.
        if (folderId == null) {
            folderId = meeting.getFolderid();
        }
        XRefreshView refreshView = (XRefreshView) findViewById(R.id.xrefreshview);
        // Pulling neither refreshes nor loads more, so the list is fetched only once.
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(false);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new FileFolderAdapter(activity, true);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        TransferClient.getInstance().getCloudFileApi().listFolders(folderId, new HttpCallback<RspFolder>(activity) {
            @Override
            public void onSuccess(RspFolder rsp) {
                // Folders come before files in one mixed list. A null response or a null part
                // leaves that part out, so a null answer shows an empty list.
                List<Object> items = new ArrayList<>();
                if (rsp != null && rsp.getFolders() != null) {
                    items.addAll(rsp.getFolders());
                }
                if (rsp != null && rsp.getFiles() != null) {
                    items.addAll(rsp.getFiles());
                }
                adapter.setItems(items);
            }
        });
    }

    @Override
    public void onFileClick(FileFolderAdapter adapter, View view, int position, final HxFileInfo data) {
        // The share request carries the meeting's confid, the user's id as a string, type "doc",
        // iscreate "1" and the file id as the page.
        ReqMeetingOpt opt = new ReqMeetingOpt();
        opt.setConfid(meeting.getConfid());
        opt.setUid("" + user.getId());
        opt.setType("doc");
        opt.setIscreate("1");
        opt.setPageid(data.getFileid());
        TransferClient.getInstance().getCallManager().shareConf(opt, new HttpCallback(activity) {
            @Override
            public void onSuccess(Object t) {
                // The meeting handed on records the shared file as its doc page before
                // SvgInstantActivity receives it.
                meeting.setDocpageid(data.getFileid());
                Bundle bundle = new Bundle();
                bundle.putString(SvgInstantActivity.fileIdKey, data.getFileid());
                bundle.putSerializable(SvgInstantActivity.meetingKey, meeting);
                IntentUtils.startActivityWithBundle(activity, SvgInstantActivity.class, bundle);
                finish();
            }
        });
    }

    @Override
    public void onFolderMoreClick(FileFolderAdapter adapter, int position, HxFolderInfo data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_meeting", meeting);
        bundle.putString(KEY_FOLDER_ID, data.getFolderid());
        IntentUtils.startActivityWithBundle(activity, MeetingSvgFileActivity.class, bundle);
        // Closing this screen means back from the subfolder skips the parent folder's list.
        finish();
    }

    /**
     * The more button of a file does nothing on this screen.
     */
    @Override
    public void onFileMoreClick(FileFolderAdapter adapter, int position, HxFileInfo data) {
    }
}
