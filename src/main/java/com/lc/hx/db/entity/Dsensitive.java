/*
 * Holds one sensitive-word row as a mutable bean: a local int id, a text sid and the word itself
 * as text.
 */
package com.lc.hx.db.entity;

import com.lc.common.model.IProguard;

/**
 * One row of TB_SENSITIVE: one sensitive word.
 */
public class Dsensitive implements IProguard {
    private int id;
    private String sid;
    private String text;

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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
