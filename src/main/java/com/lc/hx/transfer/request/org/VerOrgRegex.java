/*
 * Holds a single string, orgver, with a getter and setter, and implements IProguard.
 */
package com.lc.hx.transfer.request.org;

import com.lc.common.model.IProguard;

public class VerOrgRegex implements IProguard {
    private String orgver;

    public String getOrgver() {
        return orgver;
    }

    public void setOrgver(String orgver) {
        this.orgver = orgver;
    }
}
