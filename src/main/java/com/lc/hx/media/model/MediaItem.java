/*
 * Holds one local media entry, plus chat-message fields and a list-header flag, as a Serializable
 * bean. Identity is the path alone, because equals and hashCode compare only path. Two items with
 * the same path but a different compressed state or selection number are equal for contains,
 * remove and hash sets. body has to hold a Serializable value for the item to serialize.
 */
package com.lc.hx.media.model;

import java.io.Serializable;

/**
 * 本地媒体（图片、视频、音频）条目
 */
public class MediaItem implements Serializable {
    /** 本地路径 */
    private String path;
    /** 压缩后的路径 */
    private String compressedPath;
    /** 是否已压缩 */
    private boolean compressed;
    private String mimeType;
    /** 媒体类型 {@link com.lc.hx.media.util.MediaTypeUtils} */
    private int mediaType;
    private int width;
    private int height;
    /** 字节数 */
    private long size;
    /** 时长(ms) */
    private long duration;
    /** 选择序号，从1开始，0为未选 */
    private int selectNumber;
    /** 说明 */
    private String description;
    /** 附带的图片（如批注） */
    private String picture;
    /** 聊天记录中的消息：sid、回执、消息体、远程地址 */
    private String sid;
    private String receipt;
    /**
     * An Object typed field, so serialization succeeds only when the value stored here is
     * Serializable.
     */
    private Object body;
    private String url;
    /** 是否为分组标题（如日期） */
    private boolean header;
    /** 列表中的位置 */
    public transient int position;

    /**
     * Every field keeps its default, including a null path, which equals any other item with a
     * null path.
     */
    public MediaItem() {
    }

    public MediaItem(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getCompressedPath() { return compressedPath; }
    public void setCompressedPath(String compressedPath) { this.compressedPath = compressedPath; }
    public boolean isCompressed() { return compressed; }
    public void setCompressed(boolean compressed) { this.compressed = compressed; }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public int getMediaType() { return mediaType; }
    public void setMediaType(int mediaType) { this.mediaType = mediaType; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public int getSelectNumber() { return selectNumber; }
    public void setSelectNumber(int selectNumber) { this.selectNumber = selectNumber; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getPicture() { return picture; }
    public void setPicture(String picture) { this.picture = picture; }
    public String getSid() { return sid; }
    public void setSid(String sid) { this.sid = sid; }
    public String getReceipt() { return receipt; }
    public void setReceipt(String receipt) { this.receipt = receipt; }
    public Object getBody() { return body; }
    public void setBody(Object body) { this.body = body; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public boolean isHeader() { return header; }
    public void setHeader(boolean header) { this.header = header; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaItem)) return false;
        String p = ((MediaItem) o).path;
        // Two null paths count as equal.
        return path == null ? p == null : path.equals(p);
    }

    @Override
    public int hashCode() {
        // This matches equals: a null path hashes to 0, and otherwise the value is the path's
        // hash.
        return path == null ? 0 : path.hashCode();
    }
}
