/*
 * Base class for message bodies: it carries the shared time and snapchatType fields plus
 * read-tracking state, and gives default describe and copy behaviour that subclasses override.
 */
package com.lc.hx.transfer.entity;

import android.text.TextUtils;

import com.lc.common.model.IProguard;

import java.io.Serializable;
import com.lc.hx.base.media.AppHelper;

/**
 * 消息体
 */

public class HxMessageBody implements IProguard, Serializable {

    protected String time;
    /**
     * Type code of the wrapped message when the outer type is 5024; HxMessage.setMessage reads it
     * to choose the subclass.
     */
    protected String snapchatType;
    private String startReadTime;
    private String readFired; //是否被读过

    public HxMessageBody() {

    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSnapchatType() {
        return snapchatType;
    }

    public void setSnapchatType(String snapchatType) {
        this.snapchatType = snapchatType;
    }

    public String getStartReadTime() {
        return startReadTime;
    }

    public void setStartReadTime(String startReadTime) {
        this.startReadTime = startReadTime;
    }

    /**
     * True when readFired is "1", or when startReadTime is set and the milliseconds since it reach
     * time seconds. Example: time "10" with startReadTime 12000 ms before now gives 12000 >=
     * 10000, so true; 8000 ms gives false. The seconds-to-milliseconds product is computed in int.
     */
    public boolean canReadFired() {
        return "1".equals(readFired)
                || (!TextUtils.isEmpty(startReadTime) && (System.currentTimeMillis() - AppHelper.parseLongOrDefault(startReadTime) >= AppHelper.parseIntOrDefault(time) * 1000));
    }

    public String getReadFired() {
        return readFired;
    }

    public void setReadFired(String readFired) {
        this.readFired = readFired;
    }

    /**
     * Returns an empty string in both branches; subclasses return their own text.
     */
    public String describe() {
        String des = "";
        if (!TextUtils.isEmpty(snapchatType)) {
            des = "";
        }
        return des;
    }

    /**
     * Returns a new empty base body rather than a copy of these fields; subclasses override it to
     * copy their own.
     */
    public HxMessageBody copy() {
        return new HxMessageBody();
    }
}
