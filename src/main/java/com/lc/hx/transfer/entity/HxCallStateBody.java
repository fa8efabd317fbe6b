/*
 * Message body recording how a call ended, how long it ran and whether it was audio or video, all
 * as string codes. describe turns the type into a preview label, and copy goes through the private
 * constructor to carry over the three call fields.
 */
package com.lc.hx.transfer.entity;

/**
 * 通话状态消息体
 */
public class HxCallStateBody extends HxMessageBody {
    // 通话状态
    /*** 正常接通 */
    public static final String STATE_CONNECT = "0";
    /*** 用户取消 */
    public static final String STATE_CANCEL = "1";
    /*** 用户拒接 */
    public static final String STATE_REFUSE = "2";
    /*** 用户未接听 */
    public static final String STATE_MISSED = "3";
    /*** 对方忙 */
    public static final String STATE_BUSY = "4";
    // 通话类型
    public static final String TYPE_AUDIO = "0";
    public static final String TYPE_VIDEO = "1";
    /**
     * 通话状态
     */
    private String callstate = "0";
    /**
     * 通话时长
     */
    private String calltime;
    /**
     * 通话类型 0语音，1视频
     */
    private String calltype = "0";

    public HxCallStateBody() {

    }

    /**
     * Sets only the three call fields; nothing inherited from HxMessageBody is copied here.
     */
    private HxCallStateBody(HxCallStateBody body) {
        this.callstate = body.getCallstate();
        this.calltime = body.getCalltime();
        this.calltype = body.getCalltype();
    }

    /**
     * 获取描述
     */
    @Override
    public String describe() {
        // Only calltype exactly "0" (TYPE_AUDIO) gives the voice label; "1", null or any other
        // value gives the video label.
        if ("0".equals(calltype)) {
            return "[语音通话]";
        }
        return "[视频通话]";
    }

    /**
     * 返回一个同属性的实体
     */
    @Override
    public HxMessageBody copy() {
        return new HxCallStateBody(this);
    }

    public String getCallstate() {
        return callstate;
    }

    public void setCallstate(String callstate) {
        this.callstate = callstate;
    }

    public String getCalltime() {
        return calltime;
    }

    public void setCalltime(String calltime) {
        this.calltime = calltime;
    }

    public String getCalltype() {
        return calltype;
    }

    public void setCalltype(String calltype) {
        this.calltype = calltype;
    }
}
