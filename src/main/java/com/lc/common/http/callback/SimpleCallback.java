package com.lc.common.http.callback;

import android.content.Context;

/**
 * A screen's callback, as HttpCallback.
 */
public abstract class SimpleCallback<T> extends HttpCallback<T> {

    public SimpleCallback(Context context) {
        super(context);
    }
}
