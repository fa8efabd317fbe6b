package com.lc.hx.preview.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.DensityUtils;
import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.ActionDialog;
import com.lc.hx.choice.ForwardMessageActivity;
import com.lc.hx.clouddisk.fileops.FileUtils;
import com.lc.hx.preview.PreviewAudioActivity;
import com.lc.hx.preview.PreviewConfigActivity;
import com.lc.hx.preview.PreviewFileActivity;
import com.lc.hx.preview.PreviewFileListActivity;
import com.lc.hx.preview.PreviewImageActivity;
import com.lc.hx.preview.entitiy.PreviewFile;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFileBody;
import com.lc.hx.transfer.entity.HxFileInfo;
import com.lc.hx.transfer.entity.HxMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the preview screens and holds what they share: the kind of a file by its name, whether a
 * path is local, and the "more" menu of a previewed file with its actions.
 */
public class PreviewUtils {
    /** Kinds of getFileType, which pick the page of a previewed file. */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;
    public static final int TYPE_PDF = 4;
    public static final int TYPE_ZIP = 5;
    public static final int TYPE_WORD = 6;
    public static final int TYPE_HTML = 7;
    public static final int TYPE_EXCEL = 8;
    public static final int TYPE_PPT = 9;
    public static final int TYPE_TXT = 10;

    private PreviewUtils() {
    }

    /**
     * The preview kind of a file name (see the TYPE_ constants).
     */
    public static int getFileType(String fileName) {
        switch (FileUtils.getFileType(fileName)) {
            case IMAGE:
                return TYPE_IMAGE;
            case MP4:
                return TYPE_VIDEO;
            case MP3:
                return TYPE_AUDIO;
            case PDF:
                return TYPE_PDF;
            case ZIP:
                return TYPE_ZIP;
            case WORD:
                return TYPE_WORD;
            case HTML:
                return TYPE_HTML;
            case EXCEL:
                return TYPE_EXCEL;
            case PPT:
                return TYPE_PPT;
            case TXT:
                return TYPE_TXT;
            default:
                return TYPE_UNKNOWN;
        }
    }

    public static boolean isGifFile(String fileName) {
        return fileName != null && fileName.toLowerCase().endsWith(".gif");
    }

    /**
     * A path on this device (a plain or file:// path), as against an http(s) address.
     */
    public static boolean isLocalFile(String path) {
        return !TextUtils.isEmpty(path) && !path.startsWith("http://") && !path.startsWith("https://");
    }

    /**
     * Opens one file: images on the image screen, audio on the player, documents of the server as
     * pages, anything else on the list screen. A file of a chat message (it has a sid) is an IM
     * file. animate plays the transition from the file's view rectangle.
     */
    public static void openPreview(Context context, PreviewFile file, boolean animate) {
        List<PreviewFile> files = new ArrayList<>();
        files.add(file);
        PreviewConfig config = new PreviewConfig(files, 0);
        config.setAnimate(animate);
        config.setPreviewSource(TextUtils.isEmpty(file.getSid()) ? PreviewConfig.PreviewSource.CLOUD : PreviewConfig.PreviewSource.IM);
        Class<?> screen;
        int type = getFileType(file.getFileName());
        if (type == TYPE_IMAGE) {
            screen = PreviewImageActivity.class;
        } else if (type == TYPE_AUDIO) {
            screen = PreviewAudioActivity.class;
        } else if (!TextUtils.isEmpty(file.getFileId()) && isDocument(type)) {
            screen = PreviewFileActivity.class;
        } else {
            screen = PreviewFileListActivity.class;
        }
        start(context, screen, config);
    }

    /**
     * Opens a list of files (chat images and videos) at position, paging through them.
     */
    public static void openPreviewList(Activity activity, List<PreviewFile> files, int position) {
        if (files == null || files.isEmpty()) {
            return;
        }
        PreviewConfig config = new PreviewConfig(files, Math.max(0, Math.min(position, files.size() - 1)));
        config.setAnimate(true);
        config.setPreviewSource(PreviewConfig.PreviewSource.IM);
        start(activity, PreviewFileListActivity.class, config);
    }

