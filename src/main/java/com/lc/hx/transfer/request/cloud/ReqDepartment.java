/*
 * Paged listing request for /stg/v1/departmentfolderfind/, addressed by enterprise and department
 * ids. setSort folds any input into one of three sort keys.
 */
package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.ReqObject;

public class ReqDepartment extends ReqObject {

    private String enterpriseid;
    private String departmentid;
    private String sort;
    /**
     * Page index and row count have no defaults here and stay null until set.
     */
    private Integer pageindex;
    private Integer rowcount;


    public ReqDepartment() {
        super("/stg/v1/departmentfolderfind/");
    }

    public String getEnterpriseid() {
        return enterpriseid;
    }

    public void setEnterpriseid(String enterpriseid) {
        this.enterpriseid = enterpriseid;
    }

    public String getDepartmentid() {
        return departmentid;
    }

    public void setDepartmentid(String departmentid) {
        this.departmentid = departmentid;
    }

    public String getSort() {
        return sort;
    }

    /**
     * Maps "name" to "-name" and "size" to "-size"; any other value, e.g. "Name" or "time",
     * becomes "-modifytime". The match is case-sensitive, and a null argument throws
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
}
