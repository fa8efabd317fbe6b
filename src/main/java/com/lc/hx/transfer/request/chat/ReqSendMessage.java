/*
 * Request to /msg/v1/messages carrying a list of HxMsg items; the list is null until setMsglist
 * stores the caller's list.
 */
package com.lc.hx.transfer.request.chat;

import com.lc.common.http.ReqObject;
import com.lc.hx.transfer.entity.HxMsg;

import java.util.List;

public class ReqSendMessage extends ReqObject {

    public ReqSendMessage() {
        super("/msg/v1/messages");
    }

    private List<HxMsg> msglist;

    public List<HxMsg> getMsglist() {
        return msglist;
    }

    public void setMsglist(List<HxMsg> msglist) {
        this.msglist = msglist;
    }
}
