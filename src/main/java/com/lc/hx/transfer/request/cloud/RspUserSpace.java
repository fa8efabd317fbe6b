/*
 * Holds a user's cloud drive usage and total space in bytes. Free space is totalsize minus
 * usedsize, so 10 GB total with 3 GB used leaves 7 GB.
 */
package com.lc.hx.transfer.request.cloud;

import com.lc.common.model.IProguard;

/**
 * 个人云盘空间
 */
public class RspUserSpace implements IProguard {

    private long usedsize; // 已用空间(字节)
    private long totalsize; // 总空间(字节)

    public long getUsedsize() {
        return usedsize;
    }

    public void setUsedsize(long usedsize) {
        this.usedsize = usedsize;
    }

    public long getTotalsize() {
        return totalsize;
    }

    public void setTotalsize(long totalsize) {
        this.totalsize = totalsize;
    }
}
