/*
 * Describes one chat file to upload under "/stg/v1/imfile/": the group it is sent in, its name,
 * its byte size and its md5.
 */
package com.lc.hx.transfer.request.chat;

import com.lc.common.http.ReqObject;

/**
 * 上传一个聊天文件 (语音, 视频, 文件)
 */
public class ReqSendFile extends ReqObject {

    private String groupid;
    private String name;
    /**
     * This is a primitive long, unlike the string sizes of the batch request, so it is 0 until
     * set.
     */
    private long size;
    private String md5;

    public ReqSendFile() {
        super("/stg/v1/imfile/");
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
