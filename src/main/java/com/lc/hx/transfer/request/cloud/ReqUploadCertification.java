/*
 * Request under /zuul/stg/v1/enterpriseconfirm/ with an id appended to the path and a type string
 * stored unchanged.
 */
package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.ReqObject;

public class ReqUploadCertification extends ReqObject {

    private String type;

    public ReqUploadCertification(String id) {
        super("/zuul/stg/v1/enterpriseconfirm/" + id);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
