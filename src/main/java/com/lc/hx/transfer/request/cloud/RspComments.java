/*
 * Paged result extending PageResult that also carries a list of HxComment, null until set.
 */
package com.lc.hx.transfer.request.cloud;

import com.lc.hx.transfer.entity.HxComment;
import com.lc.hx.transfer.entity.PageResult;

import java.util.List;

public class RspComments<T> extends PageResult<T> {

    private List<HxComment> commentlist;

    public List<HxComment> getCommentlist() {
        return commentlist;
    }

    public void setCommentlist(List<HxComment> commentlist) {
        this.commentlist = commentlist;
    }
}
