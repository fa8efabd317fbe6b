/*
 * Rename request: the file id is appended to /zuul/stg/v1/filesname/, and newname is carried as
 * given.
 */
package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.ReqObject;

public class ReqFileRename extends ReqObject {

    private String newname;

    public ReqFileRename(String fileid) {
        super("/zuul/stg/v1/filesname/" + fileid);
    }

    public String getNewname() {
        return newname;
    }

    public void setNewname(String newname) {
        this.newname = newname;
    }
}
