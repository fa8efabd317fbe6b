/*
 * Plain record for one row of the conversation list: the group or person it belongs to, the last
 * text and date shown, the unread badge count and per-conversation flags. The int flags default to
 * 0, and the helper methods at the end read them as booleans so callers need not compare codes
 * themselves.
 */
package com.lc.hx.transfer.entity;

import com.lc.common.model.IProguard;

public class HxConversation implements IProguard {
    /**
     * 群ID，主键
     */
    private String groupId;
    /**
     * Preview text and date are stored exactly as given; nothing here formats or checks them.
     */
    private String lastShowText;
    private String lastShowDate;
    /**
     * 消息红点数
     */
    private int lastWDCount;
    /**
     * 群名
     */
    private String name;
    /**
     * 群类型 1 群 2 个人 （区分群）
     */
    private String type;
    /**
     * 群头像
     */
    private String avatar;

    /**
     * 新消息提示 0：提示 1：不提示
     */
    private int unremind;
    /**
     * 群人员数量
     */
    private int memberCount;
    /**
     * 置顶 0 不置顶 1 置顶（区分群）
     */
    private int stickTop;
    /**
     * 谁@我 0 没@我 1 @我（区分群）
     */
    private int isait;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getLastShowText() {
        return lastShowText;
    }

    public void setLastShowText(String lastShowText) {
        this.lastShowText = lastShowText;
    }

    public String getLastShowDate() {
        return lastShowDate;
    }

    public void setLastShowDate(String lastShowDate) {
        this.lastShowDate = lastShowDate;
    }

    public int getLastWDCount() {
        return lastWDCount;
    }

    public void setLastWDCount(int lastWDCount) {
        this.lastWDCount = lastWDCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getUnremind() {
        return unremind;
    }

    public void setUnremind(int unremind) {
        this.unremind = unremind;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getStickTop() {
        return stickTop;
    }

    public void setStickTop(int stickTop) {
        this.stickTop = stickTop;
    }

    public int getIsait() {
        return isait;
    }

    public void setIsait(int isait) {
        this.isait = isait;
    }

    public boolean isFriend() {
        // Only type "2" counts; "1", null or any other value returns false.
        return "2".equals(type);
    }

    public boolean canRemind() {
        // Any value other than 1 enables reminders, so the default 0 and unknown codes such as 2
        // both return true.
        return unremind != 1;
    }

    /**
     * 是否置顶
     */
    public boolean canStickTop() {
        // Only exactly 1 means pinned; the default 0 and any other value return false.
        return 1 == stickTop;
    }

    /**
     * 是否有@我
     */
    public boolean canAtMine() {
        // Same rule as canStickTop: only 1 counts, so a new object returns false.
        return 1 == isait;
    }


}
