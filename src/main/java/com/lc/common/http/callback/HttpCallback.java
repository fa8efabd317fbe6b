package com.lc.common.http.callback;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lc.common.util.IntentUtils;
import com.lc.hx.R;

/**
 * Callback of a screen: a failure that the screen does not handle is shown as a toast, unless
 * the screen is finishing.
 */
public abstract class HttpCallback<T> extends HttpCallback2<T> {
    protected Context context;
    private boolean showError = true;

    public HttpCallback() {
    }

    public HttpCallback(Context context) {
        this.context = context;
    }

    /**
     * showError false: a failure is left to the screen's own onError.
     */
    public HttpCallback(Context context, boolean showError) {
        this.context = context;
        this.showError = showError;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void _onError(int code, String msg) {
        if (!showError || context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            msg = context.getString(code == -2 ? R.string.cm_network_unavailable : R.string.cm_request_failed);
        }
        IntentUtils.showToast(context, msg);
    }
}
