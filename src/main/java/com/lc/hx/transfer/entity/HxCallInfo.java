/*
 * Serializable holder for the state of one call: its id, mode, media type, member id, whether this
 * side started it, the start time and two camera switches. The media type is kept as an int code,
 * and getCallType rebuilds a MediaType from that code on every call.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

import java.io.Serializable;

public class HxCallInfo implements IProguard, Serializable {


    /**
     * 面对面，默认的是MODE_FACE
     */
    public static final int MODE_FACE = 0;
    /**
     * 群会议
     */
    public static final int MODE_MEETING = 1;
    /**
     * 人数大于2的聊天（非群会议）
     */
    public static final int MODE_MPTY = 2;
    private String callId;
    /**
     * Defaults to 0, so a new object reports isFace true until setMode changes it.
     */
    private int mode;
    /**
     * Raw MediaType code; setCallType and setCallTypeValue both write it, so either may be used.
     */
    private int callTypeValue;
    private String memid;
    private boolean isInitiator;
    // 开始呼叫的时间
    private long startTime = -1;
    // 是否使用后摄像头
    private boolean isBackCamera;
    // 是否关闭我的摄像头
    private boolean isCloseCamera;

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public MediaType getCallType() {
        return MediaType.fromCode(callTypeValue);
    }

    public void setCallType(MediaType callType) {
        // A null callType throws a NullPointerException here, since its code field is read
        // directly.
        this.callTypeValue = callType.code;
    }

    public int getCallTypeValue() {
        return callTypeValue;
    }

    public void setCallTypeValue(int callTypeValue) {
        this.callTypeValue = callTypeValue;
    }

    public String getMemid() {
        return memid;
    }

    public void setMemid(String memid) {
        this.memid = memid;
    }

    public boolean isInitiator() {
        return isInitiator;
    }

    public void setInitiator(boolean initiator) {
        isInitiator = initiator;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isBackCamera() {
        return isBackCamera;
    }

    public void setBackCamera(boolean backCamera) {
        isBackCamera = backCamera;
    }

    public boolean isCloseCamera() {
        return isCloseCamera;
    }

    public void setCloseCamera(boolean closeCamera) {
        isCloseCamera = closeCamera;
    }

    public boolean isMeeting() {
        // A mode of MODE_MPTY, or any value other than 0 and 1, makes both this and isFace return
        // false.
        return mode == MODE_MEETING;
    }

    public boolean isFace() {
        return mode == MODE_FACE;
    }
}
