/*
 * Favourites request under /zuul/stg/v1/favourites/ with optional sort, paging and mark type. Sort
 * and mark type are normalised by their setters.
 */
package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.ReqObject;

public class ReqFavourites extends ReqObject {

    private String sort;
    private Integer pageindex;
    private Integer rowcount;
    private String marktype;

    public ReqFavourites() {
        super("/zuul/stg/v1/favourites/");
    }

    /**
     * Appends the file id directly to the path, so a null id yields ".../favourites/null".
     */
    public ReqFavourites(String fileid) {
        super("/zuul/stg/v1/favourites/" + fileid);
    }

    public String getSort() {
        return sort;
    }

    /**
     * "name" gives "-name", "size" gives "-size", anything else gives "-modifytime"; null throws
     * NullPointerException.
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

    public String getMarktype() {
        return marktype;
    }

    /**
     * Any value containing "file" becomes "file", e.g. "file" or "profile"; everything else,
     * including "folder", becomes "folder". Null throws NullPointerException.
     */
    public void setMarktype(String marktype) {
        if (marktype.contains("file"))
            this.marktype = "file";
        else
            this.marktype = "folder";
    }
}
