/*
 * Shows one transferred file passed in the intent and lets the user download it through the shared
 * DownloadManager, follow its progress, cancel it and open the saved copy. onCreate reads the
 * TransferTask. refreshFileInfo fills in the name, icon, date and size and looks up an existing
 * download keyed by the file name. updateDownloadState then picks one of three layouts: the
 * download button, the progress row or the local preview button. The activity is a download
 * listener from onCreate until onDestroy, and its callbacks swap in the reported task and redraw
 * only when the task id equals the file name.
 */
package com.lc.hx.team;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lc.common.util.DateUtils;
import com.lc.hx.clouddisk.fileops.FileUtils;
import com.lc.common.util.IntentUtils;
import com.lc.hx.AppConfig;
import com.lc.hx.R;
import com.lc.hx.base.c.DownloadEntity;
import com.lc.hx.base.c.DownloadListener;
import com.lc.hx.base.c.DownloadManager;
import com.lc.hx.base.c.DownloadState;
import com.lc.hx.base.c.HttpDownloadTask;
import com.lc.hx.base.c.TransferCategory;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.media.FileOpener;
import com.lc.hx.base.ui.BaseActivity;
import com.lc.hx.base.view.CornerImageView;
import com.lc.hx.transfer.entity.TransferTask;

import java.io.File;

public class FileOnlineActivity extends BaseActivity implements View.OnClickListener, DownloadListener {

    /**
     * Intent extra holding the TransferTask to show. It must be present, since refreshFileInfo
     * reads fileInfo without a null check.
     */
    public static final String KEY_FILE_INFO = "key_fileinfo";

    @Bind(R.id.img_icon)
    CornerImageView imgIcon;
    @Bind(R.id.tv_file_name)
    TextView tvFileName;
    @Bind(R.id.tv_file_time)
    TextView tvFileTime;
    @Bind(R.id.btn_download)
    TextView btnDownload;
    @Bind(R.id.tv_online_preview)
    TextView tvOnlinePreview;
    @Bind(R.id.tv_download_speed)
    TextView tvDownloadSpeed;
    @Bind(R.id.progress_horizontal)
    ProgressBar progressHorizontal;
    @Bind(R.id.img_delete)
    ImageView imgDelete;
    @Bind(R.id.llay_download)
    LinearLayout llayDownload;
    @Bind(R.id.btn_local_preview)
    TextView btnLocalPreview;

    /**
     * getFileName is the download task id and builds the download URL, and getLocalPath is both
     * the title and the saved file name. Once a download is done, its url is set to the saved
     * file's path.
     */
    private TransferTask fileInfo;

