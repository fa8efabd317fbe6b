package com.lc.common.http;

import com.lc.common.model.IProguard;

/**
 * Base of every request. url is the path under the backend's base address, e.g. "/sso/v1/users".
 * fastjson serializes the subclass's getters: HttpManager reads the path, then clears it so that it
 * does not go out with the fields (null fields are left out).
 */
public class ReqObject implements IProguard {
    private String url;

    public ReqObject() {
    }

    public ReqObject(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
