package com.lc.hx.friend.event;

/**
 * Event posted on RxBus with a message of a call screen; type 0 carries the call state message.
 */
public class MessageEvent extends TypedValue2 {

    public MessageEvent(int type, Object data) {
        super(type, data);
    }
}
