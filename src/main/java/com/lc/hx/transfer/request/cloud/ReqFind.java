/*
 * Search request under /stg/v1/find/ carrying a name, a lasttime value and a field string. All
 * three are stored unchanged.
 */
package com.lc.hx.transfer.request.cloud;

import com.lc.common.http.ReqObject;

public class ReqFind extends ReqObject {


    private String findname;
    private Integer lasttime;
    private String field;

    public ReqFind() {
        super("/stg/v1/find/");
    }

    /**
     * Appends filetype as a path segment, so ReqFind("doc") targets /stg/v1/find/doc.
     */
    public ReqFind(String filetype) {
        super("/stg/v1/find/" + filetype);
    }

    public String getFindname() {
        return findname;
    }

    public void setFindname(String findname) {
        this.findname = findname;
    }

    public Integer getLasttime() {
        return lasttime;
    }

    public void setLasttime(Integer lasttime) {
        this.lasttime = lasttime;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }
}
