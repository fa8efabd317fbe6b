package com.lc.hx.enterprise.entity;

/**
 * SelectAdapter 的选择方式：只显示、可勾选、可新建并勾选
 */
public enum SelectMode {
    NORMAL,
    CHECKED,
    CREATE_AND_CHECKED
}
