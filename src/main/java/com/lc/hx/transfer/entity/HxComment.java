/*
 * A Serializable data holder for one comment on a file: its text, author name and avatar, creation
 * time and reply count. Being Serializable, it can go into an Intent or Bundle as an extra.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

import java.io.Serializable;

/**
 * 文件评论
 */
public class HxComment implements IProguard, Serializable {

    private String id;
    private String content;
    private String creatername;
    private String createravatar;
    /**
     * A long here, while HxCollect keeps its creation time as a String; this class fixes no unit.
     */
    private long createtime;
    private int replynum; // 回复数

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatername() {
        return creatername;
    }

    public void setCreatername(String creatername) {
        this.creatername = creatername;
    }

    public String getCreateravatar() {
        return createravatar;
    }

    public void setCreateravatar(String createravatar) {
        this.createravatar = createravatar;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public int getReplynum() {
        return replynum;
    }

    public void setReplynum(int replynum) {
        this.replynum = replynum;
    }
}
