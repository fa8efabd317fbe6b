/*
 * Pairs an integer type code with an untyped payload so one object can carry different kinds of
 * event data; the one-argument constructor leaves the data null.
 */
package com.lc.hx.friend.event;

public class TypedValue2
{
    public static final int NONE = 0;

    private int type;
    private Object data;

    public TypedValue2(int type, Object data)
    {
        this.type = type;
        this.data = data;
    }

    public TypedValue2(int type)
    {
        this(type, null);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
