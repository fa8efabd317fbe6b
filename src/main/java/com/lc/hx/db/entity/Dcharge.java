/*
 * Holds the rates and display data of one country or region as a mutable bean, with a getter and a
 * setter for each column.
 */
package com.lc.hx.db.entity;

import com.lc.common.model.IProguard;

/**
 * One row of TB_CHARGE: the rates of one country or region.
 */
public class Dcharge implements IProguard {
    /**
     * The local row id. It is primitive, so it reads 0 until set.
     */
    private int id;
    private String ename;
    private String code;
    private String cname;
    /**
     * sms, voice and gflag are boxed Integers, so each can be null when the row has no value.
     * Unboxing a null one into an int throws NullPointerException, so callers check for null
     * before arithmetic.
     */
    private Integer sms;
    private Integer voice;
    private Integer gflag;
    /**
     * keyword and spellword are plain text, and this class does not keep them consistent with
     * cname or ename.
     */
    private String keyword;
    private String spellword;
    private String avatar;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public Integer getSms() {
        return sms;
    }

    public void setSms(Integer sms) {
        this.sms = sms;
    }

    public Integer getVoice() {
        return voice;
    }

    public void setVoice(Integer voice) {
        this.voice = voice;
    }

    public Integer getGflag() {
        return gflag;
    }

    public void setGflag(Integer gflag) {
        this.gflag = gflag;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getSpellword() {
        return spellword;
    }

    public void setSpellword(String spellword) {
        this.spellword = spellword;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
