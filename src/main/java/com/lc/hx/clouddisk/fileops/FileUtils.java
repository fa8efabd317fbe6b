package com.lc.hx.clouddisk.fileops;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lc.common.util.IntentUtils;
import com.lc.hx.R;
import com.lc.hx.base.c.DownloadEntity;
import com.lc.hx.base.c.DownloadManager;
import com.lc.hx.base.c.HttpDownloadTask;
import com.lc.hx.base.c.TransferCategory;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.media.FileOpener;
import com.lc.hx.clouddisk.FileSaveActivity;
import com.lc.hx.clouddisk.entity.FileSave;
import com.lc.hx.clouddisk.entity.FileType;
import com.lc.hx.clouddisk.entity.ViewMode;
import com.lc.hx.transfer.entity.HxFolderInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * File helpers of the cloud disk: the common ones, and the type and icon of a file by its name,
 * the icon of a folder by its kind, the path of a picked file, opening a local file, and saving
 * files into the disk.
 */
public class FileUtils extends com.lc.common.util.FileUtils {

    protected FileUtils() {
    }

    /**
     * The type of a file by its extension; FILE when the extension is none of the known ones.
     */
    public static FileType getFileType(String fileName) {
        if (TextUtils.isEmpty(fileName) || fileName.lastIndexOf('.') < 0) {
            return FileType.FILE;
        }
        String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        switch (ext) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return FileType.IMAGE;
            case "pdf":
                return FileType.PDF;
            case "doc":
            case "docx":
            case "wps":
                return FileType.WORD;
            case "xls":
            case "xlsx":
            case "csv":
                return FileType.EXCEL;
            case "mp4":
            case "3gp":
            case "avi":
            case "mov":
            case "mkv":
            case "rmvb":
            case "flv":
            case "wmv":
                return FileType.MP4;
            case "mp3":
            case "wav":
            case "amr":
            case "aac":
            case "m4a":
            case "ogg":
            case "flac":
                return FileType.MP3;
            case "ppt":
            case "pptx":
                return FileType.PPT;
            case "txt":
            case "log":
                return FileType.TXT;
            case "zip":
            case "rar":
            case "7z":
            case "tar":
            case "gz":
                return FileType.ZIP;
            case "htm":
            case "html":
                return FileType.HTML;
            default:
                return FileType.FILE;
        }
    }

    /**
     * The icon of a file by its name; cloud_ic_file for a kind without its own icon.
     */
    public static int getFileIcon(String fileName) {
        int icon = getFileType(fileName).getIconRes();
        return icon != 0 ? icon : R.drawable.cloud_ic_file;
    }

    /**
     * The icon of a file in a list or, larger, in a grid (images have a grid icon of their own).
     */
    public static int getFileIcon(String fileName, ViewMode viewMode) {
        int icon = getFileIcon(fileName);
        return viewMode == ViewMode.GRID && icon == R.drawable.cloud_ic_range_image ? R.drawable.cloud_ic_range_image_grid : icon;
    }

    public static int getFolderIcon(HxFolderInfo folderInfo, ViewMode viewMode) {
        return getFolderIcon(folderInfo);
    }

    /**
     * The icon of a folder by its kind: shared, enterprise, meeting or a plain one.
     */
    public static int getFolderIcon(HxFolderInfo folderInfo) {
        if (folderInfo.hasEnterprise()) {
            return R.drawable.cloud_ic_folder_org;
        } else if (folderInfo.hasMeeting()) {
            return R.drawable.cloud_ic_folder_meeting;
        } else if (folderInfo.hasShareFolder() || folderInfo.hasShare()) {
            return R.drawable.cloud_ic_folder_share;
        }
        return R.drawable.cloud_ic_folder;
    }

    /**
     * The local path of a picked file: a file:// uri's path; the file of a document uri that the
     * system's picker answers with on API 19 and later (external storage, downloads and media
     * documents); else the data column of a content uri.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        String authority = uri.getAuthority();
        if ("com.android.externalstorage.documents".equals(authority)) {
            // "primary:Download/x.pdf": a path under the primary external storage
            String[] id = DocumentsContract.getDocumentId(uri).split(":", 2);
            return "primary".equalsIgnoreCase(id[0]) && id.length == 2 ? new File(Environment.getExternalStorageDirectory(), id[1]).getPath() : null;
        } else if ("com.android.providers.downloads.documents".equals(authority)) {
            // "raw:/path" holds the path itself, "msf:12" a media store file, "12" a download
            String[] id = DocumentsContract.getDocumentId(uri).split(":", 2);
            if ("raw".equals(id[0])) {
                return id[1];
            }
            Uri downloads = id.length == 2 ? MediaStore.Files.getContentUri("external") : Uri.parse("content://downloads/public_downloads");
            return id[id.length - 1].matches("\\d+") ? getDataColumn(context, ContentUris.withAppendedId(downloads, Long.parseLong(id[id.length - 1]))) : null;
        } else if ("com.android.providers.media.documents".equals(authority)) {
            // "image:12", "video:12", "audio:12": the row of the media store's table of that kind
            String[] id = DocumentsContract.getDocumentId(uri).split(":", 2);
            Uri media = "image".equals(id[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    : "video".equals(id[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : "audio".equals(id[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Files.getContentUri("external");
            return id.length == 2 && id[1].matches("\\d+") ? getDataColumn(context, ContentUris.withAppendedId(media, Long.parseLong(id[1]))) : null;
        }
        return getDataColumn(context, uri);
    }

    /**
     * The _data column of a content uri, or null when the provider has none.
     */
    public static String getDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Opens a local file with an app of the device that views its type.
     */
    public static void openFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileOpener.getUri(context, new File(path)), getMimeType(path));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            IntentUtils.showToast(context, context.getString(R.string.cloud_toast_no_app));
        }
    }

    /**
     * Queues the download of a server file into the transfer list.
     */
    public static void downloadFile(Context context, String fileId, String fileName) {
        DownloadEntity entity = DownloadManager.getInstance().createTask(AppHelper.buildFileDownloadUrl(fileId), fileName, TransferCategory.IM.getCode());
        DownloadManager.getInstance().startTask(new HttpDownloadTask(entity));
        IntentUtils.showToastResId(context, R.string.cm_down_task_add);
    }

    /**
     * Saves one file (a server id, or a local path to upload) into a folder the user picks.
     */
    public static void saveFileToCloud(Activity activity, String fileId, String fileName, String localPath) {
        FileSave fileSave = new FileSave();
        fileSave.setFileId(fileId);
        fileSave.setFileName(fileName);
        fileSave.setLocalPath(localPath);
        List<FileSave> fileSaves = new ArrayList<>();
        fileSaves.add(fileSave);
        openFileSaveActivity(activity, fileSaves);
    }

    /**
     * Opens the folder picker that saves these files into the chosen folder.
     */
    public static void openFileSaveActivity(Activity activity, List<FileSave> fileSaves) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(FileSaveActivity.KEY_FILE_SAVE, (Serializable) fileSaves);
        IntentUtils.startActivityWithBundle(activity, FileSaveActivity.class, bundle);
    }
}
