package com.lc.hx.base.media;

import android.content.Intent;
import android.net.Uri;

import com.lc.hx.media.util.MediaTypeUtils;

import java.io.File;

/**
 * 用系统中能打开该类型的应用打开本地文件
 */
public class FileOpener {

    /**
     * @param path 本地文件
     * @param name 文件名或地址，按其扩展名定 MIME 类型（为空时用 path）
     */
    public static Intent getOpenIntent(String path, String name) {
        String mime = MediaTypeUtils.getMimeType(name != null && !name.isEmpty() ? name : path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Uri.fromFile(new File(path)), mime != null ? mime : "*/*");
        return intent;
    }
}
