/*
 * Holds one emoji packet row as a mutable bean, with a getter and a setter for each of its eight
 * columns.
 */
package com.lc.hx.db.entity;

import com.lc.common.model.IProguard;

/**
 * One row of TB_EMOJI_PACKET: an emoji packet.
 */
public class DemojiPacket implements IProguard {
    private int id;
    /**
     * A text id, kept apart from the local int id.
     */
    private String sid;
    private String name;
    private String avatar;
    private String artist;
    private String url;
    /**
     * Primitive, so it reads 0 until set.
     */
    private int numbers;
    /**
     * createtime is text, so sorting on it compares strings, not times.
     */
    private String createtime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getNumbers() {
        return numbers;
    }

    public void setNumbers(int numbers) {
        this.numbers = numbers;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
