package com.lc.common.http.callback;

/**
 * Callback of an HttpManager request, run on the main thread (HttpCallback2 is the name most
 * callers give it). T is read from the anonymous
 * subclass's type argument, and the answer's JSON is parsed into it (String gets the raw text).
 * processRequest sees the JSON before it is sent, processResponse the answer before it is parsed:
 * each runs through the hooks below, which callers override under several names, and hands the
 * text on unchanged by default.
 */
public abstract class RequestCallback<T> {

    public String processRequest(String json) {
        return transformUrl(processResult(mapStatus(processJson(onStart(json)))));
    }

    public String processResponse(String json) {
        return transformBody(processError(mapMessage(convertJson(onFinish(json)))));
    }

    public String onStart(String json) {
        return json;
    }

    public String onFinish(String json) {
        return json;
    }

    public String processJson(String json) {
        return json;
    }

    public String convertJson(String json) {
        return json;
    }

    public String mapStatus(String json) {
        return json;
    }

    public String mapMessage(String json) {
        return json;
    }

    public String processResult(String json) {
        return json;
    }

    public String processError(String json) {
        return json;
    }

    public String transformUrl(String json) {
        return json;
    }

    public String transformBody(String json) {
        return json;
    }

    /**
     * The answer, parsed into T. Callers override it or one of the names it hands on to, in
     * this order: onResponse, onResult, onSucceed, handleResult, and _onSuccess for
     * an answer left as text.
     */
    public void onSuccess(T data) {
        onResponse(data);
    }

    public void onResponse(T data) {
        onResult(data);
    }

    public void onResult(T data) {
        onSucceed(data);
    }

    public void onSucceed(T data) {
        handleResult(data);
    }

    public void handleResult(T data) {
        if (data instanceof String) {
            _onSuccess((String) data);
        }
    }

    /**
     * The raw JSON text, for a callback left without a type.
     */
    public void _onSuccess(String text) {
    }

    /**
     * code: the backend's "result", the HTTP status, -1 (no or unreadable answer), -2 (no
     * connection); msg: the backend's "msg" or null. Handed on in this order: onError, onFailed,
     * _onError.
     */
    public void onFailure(int code, String msg) {
        onError(code, msg);
    }

    public void onError(int code, String msg) {
        onFailed(code, msg);
    }

    public void onFailed(int code, String msg) {
        _onError(code, msg);
    }

    public void _onError(int code, String msg) {
    }

    public void onProgress(long current, long total, boolean done) {
    }
}
