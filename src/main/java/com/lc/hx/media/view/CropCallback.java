package com.lc.hx.media.view;

import android.net.Uri;
import android.support.annotation.NonNull;

/**
 * 裁剪保存结果回调（主线程）
 */
public interface CropCallback {
    /**
     * @param resultUri   保存的文件
     * @param width       结果宽
     * @param height      结果高
     * @param limitWidth  宽上限
     * @param limitHeight 高上限
     */
    void onCropFinished(@NonNull Uri resultUri, int width, int height, int limitWidth, int limitHeight);

    void onCropFailure(@NonNull Throwable t);
}
