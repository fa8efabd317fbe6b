/*
 * Upload lifecycle states, each with a numeric code from 0 to 5 that UploadManager sends as
 * Message.what.
 */
package com.lc.hx.base.upload;

public enum UploadState {
    QUEUE(0), // 排队
    UPLOADING(1), // 上传中
    PAUSE(2), // 暂停
    DONE(3), // 已完成
    ERROR(4), CANCEL(5);

    private int code = 0;

    private UploadState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static UploadState fromCode(int code) {
        for (UploadState s : UploadState.values()) {
            if (s.getCode() == code) {
                return s;
            }
        }
        // Unknown codes such as 9 fall back to QUEUE.
        return QUEUE;
    }
}
