/*
 * Serializable description of one sticker pack: its id, title, cover image, author, creation time,
 * sticker count, the number of input-panel pages it fills, and the HxEmoji entries it contains.
 * The class only stores these values. numbers and pageCount are set on their own and are not
 * computed from the expressions list.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

import java.io.Serializable;
import java.util.List;

/**
 * 表情包
 */
public class HxEmojiPacket implements IProguard, Serializable {

    private long id;
    private String name;
    private String portrait; // 封面
    private String artist_name; // 作者
    /**
     * Kept as the string it was set with; no parsing or formatting is applied here.
     */
    private String createTime;
    private int numbers; // 表情数
    private int pageCount; // 输入面板页数
    /**
     * May be null until set, and no getter here turns null into an empty list, so check before
     * iterating.
     */
    private List<HxEmoji> expressions;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getArtist_name() {
        return artist_name;
    }

    public void setArtist_name(String artist_name) {
        this.artist_name = artist_name;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getNumbers() {
        return numbers;
    }

    public void setNumbers(int numbers) {
        this.numbers = numbers;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public List<HxEmoji> getExpressions() {
        return expressions;
    }

    public void setExpressions(List<HxEmoji> expressions) {
        this.expressions = expressions;
    }
}
