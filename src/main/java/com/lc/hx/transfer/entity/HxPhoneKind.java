/*
 * Holds a phone number with its type and attribution strings, where getPhone falls back to the
 * number given to the one-argument constructor or setTel.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

import java.io.Serializable;

public class HxPhoneKind implements IProguard, Serializable {
    private String tel;
    private String phoneType;
    private String attribution;
    private String phone;

    public HxPhoneKind() {
        super();
    }

    public HxPhoneKind(String tel) {
        super();
        this.tel = tel;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getAttribution() {
        return attribution;
    }

    public void setAttribution(String attribution) {
        this.attribution = attribution;
    }

    public String getPhone() {
        // Falls back to tel only when phone is null; an empty string stored in phone is returned
        // as it is, not replaced.
        return phone == null ? tel : phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
