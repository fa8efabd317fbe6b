/*
 * One group announcement: the group, who posted it, the title, body text, update time and a list
 * of attached uploaded files. It is Serializable, and Java serialization of the attachment list
 * needs HxFileResult to be Serializable too, which it is. size() reports the attachment count so
 * callers don't have to deal with a null list.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

import java.io.Serializable;
import java.util.List;

/**
 * 群公告
 */
public class HxGroupNotice implements IProguard, Serializable {

    private long id;
    private long groupid;
    private long userid; // 发布者
    private String title;
    private String content;
    /**
     * Kept as given; this class does not parse the time.
     */
    private String utime;
    private List<HxFileResult> fileResults; // 附件

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getGroupid() {
        return groupid;
    }

    public void setGroupid(long groupid) {
        this.groupid = groupid;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUtime() {
        return utime;
    }

    public void setUtime(String utime) {
        this.utime = utime;
    }

    public List<HxFileResult> getFileResults() {
        return fileResults;
    }

    public void setFileResults(List<HxFileResult> fileResults) {
        this.fileResults = fileResults;
    }

    /**
     * The number of attachments.
     */
    public int size() {
        // A notice whose list was never set, or was set to null, counts as 0 attachments. For
        // example, null gives 0 and a list of two files gives 2.
        return fileResults == null ? 0 : fileResults.size();
    }
}
