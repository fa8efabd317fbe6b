/*
 * Defines the three sort orders, each with a code, a string key and a label. fromCode and fromKey
 * turn a stored value back into a constant and fall back to MODIFY when nothing matches.
 */
package com.lc.hx.clouddisk.entity;

/**
 * @Title: SortType
 * @Description: 排序方式
 */

public enum SortType {
    MODIFY(0, "modifytime", "时间排序"),            //修改时间
    NAME(1, "name", "名称排序"),                    //名称
    SIZE(2, "size", "大小排序");                    //文件大小

    private int code;
    private String key;
    private String label;

    SortType(int code, String key, String label) {
        this.code = code;
        this.key = key;
        this.label = label;
    }

    /**
     * Scans values() in order; an unknown code such as 7 returns MODIFY, never null.
     */
    public static SortType fromCode(int code) {
        for (SortType sortType : values()) {
            if (sortType.code == code) {
                return sortType;
            }
        }

        return MODIFY;
    }

    /**
     * Matching is exact and case-sensitive, so "Name" or a null key falls through to MODIFY.
     */
    public static SortType fromKey(String key) {
        for (SortType sortType : values()) {
            if (sortType.getKey().equals(key)) {
                return sortType;
            }
        }

        return MODIFY;
    }

    public int getCode() {
        return code;
    }

    /**
     * Changing a constant's code or key changes what fromCode and fromKey will match afterwards
     * for the whole process.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
