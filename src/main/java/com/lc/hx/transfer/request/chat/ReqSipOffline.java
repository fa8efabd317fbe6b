/*
 * Asks "/msg/v1/offlinemessages" for offline messages after one message ID. The long offset is 0
 * until set.
 */
package com.lc.hx.transfer.request.chat;

import com.lc.common.http.ReqObject;

/**
 * 拉取 offset 之后的离线消息, 每次最多 200 条
 */
public class ReqSipOffline extends ReqObject {

    private long offset; // 从这个消息ID之后拉取

    public ReqSipOffline() {
        super("/msg/v1/offlinemessages");
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }
}
