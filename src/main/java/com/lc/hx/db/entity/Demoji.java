/*
 * Holds one emoji row as a mutable bean. Every column except store has both a getter and a setter.
 */
package com.lc.hx.db.entity;

import com.lc.common.model.IProguard;

/**
 * One row of TB_EMOJI: one emoji of a packet; store 1 marks an emoji saved locally.
 */
public class Demoji implements IProguard {
    private int id;
    /**
     * sid and packetid are text ids, kept apart from the local int id.
     */
    private String sid;
    private String packetid;
    private String name;
    private String avatar;
    private String suffix;
    /**
     * width and height are primitives, so an unset size reads as 0.
     */
    private int width;
    private int height;
    /**
     * Primitive, so an emoji whose store was never set reads as 0, not as the locally saved mark.
     */
    private int store;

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

    public String getPacketid() {
        return packetid;
    }

    public void setPacketid(String packetid) {
        this.packetid = packetid;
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

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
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

    public void setStore(int store) {
        this.store = store;
    }
}
