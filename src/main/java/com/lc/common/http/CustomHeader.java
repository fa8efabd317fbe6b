package com.lc.common.http;

import com.lc.common.model.IProguard;

/**
 * Extra request headers: HttpManager sends each field fastjson writes as a header of that name
 * (header names are case-insensitive). Null fields are left out.
 */
public class CustomHeader implements IProguard {
    private String range;

    public String getRange() {
        return range;
    }

    /**
     * Asks for the bytes from start to the end, to resume a download.
     */
    public void setRange(long start) {
        this.range = "bytes=" + start + "-";
    }
}
