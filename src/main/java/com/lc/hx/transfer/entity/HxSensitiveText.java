/*
 * Holds one text value with a long _id through plain accessors; the setter's parameter is named id
 * but it writes _id.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

/**
 * 敏感文字
 */
public class HxSensitiveText implements IProguard {

    private long _id;
    private String val;

    public long get_id() {
        return _id;
    }

    public void set_id(long id) {
        this._id = id;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

}
