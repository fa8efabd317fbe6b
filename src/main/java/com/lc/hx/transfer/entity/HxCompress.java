/*
 * Records one compressed video: the source video's md5, the output file's path, its width, height
 * and size. exists checks that the output file is still on disk.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;
import java.io.File;

/**
 * 压缩过的视频
 */
public class HxCompress implements IProguard {

    private String md5; // 原视频的 md5
    private String path; // 压缩后的文件
    private int width;
    private int height;
    private long size;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean exists() {
        // False when no path is set or the file no longer exists, so a stale record can be caught
        // before its path is used.
        return path != null && new File(path).exists();
    }
}
