/*
 * An immutable entry for an alphabetically indexed list: the index it groups under, the shown text
 * and that text's pinyin, all set once by the constructor.
 */
package com.lc.hx.base.view.sort;

import java.io.Serializable;

/**
 * 按字母排序的条目：索引字母、名称、拼音
 */
public class SortModel implements Serializable {
    /** 索引（首字母、# 或分组名） */
    private String index;
    /**
     * The text shown for the entry.
     */
    private String content;
    /** 内容的拼音 */
    private String pinyin;

    public SortModel(String index, String content, String pinyin) {
        this.index = index;
        this.content = content;
        this.pinyin = pinyin;
    }

    public String getIndex() {
        return index;
    }

    public String getContent() {
        return content;
    }

    public String getPinyin() {
        return pinyin;
    }
}
