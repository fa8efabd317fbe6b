/*
 * Builds a paged account query for the /aaa/v1/accts path. It holds an optional FilterAnd plus a
 * page index (0 by default) and a row count (10 by default), and setUserid feeds a one-entry map
 * into that filter.
 */
package com.lc.hx.transfer.request;

import com.lc.common.http.ReqObject;

import java.util.HashMap;
import java.util.Map;

public class ReqBalance extends ReqObject {
    private FilterAnd filter;
    private Integer pageindex = 0;
    private Integer rowcount = 10;


    public ReqBalance() {
        super("/aaa/v1/accts");
    }

    public FilterAnd getFilter() {
        return filter;
    }

    public void setFilter(FilterAnd filter) {
        this.filter = filter;
    }

    /**
     * Wraps the id as an "aid" entry and appends it to the filter, creating the filter on first
     * use. A null id still appends an empty map, and each call appends another map instead of
     * replacing the last one.
     */
    public void setUserid(String userid) {
        Map list = new HashMap<>();
        if (userid != null)
            list.put("aid", userid);
        if (filter == null) filter = new FilterAnd();
        filter.addList(list);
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
