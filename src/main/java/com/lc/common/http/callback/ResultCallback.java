package com.lc.common.http.callback;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lc.common.http.HttpManager;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * A screen's callback that can also take a raw answer (HttpManager.getResultAsync): the body is
 * parsed into T in the response thread, and an I/O error or a status other than 200 arrives as
 * onError(Exception).
 */
public abstract class ResultCallback<T> extends HttpCallback<T> {

    public ResultCallback() {
    }

    public ResultCallback(Context context) {
        super(context);
    }

    public Object convertResponse(Call call, Response response) throws IOException {
        String text = response.body().string();
        Type type = HttpManager.getTypeArgument(getClass());
        return type == null || type == String.class || type == Object.class ? text : JSON.parseObject(text, type);
    }

    /**
     * e is null when the answer's status was not 200.
     */
    public void onError(Exception e) {
        onFailure(e instanceof ConnectException || e instanceof SocketTimeoutException ? -2 : -1, null);
    }
}
