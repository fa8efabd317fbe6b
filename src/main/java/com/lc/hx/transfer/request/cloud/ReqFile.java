/*
 * File request under /stg/v1/files/, optionally for one file id, with a field selector reduced to
 * "list" or "info".
 */
package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.ReqObject;

public class ReqFile extends ReqObject {

    private String field;

    public ReqFile() {
        super("/stg/v1/files/");
    }

    public ReqFile(String fileid) {
        super("/stg/v1/files/" + fileid);
    }


    public String getField() {
        return field;
    }

    /**
     * "filelist" gives "list", while "detail" gives "info"; null throws NullPointerException.
     */
    public void setField(String field) {
        if (field.contains("list"))
            this.field = "list";
        else
            this.field = "info";
    }
}
