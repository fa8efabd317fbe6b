/*
 * Pairs an integer kind with an untyped value; the one-argument constructor leaves the value null.
 * Nothing checks the kind against the item-removed, edits-saved and note-message constants.
 */
package com.lc.hx.svg.entity;

public class TypedValue2 {
    public static final int KIND_ITEM_REMOVED = 0;
    public static final int KIND_EDITS_SAVED = 1;
    public static final int KIND_NOTE_MESSAGE = 2;

    private int kind;
    private Object value;

    public TypedValue2(int kind) {
        this(kind, null);
    }

    public TypedValue2(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
