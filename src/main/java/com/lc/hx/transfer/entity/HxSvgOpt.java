/*
 * Holds five string values with plain accessors, plus one check that reads iscreate.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

public class HxSvgOpt implements IProguard {
    private String memid;
    private String userid;
    private String pageid;
    private String confid;
    /**
     * iscreate is kept as a string, and only canCreate interprets it.
     */
    private String iscreate;

    public String getMemid() {
        return memid;
    }

    public void setMemid(String memid) {
        this.memid = memid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPageid() {
        return pageid;
    }

    public void setPageid(String pageid) {
        this.pageid = pageid;
    }

    public String getConfid() {
        return confid;
    }

    public void setConfid(String confid) {
        this.confid = confid;
    }

    public String getIscreate() {
        return iscreate;
    }

    public void setIscreate(String iscreate) {
        this.iscreate = iscreate;
    }

    public boolean canCreate() {
        // True only for the exact string "1"; null, "0", "true" and "Y" all yield false, unlike
        // HxOrg.hasAuth, which also accepts "Y".
        return "1".equals(iscreate);
    }
}
