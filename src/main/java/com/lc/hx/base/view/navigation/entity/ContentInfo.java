/*
 * Plain data holder for one navigation entry: a display title, an optional icon string, an id
 * string and an untyped flag. The adapters read only the icon and the title. No constructor sets
 * icon, so it stays null until setIcon is called, and a null icon makes the adapters show a
 * fallback drawable.
 */
package com.lc.hx.base.view.navigation.entity;

import com.lc.common.model.IProguard;

/**
 * 描述: 内容信息
 */
public class ContentInfo implements IProguard {

    private String icon;
    private String title;
    /**
     * Untyped payload; callers must cast it back to whatever type they stored.
     */
    private Object flag;
    private String selectId;

    public ContentInfo(String title) {
        this.title = title;
    }

    public ContentInfo(String title, String selectId, Object flag) {
        this.selectId = selectId;
        this.flag = flag;
        this.title = title;
    }

    public ContentInfo(String title, String selectId) {
        this.title = title;
        this.selectId = selectId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getFlag() {
        return flag;
    }

    public void setFlag(Object flag) {
        this.flag = flag;
    }

    public String getSelectId() {
        return selectId;
    }

    public void setSelectId(String selectId) {
        this.selectId = selectId;
    }
}
