/*
 * Pairs a date with a row count, both kept as unparsed Strings that start as null and are read and
 * written only through the accessors.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

public class HxMeetingCount implements IProguard {

    private String date;
    private String rowcount;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRowcount() {
        return rowcount;
    }

    public void setRowcount(String rowcount) {
        this.rowcount = rowcount;
    }
}
