package com.lc.common.http.callback;

/**
 * The request callback under the name most callers use.
 */
public abstract class HttpCallback2<T> extends RequestCallback<T> {
}
