/*
 * Holds one setting entry: an int type, title, content, remark, link, tag, note and an enabled
 * flag kept as text, with isEnabled turning that flag into a boolean.
 */
package com.lc.hx.transfer.entity;

public class UserSetting {
    /**
     * Primitive int, so it reads 0 until set.
     */
    private int type;
    private String title;
    private String content;
    private String remark;
    private String link;
    private String tag;
    /**
     * isEnabled reads this; getEnabledFlag returns it unchanged.
     */
    private String enabledFlag;
    private String note;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getEnabledFlag() {
        return enabledFlag;
    }

    public void setEnabledFlag(String enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Only the exact, case-sensitive string "Y" counts as enabled; null, "", "y" and "N" all give
     * false.
     */
    public boolean isEnabled() {
        return "Y".equals(enabledFlag);
    }
}
