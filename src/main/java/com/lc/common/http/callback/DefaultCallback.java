package com.lc.common.http.callback;

import android.content.Context;

/**
 * A screen's callback that takes the answer untyped (the raw JSON text).
 */
public abstract class DefaultCallback extends HttpCallback<Object> {

    public DefaultCallback(Context context) {
        super(context);
    }
}
