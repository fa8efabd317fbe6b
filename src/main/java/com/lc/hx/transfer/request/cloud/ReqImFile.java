/*
 * Request under /stg/v1/imfiles/, optionally per file id, with a field selector reduced to "list"
 * or "info".
 */
package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.ReqObject;

public class ReqImFile extends ReqObject {

    private String field;

    public ReqImFile() {
        super("/stg/v1/imfiles/");
    }

    public ReqImFile(String fileid) {
        super("/stg/v1/imfiles/" + fileid);
    }


    public String getField() {
        return field;
    }

    /**
     * Contains "list" gives "list", anything else gives "info"; null throws NullPointerException.
     */
    public void setField(String field) {
        if (field.contains("list"))
            this.field = "list";
        else
            this.field = "info";
    }
}
