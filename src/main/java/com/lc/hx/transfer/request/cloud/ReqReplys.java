/*
 * Carries a reply in a comment thread on a file: the file, the comment, the reply being answered
 * and the text. The no-argument constructor uses "/stg/v1/replys/", and the other appends a reply
 * ID, so "r7" gives "/stg/v1/replys/r7".
 */
package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.ReqObject;

/**
 * 评论的回复; 带回复ID时指向该回复
 */
public class ReqReplys extends ReqObject {

    private String fileid;
    /**
     * The comment the thread belongs to, kept separate from replytoid.
     */
    private String commentid;
    private String replytoid; // 回复的对象
    private String content;

    public ReqReplys() {
        super("/stg/v1/replys/");
    }

    public ReqReplys(String replyid) {
        super("/stg/v1/replys/" + replyid);
    }

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public String getCommentid() {
        return commentid;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public String getReplytoid() {
        return replytoid;
    }

    public void setReplytoid(String replytoid) {
        this.replytoid = replytoid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
