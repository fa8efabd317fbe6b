/*
 * Starts at the avatar storage path; each setAvatarid overload then replaces the whole URL with
 * that path plus the id, and optionally a type query parameter.
 */
package com.lc.hx.transfer.request.org;

import com.lc.common.http.ReqObject;

public class ReqAvatars extends ReqObject {

    public ReqAvatars() {
        super("/stg/v1/avatars/");
    }

    public void setAvatarid(String avatarid) {
        super.setUrl("/stg/v1/avatars/"+avatarid);
    }
    public void setAvatarid(String avatarid,String type) {
        super.setUrl("/stg/v1/avatars/"+avatarid+"?type="+type);
    }
}
