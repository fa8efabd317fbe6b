/*
 * Recent file request under /stg/v1/recentfile/, optionally per file id, whose only field is the
 * normalised sort key.
 */
package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.ReqObject;

public class ReqRecentFile extends ReqObject {

    private String sort;

    public ReqRecentFile() {
        super("/stg/v1/recentfile/");
    }

    public ReqRecentFile(String fileid) {
        super("/stg/v1/recentfile/" + fileid);
    }

    public String getSort() {
        return sort;
    }

    /**
     * Maps "name" and "size" to their minus-prefixed keys and everything else to "-modifytime".
     */
    public void setSort(String sort) {
        if (sort.equals("name"))
            this.sort = "-name";
        else if (sort.equals("size"))
            this.sort = "-size";
        else
            this.sort = "-modifytime";
    }
}
