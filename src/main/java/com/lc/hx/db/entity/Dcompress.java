/*
 * Records one compressed video as a mutable bean. FileDao finds rows by md5 and takes the one with
 * the highest id when several share that md5.
 */
package com.lc.hx.db.entity;

import com.lc.common.model.IProguard;

/**
 * One row of TB_COMPRESS: a compressed video, keyed by the md5 of its source.
 */
public class Dcompress implements IProguard {
    private int id;
    private String md5;
    private String path;
    /**
     * width and height are primitives, so an unset dimension reads as 0.
     */
    private int width;
    private int height;
    /**
     * A long, so values above Integer.MAX_VALUE fit. It reads 0 until set.
     */
    private long size;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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
}
