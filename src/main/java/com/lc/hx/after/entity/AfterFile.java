package com.lc.hx.after.entity;

import java.io.Serializable;

/**
 * One burn-after-reading item handed to the after screens inside AfterConfig: what to open, who
 * sent it, when reading started and how long it may be read.
 */
public class AfterFile implements Serializable {

    /**
     * Picks the screen that AfterNavigator opens.
     */
    public enum OpenType {
        IMAGE, VIDEO, AUDIO, TEXT
    }

    /**
     * SEND when the current user sent the message, FROM when it was received.
     */
    public enum MessageType {
        SEND, FROM
    }

    private OpenType openType;
    private MessageType messageType;
    /**
     * Milliseconds since the epoch when reading started, 0 or less while unread.
     */
    private long startTime;
    /**
     * Seconds the item may be read.
     */
    private int duration;
    private String fileId;
    private String fileName;
    private String localPath;
    private String content;
    private float textSize;
    /**
     * The message the item came from, handed back in the events the after screens post.
     */
    private Object tag;

    public OpenType getOpenType() {
        return openType;
    }

    public void setOpenType(OpenType openType) {
        this.openType = openType;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
