/*
 * Pairs an organization id, held as a string, with that organization's member info, both exposed
 * through plain getters and setters.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

public class HxNotifyOrg implements IProguard {
    /**
     * A String here, while HxNotify keeps orgid as a long.
     */
    private String orgid;
    private HxOrgMemberInfo orgmemberinfo;

    public String getOrgid() {
        return orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public HxOrgMemberInfo getOrgmemberinfo() {
        return orgmemberinfo;
    }

    public void setOrgmemberinfo(HxOrgMemberInfo orgmemberinfo) {
        this.orgmemberinfo = orgmemberinfo;
    }
}
