package com.lc.common.http.callback;

import android.content.Context;

/**
 * A screen's callback, as HttpCallback.
 */
public abstract class HttpCallback3<T> extends HttpCallback<T> {

    public HttpCallback3(Context context) {
        super(context);
    }
}
