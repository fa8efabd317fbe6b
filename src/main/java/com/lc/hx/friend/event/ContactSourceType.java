/*
 * Lists the ways a contact can be found or added, each paired with a display label in Chinese.
 */
package com.lc.hx.friend.event;

public enum ContactSourceType {
    PHONE_NUMBER_SEARCH("手机号查找"),
    MOBILE_DIRECTORY("手机通讯录"),
    CORPORATE_DIRECTORY("企业通迅录"),
    RICHSCAN("扫一扫"),
    GROUP("群组"),
    BUSINESSCARD("名片"),
    ;

    private String label;

    private ContactSourceType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Changing a label changes it for every user of that constant, since each enum constant is one
     * shared instance.
     */
    public void setLabel(String label) {
        this.label = label;
    }
}
