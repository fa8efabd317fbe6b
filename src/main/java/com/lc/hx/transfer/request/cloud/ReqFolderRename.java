package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.ReqObject;

public class ReqFolderRename extends ReqObject {

    public ReqFolderRename() {
        super("TODO");
    }
}
