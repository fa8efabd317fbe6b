package com.lc.common.http.callback;

import android.content.Context;

/**
 * A screen's callback, as HttpCallback.
 */
public abstract class ResponseCallback<T> extends HttpCallback<T> {

    public ResponseCallback(Context context) {
        super(context);
    }
}
