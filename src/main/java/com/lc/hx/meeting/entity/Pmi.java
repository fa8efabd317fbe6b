/*
 * Bean of five boolean flags named listen, offmasvideo, offmemvideo, record and wait, each with a
 * plain getter and setter and no other logic. It implements IProguard and declares no constructor,
 * so a new instance starts with every flag false until a setter changes it.
 */
package com.lc.hx.meeting.entity;

import com.lc.common.model.IProguard;

public class Pmi implements IProguard {
    private boolean listen = false;
    private boolean offmasvideo = false;
    private boolean offmemvideo = false;
    private boolean record = false;
    private boolean wait = false;

    public boolean isListen() {
        return listen;
    }

    public void setListen(boolean listen) {
        this.listen = listen;
    }

    public boolean isOffmasvideo() {
        return offmasvideo;
    }

    public void setOffmasvideo(boolean offmasvideo) {
        this.offmasvideo = offmasvideo;
    }

    public boolean isOffmemvideo() {
        return offmemvideo;
    }

    public void setOffmemvideo(boolean offmemvideo) {
        this.offmemvideo = offmemvideo;
    }

    public boolean isRecord() {
        return record;
    }

    public void setRecord(boolean record) {
        this.record = record;
    }

    public boolean isWait() {
        return wait;
    }

    public void setWait(boolean wait) {
        this.wait = wait;
    }
}