    /**
     * Null when no download exists or when a finished one has lost its file.
     */
    private DownloadEntity downloadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_acti_file_open);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            fileInfo = (TransferTask) intent.getSerializableExtra(KEY_FILE_INFO);
        }
        refreshFileInfo();
        // Registered after the first refresh. The listener receives events for every task, and the
        // callbacks filter them by id.
        DownloadManager.getInstance().addListener(this);
    }

    private void refreshFileInfo() {
        tvOnlinePreview.setVisibility(View.GONE);
        String title = fileInfo.getLocalPath();
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        setToolbarTitle(title);
        int iconRes = FileUtils.getFileIcon(fileInfo.getLocalPath());
        imgIcon.setImageResource(iconRes);
        tvFileName.setText(title);
        // A failure here, such as an extra that does not parse as a date, is swallowed and leaves
        // the time text as the layout set it.
        try {
            btnDownload.setText("下载");
            String fileSize = FileUtils.formatSize(fileInfo.getTransferredBytes());
            if (!TextUtils.isEmpty(fileInfo.getExtra())) {
                String date =
                        DateUtils.format(DateUtils.parse(fileInfo.getExtra(), DateUtils.PATTERN_PARSE),
                                DateUtils.PATTERN_DISPLAY);
                tvFileTime.setText(String.format("%s %s", date, fileSize));
            } else {
                tvFileTime.setText(String.format("%s", fileSize));
            }
        } catch (Exception e) {
        }
        downloadTask = DownloadManager.getInstance().getTask(fileInfo.getFileName());
        // a finished download whose file is gone counts as not downloaded
        if (downloadTask != null && downloadTask.getState() == DownloadState.DONE) {
            if (!new File(downloadTask.getSavePath(), downloadTask.getFileName()).exists()) {
                downloadTask = null;
            }
        }
        updateDownloadState();
        IntentUtils.setClickListeners(this, btnDownload, btnLocalPreview, imgDelete);
    }

    private void updateDownloadState() {
        if (downloadTask != null) {
            DownloadState state = downloadTask.getState();
            if (state != DownloadState.DOWNLOADING && state != DownloadState.QUEUE) {
                if (state == DownloadState.DONE) {
                    btnDownload.setVisibility(View.GONE);
                    btnLocalPreview.setVisibility(View.VISIBLE);
                    llayDownload.setVisibility(View.GONE);
                    // This path is what the local preview button hands to FileOpener.
                    fileInfo.setUrl(downloadTask.getSavePath() + File.separator + downloadTask.getFileName());
                } else {
                    btnDownload.setVisibility(View.VISIBLE);
                    btnLocalPreview.setVisibility(View.GONE);
                    llayDownload.setVisibility(View.GONE);
                }
            } else {
                btnDownload.setVisibility(View.GONE);
                btnLocalPreview.setVisibility(View.GONE);
                llayDownload.setVisibility(View.VISIBLE);
                // Guards the division against a zero size. For example, 512 of 2048 bytes gives
                // 512 * 100 / 2048 = 25 percent.
                if (downloadTask.getFileSize() > 0) {
                    int percent = (int) (downloadTask.getDownloadSize() * 100 / downloadTask.getFileSize());
                    progressHorizontal.setProgress(percent);
                } else {
                    progressHorizontal.setProgress(0);
                }
                String progressText = String.format("文件下载中...  %s/%s", FileUtils.formatSize(downloadTask.getDownloadSize()), FileUtils.formatSize(downloadTask.getFileSize()));
                tvDownloadSpeed.setText(progressText);
            }
        } else {
            // With no task, only the download button shows.
            btnDownload.setVisibility(View.VISIBLE);
            btnLocalPreview.setVisibility(View.GONE);
            llayDownload.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detached here so that no download callbacks reach the views after destroy.
        DownloadManager.getInstance().removeListener(this);
        IntentUtils.setClickListeners(null, btnDownload, btnLocalPreview, imgDelete);
    }

    @Override
    public void onError(DownloadEntity task, Exception e) {
        // Only events for this file change the state, but the failure toast is shown for any task.
        if (task.getTaskId().equals(fileInfo.getFileName())) {
            downloadTask = task;
            updateDownloadState();
        }
        IntentUtils.showToast(activity, "下载失败");

    }

    @Override
    public void onStateChanged(DownloadEntity task) {
        if (task.getTaskId().equals(fileInfo.getFileName())) {
            downloadTask = task;
            updateDownloadState();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_delete:
                if (downloadTask != null) {
                    DownloadManager.getInstance().cancelTask(downloadTask.getTaskId());
                }
                break;
            case R.id.btn_download:
                // A new task uses the file name as its id and server key, and it saves under
                // AppConfig.downloadDir with the local path as its file name.
                if (downloadTask == null) {
                    downloadTask = new DownloadEntity();
                    downloadTask.setTaskId(fileInfo.getFileName());
                    downloadTask.setFileName(fileInfo.getLocalPath());

                    downloadTask.setPath(AppHelper.buildFileDownloadUrl(fileInfo.getFileName()));

                    downloadTask.setSavePath(AppConfig.downloadDir);
                    downloadTask.setFlag(TransferCategory.IM.getCode());
                    HttpDownloadTask task = new HttpDownloadTask(downloadTask);
                    DownloadManager.getInstance().startTask(task);
                } else {
                    // An existing task, for example one stopped earlier, is resumed by its id
                    // rather than recreated.
                    DownloadManager.getInstance().resumeTask(downloadTask.getTaskId());
                }
                break;
            case R.id.btn_local_preview:
                try {
                    // Any exception, including having no app able to open the file, ends in the
                    // toast instead of a crash.
                    startActivity(FileOpener.getOpenIntent(activity, fileInfo.getLocalPath(), fileInfo.getUrl()));
                } catch (Exception e) {
                    IntentUtils.showToast(activity, "没有找到打开该文件的应用程序");
                }
                break;
        }
    }
}
