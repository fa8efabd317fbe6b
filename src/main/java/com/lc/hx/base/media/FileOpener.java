package com.lc.hx.base.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.lc.hx.media.util.MediaTypeUtils;

import java.io.File;

/**
 * 用系统中能打开该类型的应用打开本地文件
 */
public class FileOpener {

    /**
     * @param path 本地文件（Android 7 起经 FileProvider 以 content 地址交出）
     * @param name 文件名或地址，按其扩展名定 MIME 类型（为空时用 path）
     */
    public static Intent getOpenIntent(Context context, String path, String name) {
        String mime = MediaTypeUtils.getMimeType(name != null && !name.isEmpty() ? name : path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-activity context start the intent; the read grant lets the receiving
        // app open the content address.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(getUri(context, new File(path)), mime != null ? mime : "*/*");
        return intent;
    }

    /** 交给其他应用的文件地址：Android 7 起经 FileProvider 以 content 地址交出 */
    public static Uri getUri(Context context, File file) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
    }
}
