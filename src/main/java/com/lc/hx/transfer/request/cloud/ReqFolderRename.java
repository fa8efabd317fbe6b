/*
 * Renames a folder. The one-argument constructor appends the folder ID to "/stg/v1/folders/", and
 * name carries the new name.
 */
package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.ReqObject;

/**
 * 重命名目录
 */
public class ReqFolderRename extends ReqObject {

    private String name;

    public ReqFolderRename() {
        super("/stg/v1/folders/");
    }

    public ReqFolderRename(String folderid) {
        super("/stg/v1/folders/" + folderid);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
