/*
 * Same pattern as ReqAvatars, but for the external avatar path: setAvatarid replaces the URL with
 * that path plus the id.
 */
package com.lc.hx.transfer.request.org;

import com.lc.common.http.ReqObject;

public class ReqExternalavatars extends ReqObject {

    public ReqExternalavatars() {
        super("/stg/v1/externalavatars/");
    }

    public void setAvatarid(String avatarid) {
        super.setUrl("/stg/v1/externalavatars/"+avatarid);
    }
}
