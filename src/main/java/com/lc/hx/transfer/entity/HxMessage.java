/*
 * Holds one chat message: addressing fields, a string status code, local display flags, and a
 * typed HxMessageBody whose concrete class follows the numeric type code. Incoming JSON is turned
 * into a body by setMessage, which switches on type, so type has to be set before it is called.
 * The static factories build outgoing messages with a fresh sid, state "1", the current time and
 * an empty body of the matching class. createMessage rebuilds a message from another one by
 * round-tripping its body through JSON. The is* methods read the state code, and several codes
 * satisfy more than one of them.
 */
package com.lc.hx.transfer.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lc.common.model.IProguard;

import java.io.Serializable;
import com.lc.common.util.DateUtils;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.transfer.util.MessageUtils;

import java.util.Date;
import java.util.List;

/**
 * 消息分装类
 */

public class HxMessage implements IProguard, Serializable {

    private int indexId;
    private long id;
    private String type;
    private String sender;
    private String receipt;
    /**
     * Declared as the base type; the runtime class is the subclass chosen by setMessage or by a
     * factory, so code reading it must check type before casting to a subclass.
     */
    private HxMessageBody messageBody;
    /**
     * String status code read by the is* methods at the end of the class; every factory starts it
     * at "1".
     */
    private String state;
    private String sid;
    private String createtime;
    private List<String> touser;
    private int progress;     //进度
    private boolean hasRead;  //是否已读

    private boolean isPlaying;   //是否正在播放
    private int gmid;       //群成员id
    private int fidentity;  //身份

    public int getIndexId() {
        return indexId;
    }

