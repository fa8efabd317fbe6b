package com.lc.common.http.callback;

/**
 * A callback with no screen behind it, as HttpCallback2.
 */
public abstract class RequestCallback<T> extends HttpCallback2<T> {
}
