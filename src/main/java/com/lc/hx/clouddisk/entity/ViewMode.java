/*
 * Offers list and grid display modes, each with an integer code. fromCode maps a stored code back
 * and returns LIST for any unmatched value, such as 5.
 */
package com.lc.hx.clouddisk.entity;

/**
 * @Title: ViewMode
 * @Description: 查看模式
 */

public enum ViewMode {
    LIST(0),            //列表
    GRID(1);            //表格

    private int code;

    ViewMode(int code) {
        this.code = code;
    }

    public static ViewMode fromCode(int code) {
        for (ViewMode mode : values()) {
            if (mode.code == code) {
                return mode;
            }
        }

        return LIST;
    }

    public int getCode() {
        return code;
    }

    /**
     * Mutates the shared constant, which changes what fromCode matches.
     */
    public void setCode(int code) {
        this.code = code;
    }
}
