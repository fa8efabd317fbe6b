/*
 * Lists the actions a chat message can offer, each pairing a numeric code with the label shown to
 * the user, and maps a code or label back to its constant.
 */
package com.lc.hx.team.chat;

public enum  MessageAction {
    EMOJI(0, "添加到表情"), COPY(1, "复制"), TRANSMIT(2, "转发"), RETRACT(3, "撤回"), DELETE(4, "删除"),
     STICKTOP(5, "置顶"), UNSTICKTOP(6, "取消置顶"), RESTREAD(7, "标为已读"), STORE(8, "收藏"),
    RESEND(9, "重发"), CANCEL(10, "取消");

    public int code;

    public String label;

    MessageAction(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * An unmatched code returns EMOJI, never null.
     */
    public static MessageAction fromCode(int code) {
        MessageAction[] values = values();
        for (MessageAction value: values) {
            if (value.code == code) {
                return value;
            }
        }
        return EMOJI;
    }

    /**
     * A null or unknown label also gives EMOJI, since equals(null) is false for every constant.
     */
    public static MessageAction fromLabel(String label) {
        MessageAction[] values = values();
        for (MessageAction value: values) {
            if (value.label.equals(label)) {
                return value;
            }
        }
        return EMOJI;
    }
}