    /**
     * Opens a file of the cloud disk. An image is shown among all the loaded images of the list
     * (files), each animating from its row when the row is on screen (views and viewInfos are
     * paired by index); any other file opens alone. The file becomes one of the recent files.
     */
    public static void openPreview(Context context, List<View> views, List<HxFileInfo> viewInfos, HxFileInfo file, List<HxFileInfo> files) {
        // The file opened joins the disk's recent files.
        TransferClient.getInstance().getCloudFileApi().fetchRecentFiles(file.getFileid(), new HttpCallback2<String>() {
        });
        if (getFileType(file.getFilename()) != TYPE_IMAGE) {
            openPreview(context, toPreviewFile(file, views, viewInfos), true);
            return;
        }
        List<PreviewFile> previewFiles = new ArrayList<>();
        int position = 0;
        for (HxFileInfo info : files) {
            if (getFileType(info.getFilename()) == TYPE_IMAGE) {
                if (info == file || TextUtils.equals(info.getFileid(), file.getFileid())) {
                    position = previewFiles.size();
                }
                previewFiles.add(toPreviewFile(info, views, viewInfos));
            }
        }
        if (previewFiles.isEmpty()) {
            previewFiles.add(toPreviewFile(file, views, viewInfos));
        }
        PreviewConfig config = new PreviewConfig(previewFiles, position);
        config.setAnimate(true);
        start(context, PreviewFileListActivity.class, config);
    }

    private static PreviewFile toPreviewFile(HxFileInfo info, List<View> views, List<HxFileInfo> viewInfos) {
        PreviewFile file = new PreviewFile();
        file.setFileId(info.getFileid());
        file.setFileName(info.getFilename());
        file.setFileSize(info.getFilesize());
        file.setStar(info.hasMark());
        file.setSvg(info.hasDrawSVG());
        if (getFileType(info.getFilename()) == TYPE_IMAGE) {
            file.setAnimateUrl(AppHelper.buildSmallThumbnailUrl(info.getFileid()));
        }
        int index = viewInfos == null ? -1 : viewInfos.indexOf(info);
        if (index >= 0 && index < views.size() && views.get(index) != null) {
            file.setViewRect(DensityUtils.getViewRect(views.get(index)));
        }
        return file;
    }

    private static boolean isDocument(int type) {
        return type == TYPE_PDF || type == TYPE_WORD || type == TYPE_EXCEL || type == TYPE_PPT || type == TYPE_TXT;
    }

    private static void start(Context context, Class<?> screen, PreviewConfig config) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PreviewConfigActivity.EXTRA_CONFIG, config);
        IntentUtils.startActivityWithBundle(context, screen, bundle);
        if (config.isAnimate() && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * The "more" menu of a previewed file; its items stand in this order: 0 forward to a chat,
     * 1 download, 2 open with another app.
     */
    public static void showMenu(Activity activity, ActionDialog.ActionListener listener) {
        new ActionDialog.Builder(activity)
                .addItem(new ActionDialog.ActionItem(activity.getString(R.string.cloud_dialog_forward)))
                .addItem(new ActionDialog.ActionItem(activity.getString(R.string.pre_menu_download)))
                .addItem(new ActionDialog.ActionItem(activity.getString(R.string.pre_menu_open_local)))
                .setListener(listener)
                .show();
    }

    /**
     * Forwards the file to a chat: a file message is made of it and the forward screen chooses
     * where it goes.
     */
    public static void share(Activity activity, String fileId, String fileName) {
        if (TextUtils.isEmpty(fileId)) {
            IntentUtils.showToast(activity, activity.getString(R.string.pre_file_not_on_server));
            return;
        }
        HxMessage message = HxMessage.createFileMsg();
        HxFileBody body = (HxFileBody) message.getMessageBody();
        body.setFileid(fileId);
        body.setTxt(fileName);
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_message", message);
        IntentUtils.startActivityWithBundle(activity, ForwardMessageActivity.class, bundle);
    }

    /**
     * Queues the file's download (the image screens' menu item 1).
     */
    public static void download(Activity activity, PreviewFile file) {
        FileUtils.downloadFile(activity, file.getFileId(), file.getFileName());
    }

    /**
     * Opens the local copy with another app; without one, the download is queued first.
     */
    public static void openLocal(Activity activity, String fileId, String fileName, String localPath) {
        if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
            FileUtils.openFile(activity, localPath);
        } else {
            FileUtils.downloadFile(activity, fileId, fileName);
        }
    }
}
