/*
 * Mutable holder that pairs an int type, with TYPE_FIRST and TYPE_SECOND as its named values, with
 * an optional data tag. The tag stays null when the one-argument constructor is used.
 */
package com.lc.hx.home.entity;

public class TypedItem {

    public static final int TYPE_FIRST = 0;
    public static final int TYPE_SECOND = 1;

    private int type;
    private Object tag;

    public TypedItem(int type) {
        this.type = type;
    }

    public TypedItem(int type, Object data) {
        this.type = type;
        this.tag = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
