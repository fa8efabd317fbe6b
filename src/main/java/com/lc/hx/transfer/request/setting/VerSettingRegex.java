/*
 * Holds a single string, sver, with a getter and setter, and implements IProguard.
 */
package com.lc.hx.transfer.request.setting;

import com.lc.common.model.IProguard;

public class VerSettingRegex implements IProguard {
    private String sver;

    public String getSver() {
        return sver;
    }

    public void setSver(String sver) {
        this.sver = sver;
    }
}
