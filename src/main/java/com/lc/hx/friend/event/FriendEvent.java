package com.lc.hx.friend.event;

/**
 * Event posted on RxBus when a friend, a phone book entry or a label changes. The type tells the
 * screens what changed (4 note or relation, 5 registered phone, 7 local phone, 8 label members,
 * 9 label renamed, 10 label deleted, 11/12 a friend or group picked in a label search); data
 * carries the value that goes with it.
 */
public class FriendEvent extends TypedValue2 {

    public FriendEvent(int type) {
        super(type);
    }

    public FriendEvent(int type, Object data) {
        super(type, data);
    }

    public int getCode() {
        return getType();
    }

    public int getTag() {
        return getType();
    }
}
