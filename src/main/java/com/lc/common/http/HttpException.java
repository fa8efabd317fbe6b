package com.lc.common.http;

/**
 * A failed request: code is the backend's "result", the HTTP status, -1 (no response or an
 * unreadable one) or -2 (no connection). msg is the backend's "msg", or null.
 */
public class HttpException extends Exception {
    private final int code;

    public HttpException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int getDetail() {
        return code;
    }

    public int getErrorCode() {
        return code;
    }
}
