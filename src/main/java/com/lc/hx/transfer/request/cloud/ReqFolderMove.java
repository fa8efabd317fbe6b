/*
 * Folder move request under /zuul/stg/v1/folders/ carrying newparentid. The id-taking constructor
 * appends the folder id to the path.
 */
package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.ReqObject;

public class ReqFolderMove extends ReqObject {

    private String newparentid;


    public ReqFolderMove() {
        super("/zuul/stg/v1/folders/");
    }

    public ReqFolderMove(String folderid) {
        super("/zuul/stg/v1/folders/" + folderid);
    }

    public String getNewparentid() {
        return newparentid;
    }

    public void setNewparentid(String newparentid) {
        this.newparentid = newparentid;
    }
}
