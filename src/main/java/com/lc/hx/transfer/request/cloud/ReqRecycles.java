/*
 * Recycle bin request carrying sort, paging and a list of Recycle entries, each an id plus type.
 * The no-argument constructor targets /stg/v1/recycles.
 */
package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.ReqObject;
import com.lc.common.model.IProguard;

import java.util.List;

public class ReqRecycles extends ReqObject {

    // -name -size -modifytime
    private String sort;
    private List<Recycle> recyclelist;
    /**
     * These two fields are camel-cased, unlike the pageindex and rowcount fields in the sibling
     * requests, and stay null until set.
     */
    private Integer pageIndex;
    private Integer rowCount;


    public ReqRecycles() {
        super("/stg/v1/recycles");
    }

    /**
     * Uses the argument as the whole path rather than appending it, so callers must pass a
     * complete path string.
     */
    public ReqRecycles(String type) {
        super(type);
    }

    public String getSort() {
        return sort;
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

    /**
     * Exact match on "name" or "size", giving "-name" or "-size"; any other value gives
     * "-modifytime", and null throws NullPointerException.
     */
    public void setSort(String sort) {
        if (sort.equals("name"))
            this.sort = "-name";
        else if (sort.equals("size"))
            this.sort = "-size";
        else
            this.sort = "-modifytime";
    }

    public List<Recycle> getRecyclelist() {
        return recyclelist;
    }

    public void setRecyclelist(List<Recycle> recyclelist) {
        this.recyclelist = recyclelist;
    }

    /**
     * One recycle entry with an id and a type, both stored as given.
     */
    public static class Recycle implements IProguard {

        private String recycleid;
        private String recycletype;

        public String getRecycleid() {
            return recycleid;
        }

        public void setRecycleid(String recycleid) {
            this.recycleid = recycleid;
        }

        public String getRecycletype() {
            return recycletype;
        }

        public void setRecycletype(String recycletype) {
            this.recycletype = recycletype;
        }
    }
}
