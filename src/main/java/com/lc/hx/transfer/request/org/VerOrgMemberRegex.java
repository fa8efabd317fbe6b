/*
 * Holds a single string, orgmver, with a getter and setter, and implements IProguard.
 */
package com.lc.hx.transfer.request.org;

import com.lc.common.model.IProguard;

public class VerOrgMemberRegex implements IProguard {

    private String orgmver;

    public String getOrgmver() {
        return orgmver;
    }

    public void setOrgmver(String orgmver) {
        this.orgmver = orgmver;
    }
}
