package com.lc.common.http.callback;

import android.content.Context;

/**
 * A screen's callback that takes the answer untyped: left raw, it gets the JSON text.
 */
public abstract class DefaultCallback extends HttpCallback {

    public DefaultCallback(Context context) {
        super(context);
    }
}
