/*
 * Folder request under /stg/v1/folders/, optionally for one folder id. It carries field, sort,
 * folder id and name, and paging; only field and sort are normalised.
 */
package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.ReqObject;

public class ReqFolder extends ReqObject {

    private String field;
    private String sort;
    private String folderid;
    private String foldername;
    /**
     * No defaults: both stay null until set.
     */
    private Integer pageindex;
    private Integer rowcount;

    public ReqFolder() {
        super("/stg/v1/folders/");
    }

    /**
     * The id goes into the path here and is separate from the folderid field, which setFolderid
     * sets on its own.
     */
    public ReqFolder(String folderid) {
        super("/stg/v1/folders/" + folderid);
    }


    public String getField() {
        return field;
    }

    /**
     * Reduces input to "list" if it contains that text, else "info"; null throws
     * NullPointerException.
     */
    public void setField(String field) {
        if (field.contains("list"))
            this.field = "list";
        else
            this.field = "info";
    }

    public String getSort() {
        return sort;
    }

    /**
     * Case-sensitive mapping: "name" gives "-name", "size" gives "-size", and any other value
     * gives "-modifytime".
     */
    public void setSort(String sort) {
        if (sort.equals("name"))
            this.sort = "-name";
        else if (sort.equals("size"))
            this.sort = "-size";
        else
            this.sort = "-modifytime";
    }

    public String getFolderid() {
        return folderid;
    }

    public void setFolderid(String folderid) {
        this.folderid = folderid;
    }

    public String getFoldername() {
        return foldername;
    }

    public void setFoldername(String foldername) {
        this.foldername = foldername;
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
