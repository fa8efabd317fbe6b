/*
 * Requests a page of the files shared with the current user from "/stg/v1/share4me", with a sort
 * key and paging values.
 */
package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.ReqObject;

/**
 * 共享给我的文件
 */
public class ReqShare4me extends ReqObject {

    private String sort;
    /**
     * These are boxed Integers, so the page index and row count stay null, not 0, until set.
     */
    private Integer pageIndex;
    private Integer rowCount;

    public ReqShare4me() {
        super("/stg/v1/share4me");
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Integer getRowCount() {
        return rowCount;
    }

    public void setRowCount(Integer rowCount) {
        this.rowCount = rowCount;
    }
}
