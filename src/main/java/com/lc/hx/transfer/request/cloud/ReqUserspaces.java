/*
 * Request for /stg/v1/userspaces/ plus a user id, with field starting as "info".
 */
package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.ReqObject;

public class ReqUserspaces extends ReqObject {

    private String field = "info";

    public ReqUserspaces(String userid) {
        super("/stg/v1/userspaces/" + userid);
    }

    public String getField() {
        return field;
    }

    /**
     * Only an exact "info" keeps "info"; any other value, including null, becomes "overflow".
     */
    public void setField(String field) {
        if ("info".equals(field))
            this.field = "info";
        else
            this.field = "overflow";
    }
}
