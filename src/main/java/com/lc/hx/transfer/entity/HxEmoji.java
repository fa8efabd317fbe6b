/*
 * A Serializable data holder for one emoji: its id, its album's id, name, file suffix, width and
 * height, with no logic beyond getters and setters.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

import java.io.Serializable;

/**
 * 表情
 */
public class HxEmoji implements IProguard, Serializable {

    private String id; // 表情ID
    /**
     * The album id is a long while the emoji's own id is a String.
     */
    private long album_id; // 表情包ID
    private String name;
    private String exp; // 后缀, gif/png...
    private int width;
    /**
     * The height is kept in a field named high, and its accessors, getHigh and setHigh, follow
     * that name.
     */
    private int high;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(long album_id) {
        this.album_id = album_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHigh() {
        return high;
    }

    public void setHigh(int high) {
        this.high = high;
    }
}
