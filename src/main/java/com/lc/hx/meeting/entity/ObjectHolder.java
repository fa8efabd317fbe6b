/*
 * Mutable holder for a single Object; value stays null until setValue runs.
 */
package com.lc.hx.meeting.entity;

public class ObjectHolder {
    private Object value;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
