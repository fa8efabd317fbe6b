/*
 * Carries a comment on a cloud file. The no-argument constructor targets "/stg/v1/comments/", and
 * the other appends a comment ID, so "c1" gives "/stg/v1/comments/c1".
 */
package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.ReqObject;

/**
 * 文件评论; 带评论ID时指向该评论
 */
public class ReqComments extends ReqObject {

    private String fileid;
    private String content;

    public ReqComments() {
        super("/stg/v1/comments/");
    }

    /**
     * The ID is joined as is, so a null ID makes the path end in "null".
     */
    public ReqComments(String commentid) {
        super("/stg/v1/comments/" + commentid);
    }

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
