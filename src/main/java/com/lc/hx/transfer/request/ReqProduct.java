/*
 * Paged product query for /aaa/v1/products with an optional FilterAnd, page index 0 and row count
 * 30 by default.
 */
package com.lc.hx.transfer.request;

import com.lc.common.http.ReqObject;

import java.util.HashMap;
import java.util.Map;

public class ReqProduct extends ReqObject {
    private FilterAnd filter;
    private Integer pageindex = 0;
    private Integer rowcount = 30;


    public ReqProduct() {
        super("/aaa/v1/products");
    }

    public FilterAnd getFilter() {
        return filter;
    }

    public void setFilter(FilterAnd filter) {
        this.filter = filter;
    }

    /**
     * Adds the value under "pt2" and appends it to the filter, creating the filter on first use.
     * Null still appends an empty map, and every call appends another map.
     */
    public void setProduct(String product) {
        Map list = new HashMap<>();
        if (product != null)
            list.put("pt2", product);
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
