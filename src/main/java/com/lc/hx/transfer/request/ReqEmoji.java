/*
 * Paged query for the expressions in one group, sent to /exp/v1/expressions. It defaults to page
 * index 1 and row count 500, and setPacketid adds the group id to an optional FilterAnd.
 */
package com.lc.hx.transfer.request;

import com.lc.common.http.ReqObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 表情分组下的表情
 */
public class ReqEmoji extends ReqObject {

    private FilterAnd filter;
    private Integer pageindex = 1;
    private Integer rowcount = 500;

    public ReqEmoji() {
        super("/exp/v1/expressions");
    }

    public FilterAnd getFilter() {
        return filter;
    }

    public void setFilter(FilterAnd filter) {
        this.filter = filter;
    }

    /**
     * Puts the group id under "album_id" and appends that map to the filter, creating the filter
     * if absent. A null id appends an empty map, and repeated calls add further maps.
     */
    public void setPacketid(String packetid) {
        Map list = new HashMap<>();
        if (packetid != null)
            list.put("album_id", packetid);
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
