/*
 * Holds selection, crop and compression options in a single process-wide instance with public
 * mutable fields. A value set for one selection therefore persists until something overwrites it.
 */
package com.lc.hx.media.config;

import com.lc.hx.media.util.MediaTypeUtils;

/**
 * 图片选择的配置（单例），由 MediaSelectionBuilder 写入，选择页面读取
 */
public class PictureConfig {
    /**
     * The instance is created eagerly at class load, so getInstance never returns null.
     */
    private static final PictureConfig instance = new PictureConfig();

    /** 媒体类型 {@link MediaTypeUtils} */
    public int mode = MediaTypeUtils.TYPE_IMAGE;
    public boolean fullScreen;
    /** 裁剪结果的保存路径 */
    public String outputPath;
    /** 最多可选数量 */
    public int maxCount = 9;
    public int spanCount = 4;
    public int pageSize = 0;
    /** 裁剪结果的宽高上限 */
    public int cropWidth;
    public int cropHeight;
    /** 是否可预览 */
    public boolean preview = true;
    /** 裁剪比例，都大于0且单选时选择后裁剪 */
    public int aspectX;
    public int aspectY;
    public float ratioX;
    public float ratioY;
    public String mimeType;
    /** 是否压缩 */
    public boolean compress;
    public int quality = 90;
    /** 压缩结果的保存目录 */
    public String savePath;
    /** 压缩上限(KB) */
    public int limit = 1024;
    public boolean showGif = true;

    public static PictureConfig getInstance() {
        return instance;
    }

    /** 选择后是否裁剪 */
    public boolean needCrop() {
        // For example, maxCount 1 with aspectX 16 and aspectY 9 gives true, and maxCount 9 gives
        // false whatever the aspect values.
        return maxCount == 1 && aspectX > 0 && aspectY > 0;
    }
}
