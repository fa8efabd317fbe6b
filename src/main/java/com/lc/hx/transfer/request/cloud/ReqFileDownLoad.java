/*
 * Download request whose only content is the file id appended to /stg/v1/filedownload/.
 */
package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.ReqObject;

public class ReqFileDownLoad extends ReqObject {


    public ReqFileDownLoad(String fileid) {
        super("/stg/v1/filedownload/" + fileid);
    }

}
