/*
 * Lists the IDs of read burn-after-reading messages so "/msg/v1/firedmessages" can delete them.
 */
package com.lc.hx.transfer.request.chat;

import com.lc.common.http.ReqObject;
import java.util.List;

/**
 * 阅后即焚的消息已读, 通知服务端删除
 */
public class ReqFiredMessage extends ReqObject {

    private List<Long> umid;

    public ReqFiredMessage() {
        super("/msg/v1/firedmessages");
    }

    public List<Long> getUmid() {
        return umid;
    }

    public void setUmid(List<Long> umid) {
        this.umid = umid;
    }
}
