/*
 * Wraps a list of HxMsg; the getter returns the stored list itself, so changes made through it
 * affect this object.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

import java.util.List;

public class HxSipMsg implements IProguard {

    private List<HxMsg> msglist;

    public List<HxMsg> getMsglist() {
        return msglist;
    }

    public void setMsglist(List<HxMsg> msglist) {
        this.msglist = msglist;
    }


}
