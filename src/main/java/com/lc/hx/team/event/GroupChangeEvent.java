package com.lc.hx.team.event;

/**
 * RxBus event about a group conversation. The type says what changed: 0 chat cleared (data is the
 * group id), 1 the user left the group (group id), 3 a message was updated, 4 a message was
 * deleted, 5 a message was picked to be shown (the HxMessage), 6 the friend was deleted, 10 the
 * group's admin changed (the HxGroup).
 */
public class GroupChangeEvent {
    private final int type;
    private final Object data;

    public GroupChangeEvent(int type) {
        this(type, null);
    }

    public GroupChangeEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    /**
     * The same object as getData.
     */
    public Object getValue() {
        return data;
    }
}
