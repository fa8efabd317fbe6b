/*
 * Lists the categories the cloud disk uses: file kinds, folder, the three date ranges and NONE.
 * Each category has a numeric code, a Chinese label, a drawable id and a string key. Enum
 * constants are singletons, so every setter here changes that constant for all code in the
 * process.
 */
package com.lc.hx.clouddisk.entity;

import com.lc.hx.R;

/**
 * @Title: FileType
 * @Description: 文件类型
 */

public enum FileType {
    /**
     * FILE and NONE use the two-argument constructor, so their iconRes is 0 and their extension is
     * null; callers that read these must handle both values.
     */
    FILE(0, "文件"),
    FOLDER(1, "文件夹", R.drawable.cloud_ic_folder, "folder"),
    IMAGE(2, "照片和图片", R.drawable.cloud_ic_range_image, "img"),
    PDF(3, "PDF", R.drawable.cloud_ic_range_pdf, "pdf"),
    WORD(4, "文档", R.drawable.cloud_ic_range_word, "word"),
    EXCEL(5, "电子表格", R.drawable.cloud_ic_range_els, "excel"),
    MP4(6, "视频", R.drawable.cloud_ic_range_video, "video"),
    MP3(7, "音频", R.drawable.cloud_ic_radio, "audio"),
    PPT(8, "演示文档", R.drawable.cloud_ic_ppt, "ppt"),
    TXT(9, "TXT", R.drawable.cloud_ic_range_txt, "txt"),
    ZIP(10, "压缩包", R.drawable.cloud_ic_range_zip, "zip"),
    HTML(11, "HTML", R.drawable.cloud_ic_range_html, "html"),
    /**
     * For the date entries the extension field holds the day count as text ("1", "7", "30") to
     * match the labels, not a file suffix.
     */
    TODAY(12, "今天", R.drawable.cloud_ic_date1, "1"),
    WEEK(13, "过去7天", R.drawable.cloud_ic_date7, "7"),
    MONTH(14, "过去30天", R.drawable.cloud_ic_date30, "30"),

    NONE(15, "");
    private int code;
    private String label;
    private int iconRes;
    private String extension;

    FileType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Leaves extension null.
     */
    FileType(int code, String label, int iconRes) {
        this.code = code;
        this.label = label;
        this.iconRes = iconRes;
    }

    FileType(int code, String label, int iconRes, String extension) {
        this.code = code;
        this.label = label;
        this.iconRes = iconRes;
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * Because the constant is shared, a call such as PDF.setExtension("x") changes what every
     * later PDF.getExtension() returns, until the process restarts.
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