    public void setIndexId(int indexId) {
        this.indexId = indexId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public HxMessageBody getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(HxMessageBody messageBody) {
        this.messageBody = messageBody;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public List<String> getTouser() {
        return touser;
    }

    public void setTouser(List<String> touser) {
        this.touser = touser;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean hasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public int getGmid() {
        return gmid;
    }

    public void setGmid(int gmid) {
        this.gmid = gmid;
    }

    public int getFidentity() {
        return fidentity;
    }

    public void setFidentity(int fidentity) {
        this.fidentity = fidentity;
    }

    /**
     * Parses a JSON string into the body class that the current type selects, replacing
     * messageBody. type goes through AppHelper.parseIntOrDefault, so it must already be set. A
     * null or empty message, or a type that matches no case, leaves the existing messageBody
     * untouched. For example, with type "5012" the string is parsed as HxVoiceBody. Exceptions
     * from JSON.parseObject on malformed input are not caught here.
     */
    public void setMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            switch (AppHelper.parseIntOrDefault(type)) {
                // Codes 5010 and 3390 both produce a text body.
                case 5010:  //文本消息
                case 3390:
                    messageBody = JSON.parseObject(message, HxTxtBody.class);
                    break;

                case 5011: //图片消息
                    messageBody = JSON.parseObject(message, HxImgListBody.class);
                    break;

                case 5012: //语音消息
                    messageBody = JSON.parseObject(message, HxVoiceBody.class);
                    break;

                case 5013: //视频消息
                    messageBody = JSON.parseObject(message, HxVideoBody.class);
                    break;

                case 5020:  //文件消息
                    messageBody = JSON.parseObject(message, HxFileBody.class);
                    break;

                case 5023: //名片消息
                    messageBody = JSON.parseObject(message, HxCardBody.class);
                    break;

                case 5021: //白板消息
                    messageBody = JSON.parseObject(message, HxBoardBody.class);
                    break;

                case 5026: //标注消息
                    messageBody = JSON.parseObject(message, HxNoteBody.class);
                    break;

                case 5041: //通话状态消息
                    messageBody = JSON.parseObject(message, HxCallStateBody.class);
                    break;

                case 5014: //位置消息
                    messageBody = JSON.parseObject(message, HxLocationBody.class);
                    break;

                case 5060: //已读消息
                    messageBody = JSON.parseObject(message, HxReadBody.class);
                    break;

                case 5040: //撤回消息
                    messageBody = JSON.parseObject(message, HxRevokeBody.class);
                    break;

                case 5025: //分享消息
                    messageBody = JSON.parseObject(message, HxShareBody.class);
                    break;

                case 5001: //通知消息
                    messageBody = JSON.parseObject(message, HxNotifyBody.class);
                    break;

                // 5016 produces an emoji body.
                case 5016:
                    messageBody = JSON.parseObject(message, HxEmojiBody.class);
                    break;

                // 5024 wraps another kind of message. The string is first parsed as the base body
                // only to read snapchatType, then parsed again in full as the class that
                // snapchatType names. Only 5010, 5011, 5012 and 5013 are handled. An empty or
                // other snapchatType leaves messageBody as it was, and the probe body is dropped.
                case 5024:
                    HxMessageBody body = JSON.parseObject(message, HxMessageBody.class);
                    if (!TextUtils.isEmpty(body.getSnapchatType())) {
                        switch (AppHelper.parseIntOrDefault(body.getSnapchatType())) {
                            case 5010:
                                messageBody = JSON.parseObject(message, HxTxtBody.class);
                                break;
                            case 5011:
                                messageBody = JSON.parseObject(message, HxImgListBody.class);
                                break;
                            case 5012:
                                messageBody = JSON.parseObject(message, HxVoiceBody.class);
                                break;
                            case 5013:
                                messageBody = JSON.parseObject(message, HxVideoBody.class);
                                break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * All fields start at Java defaults: null, 0 or false.
     */
    public HxMessage() {

    }

    /**
     * Each createXxxMsg factory repeats the same steps. It takes a new sid from
     * MessageUtils.appendTimestamp and sets the fixed type code. It sets state "1", which
     * isSending reports as true. createtime is formatted from the current date with
     * DateUtils.DATE_TIME_FORMAT. Finally it attaches an empty body of the same class setMessage
     * would pick for that code. id, sender, receipt and touser stay unset.
     */
    public static HxMessage createTxtMsg() {
        HxMessage txtMsg = new HxMessage();
        txtMsg.setSid(MessageUtils.appendTimestamp(""));
        txtMsg.setType("5010");
        txtMsg.setState("1");
        txtMsg.setCreatetime(DateUtils.formatDateRelative(new Date(), DateUtils.DATE_TIME_FORMAT));
        txtMsg.setMessageBody(new HxTxtBody());
        return txtMsg;
    }

    public static HxMessage createImageMsg() {
        HxMessage imageMsg = new HxMessage();
        imageMsg.setSid(MessageUtils.appendTimestamp(""));
        imageMsg.setType("5011");
        imageMsg.setState("1");
        imageMsg.setCreatetime(DateUtils.formatDateRelative(new Date(), DateUtils.DATE_TIME_FORMAT));
        imageMsg.setMessageBody(new HxImgListBody());
        return imageMsg;
    }

    public static HxMessage createVideoMsg() {
        HxMessage videoMsg = new HxMessage();
        videoMsg.setSid(MessageUtils.appendTimestamp(""));
        videoMsg.setType("5013");
        videoMsg.setState("1");
        videoMsg.setCreatetime(DateUtils.formatDateRelative(new Date(), DateUtils.DATE_TIME_FORMAT));
        videoMsg.setMessageBody(new HxVideoBody());
        return videoMsg;
    }

    public static HxMessage createVoiceMsg() {
        HxMessage voiceMsg = new HxMessage();
        voiceMsg.setSid(MessageUtils.appendTimestamp(""));
        voiceMsg.setType("5012");
        voiceMsg.setState("1");
        voiceMsg.setCreatetime(DateUtils.formatDateRelative(new Date(), DateUtils.DATE_TIME_FORMAT));
        voiceMsg.setMessageBody(new HxVoiceBody());
        return voiceMsg;
    }

    public static HxMessage createFileMsg() {
        HxMessage fileMsg = new HxMessage();
        fileMsg.setSid(MessageUtils.appendTimestamp(""));
        fileMsg.setType("5020");
        fileMsg.setState("1");
        fileMsg.setCreatetime(DateUtils.formatDateRelative(new Date(), DateUtils.DATE_TIME_FORMAT));
        fileMsg.setMessageBody(new HxFileBody());
        return fileMsg;
    }

    public static HxMessage createLocationMsg() {
        HxMessage locationMsg = new HxMessage();
        locationMsg.setSid(MessageUtils.appendTimestamp(""));
        locationMsg.setType("5014");
        locationMsg.setState("1");
        locationMsg.setCreatetime(DateUtils.formatDateRelative(new Date(), DateUtils.DATE_TIME_FORMAT));
        locationMsg.setMessageBody(new HxLocationBody());
        return locationMsg;
    }

    public static HxMessage createRevokeMsg() {
        HxMessage revokeMsg = new HxMessage();
        revokeMsg.setSid(MessageUtils.appendTimestamp(""));
        revokeMsg.setType("5040");
        revokeMsg.setState("1");
        revokeMsg.setCreatetime(DateUtils.formatDateRelative(new Date(), DateUtils.DATE_TIME_FORMAT));
        revokeMsg.setMessageBody(new HxRevokeBody());
        return revokeMsg;
    }

    public static HxMessage createCardMsg() {
        HxMessage cardMsg = new HxMessage();
        cardMsg.setSid(MessageUtils.appendTimestamp(""));
        cardMsg.setType("5023");
        cardMsg.setState("1");
        cardMsg.setCreatetime(DateUtils.formatDateRelative(new Date(), DateUtils.DATE_TIME_FORMAT));
        cardMsg.setMessageBody(new HxCardBody());
        return cardMsg;
    }

    public static HxMessage createNotifyMsg() {
        HxMessage notifyMsg = new HxMessage();
        notifyMsg.setSid(MessageUtils.appendTimestamp(""));
        notifyMsg.setType("5001");
        notifyMsg.setState("1");
        notifyMsg.setCreatetime(DateUtils.formatDateRelative(new Date(), DateUtils.DATE_TIME_FORMAT));
        notifyMsg.setMessageBody(new HxNotifyBody());
        return notifyMsg;
    }

    public static HxMessage createShareMsg() {
        HxMessage shareMsg = new HxMessage();
        shareMsg.setSid(MessageUtils.appendTimestamp(""));
        shareMsg.setType("5025");
        shareMsg.setState("1");
        shareMsg.setCreatetime(DateUtils.formatDateRelative(new Date(), DateUtils.DATE_TIME_FORMAT));
        shareMsg.setMessageBody(new HxShareBody());
        return shareMsg;
    }

    public static HxMessage createNoteMsg() {
        HxMessage noteMsg = new HxMessage();
        noteMsg.setSid(MessageUtils.appendTimestamp(""));
        noteMsg.setType("5026");
        noteMsg.setState("1");
        noteMsg.setCreatetime(DateUtils.formatDateRelative(new Date(), DateUtils.DATE_TIME_FORMAT));
        noteMsg.setMessageBody(new HxNoteBody());
        return noteMsg;
    }

    public static HxMessage createCallStateMsg() {
        HxMessage callStateMsg = new HxMessage();
        callStateMsg.setSid(MessageUtils.appendTimestamp(""));
        callStateMsg.setType("5041");
        callStateMsg.setState("1");
        callStateMsg.setCreatetime(DateUtils.formatDateRelative(new Date(), DateUtils.DATE_TIME_FORMAT));
        callStateMsg.setMessageBody(new HxCallStateBody());
        return callStateMsg;
    }

    public static HxMessage createEmojiMsg() {
        HxMessage emojiMsg = new HxMessage();
        emojiMsg.setSid(MessageUtils.appendTimestamp(""));
        emojiMsg.setType("5016");
        emojiMsg.setState("1");
        emojiMsg.setCreatetime(DateUtils.formatDateRelative(new Date(), DateUtils.DATE_TIME_FORMAT));
        emojiMsg.setMessageBody(new HxEmojiBody());
        return emojiMsg;
    }

    /**
     * Codes 3390, 5060 and 5024 have no factory here; such messages are built with the constructor
     * and setters, setting type before setMessage.
     */
    public static HxMessage createBoardMsg() {
        HxMessage boardMsg = new HxMessage();
        boardMsg.setSid(MessageUtils.appendTimestamp(""));
        boardMsg.setType("5021");
        boardMsg.setState("1");
        boardMsg.setCreatetime(DateUtils.formatDateRelative(new Date(), DateUtils.DATE_TIME_FORMAT));
        boardMsg.setMessageBody(new HxBoardBody());
        return boardMsg;
    }

    /**
     * Builds a new outgoing message with the same type and an equivalent body as data. The body is
     * serialized with JSON.toJSONString and parsed back through setMessage, so the result owns its
     * own body object instead of sharing data's. sid, state and createtime are fresh, as in the
     * factories. id, sender, receipt, touser, gmid, fidentity and the local flags are not copied.
     * If data's type is not one that setMessage handles, the new message ends up without a body.
     * data must not be null.
     */
    public static HxMessage createMessage(HxMessage data) {
        HxMessage hxMessage = new HxMessage();
        hxMessage.setSid(MessageUtils.appendTimestamp(""));
        // type is assigned before setMessage runs below, because setMessage chooses the body class
        // from it.
        hxMessage.setType(data.getType());
        hxMessage.setState("1");
        hxMessage.setCreatetime(DateUtils.formatDateRelative(new Date(), DateUtils.DATE_TIME_FORMAT));
        hxMessage.setMessage(JSON.toJSONString(data.getMessageBody()));
        return hxMessage;
    }

    /**
     * State "7" counts as sending here and also satisfies isCompress.
     */
    public boolean isSending() {
        return "1".equals(state)
                || "7".equals(state);
    }

    /**
     * Codes "4" and "6" count as succeeded here while also satisfying isDownloading and
     * isDownloadSucceed, so one message can report both; check the narrower method first when the
     * difference matters.
     */
    public boolean isSendSucceed() {
        return "2".equals(state)
                || "4".equals(state)
                || "5".equals(state)
                || "6".equals(state);
    }

    /**
     * Only "3" counts here; a null state makes every is* method return false, since each compares
     * literals against it.
     */
    public boolean isSendFail() {
        return "3".equals(state);
    }

    public boolean isDownloading() {
        return "4".equals(state);
    }

    public boolean isDownloadSucceed() {
        return "6".equals(state);
    }

    public boolean isCompress() {
        return "7".equals(state);
    }
}
