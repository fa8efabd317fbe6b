package com.lc.hx.base.rxbus2;

/**
 * Describes the thread on which the subscriber method will be called.
 */
public enum ThreadMode {

    /**
     * Subscriber will be called in the same thread, which is posting the event.
     */
    CURRENT_THREAD,

    /**
     * Subscriber will be called in the UI thread.
     */
    MAIN,

    /** Subscriber will be called in a new thread. */
    NEW_THREAD,
}
