package com.lc.hx.preview.entitiy;

import android.graphics.Rect;

import java.io.Serializable;

/**
 * One file to preview: a server file id and/or a local path, its name, the image the transition
 * animates from and, when the file was tapped on screen, the rectangle of the view it came from
 * (kept as four numbers, since Rect is not Serializable). sid is the chat message it belongs to.
 */
public class PreviewFile implements Serializable {
    private String fileId;
    private String fileName;
    private String localPath;
    private String animateUrl;
    private String sid;
    private String describe;
    private long fileSize;
    private boolean star;
    private boolean svg = true;
    private boolean hasView;
    private int left;
    private int top;
    private int width;
    private int height;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getAnimateUrl() {
        return animateUrl;
    }

    public void setAnimateUrl(String animateUrl) {
        this.animateUrl = animateUrl;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isStar() {
        return star;
    }

    public void setStar(boolean star) {
        this.star = star;
    }

    /**
     * Whether notes (svg) may be drawn on the file; a cloud file tells it by its flag.
     */
    public boolean isSvg() {
        return svg;
    }

    public void setSvg(boolean svg) {
        this.svg = svg;
    }

    /**
     * The on-screen rectangle of the view the file was opened from; a null or empty one leaves the
     * file without a view, so no transition plays for it.
     */
    public void setViewRect(Rect rect) {
        hasView = rect != null && rect.width() > 0 && rect.height() > 0;
        if (hasView) {
            left = rect.left;
            top = rect.top;
            width = rect.width();
            height = rect.height();
        }
    }

    public boolean hasView() {
        return hasView;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
