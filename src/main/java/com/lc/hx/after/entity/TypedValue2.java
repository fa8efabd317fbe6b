/*
 * Pairs an int type tag, TYPE_SEND (0) or TYPE_FROM (1), with an untyped value. Any int is
 * accepted, both parts are mutable, and the one-argument constructor leaves the value null.
 */
package com.lc.hx.after.entity;

public class TypedValue2 {
    public static final int TYPE_SEND = 0;
    public static final int TYPE_FROM = 1;
    private int type;
    private Object value;

    public TypedValue2(int type) {
        this(type, null);
    }

    public TypedValue2(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 获得值
     */
    public Object getValue() {
        return value;
    }

    /**
     * 设置值
     */
    public void setValue(Object value) {
        this.value = value;
    }
}
