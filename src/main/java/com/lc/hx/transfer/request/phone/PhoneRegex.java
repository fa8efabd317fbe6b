/*
 * Holds a single string, utel, with a getter and setter, and implements IProguard.
 */
package com.lc.hx.transfer.request.phone;

import com.lc.common.model.IProguard;

public class PhoneRegex implements IProguard {
    private String utel;

    public String getUtel() {
        return utel;
    }

    public void setUtel(String utel) {
        this.utel = utel;
    }
}
