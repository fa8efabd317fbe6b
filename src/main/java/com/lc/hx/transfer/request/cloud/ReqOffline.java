/*
 * Paged request for /stg/v1/offlinefiles/, optionally with a file id appended. Sort is normalised,
 * and paging stays null until set.
 */
package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.ReqObject;

public class ReqOffline extends ReqObject {

    private String sort;
    private Integer pageindex;
    private Integer rowcount;


    public ReqOffline() {
        super("/stg/v1/offlinefiles/");
    }

    public ReqOffline(String fileid) {
        super("/stg/v1/offlinefiles/" + fileid);
    }

    public String getSort() {
        return sort;
    }

    /**
     * "name" gives "-name", "size" gives "-size", and any other value, e.g. "date", gives
     * "-modifytime". Null throws NullPointerException.
     */
    public void setSort(String sort) {
        if (sort.equals("name"))
            this.sort = "-name";
        else if (sort.equals("size"))
            this.sort = "-size";
        else
            this.sort = "-modifytime";
    }

    public Integer getPageindex() {
        return pageindex;
    }

    public void setPageindex(Integer pageindex) {
        this.pageindex = pageindex;
    }

    public Integer getRowcount() {
        return rowcount;
    }

    public void setRowcount(Integer rowcount) {
        this.rowcount = rowcount;
    }
}
