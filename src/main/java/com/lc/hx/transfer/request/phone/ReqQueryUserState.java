/*
 * Request to the friendquerys path whose only payload is utels, one string that is set through
 * setUtels before sending.
 */
package com.lc.hx.transfer.request.phone;

import com.lc.common.http.ReqObject;

public class ReqQueryUserState extends ReqObject {
    private  String utels;
    public ReqQueryUserState() {
        super("/grp/v1/friendquerys");
    }

    public String getUtels() {
        return utels;
    }

    public void setUtels(String utels) {
        this.utels = utels;
    }
}
