/*
 * Describes several chat files uploaded in one request under "/stg/v1/imfiles/". It holds the
 * target group and two parallel lists, where the n-th entry of size and the n-th entry of md5
 * belong to the same file.
 */
package com.lc.hx.transfer.request.chat;

import com.lc.common.http.ReqObject;
import java.util.ArrayList;
import java.util.List;

/**
 * 一次上传多个聊天文件; size 和 md5 按文件顺序排列.
 */
public class ReqBatchSendFile extends ReqObject {

    private String groupid;
    private List<String> size;
    private List<String> md5;

    public ReqBatchSendFile() {
        super("/stg/v1/imfiles/");
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public List<String> getSize() {
        return size;
    }

    public void setSize(List<String> size) {
        this.size = size;
    }

    public List<String> getMd5() {
        return md5;
    }

    public void setMd5(List<String> md5) {
        this.md5 = md5;
    }

    /**
     * Creates the list on first use, so a request with no files keeps size null. Call addSize and
     * addMd5 once per file, in the same order, so two files give size [a, b] and md5 [x, y].
     */
    public void addSize(String value) {
        if (size == null) {
            size = new ArrayList<>();
        }
        size.add(value);
    }

    /**
     * Uses the same lazy creation as addSize.
     */
    public void addMd5(String value) {
        if (md5 == null) {
            md5 = new ArrayList<>();
        }
        md5.add(value);
    }
}
