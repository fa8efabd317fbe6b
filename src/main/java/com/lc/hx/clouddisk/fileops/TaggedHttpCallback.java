package com.lc.hx.clouddisk.fileops;

import android.content.Context;

import com.lc.common.http.callback.HttpCallback;

/**
 * Callback of a file's menu: the menu tags it with the operation chosen (and, for a rename, the
 * new name as payload) before the request goes, so one answer handler tells the operations apart.
 */
public abstract class TaggedHttpCallback<T> extends HttpCallback<T> {
    private FileOpType opType = FileOpType.NONE;
    private Object payload;

    public TaggedHttpCallback(Context context) {
        super(context);
    }

    public FileOpType getOperation() {
        return opType;
    }

    public void setOpType(FileOpType opType) {
        this.opType = opType;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }
}
