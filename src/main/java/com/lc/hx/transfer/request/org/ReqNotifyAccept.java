/*
 * Accepts one action request, its id appended verbatim to the fixed path.
 */
package com.lc.hx.transfer.request.org;

import com.lc.common.http.ReqObject;

public class ReqNotifyAccept extends ReqObject {

    public ReqNotifyAccept(String id) {
        super("/grp/v1/actionrequests/accept/" + id);
    }
}
