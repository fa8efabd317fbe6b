/*
 * File move request: the file id is appended to /zuul/stg/v1/files/, and the only body field is
 * dstfolderid.
 */
package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.ReqObject;

public class ReqFileMove extends ReqObject {

    private String dstfolderid;

    public ReqFileMove(String fileid) {
        super("/zuul/stg/v1/files/" + fileid);
    }

    public String getDstfolderid() {
        return dstfolderid;
    }

    public void setDstfolderid(String dstfolderid) {
        this.dstfolderid = dstfolderid;
    }
}
