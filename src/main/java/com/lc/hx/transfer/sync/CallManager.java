/*
 * Keeps the state of one SIP call and the meeting behind it, and wraps the meeting, chat and
 * cloud-file HTTP endpoints the screens call. PJSIP events enter through onIncomingCall,
 * onCallState and onCallMediaState. These set or drop sipCall and callInfo, load meeting and
 * selfUser, and pass each event to the registered CallListener objects through
 * TransferClient.post. Pushed meeting messages go through onMeetingMessages, which updates
 * meeting, selfUser and the two member maps before forwarding the batch. hangUp resets all
 * per-call state, so any read after it sees null or empty values. The final block only maps other
 * method names onto the methods above.
 */
package com.lc.hx.transfer.sync;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lc.common.http.HttpException;
import com.lc.common.http.HttpManager;
import com.lc.common.http.ReqObject;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.http.callback.RequestCallback;
import com.lc.common.util.LogUtils;
import com.lc.hx.base.rxbus2.RxBus;
import com.lc.hx.base.window.FloatWindowManager;
import com.lc.hx.friend.MessageAudioActivity;
import com.lc.hx.friend.MessageVideoActivity;
import com.lc.hx.friend.event.TypedValue2;
import com.lc.hx.meeting.CallAnswerActivity;
import com.lc.hx.meeting.LiveMeetingActivity;
import com.lc.hx.meeting.MeetingAudioActivity;
import com.lc.hx.meeting.MeetingVideoActivity;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxCallInfo;
import com.lc.hx.transfer.entity.HxCallStateBody;
import com.lc.hx.transfer.entity.HxFriend;
import com.lc.hx.transfer.entity.HxMeeting;
import com.lc.hx.transfer.entity.HxMeetingCount;
import com.lc.hx.transfer.entity.HxMeetingUser;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxMsg;
import com.lc.hx.transfer.entity.HxSipMsg;
import com.lc.hx.transfer.entity.HxSvgOpt;
import com.lc.hx.transfer.entity.HxUser;
import com.lc.hx.transfer.entity.MediaType;
import com.lc.hx.transfer.entity.PageResult;
import com.lc.hx.transfer.entity.VideoQuality;
import com.lc.hx.transfer.request.chat.ReqSendMessage;
import com.lc.hx.transfer.request.cloud.RspFolder;
import com.lc.hx.transfer.request.meeting.ReqJoinMeeting;
import com.lc.hx.transfer.request.meeting.ReqLiveToInteract;
import com.lc.hx.transfer.request.meeting.ReqMeetingCreate;
import com.lc.hx.transfer.request.meeting.ReqMeetingFile;
import com.lc.hx.transfer.request.meeting.ReqMeetingFileTransfer;
import com.lc.hx.transfer.request.meeting.ReqMeetingFolder;
import com.lc.hx.transfer.request.meeting.ReqMeetingHistroy;
import com.lc.hx.transfer.request.meeting.ReqMeetingHistroyMember;
import com.lc.hx.transfer.request.meeting.ReqMeetingLive;
import com.lc.hx.transfer.request.meeting.ReqMeetingOpt;
import com.lc.hx.transfer.request.meeting.ReqMeetingPlan;
import com.lc.hx.transfer.request.meeting.ReqMeetingPlanCreate;
import com.lc.hx.transfer.request.meeting.ReqMeetingPlanMember;
import com.lc.hx.transfer.request.meeting.ReqMeetingQuery;
import com.lc.hx.transfer.request.meeting.ReqMeetingRaiseHandQuery;
import com.lc.hx.transfer.request.meeting.ReqMeetingUserQuery;
import com.lc.hx.transfer.request.meeting.ReqMeetingWaitRoom;
import com.lc.hx.transfer.request.meeting.ReqVideoLayout;
import com.lc.hx.transfer.request.meeting.ReqWaitRoom;
import com.lc.hx.transfer.request.meeting.ReqWaitRoomLeave;
import com.lc.hx.transfer.request.meeting.RspCreateMeeting;
import com.lc.hx.transfer.request.meeting.RspHandUp;
import com.lc.hx.transfer.request.meeting.RspJoinMeeting;
import com.lc.hx.transfer.sip.CallSession;
import com.lc.hx.transfer.sip.PjsuaService;
import com.lc.hx.transfer.util.MessageUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.CallSetting;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.SipHeader;
import org.pjsip.pjsua2.SipHeaderVector;
import org.pjsip.pjsua2.SipTxOption;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;

/**
 * 通话管理类
 * 负责SIP呼叫管理,消息处理
 */
public class CallManager {
    // 存放CallListener接口；监听器可在回调中移除自己，遍历的是快照
    private final List<CallListener> listeners = Collections.synchronizedList(new java.util.concurrent.CopyOnWriteArrayList<CallListener>());
    /**
     * Bundle key under which onIncomingCall stores the HxCallInfo it builds. Both the face-to-face
     * call screens and the meeting screens receive the call description through this key, so a
     * screen reading the extras must use the same constant.
     */
    public final static String CALL_INFO_KEY = "key_call_info";
    /**
     * Log tag shared by the SIP paths: acceptCall, startCall, onIncomingCall, onCallState and
     * onCallMediaState. Keeping them under one tag lets one log filter follow a whole call from
     * ringing to hangup.
     */
    public final static String TAG = "hxcall";
    /**
     * The single call this manager tracks. onIncomingCall sets it, onCallState adopts the first
     * session it sees, onCallMediaState replaces it, and only hangUp sets it back to null. While
     * it is non-null, startCall returns false and onIncomingCall rejects any new session with 486
     * Busy Here.
     */
    private CallSession sipCall = null;
    /**
     * Members with a raised hand, keyed by memid, so a repeated message for the same member
     * replaces its entry instead of adding a second one. Message type 3345 fills it and 3346 trims
     * it. It is emptied by a successful cancelConfRaiseHands, by hangUp, and whenever a role
     * change leaves self unable to pass canOperator.
     */
    private Map<String,HxMeetingUser> raiseHandUsers = new HashMap<>();
    /**
     * Member list keyed by memid. It is rebuilt from the waiting-room query when self becomes
     * master under 3316, added to by 3338, and removed from by 3318, 3319 and 3344. It is cleared
     * by hangUp and whenever self cannot pass canOperator.
     */
    private Map<String,HxMeetingUser> meetingUsers = new HashMap<>();
    /**
     * Meeting screen that onIncomingCall prepares for a meeting-mode call. onCallState starts it
     * once the call reaches CONFIRMED and then sets it to null, so the meeting screen opens only
     * after the call is answered, and only once.
     */
    private Intent pendingIntent;

    /**
     * Applies a batch of pushed meeting messages. With no call, the batch reaches listeners
     * unchanged only while active is true, and is dropped otherwise. With a call in any mode other
     * than MODE_FACE, each message updates meeting, selfUser and the member maps in list order, so
     * a later message overrides an earlier one; the whole batch is then forwarded. With a
     * MODE_FACE call, or with callInfo null, the batch is neither applied nor forwarded.
     */
    public void onMeetingMessages(final List<HxMsg> messages){
        // when user is not in a call:
        // send the stanza messages to ui components
        if (sipCall == null){
            // notify message
            if (active) {
                // Listeners are called through TransferClient.post, not inline. The loop holds the
                // list's own lock, so addListener and removeListener calls made from other threads
                // wait until the pass ends.
                TransferClient.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (listeners) {
                            for (final CallListener listener : listeners) {
                                listener.onMessages(messages);
                            }
                        }
                    }
                });
            }
            return;
        }

        // when user is in a call:
        // and mode is teleconf or videoconf,
        // handle the message local,
        // then send the modified messages to ui components
        if (callInfo != null && callInfo.getMode() != HxCallInfo.MODE_FACE){
            // Several cases below call fetchMeeting, fetchMeetingUser or fetchWaitingRoom, which
            // block on HttpManager.getSync. The thread that delivers the batch therefore waits for
            // those requests, and the forward after the loop happens only once all of them have
            // returned.
            for (HxMsg msg:messages){
                // mtp must parse as a decimal integer. Otherwise Integer.parseInt throws
                // NumberFormatException out of this method, the rest of the batch is skipped, and
                // nothing is forwarded. Types with no case here change no state but are still
                // forwarded with the batch.
                switch (Integer.parseInt(msg.getMtp())){
                    // Meeting-wide setting. The meeting always takes "1", but selfUser copies it
                    // only when self cannot pass canOperator, so an operator's own islisten stays
                    // as it was. The clearing case that follows resets both for every role.
                    case 3312:
                    {
                        if (meeting != null){
                            meeting.setIslisten("1");
                        }

                        HxMeetingUser self = getSelfUser();
                        if (self != null && !self.canOperator()){
                            self.setIslisten("1");
                        }
                    }
                    break;
                    // Clearing is applied to self whatever its role, unlike the set case above, so
                    // after this message no member keeps islisten "1" locally.
                    case 3313:
                    {
                        if (meeting != null){
                            meeting.setIslisten("0");
                        }

                        HxMeetingUser self = getSelfUser();
                        if (self != null){
                            self.setIslisten("0");
                        }
                    }
                    break;
                    // Only the meeting object records islock; the member record has no matching
                    // field here. 3315 below writes "0" the same way.
                    case 3314:
                    {
                        if (meeting != null){
                            meeting.setIslock("1");
                        }
                    }
                    break;
                    case 3315:
                    {
                        if (meeting != null){
                            meeting.setIslock("0");
                        }
                    }
                    break;
                    // The payload names the member now recorded as master. If self already passes
                    // canPresenter, its record is reloaded from the server. Otherwise, if self is
                    // the named member, identity becomes "1", the meeting is reloaded and
                    // meetingUsers is rebuilt from the waiting-room list. Either way, a self that
                    // still cannot operate ends with both member maps empty.
                    case 3316:
                    {
                        HxMeetingUser user = JSON.parseObject(msg.toMinfoStr(),HxMeetingUser.class);
                        if (meeting != null){
                            meeting.setMasterid(user.getMemid());
                            meeting.setMasteruid(user.getUserid());
                        }

                        HxMeetingUser self = getSelfUser();
                        if (self != null) {
                            boolean result = self.canPresenter();
                            if (result) {
                                // Blocking lookup. The fresh record replaces both the local and
                                // the selfUser field only when the lookup returned something, so a
                                // failed request keeps the old record instead of leaving selfUser
                                // null.
                                HxMeetingUser tempSelf = fetchMeetingUser(callInfo.getCallId(), callInfo.getMemid());
                                if (tempSelf != null){
                                    self = tempSelf;
                                    selfUser = self;
                                }
                            }else {
                                // Members are matched by memid, the same key the two member maps
                                // use, so the comparison agrees with map lookups elsewhere in this
                                // class.
                                if (self.getMemid().equals(user.getMemid())) {
                                    // 被设置成了主持人身份
                                    self.setIdentity("1");

                                    // 重新加载会议对象
                                    HxMeeting tempMeeting = fetchMeeting(callInfo.getCallId());
                                    // fetchMeeting returns null on failure or on an empty page. In
                                    // that case the current meeting stays in place, with the
                                    // master fields already updated above.
                                    if (tempMeeting != null){
                                        meeting = tempMeeting;
                                    }

                                    // 重新加载会议成员
                                    List<HxMeetingUser> meetingUserList = fetchWaitingRoom(callInfo.getCallId());
                                    // The map is cleared before the reload. If fetchWaitingRoom
                                    // returns null, because of a failure or an empty list, the map
                                    // ends up empty rather than holding the previous members.
                                    meetingUsers.clear();
                                    if (meetingUserList != null) {
                                        for (HxMeetingUser meetingUser : meetingUserList) {
                                            meetingUsers.put(meetingUser.getMemid(), meetingUser);
                                        }
                                    }
                                }
                            }

                            // Re-checked against the possibly reloaded self record. A self that
                            // cannot operate keeps no member or raise-hand entries, so
                            // getMeetingUsers and getRaiseHandUsers return empty lists for it.
                            result = self.canOperator();
                            if (!result){
                                meetingUsers.clear();
                                raiseHandUsers.clear();
                            }
                        }
                    }
                    break;
                    // The payload names the member now holding speech. If self can operate, it
                    // only reloads its own record. If it cannot and is the named member, identity
                    // becomes "2" unless canPresenter already holds, and the meeting is reloaded.
                    // The member maps are then emptied for any self that cannot operate.
                    case 3317:
                    {
                        HxMeetingUser user = JSON.parseObject(msg.toMinfoStr(),HxMeetingUser.class);
                        if (meeting != null){
                            meeting.setSpeechid(user.getMemid());
                            meeting.setSpeechuid(user.getUserid());
                        }

                        HxMeetingUser self = getSelfUser();
                        if (self != null) {
                            boolean result = self.canOperator();
                            if (result) {
                                HxMeetingUser tempSelf = fetchMeetingUser(callInfo.getCallId(),callInfo.getMemid());
                                if (tempSelf != null){
                                    self = tempSelf;
                                    selfUser = self;
                                }
                            } else {
                                if (self.getMemid().equals(user.getMemid())) {
                                    result = self.canPresenter();
                                    if (!result) {
                                        self.setIdentity("2");
                                    }

                                    // 重新加载会议对象
                                    HxMeeting tempMeeting = fetchMeeting(callInfo.getCallId());
                                    if (tempMeeting != null){
                                        meeting = tempMeeting;
                                    }
                                }
                            }

                            result = self.canOperator();
                            if (!result){
                                meetingUsers.clear();
                                raiseHandUsers.clear();
                            }
                        }
                    }
                    break;
                    // Removing by memid. A memid that is not in the map leaves it unchanged, so
                    // duplicate or late messages of this type have no effect.
                    case 3318:
                    {
                        HxMeetingUser user = JSON.parseObject(msg.toMinfoStr(),HxMeetingUser.class);
                        meetingUsers.remove(user.getMemid());
                    }
                    break;
                    // Same removal as the case above. Both message types drop the named member
                    // from meetingUsers and leave raiseHandUsers alone.
                    case 3319:
                    {
                        HxMeetingUser user = JSON.parseObject(msg.toMinfoStr(),HxMeetingUser.class);
                        meetingUsers.remove(user.getMemid());
                    }
                    break;
                    // Per-member variant. Only self's record changes, and only when the payload
                    // names self. For other members, no local state changes here; the forwarded
                    // message is all the screens get.
                    case 3320:
                    {
                        HxMeetingUser user = JSON.parseObject(msg.toMinfoStr(),HxMeetingUser.class);

                        HxMeetingUser self = getSelfUser();
                        if (self != null && self.getMemid().equals(user.getMemid())){
                            self.setIslisten("1");
                        }
                    }
                    break;
                    case 3321:
                    {
                        HxMeetingUser user = JSON.parseObject(msg.toMinfoStr(),HxMeetingUser.class);

                        HxMeetingUser self = getSelfUser();
                        if (self != null && self.getMemid().equals(user.getMemid())){
                            self.setIslisten("0");
                        }
                    }
                    break;
                    // Meeting-wide "0" is written to both meeting and self for every role. The
                    // paired case 3323 writes "1" to self only when self cannot operate, so
                    // operators keep ispaint "0" while others are switched.
                    case 3322:
                    {
                        if (meeting != null){
                            meeting.setIspaint("0");
                        }

                        HxMeetingUser self = getSelfUser();
                        if (self != null){
                            self.setIspaint("0");
                        }
                    }
                    break;
                    case 3323:
                    {
                        if (meeting != null){
                            meeting.setIspaint("1");
                        }

                        HxMeetingUser self = getSelfUser();
                        if (self != null && !self.canOperator()){
                            self.setIspaint("1");
                        }
                    }
                    break;
                    // Per-member paint setting, with a null check on the parsed user. Only self's
                    // record changes, and only when the payload names it; 3325 below writes "1"
                    // the same way.
                    case 3324:
                    {
                        HxMeetingUser user = JSON.parseObject(msg.toMinfoStr(),HxMeetingUser.class);

                        HxMeetingUser self = getSelfUser();
                        if (self != null && user != null && self.getMemid().equals(user.getMemid())){
                            self.setIspaint("0");
                        }
                    }
                    break;
                    case 3325:
                    {
                        HxMeetingUser user = JSON.parseObject(msg.toMinfoStr(),HxMeetingUser.class);

                        HxMeetingUser self = getSelfUser();
                        if (self != null && user != null && self.getMemid().equals(user.getMemid())){
                            self.setIspaint("1");
                        }
                    }
                    break;
                    // Starts document sharing from the HxSvgOpt payload, recording the page id and
                    // the sharer's userid. 3328 then moves only the page and keeps shareuid. 3329
                    // resets isdocshare to "0" and both ids to null.
                    case 3327:
                    {
                        HxSvgOpt svgOpt = JSON.parseObject(msg.toMinfoStr(),HxSvgOpt.class);

                        if (meeting != null) {
                            meeting.setIsdocshare("1");
                            meeting.setDocpageid(svgOpt.getPageid());
                            meeting.setShareuid(svgOpt.getUserid());
                        }
                    }
                    break;
                    case 3328:
                    {
                        HxSvgOpt svgOpt = JSON.parseObject(msg.toMinfoStr(),HxSvgOpt.class);

                        if (meeting != null) {
                            meeting.setIsdocshare("1");
                            meeting.setDocpageid(svgOpt.getPageid());
                        }
                    }
                    break;
                    case 3329:
                    {
                        if (meeting != null) {
                            meeting.setIsdocshare("0");
                            meeting.setDocpageid(null);
                            meeting.setShareuid(null);
                        }
                    }
                    break;
                    // When the payload names self, the whole self record is fetched again rather
                    // than patched. selfUser then mirrors the server's copy, whatever the change
                    // was; a failed fetch keeps the old record.
                    case 3330:
                    {
                        HxMeetingUser user = JSON.parseObject(msg.toMinfoStr(),HxMeetingUser.class);

                        HxMeetingUser self = getSelfUser();
                        if (self != null && user != null && self.getMemid().equals(user.getMemid())){
                            HxMeetingUser tempSelf = fetchMeetingUser(callInfo.getCallId(),callInfo.getMemid());
                            if (tempSelf != null){
                                self = tempSelf;
                                selfUser = self;
                            }
                        }
                    }
                    break;
                    // Same refresh as the case above, for a second message type: self's record is
                    // refetched only when the payload names self.
                    case 3331:
                    {
                        HxMeetingUser user = JSON.parseObject(msg.toMinfoStr(),HxMeetingUser.class);

                        HxMeetingUser self = getSelfUser();
                        if (self != null && user != null && self.getMemid().equals(user.getMemid())){
                            HxMeetingUser tempSelf = fetchMeetingUser(callInfo.getCallId(),callInfo.getMemid());
                            if (tempSelf != null){
                                self = tempSelf;
                                selfUser = self;
                            }
                        }
                    }
                    break;
                    // Whiteboard sharing follows the document-sharing pattern. 3340 sets the flag,
                    // page and sharer, 3341 moves the page only, and 3342 clears all three. Both
                    // kinds write the same shareuid field, so whichever message arrives last
                    // decides the sharer.
                    case 3340:
                        {
                            HxSvgOpt svgOpt = JSON.parseObject(msg.toMinfoStr(),HxSvgOpt.class);

                            if (meeting != null) {
                                meeting.setIswhiteshare("1");
                                meeting.setWhitepageid(svgOpt.getPageid());
                                meeting.setShareuid(svgOpt.getUserid());
                            }
                        }
                    break;
                    case 3341:
                        {
                            HxSvgOpt svgOpt = JSON.parseObject(msg.toMinfoStr(),HxSvgOpt.class);

                            if (meeting != null) {
                                meeting.setIswhiteshare("1");
                                meeting.setWhitepageid(svgOpt.getPageid());
                            }
                        }
                    break;
                    case 3342:
                        {
                            if (meeting != null){
                                meeting.setIswhiteshare("0");
                                meeting.setWhitepageid(null);
                                meeting.setShareuid(null);
                            }
                        }
                    break;
                    // No braces here. self is declared in the scope of the whole switch block, so
                    // the later cases assign it without declaring it again. Wrapping this case in
                    // a block would leave those cases without a declaration and stop compilation.
                    case 3334:
                        if (meeting != null){
                            meeting.setIschat("0");
                        }

                        HxMeetingUser self = getSelfUser();
                        if (self != null){
                            self.setIschat("0");
                        }
                    break;
                    // Same operator exemption as the other meeting-wide settings: the meeting
                    // takes "1", but self copies it only when self cannot pass canOperator.
                    case 3335:
                        if (meeting != null){
                            meeting.setIschat("1");
                        }

                        self = getSelfUser();
                        if (self != null && !self.canOperator()){
                            self.setIschat("1");
                        }
                    break;
                    // Per-member chat setting. Only self's ischat changes, and only when the
                    // payload names self; 3337 below writes "1" the same way.
                    case 3336:
                        {
                            HxMeetingUser user = JSON.parseObject(msg.toMinfoStr(),HxMeetingUser.class);

                            self = getSelfUser();
                            if (self != null && user != null && self.getMemid().equals(user.getMemid())){
                                self.setIschat("0");
                            }
                        }
                        break;
                    case 3337:
                        {
                            HxMeetingUser user = JSON.parseObject(msg.toMinfoStr(),HxMeetingUser.class);

                            self = getSelfUser();
                            if (self != null && user != null && self.getMemid().equals(user.getMemid())){
                                self.setIschat("1");
                            }
                        }
                        break;
                    // Adds or replaces the member under its memid. Because the key is memid, a
                    // second message for the same member overwrites its entry instead of adding a
                    // duplicate.
                    case 3338:
                        {
                            HxMeetingUser user = JSON.parseObject(msg.toMinfoStr(),HxMeetingUser.class);

                            meetingUsers.put(user.getMemid(),user);
                        }
                        break;
                    case 3344:
                        {
                            HxMeetingUser user = JSON.parseObject(msg.toMinfoStr(),HxMeetingUser.class);

                            meetingUsers.remove(user.getMemid());
                        }
                        break;
                    // Marks self as raising a hand when the payload names self. The member is
                    // recorded in raiseHandUsers whether or not it is self, so getRaiseHandCount
                    // includes the local user.
                    case 3345:
                        {
                            HxMeetingUser user = JSON.parseObject(msg.toMinfoStr(),HxMeetingUser.class);

                            self = getSelfUser();
                            if (self != null && user != null && self.getMemid().equals(user.getMemid())){
                                self.setIsraisehand("1");
                            }

                            // 新增列表
                            raiseHandUsers.put(user.getMemid(),user);
                        }
                        break;
                    // The payload holds a list of members whose hands go down. Each one is removed
                    // from raiseHandUsers, and if it is self, israisehand becomes "0". A null
                    // memlist leaves both the map and self untouched.
                    case 3346:
                        {
                            RspHandUp rspHandUp = JSON.parseObject(msg.toMinfoStr(),RspHandUp.class);

                            if (rspHandUp.getMemlist() != null) {
                                self = getSelfUser();

                                for (RspHandUp.HandupUser user : rspHandUp.getMemlist()) {
                                    // 处理自己
                                    if (self != null && self.getMemid().equals(user.getMemid())) {
                                        self.setIsraisehand("0");
                                    }

                                    // 删除
                                    raiseHandUsers.remove(user.getMemid());
                                }
                            }
                        }
                        break;
                    // Same operator exemption as the other meeting-wide settings: issharelock "1"
                    // reaches self only when self cannot operate. 3348 below clears it for every
                    // role.
                    case 3347:
                        {
                            if (meeting != null){
                                meeting.setIssharelock("1");
                            }

                            self = getSelfUser();
                            if (self != null && !self.canOperator()){
                                self.setIssharelock("1");
                            }
                        }
                        break;
                    case 3348:
                        {
                            if (meeting != null){
                                meeting.setIssharelock("0");
                            }

                            self = getSelfUser();
                            if (self != null){
                                self.setIssharelock("0");
                            }
                        }
                        break;
                    // Per-member video-device setting: isoffvideodevice becomes "1" for self only
                    // when the payload names self. 3350 below sets "0" the same way.
                    case 3349:
                        {
                            HxMeetingUser user = JSON.parseObject(msg.toMinfoStr(),HxMeetingUser.class);

                            self = getSelfUser();
                            if (self != null && self.getMemid().equals(user.getMemid())){
                                self.setIsoffvideodevice("1");
                            }
                        }
                        break;
                    case 3350:
                        {
                            HxMeetingUser user = JSON.parseObject(msg.toMinfoStr(),HxMeetingUser.class);

                            self = getSelfUser();
                            if (self != null && self.getMemid().equals(user.getMemid())){
                                self.setIsoffvideodevice("0");
                            }
                        }
                        break;
                    // A rename copies only the username into self's record. Renames of other
                    // members change nothing locally.
                    case 3351:
                        {
                            HxMeetingUser user = JSON.parseObject(msg.toMinfoStr(),HxMeetingUser.class);

                            self = getSelfUser();
                            if (self != null && self.getMemid().equals(user.getMemid())){
                                self.setUsername(user.getUsername());
                            }
                        }
                        break;
                    // meeting and selfUser are copied to locals first, because hangUp sets both
                    // fields to null. The copies then become the key_meeting and key_memid extras.
                    // FLAG_ACTIVITY_NEW_TASK is needed because Android requires it when
                    // startActivity runs on a Context that is not an Activity.
                    case 3352:
                    {
                        HxMeeting tempMeeting = meeting;
                        HxMeetingUser tempSelf = getSelfUser();

                        hangUp();

                        if (tempMeeting != null && tempSelf != null) {
                            Context context = TransferClient.getInstance().getContext();

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("key_meeting", tempMeeting);
                            bundle.putString("key_memid", tempSelf.getMemid());

                            Intent intent = new Intent();
                            intent.setClass(context, LiveMeetingActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                    break;
                }
            }

            // Forwarding runs after the whole loop. Listeners receive the original message list,
            // but meeting and selfUser already reflect every message in it when listeners read
            // them.
            TransferClient.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    synchronized (listeners) {
                        for (final CallListener listener : listeners) {
                            listener.onMessages(messages);
                        }
                    }
                }
            });
        }
    }

    /**
     * A listener already in the list, by equals, is not added again, so registering twice under
     * any of the alias names still gives one callback per event.
     */
    public void addListener(CallListener listener)
    {
        if (!this.listeners.contains(listener))
        {
            this.listeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    public void removeListener(CallListener listener)
    {
        this.listeners.remove(listener);
    }

    /**
     * Set by resume and cleared by pause. While true, messages that arrive with no call reach
     * listeners and onIncomingCall rejects new calls with 486. While false, such messages are
     * dropped and incoming calls are taken.
     */
    private boolean active;

    public void resume(){
        active = true;
    }

    public void pause(){
        active = false;
    }

    /**
     * The local user's member record in the current meeting. It is null until prepareCall or a
     * CONFIRMED meeting call loads it, and again after hangUp.
     */
    public HxMeetingUser getSelfUser(){
        return selfUser;
    }

    /**
     * Returns the cached meeting, or null when none is loaded or after hangUp.
     */
    public HxMeeting getMeeting()
    {
        return meeting != null ? meeting : null;
    }

    /**
     * Counts distinct memids in raiseHandUsers, not the raise-hand messages received; two messages
     * for one member count once.
     */
    public int getRaiseHandCount(){
        return raiseHandUsers.size();
    }

    /**
     * Builds a new list from the map values. Callers can change the list without touching the map,
     * but the HxMeetingUser objects are shared with it. Order follows HashMap iteration, not
     * arrival order.
     */
    public List<HxMeetingUser> getRaiseHandUsers(){
        List<HxMeetingUser> meetingUserList = new ArrayList<>();
        for (HxMeetingUser user:raiseHandUsers.values()){
            meetingUserList.add(user);
        }
        return meetingUserList;
    }

    /**
     * Same copy as getRaiseHandUsers, taken from meetingUsers. The list is empty whenever self
     * cannot operate, because the message handler clears the map in that case.
     */
    public List<HxMeetingUser> getMeetingUsers(){
        List<HxMeetingUser> meetingUserList = new ArrayList<>();
        for (HxMeetingUser user:meetingUsers.values()){
            meetingUserList.add(user);
        }
        return meetingUserList;
    }

    //////////////////////////////// Meeting Action /////////////////////////////////////////////
    /**
     * 创建会议
     * @param request
     * @param callback
     */
    public void createMeeting(ReqMeetingCreate request,HttpCallback2<RspCreateMeeting> callback){
        // Each stage is passed on to callback. When callback is null, onStart and onFinish fall
        // back to the HttpCallback2 defaults and onSuccess and onFailure do nothing, so callers
        // may pass null to send without listening.
        HttpManager.postAsync(request,new HttpCallback2<RspCreateMeeting>(){

            @Override
            public String onStart(String type) {
                return callback == null ? super.onStart(type) : callback.onStart(type);
            }

            @Override
            public String onFinish(String type) {
                return callback == null ? super.onFinish(type) : callback.onFinish(type);
            }


            @Override
            public void onSuccess(RspCreateMeeting response) {
                if (callback != null){
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(int code, String response) {
                if (callback != null){
                    callback.onFailure(code,response);
                }
            }
        });
    }

    /**
     * 创建预约会议
     * @param request
     * @param callback
     */
    public void createPlannedMeeting(ReqMeetingPlanCreate request,HttpCallback2<RspCreateMeeting> callback){
        // Same null-tolerant forwarding wrapper as createMeeting; the planned-meeting request is
        // sent with postAsync.
        HttpManager.postAsync(request,new HttpCallback2<RspCreateMeeting>(){

            @Override
            public String onStart(String type) {
                return callback == null ? super.onStart(type) : callback.onStart(type);
            }

            @Override
            public String onFinish(String type) {
                return callback == null ? super.onFinish(type) : callback.onFinish(type);
            }


            @Override
            public void onSuccess(RspCreateMeeting response) {
                if (callback != null){
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(int code, String response) {
                if (callback != null){
                    callback.onFailure(code,response);
                }
            }
        });
    }

    /**
     * 创建带序号的预约会议
     * @param seqid
     * @param request
     * @param callback
     */
    public void createPlannedMeetingWithSeq(String seqid, ReqMeetingPlanCreate request,HttpCallback2<RspCreateMeeting> callback){
        // seqid is written into the request before sending. This variant goes out through
        // putAsync, while createPlannedMeeting uses postAsync with the same request type.
        request.setSeqid(seqid);
        HttpManager.putAsync(request,new HttpCallback2<RspCreateMeeting>(){

            @Override
            public String onStart(String type) {
                return callback == null ? super.onStart(type) : callback.onStart(type);
            }

            @Override
            public String onFinish(String type) {
                return callback == null ? super.onFinish(type) : callback.onFinish(type);
            }


            @Override
            public void onSuccess(RspCreateMeeting response) {
                if (callback != null){
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(int code, String response) {
                if (callback != null){
                    callback.onFailure(code,response);
                }
            }
        });
    }

    /**
     * 加入会议
     * @param confId 会议编号
     * @param me 我
     * @param callback
     */
    public void joinMeeting(String confId,HxUser me,HttpCallback2<RspJoinMeeting> callback){
        // The joining user appears twice in the request: as uid at the top, and as the only
        // memlist entry with name, phone and avatar. The numeric id is turned into a string for
        // both fields, so me must be non-null. callback goes to putAsync as given, without the
        // null-tolerant wrapper used elsewhere.
        ReqJoinMeeting request = new ReqJoinMeeting();
        request.setUid(String.valueOf(me.getId()));
        request.setConfid(confId);

        List<ReqJoinMeeting.MemList> memList = new ArrayList<>();
        ReqJoinMeeting.MemList member = new ReqJoinMeeting.MemList();
        member.setUserid("" + me.getId());
        member.setUsername(me.getUsername());
        member.setUsertel(me.getUtel());
        member.setUseravatar(me.getAvatar());
        memList.add(member);
        request.setMemlist(memList);

        HttpManager.putAsync(request,callback);
    }

    /**
     * 加入有密码的会议
     * @param confId 会议编号
     * @param me 我
     * @param password 会议密码
     * @param callback
     */
    public void joinMeetingWithPassword(String confId, HxUser me, String password, HttpCallback2<RspJoinMeeting> callback){
        // Builds the same request as joinMeeting, plus the meeting password; the member list again
        // holds only the caller.
        ReqJoinMeeting request = new ReqJoinMeeting();
        request.setUid(String.valueOf(me.getId()));
        request.setConfid(confId);
        request.setPassword(password);

        List<ReqJoinMeeting.MemList> memList = new ArrayList<>();
        ReqJoinMeeting.MemList member = new ReqJoinMeeting.MemList();
        member.setUserid("" + me.getId());
        member.setUsername(me.getUsername());
        member.setUsertel(me.getUtel());
        member.setUseravatar(me.getAvatar());
        memList.add(member);
        request.setMemlist(memList);

        HttpManager.putAsync(request,callback);
    }

    /**
     * 发起预约会议
     * @param reservationid
     * @param callback
     */
    public void launchReservation(String reservationid,HttpCallback2<String> callback){
        // The reservation id is appended to the path: id "7" gives "/mtc/v1/reservationlaunchs/7".
        // No body fields are set on the ReqObject.
        ReqObject request = new ReqObject("/mtc/v1/reservationlaunchs/" + reservationid);
        HttpManager.postAsync(request,callback);
    }

    /**
     * 删除预约
     * @param recid
     * @param callback
     */
    public void deletePlan(String recid,HttpCallback2<String> callback){
        // recid goes into the ReqMeetingPlanCreate constructor, and the request is sent with
        // deleteAsync; callback is passed through unwrapped.
        ReqMeetingPlanCreate request = new ReqMeetingPlanCreate(recid);
        HttpManager.deleteAsync(request,callback);
    }

    /**
     * 查询会议
     * @param confid
     * @param callback
     */
    public void queryMeeting(String confid,HttpCallback2<HxMeeting> callback){
        // Looks a meeting up by confid and unwraps the page result to a single meeting.
        ReqMeetingQuery query = new ReqMeetingQuery();
        query.setConfid(confid);
        HttpManager.getAsync(query,
                new HttpCallback2<PageResult<HxMeeting>>(){

                    @Override
                    public String onStart(String type) {
                        return callback == null ? super.onStart(type) : callback.onStart(type);
                    }

                    @Override
                    public String onFinish(String type) {
                        return callback == null ? super.onFinish(type) : callback.onFinish(type);
                    }


                    @Override
                    public void onSuccess(PageResult<HxMeeting> response) {
                        if (callback != null){
                            // Only the first meeting of the page is passed on. A missing or empty
                            // page gives onSuccess(null), so callers must read null as "not found"
                            // rather than as a failure.
                            if (response != null && response.getData() != null && response.getData().size() > 0){
                                callback.onSuccess(response.getData().get(0));
                            }else {
                                callback.onSuccess(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String response) {
                        if (callback != null){
                            callback.onFailure(code,response);
                        }
                    }
                });
    }

    /**
     * 查询会议(同步方式,需要调用在工作线程)
     * @param confid
     */
    public HxMeeting fetchMeeting(String confid){
        // Blocks the calling thread on HttpManager.getSync. The TypeReference keeps the generic
        // PageResult<HxMeeting> type at runtime so fastjson can build meeting objects. An
        // HttpException is logged and turned into null, as is an empty page, so null covers both
        // failure and "not found".
        ReqMeetingQuery query = new ReqMeetingQuery();
        query.setConfid(confid);
        try {
            Type type = new TypeReference<PageResult<HxMeeting>>(){}.getType();
            PageResult<HxMeeting> response = (PageResult<HxMeeting>) HttpManager.getSync(query,type);
            if (response != null && response.getData() != null && response.getData().size() > 0){
                return response.getData().get(0);
            }
        } catch (HttpException e) {
            LogUtils.error(e.getCode() + ">>>>" + e.getMessage());
        }
        return null;
    }

    /**
     * Cached meeting of the current call. It is loaded by prepareCall and by onCallState on
     * CONFIRMED, replaced or patched by meeting messages, and set to null by hangUp.
     */
    private HxMeeting meeting;
    /**
     * The local user's member record, loaded together with meeting. Several message cases replace
     * it with a fresh server copy instead of patching it.
     */
    private HxMeetingUser selfUser;
    /**
     * Describes the current call: id, mode, media type, memid and start time. startCall creates it
     * when it is missing and onIncomingCall always creates it; hangUp sets it to null.
     */
    private HxCallInfo callInfo;

    /**
     * Loads whichever of meeting and selfUser is still missing on an AsyncTask worker thread, then
     * reports on the main thread. Callbacks come in this order: onStart(null) before the work,
     * then onFinish(null), then onSuccess("") when both fields are non-null, or onFailure(-1,
     * null). With callInfo null nothing is fetched, so the result is success only if both were
     * loaded earlier.
     */
    public void prepareCall(final HttpCallback2<String> callback){
        new AsyncTask<Void, Void, Integer>(){
            // The result is also kept on the task object; onPostExecute receives the same value as
            // its argument.
            int code;
            @Override
            protected void onPreExecute(){
                if (callback != null){
                    callback.onStart(null);
                }
            }

            @Override
            protected Integer doInBackground(Void... args){
                if (callInfo != null){
                    {
                        if (meeting == null){
                            meeting = fetchMeeting(callInfo.getCallId());
                        }
                        if (selfUser == null){
                            selfUser = fetchMeetingUser(callInfo.getCallId(),callInfo.getMemid());
                        }
                    }
                }

                // Example: meeting loaded but fetchMeetingUser returned null gives -1, which
                // notifyResult turns into onFailure(-1, null).
                code = (meeting != null && selfUser != null) ? 0 : -1;

                return code;
            }

            @Override
            protected void onPostExecute(Integer code) {
                notifyResult(code);
            }

            // onFinish always comes before the success or failure call. With callback null the
            // result is dropped, though the fields loaded by doInBackground stay set.
            protected void notifyResult(Integer code){
                if (callback != null) {
                    callback.onFinish(null);

                    if (code != 0) {
                        callback.onFailure(code, null);
                    } else {
                        callback.onSuccess("");
                    }
                }
            }
        }.execute();
    }

    /**
     * 查询自己参与的会议
     * @param userid
     * @param callback
     */
    public void queryMeetingsByUser(String userid,HttpCallback2<List<HxMeeting>> callback){
        // Filters by userid instead of confid. A missing or empty page reaches the callback as
        // null, not as an empty list.
        ReqMeetingQuery query = new ReqMeetingQuery();
        query.setUserid(userid);
        HttpManager.getAsync(query,
                new HttpCallback2<PageResult<HxMeeting>>(){

                    @Override
                    public String onStart(String type) {
                        return callback == null ? super.onStart(type) : callback.onStart(type);
                    }

                    @Override
                    public String onFinish(String type) {
                        return callback == null ? super.onFinish(type) : callback.onFinish(type);
                    }


                    @Override
                    public void onSuccess(PageResult<HxMeeting> response) {
                        if (callback != null){
                            if (response != null && response.getData() != null && response.getData().size() > 0){
                                callback.onSuccess(response.getData());
                            }else {
                                callback.onSuccess(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String response) {
                        if (callback != null){
                            callback.onFailure(code,response);
                        }
                    }
                });
    }

    /**
     * 查询会议成员
     * @param confid
     * @param callback
     */
    public void queryMeetingUsers(String confid,HttpCallback2<List<HxMeetingUser>> callback){
        // Looks members up by confid and passes the page data on.
        ReqMeetingUserQuery query = new ReqMeetingUserQuery();
        query.setConfid(confid);
        HttpManager.getAsync(query,
                new HttpCallback2<PageResult<HxMeetingUser>>(){

                    @Override
                    public String onStart(String type) {
                        return callback == null ? super.onStart(type) : callback.onStart(type);
                    }

                    @Override
                    public String onFinish(String type) {
                        return callback == null ? super.onFinish(type) : callback.onFinish(type);
                    }


                    @Override
                    public void onSuccess(PageResult<HxMeetingUser> response) {
                        if (callback != null){
                            // Unlike queryMeeting, the page data is passed through as it is, so
                            // the callback may get an empty list as well as null.
                            List<HxMeetingUser> list = null;
                            if (response != null){
                                list = response.getData();
                            }
                            callback.onSuccess(list);
                        }
                    }

                    @Override
                    public void onFailure(int code, String response) {
                        if (callback != null){
                            callback.onFailure(code,response);
                        }
                    }
                });
    }

    /**
     * 查询会议成员(同步方式)
     * @param confid
     */
    public List<HxMeetingUser> fetchMeetingUsers(String confid){
        // Blocking version of queryMeetingUsers. An HttpException or an empty page both give null,
        // so callers cannot tell them apart.
        ReqMeetingUserQuery query = new ReqMeetingUserQuery();
        query.setConfid(confid);
        try {
            Type type = new TypeReference<PageResult<HxMeetingUser>>(){}.getType();
            PageResult<HxMeetingUser> response = (PageResult<HxMeetingUser>) HttpManager.getSync(query,type);
            if (response != null && response.getData() != null && response.getData().size() > 0){
                return response.getData();
            }
        } catch (HttpException e) {
            LogUtils.error(e.getCode() + ">>>>" + e.getMessage());
        }
        return null;
    }

    /**
     * 查询会议成员(以自己的编号查询)
     * @param confid
     * @param memid
     * @param callback
     */
    public void queryMeetingUserByMemid(String confid, String memid, HttpCallback2<HxMeetingUser> callback){
        // The query carries only memid. The first match, or null when nothing matches, goes to the
        // callback.
        ReqMeetingUserQuery query = new ReqMeetingUserQuery();
        query.setMemid(memid);
        HttpManager.getAsync(query,
                new HttpCallback2<PageResult<HxMeetingUser>>(){

                    @Override
                    public String onStart(String type) {
                        return callback == null ? super.onStart(type) : callback.onStart(type);
                    }

                    @Override
                    public String onFinish(String type) {
                        return callback == null ? super.onFinish(type) : callback.onFinish(type);
                    }

                    @Override
                    public void onSuccess(PageResult<HxMeetingUser> response) {
                        if (callback != null){
                            HxMeetingUser user = null;
                            if (response != null && response.getData() != null && response.getData().size() > 0){
                                user = response.getData().get(0);
                            }
                            callback.onSuccess(user);
                        }
                    }

                    @Override
                    public void onFailure(int code, String response) {
                        if (callback != null){
                            callback.onFailure(code,response);
                        }
                    }
                });
    }

    /**
     * 查询会议成员(以自己的编号查询)
     * @param memid
     */
    public HxMeetingUser fetchMeetingUser(String confid,String memid){
        // Blocking lookup by memid, used by prepareCall, onCallState and several message cases to
        // refresh selfUser. It returns null on HttpException or when nothing matches.
        ReqMeetingUserQuery query = new ReqMeetingUserQuery();
        query.setMemid(memid);
        try {
            Type type = new TypeReference<PageResult<HxMeetingUser>>(){}.getType();
            PageResult<HxMeetingUser> response = (PageResult<HxMeetingUser>) HttpManager.getSync(query,type);
            if (response != null && response.getData() != null && response.getData().size() > 0){
                return response.getData().get(0);
            }
        } catch (HttpException e) {
            LogUtils.error(e.getCode() + ">>>>" + e.getMessage());
        }
        return null;
    }

    /**
     * 取消旁听成员
     * @param opt
     * @param callback
     */
    public void cancelListenMember(ReqMeetingOpt opt,HttpCallback2<String> callback){
        // The member and conference operations below share one pattern: the caller fills opt with
        // the ids, the method sets only the endpoint path and sends it with putAsync. opt is
        // changed in place, so reusing one instance for two operations sends the second with its
        // own path.
        opt.setUrl("/mtc/v1/membercancellistens");
        HttpManager.putAsync(opt,callback);
    }

    /**
     * 旁听成员
     * @param opt
     * @param callback
     */
    public void listenMember(ReqMeetingOpt opt,HttpCallback2<String> callback){
        // Only sends the request. The local islisten flag of self changes only through the 3320
        // and 3321 message cases.
        opt.setUrl("/mtc/v1/memberlistens");
        HttpManager.putAsync(opt,callback);
    }

    /**
     * 设置会议成员批注
     * @param opt
     * @param callback
     */
    public void permitMemberPaint(ReqMeetingOpt opt,HttpCallback2<String> callback){
        // Only sends the request. Self's ispaint changes locally through the 3324 and 3325 message
        // cases.
        opt.setUrl("/mtc/v1/memberpermitpaints");
        HttpManager.putAsync(opt,callback);
    }

    /**
     * 设置会议成员不能批注
     * @param opt
     * @param callback
     */
    public void forbidMemberPaint(ReqMeetingOpt opt,HttpCallback2<String> callback){
        opt.setUrl("/mtc/v1/memberforbidpaints");
        HttpManager.putAsync(opt,callback);
    }

    /**
     * 打开成员视频
     * @param opt
     * @param callback
     */
    public void openMemberVideoDevice(ReqMeetingOpt opt,HttpCallback2<String> callback){
        // Sends the request only; isoffvideodevice on self follows the 3349 and 3350 message
        // cases.
        opt.setUrl("/mtc/v1/memberopenvideodevices");
        HttpManager.putAsync(opt,callback);
    }

    /**
     *  关闭成员视频
     * @param opt
     * @param callback
     */
    public void closeMemberVideoDevice(ReqMeetingOpt opt,HttpCallback2<String> callback){
        opt.setUrl("/mtc/v1/memberclosevideodevices");
        HttpManager.putAsync(opt,callback);
    }

    /**
     * 打开成员视频
     * @param opt
     * @param callback
     */
    public void openMemberVideo(ReqMeetingOpt opt,HttpCallback2<String> callback){
        opt.setUrl("/mtc/v1/membervideos");
        HttpManager.putAsync(opt,callback);
    }

    /**
     * 关闭成员视频
     * @param opt
     * @param callback
     */
    public void closeMemberVideo(ReqMeetingOpt opt,HttpCallback2<String> callback){
        opt.setUrl("/mtc/v1/membercancelvideos");
        HttpManager.putAsync(opt,callback);
    }

    /**
     * 设置成员文字聊天权限
     * @param opt
     * @param callback
     */
    public void permitMemberTextChat(ReqMeetingOpt opt,HttpCallback2<String> callback){
        // Sends the request only; self's ischat follows the 3336 and 3337 message cases.
        opt.setUrl("/mtc/v1/memberpermittextchats");
        HttpManager.putAsync(opt,callback);
    }

    /**
     * 取消成员文字聊天权限
     * @param opt
     * @param callback
     */
    public void forbidMemberTextChat(ReqMeetingOpt opt,HttpCallback2<String> callback){
        opt.setUrl("/mtc/v1/memberforbidtextchats");
        HttpManager.putAsync(opt,callback);
    }

    /**
     * 成员举手
     * @param opt
     * @param callback
     */
    public void raiseMemberHand(ReqMeetingOpt opt,HttpCallback2<String> callback){
        // The raise-hand list in raiseHandUsers is not changed here; entries arrive through the
        // 3345 message case.
        opt.setUrl("/mtc/v1/memberraisehands");
        HttpManager.putAsync(opt,callback);
    }

    /**
     * 取消成员举手
     * @param opt
     * @param callback
     */
    public void cancelMemberRaiseHand(ReqMeetingOpt opt,HttpCallback2<String> callback){
        opt.setUrl("/mtc/v1/cancelmemberraisehands");
        HttpManager.putAsync(opt,callback);
    }

    /**
     * 重命名成员
     * @param opt
     * @param callback
     */
    public void renameMember(ReqMeetingOpt opt,HttpCallback2<String> callback) {
        // The server is told about the new name here. The local self username changes only when
        // message 3351 arrives through onMeetingMessages.
        opt.setUrl("/mtc/v1/membernamemedifys");
        HttpManager.putAsync(opt, callback);
    }

    /**
     * 释放会议
     * @param uid
     * @param convid
     * @param saveFile
     * @param callback
     */
    public void releaseConference(String uid,String convid,boolean saveFile,HttpCallback2<String> callback){
        // Builds its own opt instead of taking one. saveFile true sends issavefile "1" and false
        // sends "0"; convid fills the confid field.
        ReqMeetingOpt opt = new ReqMeetingOpt();
        opt.setUrl("/mtc/v1/confreleases");
        opt.setUid(uid);
        opt.setConfid(convid);
        if (saveFile) {
            opt.setIssavefile("1");
        }else {
            opt.setIssavefile("0");
        }
        HttpManager.putAsync(opt,callback);
    }

    /**
     * 设置主持人
     * @param opt
     * @param callback
     */
    public void setConfMasters(ReqMeetingOpt opt,HttpCallback2<String> callback){
        // Only sends the request. The meeting's masterid and masteruid change locally only in the
        // 3316 case of onMeetingMessages.
        opt.setUrl("/mtc/v1/confmasters");
        HttpManager.putAsync(opt,callback);
    }

    /**
     * 设置发言人
     * @param opt
     * @param callback
     */
    public void setConfSpeakers(ReqMeetingOpt opt,HttpCallback2<String> callback){
        // Only sends the request. The meeting's speechid and speechuid change locally in the 3317
        // case.
        opt.setUrl("/mtc/v1/confspeechs");
        HttpManager.putAsync(opt,callback);
    }

    /**
     * 成员离开
     * @param opt
     * @param callback
     */
    public void leaveMember(ReqMeetingOpt opt,HttpCallback2<String> callback){
        opt.setUrl("/mtc/v1/memberleaves");
        HttpManager.putAsync(opt,callback);
    }

    /**
     * 成员加入(进入会议)
     * @param opt
     * @param callback
     */
    public void incomingMember(ReqMeetingOpt opt,HttpCallback2<String> callback){
        opt.setUrl("/mtc/v1/memberincomings");
        HttpManager.putAsync(opt,callback);
    }

    /**
     * 设置会议旁听
     * @param opt
     * @param callback
     */
    public void listenConf(ReqMeetingOpt opt,HttpCallback2<String> callback){
        // Local meeting and self islisten change in the 3312 and 3313 message cases, not here.
        opt.setUrl("/mtc/v1/conflistens");
        HttpManager.putAsync(opt,callback);
    }

    /**
     * 取消会议旁听
     * @param opt
     * @param callback
     */
    public void cancelListenConf(ReqMeetingOpt opt,HttpCallback2<String> callback){
        opt.setUrl("/mtc/v1/confcancellistens");
        HttpManager.putAsync(opt,callback);
    }

    /**
     * 锁定会议
     * @param opt
     * @param callback
     */
    public void lockConf(ReqMeetingOpt opt,HttpCallback2<String> callback){
        // The meeting's islock changes locally only through the 3314 and 3315 message cases.
        opt.setUrl("/mtc/v1/conflocks");
        HttpManager.putAsync(opt,callback);
    }

    /**
     * 取消锁定会议
     * @param opt
     * @param callback
     */
    public void cancelLockConf(ReqMeetingOpt opt,HttpCallback2<String> callback){
        opt.setUrl("/mtc/v1/confcancellocks");
        HttpManager.putAsync(opt,callback);
    }

    /**
     * 开启会议录制
     * @param opt
     * @param callback
     */
    public void recordConf(ReqMeetingOpt opt,HttpCallback2<String> callback){
        opt.setUrl("/mtc/v1/confrecords");
        HttpManager.putAsync(opt,callback);
    }

    /**
     * 取消会议录制
     * @param opt
     * @param callback
     */
    public void cancelRecordConf(ReqMeetingOpt opt,HttpCallback2<String> callback){
        opt.setUrl("/mtc/v1/confcancelrecords");
        HttpManager.putAsync(opt,callback);
    }

    /**
     * 授予会议批注
     * @param opt
     * @param callback
     */
    public void permitConfPaint(ReqMeetingOpt opt,HttpCallback2<String> callback){
        // Meeting-wide paint flags are updated locally by the 3322 and 3323 cases, not by this
        // request.
        opt.setUrl("/mtc/v1/confpermitpaints");
        HttpManager.putAsync(opt,callback);
    }

    /**
     * 限制会议批注
     * @param opt
     * @param callback
     */
    public void forbidConfPaint(ReqMeetingOpt opt,HttpCallback2<String> callback){
        opt.setUrl("/mtc/v1/confforbidpaints");
        HttpManager.putAsync(opt,callback);
    }

    /**
     * 授予会议文字聊天
     * @param opt
     * @param callback
     */
    public void permitConfTextChat(ReqMeetingOpt opt,HttpCallback2<String> callback){
        // Meeting-wide chat flags are updated locally by the 3334 and 3335 cases.
        opt.setUrl("/mtc/v1/confpermittextchats");
        HttpManager.putAsync(opt,callback);
    }

    /**
     * 限制会议文字聊天
     * @param opt
     * @param callback
     */
    public void forbidConfTextChat(ReqMeetingOpt opt,HttpCallback2<String> callback){
        opt.setUrl("/mtc/v1/confforbidtextchats");
        HttpManager.putAsync(opt,callback);
    }

    /**
     * 设置会议共享锁定
     * @param opt
     * @param callback
     */
    public void shareLockConf(ReqMeetingOpt opt,HttpCallback2<String> callback){
        // The share lock is mirrored locally through the 3347 and 3348 message cases.
        opt.setUrl("/mtc/v1/confsharelocks");
        HttpManager.putAsync(opt,callback);
    }

    /**
     * 取消会议共享锁定
     * @param opt
     * @param callback
     */
    public void cancelShareLockConf(ReqMeetingOpt opt,HttpCallback2<String> callback){
        opt.setUrl("/mtc/v1/confcancelsharelocks");
        HttpManager.putAsync(opt,callback);
    }

    /**
     * 清空所有成员举手状态
     * @param opt
     * @param callback
     */
    public void cancelConfRaiseHands(ReqMeetingOpt opt,final HttpCallback2<String> callback){
        // Uses a raw HttpCallback2, so onSuccess receives an Object and casts it to String.
        // raiseHandUsers is emptied only on success; after a failure the local list stays as it
        // was and only onFailure reaches the caller.
        opt.setUrl("/mtc/v1/cancelconfraisehands");
        HttpManager.putAsync(opt,new HttpCallback2(){
            @Override
            public String onFinish(String type) {
                return callback == null ? super.onFinish(type) : callback.onFinish(type);
            }

            @Override
            public String onStart(String type) {
                return callback == null ? super.onStart(type) : callback.onStart(type);
            }

            @Override
            public void onSuccess(Object response) {
                onCancelRaiseHandsResult((String)response);
            }

            // The map is cleared before the caller's onSuccess runs, so a caller reading
            // getRaiseHandCount in that callback already sees 0.
            protected void onCancelRaiseHandsResult(String response){
                raiseHandUsers.clear();

                if (callback != null){
                    callback.onSuccess(response);
                }
            }
            @Override
            public void onFailure(int code, String response) {
                if (callback != null){
                    callback.onFailure(code,response);
                }
            }
        });
    }

    /**
     * 查询成员是否举手
     * @param confid
     * @param memId
     * @param callback
     */
    public void queryRaiseHands(String confid,String memId,HttpCallback2<List<HxMeetingUser>> callback){
        // confid and memId both go into setFilter. The page data is passed through unchanged, so
        // the callback may get null or an empty list.
        ReqMeetingRaiseHandQuery query = new ReqMeetingRaiseHandQuery();
        query.setFilter(confid,memId);
        HttpManager.getAsync(query,
                new HttpCallback2<PageResult<HxMeetingUser>>(){

                    @Override
                    public String onStart(String type) {
                        return callback == null ? super.onStart(type) : callback.onStart(type);
                    }

                    @Override
                    public String onFinish(String type) {
                        return callback == null ? super.onFinish(type) : callback.onFinish(type);
                    }


                    @Override
                    public void onSuccess(PageResult<HxMeetingUser> response) {
                        if (callback != null){
                            List<HxMeetingUser> list = null;
                            if (response != null){
                                list = response.getData();
                            }
                            callback.onSuccess(list);
                        }
                    }

                    @Override
                    public void onFailure(int code, String response) {
                        if (callback != null){
                            callback.onFailure(code,response);
                        }
                    }
                });
    }

    /**
     * 获取等待室成员列表
     * @param confId
     * @param callback
     */
    public void fetchWaitingRoomCallback(String confId,HttpCallback2<List<HxMeetingUser>> callback){
        // Asynchronous form of fetchWaitingRoom. It passes the page data through, possibly empty,
        // where the blocking form turns an empty list into null.
        ReqMeetingWaitRoom request = new ReqMeetingWaitRoom();
        request.setConfid(confId);
        HttpManager.getAsync(request,
                new HttpCallback2<PageResult<HxMeetingUser>>(){

                    @Override
                    public String onStart(String type) {
                        return callback == null ? super.onStart(type) : callback.onStart(type);
                    }

                    @Override
                    public String onFinish(String type) {
                        return callback == null ? super.onFinish(type) : callback.onFinish(type);
                    }


                    @Override
                    public void onSuccess(PageResult<HxMeetingUser> response) {
                        if (callback != null){
                            List<HxMeetingUser> list = null;
                            if (response != null){
                                list = response.getData();
                            }
                            callback.onSuccess(list);
                        }
                    }

                    @Override
                    public void onFailure(int code, String response) {
                        if (callback != null){
                            callback.onFailure(code,response);
                        }
                    }
                });
    }

    /**
     * 获取等待室成员列表
     * @param confId
     */
    public List<HxMeetingUser> fetchWaitingRoom(String confId){
        // Blocking form, used by the 3316 message case to rebuild meetingUsers. An empty list
        // becomes null here, which that caller treats the same way as a failed request.
        ReqMeetingWaitRoom request = new ReqMeetingWaitRoom();
        request.setConfid(confId);
        try {
            Type type = new TypeReference<PageResult<HxMeetingUser>>(){}.getType();
            PageResult<HxMeetingUser> response = (PageResult<HxMeetingUser>) HttpManager.getSync(request,type);
            if (response != null && response.getData() != null && response.getData().size() > 0){
                return response.getData();
            }
        } catch (HttpException e) {
            LogUtils.error(e.getCode() + ">>>>" + e.getMessage());
        }
        return null;
    }

    /**
     * 添加成员到等待室
     * @param confId
     * @param memids
     * @param password
     * @param callback
     */
    public void addWaitingMembers(String confId, List<String> memids, String password, HttpCallback2<String> callback){
        // Every memid in the list gets the same password through addMember. An empty list still
        // sends a request with no members. memids must be non-null, since the for-each loop would
        // throw otherwise.
        ReqWaitRoom request = new ReqWaitRoom();
        request.setConfid(confId);
        for (String memid:memids){
            request.addMember(memid,password);
        }
        HttpManager.putAsync(request,callback);
    }

    /**
     * 添加成员到等待室
     * @param confId
     * @param memid
     * @param password
     * @param callback
     */
    public void addWaitingMember(String confId,String memid, String password, HttpCallback2<String> callback){
        // Wraps one memid in a list so the single and batch forms build the same request.
        List<String> memids = new ArrayList<>();
        memids.add(memid);
        addWaitingMembers(confId,memids,password,callback);
    }

    /**
     * 从等待室移除成员
     * @param confId
     * @param memid
     * @param callback
     */
    public void removeWaitingMember(String confId, String memid,HttpCallback2<String> callback){
        // Sends one memid and the confid with putAsync; callback is passed through unwrapped.
        ReqWaitRoomLeave request = new ReqWaitRoomLeave();
        request.setConfid(confId);
        request.setMemid(memid);
        HttpManager.putAsync(request,callback);
    }

    /**
     * 获取直播成员列表
     * @param confId
     * @param callback
     */
    public void queryLiveMembers(String confId,HttpCallback2<List<HxMeetingUser>> callback){
        // Fetches the live member list. A missing or empty page reaches the callback as null.
        ReqMeetingLive request = new ReqMeetingLive();
        request.setConfid(confId);
        HttpManager.getAsync(request,
                new HttpCallback2<PageResult<HxMeetingUser>>(){

                    @Override
                    public String onStart(String type) {
                        return callback == null ? super.onStart(type) : callback.onStart(type);
                    }

                    @Override
                    public String onFinish(String type) {
                        return callback == null ? super.onFinish(type) : callback.onFinish(type);
                    }


                    @Override
                    public void onSuccess(PageResult<HxMeetingUser> response) {
                        if (callback != null){
                            if (response != null && response.getData() != null && response.getData().size() > 0){
                                callback.onSuccess(response.getData());
                            }else {
                                callback.onSuccess(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String response) {
                        if (callback != null){
                            callback.onFailure(code,response);
                        }
                    }
                });
    }

    /**
     * 获取直播成员列表
     * @param confId
     */
    public List<HxMeetingUser> fetchLiveMembers(String confId){
        // Blocking form of queryLiveMembers. An HttpException and an empty page both return null.
        ReqMeetingLive request = new ReqMeetingLive();
        request.setConfid(confId);
        try {
            Type type = new TypeReference<PageResult<HxMeetingUser>>(){}.getType();
            PageResult<HxMeetingUser> response = (PageResult<HxMeetingUser>) HttpManager.getSync(request,type);
            if (response != null && response.getData() != null && response.getData().size() > 0){
                return response.getData();
            }
        } catch (HttpException e) {
            LogUtils.error(e.getCode() + ">>>>" + e.getMessage());
        }

        return null;
    }

    /**
     * 获取直播成员列表(分页型)
     * @param confId
     * @param callback
     */
    public void queryLiveMembersPage(String confId,int pageIndex,int pageSize,HttpCallback2<List<HxMeetingUser>> callback){
        // pageIndex and pageSize go to setPageindex and setRowcount as given. An empty page comes
        // back as null, so a caller paging forward sees the end of the list as onSuccess(null).
        ReqMeetingLive request = new ReqMeetingLive();
        request.setPageindex(pageIndex);
        request.setRowcount(pageSize);
        request.setConfid(confId);
        HttpManager.getAsync(request,
                new HttpCallback2<PageResult<HxMeetingUser>>(){

                    @Override
                    public String onStart(String type) {
                        return callback == null ? super.onStart(type) : callback.onStart(type);
                    }

                    @Override
                    public String onFinish(String type) {
                        return callback == null ? super.onFinish(type) : callback.onFinish(type);
                    }


                    @Override
                    public void onSuccess(PageResult<HxMeetingUser> response) {
                        if (callback != null){
                            if (response != null && response.getData() != null && response.getData().size() > 0){
                                callback.onSuccess(response.getData());
                            }else {
                                callback.onSuccess(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String response) {
                        if (callback != null){
                            callback.onFailure(code,response);
                        }
                    }
                });
    }

    /**
     * 直播成员转互动
     * @param confid
     * @param password
     * @param callback
     */
    public void changeMemberToInteract(String confid,String password,String memid,HttpCallback2<String> callback){
        ReqLiveToInteract request = new ReqLiveToInteract();
        request.setConfid(confid);
        request.setMemid(memid);
        // TextUtils.isEmpty treats null and "" alike, so both are sent as "" and the request never
        // carries a null password.
        if (TextUtils.isEmpty(password)) {
            request.setPassword("");
        }else{
            request.setPassword(password);
        }

        HttpManager.putAsync(request,callback);
    }

    /**
     * 互动成员转直播
     * @param confid
     * @param callback
     */
    public void changeMemberToLive(String confid,String memid,HttpCallback2<String> callback){
        ReqLiveToInteract request = new ReqLiveToInteract();
        // Reuses ReqLiveToInteract but replaces its path with setUrl, and sets no password.
        request.setUrl("/mtc/v1/memberchangetolives");
        request.setConfid(confid);
        request.setMemid(memid);

        HttpManager.putAsync(request,callback);
    }

    /**
     * 设置视频布局
     * @param layout
     * @param callback
     */
    public void setVideoLayout(String confid,String layout,HttpCallback2<String> callback){
        // layout is sent as given in vlayout; the cached meeting is not changed here.
        ReqVideoLayout request = new ReqVideoLayout();
        request.setConfid(confid);
        request.setVlayout(layout);

        HttpManager.putAsync(request,callback);
    }

    /**
     * 根据会议编号和用户编号查询历史会议
     * @param confid
     * @param userid
     * @param callback
     */
    public void queryHistoryMeeting(String confid,String userid,HttpCallback2<HxMeeting> callback){
        ReqMeetingHistroy request = new ReqMeetingHistroy();
        // The fourth setFilter argument differs between the history methods: "list" here, "row" in
        // queryHistoryMeetings and queryHistoryPage, and "count" in queryHistoryCount. Here the
        // second and third filters are null and userid goes last. Only the first result, or null,
        // is returned.
        request.setFilter(confid,null,null,"list",userid);

        HttpManager.getAsync(request,
                new HttpCallback2<PageResult<HxMeeting>>(){

                    @Override
                    public String onStart(String type){
                        return callback == null ? super.onStart(type) : callback.onStart(type);
                    }

                    @Override
                    public String onFinish(String type){
                        return callback == null ? super.onFinish(type) : callback.onFinish(type);
                    }


                    @Override
                    public void onSuccess(PageResult<HxMeeting> response){
                        if (callback != null){
                            if (response != null && response.getData() != null && response.getData().size() > 0){
                                callback.onSuccess(response.getData().get(0));
                            }else {
                                callback.onSuccess(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String response) {
                        if (callback != null){
                            callback.onFailure(code,response);
                        }
                    }
                });
    }

    /**
     * 根据会议编号和用户编号以及模糊查询字符串查询历史会议
     * @param confid
     * @param userid
     * @param qstr
     * @param callback
     */
    public void queryHistoryMeetings(String confid,String userid,String qstr,HttpCallback2<List<HxMeeting>> callback){
        ReqMeetingHistroy request = new ReqMeetingHistroy();
        // userid and qstr fill the second and third filter positions, and the last position stays
        // null. A missing or empty page is reported as null.
        request.setFilter(confid,userid,qstr,"row",null);

        HttpManager.getAsync(request,
                new HttpCallback2<PageResult<HxMeeting>>(){

                    @Override
                    public String onStart(String type){
                        return callback == null ? super.onStart(type) : callback.onStart(type);
                    }

                    @Override
                    public String onFinish(String type){
                        return callback == null ? super.onFinish(type) : callback.onFinish(type);
                    }


                    @Override
                    public void onSuccess(PageResult<HxMeeting> response){
                        if (callback != null){
                            if (response != null && response.getData() != null && response.getData().size() > 0){
                                callback.onSuccess(response.getData());
                            }else {
                                callback.onSuccess(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String response) {
                        if (callback != null){
                            callback.onFailure(code,response);
                        }
                    }
                });
    }

    /**
     * 根据会议编号分页查询历史会议
     * @param confid
     * @param offset
     * @param limit
     * @param callback
     */
    public void queryHistoryPage(String confid,int offset,int limit,HttpCallback2<PageResult<HxMeeting>> callback){
        ReqMeetingHistroy request = new ReqMeetingHistroy();
        request.setFilter(confid,null,null,"row",null);
        // offset goes to setPageindex and limit to setRowcount. The whole PageResult, even a null
        // one, is passed through so the caller sees the paging data.
        request.setPageindex(offset);
        request.setRowcount(limit);

        HttpManager.getAsync(request,
                new HttpCallback2<PageResult<HxMeeting>>(){

                    @Override
                    public String onStart(String type){
                        return callback == null ? super.onStart(type) : callback.onStart(type);
                    }

                    @Override
                    public String onFinish(String type){
                        return callback == null ? super.onFinish(type) : callback.onFinish(type);
                    }


                    @Override
                    public void onSuccess(PageResult<HxMeeting> response){
                        if (callback != null){
                            callback.onSuccess(response);
                        }
                    }

                    @Override
                    public void onFailure(int code, String response) {
                        if (callback != null){
                            callback.onFailure(code,response);
                        }
                    }
                });
    }

    /**
     * 根据会议编号和用户编号以及模糊查询字符串查询历史会议数量
     * @param confid
     * @param userid
     * @param qstr
     * @param callback
     */
    public void queryHistoryCount(String confid,String userid,String qstr,HttpCallback2<PageResult<HxMeetingCount>> callback){
        ReqMeetingHistroy request = new ReqMeetingHistroy();
        // callback receives the PageResult<HxMeetingCount> as parsed, with no unwrapping and no
        // null tolerance.
        request.setFilter(confid,userid,qstr,"count",null);

        HttpManager.getAsync(request,callback);
    }

    /**
     * 根据会议编号查询关联的成员列表
     * @param confid 历史会议编号
     * @param callback
     */
    public void queryHistoryMembers(String confid,HttpCallback2<List<HxMeetingUser>> callback){
        ReqMeetingHistroyMember request = new ReqMeetingHistroyMember();
        // setFilter(confid, null) selects by meeting; queryHistoryMember below uses (null, memid)
        // to select one member.
        request.setFilter(confid,null);

        HttpManager.getAsync(request,
                new HttpCallback2<PageResult<HxMeetingUser>>(){

                    @Override
                    public String onStart(String type){
                        return callback == null ? super.onStart(type) : callback.onStart(type);
                    }

                    @Override
                    public String onFinish(String type){
                        return callback == null ? super.onFinish(type) : callback.onFinish(type);
                    }


                    @Override
                    public void onSuccess(PageResult<HxMeetingUser> response){
                        if (callback != null){
                            if (response != null && response.getData() != null && response.getData().size() > 0){
                                callback.onSuccess(response.getData());
                            }else {
                                callback.onSuccess(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String response) {
                        if (callback != null){
                            callback.onFailure(code,response);
                        }
                    }
                });
    }

    /**
     * 根据成员编号查询详细信息
     * @param memid 成员详细信息编号
     * @param callback
     */
    public void queryHistoryMember(String memid,HttpCallback2<HxMeetingUser> callback){
        ReqMeetingHistroyMember request = new ReqMeetingHistroyMember();
        // Filter by member id only; the first match, or null, goes to the callback.
        request.setFilter(null,memid);

        HttpManager.getAsync(request,
                new HttpCallback2<PageResult<HxMeetingUser>>(){

                    @Override
                    public String onStart(String type){
                        return callback == null ? super.onStart(type) : callback.onStart(type);
                    }

                    @Override
                    public String onFinish(String type){
                        return callback == null ? super.onFinish(type) : callback.onFinish(type);
                    }


                    @Override
                    public void onSuccess(PageResult<HxMeetingUser> response){
                        if (callback != null){
                            if (response != null && response.getData() != null && response.getData().size() > 0){
                                callback.onSuccess(response.getData().get(0));
                            }else {
                                callback.onSuccess(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String response) {
                        if (callback != null){
                            callback.onFailure(code,response);
                        }
                    }
                });
    }

    /**
     * 根据会议编号查询会议预约列表
     * @param confid
     * @param callback
     */
    public void queryPlannedMeetings(String confid,HttpCallback2<List<HxMeeting>> callback){
        ReqMeetingPlan request = new ReqMeetingPlan();
        // The first of three filter positions holds confid; queryPlannedMeeting uses the third one
        // for recid.
        request.setFilter(confid,null,null);

        HttpManager.getAsync(request,
                new HttpCallback2<PageResult<HxMeeting>>(){

                    @Override
                    public String onStart(String type){
                        return callback == null ? super.onStart(type) : callback.onStart(type);
                    }

                    @Override
                    public String onFinish(String type){
                        return callback == null ? super.onFinish(type) : callback.onFinish(type);
                    }


                    @Override
                    public void onSuccess(PageResult<HxMeeting> response){
                        if (callback != null){
                            if (response != null && response.getData() != null && response.getData().size() > 0){
                                callback.onSuccess(response.getData());
                            }else {
                                callback.onSuccess(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String response) {
                        if (callback != null){
                            callback.onFailure(code,response);
                        }
                    }
                });
    }

    /**
     * 根据预约编号查询会议预约
     * @param recid
     * @param callback
     */
    public void queryPlannedMeeting(String recid,HttpCallback2<HxMeeting> callback){
        ReqMeetingPlan request = new ReqMeetingPlan();
        // Selects one reservation by recid and unwraps it to a single meeting, or null when none
        // matches.
        request.setFilter(null,null,recid);

        HttpManager.getAsync(request,
                new HttpCallback2<PageResult<HxMeeting>>(){

                    @Override
                    public String onStart(String type){
                        return callback == null ? super.onStart(type) : callback.onStart(type);
                    }

                    @Override
                    public String onFinish(String type){
                        return callback == null ? super.onFinish(type) : callback.onFinish(type);
                    }


                    @Override
                    public void onSuccess(PageResult<HxMeeting> response){
                        if (callback != null){
                            if (response != null && response.getData() != null && response.getData().size() > 0){
                                callback.onSuccess(response.getData().get(0));
                            }else {
                                callback.onSuccess(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String response) {
                        if (callback != null){
                            callback.onFailure(code,response);
                        }
                    }
                });
    }

    /**
     * 根据会议编号查询关联的预约成员列表
     * @param convid
     * @param callback
     */
    public void queryPlannedMembers(String convid,HttpCallback2<List<HxMeetingUser>> callback){
        ReqMeetingPlanMember request = new ReqMeetingPlanMember();
        // setFilter(convid, null) selects by meeting; queryPlannedMember uses (null, memberid).
        request.setFilter(convid,null);

        HttpManager.getAsync(request,
                new HttpCallback2<PageResult<HxMeetingUser>>(){

                    @Override
                    public String onStart(String type){
                        return callback == null ? super.onStart(type) : callback.onStart(type);
                    }

                    @Override
                    public String onFinish(String type){
                        return callback == null ? super.onFinish(type) : callback.onFinish(type);
                    }


                    @Override
                    public void onSuccess(PageResult<HxMeetingUser> response){
                        if (callback != null){
                            if (response != null && response.getData() != null && response.getData().size() > 0){
                                callback.onSuccess(response.getData());
                            }else {
                                callback.onSuccess(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String response) {
                        if (callback != null){
                            callback.onFailure(code,response);
                        }
                    }
                });
    }

    /**
     * 根据成员编号查询预约成员
     * @param memberid
     * @param callback
     */
    public void queryPlannedMember(String memberid,HttpCallback2<HxMeetingUser> callback){
        ReqMeetingPlanMember request = new ReqMeetingPlanMember();
        request.setFilter(null,memberid);

        HttpManager.getAsync(request,
                new HttpCallback2<PageResult<HxMeetingUser>>(){

                    @Override
                    public String onStart(String type){
                        return callback == null ? super.onStart(type) : callback.onStart(type);
                    }

                    @Override
                    public String onFinish(String type){
                        return callback == null ? super.onFinish(type) : callback.onFinish(type);
                    }


                    @Override
                    public void onSuccess(PageResult<HxMeetingUser> response){
                        if (callback != null){
                            if (response != null && response.getData() != null && response.getData().size() > 0){
                                callback.onSuccess(response.getData().get(0));
                            }else {
                                callback.onSuccess(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String response) {
                        if (callback != null){
                            callback.onFailure(code,response);
                        }
                    }
                });
    }

    /**
     * 会议共享
     * @param opt
     * @param callback
     */
    public void confShare(ReqMeetingOpt opt,HttpCallback2<String> callback){
        // Document sharing is mirrored locally through the 3327 to 3329 message cases, not by this
        // request.
        opt.setUrl("/mtc/v1/confshares");
        HttpManager.putAsync(opt,callback);
    }

    /**
     * 跳转/书签跳转 批注内容
     * @param opt
     * @param callback
     */
    public void skipShareConf(ReqMeetingOpt opt,HttpCallback2<String> callback){
        // The page move reaches the local meeting through the 3328 or 3341 message cases.
        opt.setUrl("/mtc/v1/confshareskips");
        HttpManager.putAsync(opt,callback);
    }

    /**
     * 在线会议白板绑定
     * @param groupid
     * @param fileId
     * @param callback
     */
    public void uploadWhiteboardFile(String groupid,String fileId,HttpCallback2<String> callback){
        // fileId is given both to the constructor and to setFileid, groupid becomes meetingid, and
        // the path is replaced with the server-whiteboard one before the request goes out through
        // deleteAsync.
        ReqMeetingFile request = new ReqMeetingFile(fileId);
        request.setUrl("/stg/v1/serverwhiteboards/");
        request.setMeetingid(groupid);
        request.setFileid(fileId);

        HttpManager.deleteAsync(request,callback);
    }

    /**
     * 取消会议共享
     * @param opt
     * @param callback
     */
    public void cancelShareConf(ReqMeetingOpt opt,HttpCallback2<String> callback){
        // Local share flags are reset only by the 3329 or 3342 message cases.
        opt.setUrl("/mtc/v1/confcancelshares");
        HttpManager.putAsync(opt,callback);
    }

    //////////////////////////////// Chat Related /////////////////////////////////////////////
    public void sendMessage(HxMessage message){
        // Sends without a callback; the result of the request is not reported.
        sendMessage(message,null);
    }

    /**
     * 发送消息
     * @param message
     * @param callback
     */
    public void sendMessage(HxMessage message,HttpCallback2<String> callback){
        // MessageUtils.toSentMsg converts the message into the HxMsg form the request carries; the
        // list always holds exactly one message.
        HxMsg hxMsg = MessageUtils.toSentMsg(message);
        List<HxMsg> msgList = new ArrayList<>();
        msgList.add(hxMsg);

        ReqSendMessage request = new ReqSendMessage();
        request.setMsglist(msgList);

        HttpManager.postAsync(request,callback);
    }

    /**
     * Conference history without the identity filter.
     */
    public void queryConfMessages(String receipt,int offset,int limit,HttpCallback2<HxSipMsg> callback){
        queryMessages(receipt,offset,limit,false,callback);
    }

    public void queryMessages(String receipt,int offset,int limit,boolean filter,HttpCallback2<HxSipMsg> callback){
        // Example: receipt "g1", offset 0, limit 20, filter true gives
        // "/msg/v1/confmsgs/g1?limit=20&fidentity=4". An offset of 40 would add "&offset=40"
        // before the filter, while 0 or less leaves the offset out entirely.
        String url = "/msg/v1/confmsgs/"+receipt+"?limit="+limit;
        if (offset > 0) {
            url += "&offset=" + offset;
        }
        if (filter){
            url += "&fidentity=4";
        }
        ReqObject request = new ReqObject(url);
        HttpManager.getAsync(request,callback);
    }

    //////////////////////////////// Cloud Related /////////////////////////////////////////////
    public static void transferFile(String filePid,String fileid,HttpCallback2<String> callback){
        // Wraps one file id in a list for transferFiles.
        List<String> fileids = new ArrayList<>();
        fileids.add(fileid);
        transferFiles(filePid,fileids,callback);
    }

    /**
     * Static, so it reads no call or meeting state. filePid becomes the folder id for every file
     * in the list.
     */
    public static void transferFiles(String filePid,List<String> fileids,HttpCallback2<String> callback){
        ReqMeetingFileTransfer request = new ReqMeetingFileTransfer();
        request.setFolderId(filePid);
        request.setFileids(fileids);

        HttpManager.postAsync(request,callback);
    }

    public static void deleteFile(String filePid,String fid,HttpCallback2<String> callback){
        // Static; the request is built from fid and sent with deleteAsync.
        ReqMeetingFile request = new ReqMeetingFile(fid);

        HttpManager.deleteAsync(request,callback);
    }

    /**
     * Static; filter becomes the folder request's type. It takes a RequestCallback instead of
     * HttpCallback2, and the callback is passed through unchanged.
     */
    public static void queryFolder(String filter,RequestCallback<RspFolder> callback){
        ReqMeetingFolder request = new ReqMeetingFolder();
        request.setType(filter);

        HttpManager.getAsync(request,callback);
    }

    //////////////////////////////// Call Action /////////////////////////////////////////////
    /**
     * 成员延时呼叫
     * @param confId
     * @param memid
     * @param minutes
     * @param callback
     */
    public void delayCall(String confId,String memid,int minutes,HttpCallback2<String> callback){
        // minutes is sent as a decimal string, for example 5 becomes "5". The confid and memid
        // select the member.
        ReqMeetingOpt opt = new ReqMeetingOpt();
        opt.setUrl("/mtc/v1/memberdelaycalls");
        opt.setConfid(confId);
        opt.setMemid(memid);
        opt.setDelaymin("" + minutes);

        HttpManager.putAsync(opt,callback);
    }

    /**
     * Answers the tracked call with 200 OK. It is synchronized with startCall, hangUp and
     * onIncomingCall, so an answer cannot interleave with those. Without a call it does nothing,
     * and PJSIP errors are only logged. onIncomingCall calls it while already holding the lock,
     * which Java's reentrant monitors allow.
     */
    public synchronized void acceptCall(){
        try {
            if (sipCall != null){
                CallOpParam callParam = new CallOpParam();
                callParam.setStatusCode(pjsip_status_code.PJSIP_SC_OK);

                sipCall.answer(callParam);
            }
        }catch (Exception e){
            LogUtils.error(TAG,"acceptCall>>" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Places an outgoing call to remoteId. type is both the media choice and the video stream
     * count: 0 gives audio with no video, 1 gives video with one stream. Returns false when a call
     * is already tracked or anything throws. True only means the call was handed to PJSIP; sipCall
     * is not set here.
     */
    public synchronized boolean startCall(String remoteId,int type){
        boolean result = false;
        try {
            if (sipCall == null) {
                // An existing callInfo is kept as it is. Only a missing one is created here, as
                // initiator, in MODE_FACE, with the media type taken from type.
                if (callInfo == null){
                    callInfo = new HxCallInfo();
                    callInfo.setInitiator(true);
                    callInfo.setCallId(remoteId);
                    callInfo.setMode(HxCallInfo.MODE_FACE);
                    callInfo.setCallType(type == 0 ? MediaType.AUDIO : MediaType.VIDEO);
                }

                // The remote URI is "sip:" followed by remoteId, "@" and the server address from
                // TransferClient.
                String remoteUri = "sip:" + remoteId + "@" + TransferClient.getInstance().getServerAddress();
                CallOpParam prm = new CallOpParam(true);

                CallSetting callSetting = new CallSetting();
                callSetting.setAudioCount(1);
                callSetting.setVideoCount(type);
                prm.setOpt(callSetting);

                Map<String,String> maps = new HashMap<>();
                // callindex is the username followed by the current milliseconds; username "1001"
                // at 5000 ms gives "10015000". It travels as JSON in a header named "myheader",
                // the same format onIncomingCall reads back into callIndex and sessionId.
                String callindex = String.format("%s%d",TransferClient.getInstance().getUsername(),System.currentTimeMillis());
                maps.put("callindex",callindex);
                SipTxOption txOption = new SipTxOption();
                SipHeaderVector headers = new SipHeaderVector();
                SipHeader header = new SipHeader();
                header.setHName("myheader");
                header.setHValue(JSON.toJSONString(maps));
                headers.add(header);
                txOption.setHeaders(headers);
                prm.setTxOption(txOption);

                // the session is taken over in onCallState
                CallSession session = new CallSession(TransferClient.getInstance().getCurrentAccount(),-1,null);
                // callIndex and sessionId get the same value, matching what onIncomingCall sets
                // from the header on an incoming call.
                session.callIndex = session.sessionId = callindex;

                session.makeCall(remoteUri,prm);
                result = true;
            }
        }catch(Exception e){
            LogUtils.error(TAG,"call error "+e.getMessage());
        }
        return result;
    }

    /**
     * Ends the call and resets every per-call field. Speakerphone goes off, the mic is unmuted,
     * video quality returns to MIDDLE and the floating window is dismissed before hangup with 603
     * Decline. callInfo, meeting, selfUser and both maps are cleared even when no call is tracked
     * or hangup throws, so a second call only repeats the clearing.
     */
    public synchronized void hangUp(){
        try {
            if (sipCall != null) {
                AudioManager am = (AudioManager) TransferClient.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
                am.setSpeakerphoneOn(false);
                am.setMicrophoneMute(false);

                PjsuaService.setVideoQuality(VideoQuality.MIDDLE);

                FloatWindowManager.getInstance().dismiss(TransferClient.getInstance().getContext());

                CallOpParam prm = new CallOpParam();
                prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);

                // The local preview is stopped before hangup, while the session still exists.
                if (sipCall.videoPreview != null) {
                    sipCall.videoPreview.stop();
                }

                sipCall.hangup(prm);
                sipCall = null;
            }
        }catch (Exception e){
            // On any exception the call reference is still dropped, so a failed hangup does not
            // keep startCall and onIncomingCall refusing new calls.
            sipCall = null;
            e.printStackTrace();
        }

        callInfo = null;
        meeting = null;
        selfUser = null;
        raiseHandUsers.clear();
        meetingUsers.clear();
    }

    public CallSession getSipCall(){
        return sipCall;
    }

    /**
     * Returns null when no call is tracked or when getInfo throws. Callers compare the result with
     * == against the pjsip_inv_state constants, so null matches none of them.
     */
    public pjsip_inv_state getCallState(){
        pjsip_inv_state result = null;
        if (sipCall != null){
            try{
                CallInfo callInfo = sipCall.getInfo();
                if (callInfo != null){
                    result = callInfo.getState();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        return result;
    }

    /**
     * Needs a tracked call: callInfo is null before startCall or onIncomingCall and after hangUp,
     * and then this throws NullPointerException.
     */
    public String getCallId(){
        return callInfo.getCallId();
    }

    /**
     * Takes the call only when none is tracked and active is false; otherwise the session is
     * rejected with 486 Busy Here at the end. A taken call gets 180 Ringing at once, then goes by
     * mode: face-to-face calls open the audio or video screen, meeting calls prepare pendingIntent
     * and either answer at once (flag 0) or show CallAnswerActivity. An exception during setup is
     * printed, and the method returns without rejecting.
     */
    public synchronized void onIncomingCall(OnIncomingCallParam iprm,CallSession callSession) {
        try {
            LogUtils.info(TAG,"notifyIncomingCall");

            if (sipCall == null && !active) {
                sipCall = callSession;

                CallOpParam prm = new CallOpParam();
                prm.setStatusCode(pjsip_status_code.PJSIP_SC_RINGING);
                callSession.answer(prm);

                CallInfo info = callSession.getInfo();
                LogUtils.info(TAG,""+info.getRemoteUri());

                String callId = null;
                // Takes the text between the first two double quotes of the remote URI. For
                // example, a remote URI beginning with "M12" inside quotes splits into "", "M12"
                // and the rest, giving "M12". A URI with no quote leaves callId null and the call
                // in MODE_FACE.
                String[] result = info.getRemoteUri().split("\"");
                if (result != null && result.length >= 2){
                    callId = result[1];
                }
                int mode = HxCallInfo.MODE_FACE;
                // A leading "M" marks a meeting call: "M12" becomes callId "12" with MODE_MEETING.
                // Any other id stays whole in MODE_FACE.
                if (callId != null && callId.startsWith("M")){
                    callId = callId.substring(1);
                    mode = HxCallInfo.MODE_MEETING;
                }
                MediaType mediaType = MediaType.AUDIO;
                // The call counts as video when the remote side offers at least one video stream;
                // otherwise it is audio.
                if (info.getRemVideoCount() > 0){
                    mediaType = MediaType.VIDEO;
                }

                String memid = "";
                // flag keeps 1 unless the conf header says otherwise, and 1 means the answer
                // screen is shown.
                int flag = 1;
                String content = callSession.sipHeaders;
                if (!TextUtils.isEmpty(content)) {
                    // sipHeaders is split on CRLF. Scanning stops at the first "conf:" line, so a
                    // "myheader:" line after it is not read. Bad JSON in either header makes
                    // JSONObject throw, and that exception lands in the outer catch.
                    String[] lines = content.split("\r\n");
                    if (lines != null && lines.length > 0) {
                        for (String line : lines) {
                            if (line.startsWith("conf:")) {
                                String confJson = line.substring("conf:".length());

                                JSONObject object = new JSONObject(confJson);

                                // isNull is true for a missing key and for JSON null, so an absent
                                // memid keeps "" and an absent flag keeps 1.
                                if (!object.isNull("memid")) {
                                    memid = object.getString("memid");
                                }

                                if (!object.isNull("userid")) {
                                    object.getString("userid");
                                }

                                if (!object.isNull("flag")){
                                    flag = object.getInt("flag");
                                }

                                break;
                            }else if (line.startsWith("myheader:")) {
                                String myHeader = line.substring("myheader:".length());

                                JSONObject object = new JSONObject(myHeader);

                                if (!object.isNull("callindex")) {
                                    // Sets callIndex and sessionId to the same value, as startCall
                                    // does on the calling side.
                                    callSession.callIndex = callSession.sessionId = object.getString("callindex");
                                }
                            }
                        }
                    }
                }

                // A fresh HxCallInfo replaces any earlier one. memid stays "" when no conf header
                // was found.
                callInfo = new HxCallInfo();
                callInfo.setCallType(mediaType);
                callInfo.setCallId(callId);
                callInfo.setMode(mode);
                callInfo.setMemid(memid);

                Bundle bundle = new Bundle();
                bundle.putSerializable(CallManager.CALL_INFO_KEY, callInfo);

                Intent intent = null;

                Context context = TransferClient.getInstance().getContext();
                switch (callInfo.getMode()) {
                    case HxCallInfo.MODE_FACE:
                        if (mediaType == MediaType.AUDIO) {
                            intent = new Intent(context, MessageAudioActivity.class);
                        } else if (mediaType == MediaType.VIDEO) {
                            intent = new Intent(context, MessageVideoActivity.class);
                        }
                        break;
                    case HxCallInfo.MODE_MEETING:
                        // The meeting screen is not started here. onCallState starts it once the
                        // call is CONFIRMED, after loading meeting and selfUser, so the screen
                        // opens with that state in place.
                        pendingIntent = new Intent();
                        if (mediaType == MediaType.VIDEO) {
                            pendingIntent.setClass(context, MeetingVideoActivity.class);
                        } else {
                            pendingIntent.setClass(context, MeetingAudioActivity.class);
                        }
                        pendingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        pendingIntent.putExtras(bundle);

                        // flag 0 answers at once through acceptCall. Any other value shows
                        // CallAnswerActivity, and pendingIntent still waits for the CONFIRMED
                        // state.
                        if (flag == 0){
                            acceptCall();
                        }else {
                            intent = new Intent(context, CallAnswerActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                        // This return skips the generic start below, which only the MODE_FACE
                        // branch reaches.
                        return;
                }

                // intent stays null for a mode other than MODE_FACE and MODE_MEETING; then no
                // screen starts, though the call stays tracked.
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }

                return;
            }
        }catch (Exception e){
            e.printStackTrace();
            return;
        }
        // Reached when a call is already tracked or active is true. The session is hung up with
        // 486 Busy Here, and any error doing so is ignored.
        try {
            CallOpParam prm = new CallOpParam();
            prm.setStatusCode(pjsip_status_code.PJSIP_SC_BUSY_HERE);
            callSession.hangup(prm);
        }catch (Exception e){}
    }

    /**
     * Not synchronized. The first session seen becomes sipCall, which is how a call started by
     * startCall gets tracked; events for any other session id are ignored. The state is read once
     * here and reused inside the posted runnable, so listeners see the state at event time even if
     * a later event has moved on.
     */
    public void onCallState(final CallSession session, final OnCallStateParam param) {

        LogUtils.info(TAG,"notifyCallState");

        if (sipCall == null){
            sipCall = session;
        }else if (session.getId() != sipCall.getId()){
            return;
        }

        final pjsip_inv_state state = getCallState();

        // For a meeting call, meeting and selfUser are fetched with blocking requests on the
        // thread delivering this event, then the prepared screen starts. pendingIntent is then set
        // to null, so the screen starts at most once.
        if (state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED){
            if (callInfo != null && pendingIntent != null) {

                meeting = fetchMeeting(callInfo.getCallId());
                selfUser = fetchMeetingUser(callInfo.getCallId(),callInfo.getMemid());

                Context context = TransferClient.getInstance().getContext();
                context.startActivity(pendingIntent);
                pendingIntent = null;
            }
        }

        if (param != null) {
            try {
                // Takes the status code of the transaction carried by the event into both fields.
                // If any link in the chain is missing or the event has no transaction, the
                // exception is swallowed and the previous values stay.
                session.statusCode = session.lastStatusCode = param.getE().getBody().getTsxState().getTsx().getStatusCode();
            }catch (Exception e){}

        }

        TransferClient.getInstance().post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (final CallListener listener : listeners) {
                        listener.onCallState(session, state, param);
                    }
                }


                // sipCall is checked again inside the runnable because hangUp may have run between
                // the event and this point, in which case no record is written and hangUp is not
                // repeated.
                if (sipCall != null) {
                    if (state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED){
                        // The start time is set only on the first CONFIRMED, so repeated CONFIRMED
                        // events do not reset the call duration.
                        if (callInfo != null && callInfo.getStartTime() <= 0){
                            callInfo.setStartTime(System.currentTimeMillis());
                        }
                    }else if (state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED){

                        // Face-to-face calls only. A call record is written into the group shared
                        // with the friend. It is skipped when the remote user is unknown, is the
                        // local user, or has no friend entry.
                        if (callInfo != null && callInfo.getMode() == HxCallInfo.MODE_FACE){
                            HxUser user = TransferClient.getInstance().getFriendService().getUserById(callInfo.getCallId());

                            String selfId = TransferClient.getInstance().getUsername();
                            if (user != null && !selfId.equals(""+user.getId())) {
                                HxFriend frd = TransferClient.getInstance().getFriendService().getFriendById("" + user.getId());
                                if (frd != null) {
                                    HxMessage notification = HxMessage.createCallStateMsg();
                                    notification.setSender(selfId);
                                    notification.setReceipt("" + frd.getGroupid());

                                    HxCallStateBody body = (HxCallStateBody) notification.getMessageBody();
                                    // calltype "0" marks an audio call and "1" a video call.
                                    body.setCalltype(callInfo.getCallType() == MediaType.AUDIO ? "0": "1");

                                    if (callInfo.getStartTime() > 0) {
                                        // Example: start at 10000 ms and end at 75500 ms gives
                                        // (75500 - 10000) / 1000 = 65 seconds, since integer
                                        // division drops the 500 ms. A call that was confirmed
                                        // gets callstate "0".
                                        long duration = (System.currentTimeMillis() - callInfo.getStartTime()) / 1000;
                                        body.setCalltime("" + duration);
                                        body.setCallstate("0");
                                    } else {
                                        // A call that was never confirmed gets callstate "4" when
                                        // the last status was 486 Busy Here, and "2" for any other
                                        // status.
                                        if (session.statusCode == pjsip_status_code.PJSIP_SC_BUSY_HERE.swigValue()){
                                            body.setCallstate("4");
                                        }else {
                                            body.setCallstate("2");
                                        }
                                    }

                                    // Saved through the message manager first, then announced on
                                    // RxBus as TypedValue2 with 0, so subscribers can read the
                                    // message as already stored.
                                    TransferClient.getInstance().getMessageManager().saveMessage(notification);

                                    RxBus.getDefault().post(new TypedValue2(0, notification));
                                }
                            }
                        }

                        // The disconnect ends with hangUp, which resets callInfo, meeting,
                        // selfUser and both maps after the call record has read callInfo.
                        hangUp();
                    }
                }
            }
        });
    }

    /**
     * Acts only when a call is already tracked. sipCall is replaced by the given session with no
     * id check, and each listener gets onCall(session) through TransferClient.post.
     */
    public void onCallMediaState(final CallSession session) {

        LogUtils.info(TAG,"notifyCallMediaState");

        if (sipCall != null) {
            sipCall = session;

            TransferClient.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    synchronized (listeners) {
                        for (final CallListener listener : listeners) {
                            listener.onCall(session);
                        }
                    }
                }
            });
        }
    }

    //////////////////////////////// Names the screens use /////////////////////////////////////
    // The meeting, whiteboard and call screens reach the methods above under these names.

    public HxMeeting getCurrentMeeting() {
        // Another name for getMeeting; null when no meeting is loaded.
        return getMeeting();
    }

    public HxMeetingUser getCurrentUser() {
        // Another name for getSelfUser; null until the member record is loaded and after hangUp.
        return getSelfUser();
    }

    public HxMeetingUser getMeetingUser() {
        // Same result as getCurrentUser and getSelfUser.
        return getSelfUser();
    }

    public CallSession getCurrentCallSession() {
        // Another name for getSipCall; null when no call is tracked.
        return getSipCall();
    }

    public CallSession getActiveCallSession() {
        // Same result as getCurrentCallSession.
        return getSipCall();
    }

    public void hangup() {
        // Differs from hangUp only in letter case and delegates to it.
        hangUp();
    }

    public void addCallListener(CallListener listener) {
        // Goes through addListener, so the duplicate check applies whichever registration name is
        // used.
        addListener(listener);
    }

    public void removeCallListener(CallListener listener) {
        // Delegates to removeListener; removing an unknown listener changes nothing.
        removeListener(listener);
    }

    public void registerListener(CallListener listener) {
        // Same as addCallListener.
        addListener(listener);
    }

    public void unregisterListener(CallListener listener) {
        // Same as removeCallListener.
        removeListener(listener);
    }

    /** 发起预约会议 */
    public void startMeeting(String seqid, HttpCallback2<String> callback) {
        // seqid is used as the reservation id in the launch path.
        launchReservation(seqid, callback);
    }

    public void startPlanMeeting(String seqid, HttpCallback2<String> callback) {
        // Same call as startMeeting.
        launchReservation(seqid, callback);
    }

    /** 删除预约会议 */
    public void deleteMeeting(String seqid, HttpCallback2<String> callback) {
        // seqid goes to deletePlan as the recid.
        deletePlan(seqid, callback);
    }

    public void getMeetingInfo(String confid, HttpCallback2<HxMeeting> callback) {
        // Asynchronous lookup through queryMeeting; the callback gets the first meeting or null.
        queryMeeting(confid, callback);
    }

    public void getMeetingById(String confid, HttpCallback2<HxMeeting> callback) {
        // Same call as getMeetingInfo.
        queryMeeting(confid, callback);
    }

    public void getMeetingByConsqId(String seqid, HttpCallback2<HxMeeting> callback) {
        // seqid is passed to queryPlannedMeeting as the recid.
        queryPlannedMeeting(seqid, callback);
    }

    /** 在线会议 */
    public void getOnlineMeetings(String userid, HttpCallback2<List<HxMeeting>> callback) {
        // Delegates to queryMeetingsByUser with userid unchanged.
        queryMeetingsByUser(userid, callback);
    }

    /** 预约会议 */
    public void getPlanMeetings(String userid, HttpCallback2<List<HxMeeting>> callback) {
        // Passes userid on as the confid argument of queryPlannedMeetings.
        queryPlannedMeetings(userid, callback);
    }

    public void getMeetingList(String userid, HttpCallback2<List<HxMeeting>> callback) {
        // Same call as getPlanMeetings.
        queryPlannedMeetings(userid, callback);
    }

    /** 历史会议: 用户, 开始和结束时间 */
    public void getHistoryMeetings(String userid, String btime, String etime, HttpCallback2<List<HxMeeting>> callback) {
        // The arguments go through in order as the confid, userid and qstr of
        // queryHistoryMeetings.
        queryHistoryMeetings(userid, btime, etime, callback);
    }

    public void getMeetingCounts(String userid, String btime, String etime, HttpCallback2<PageResult<HxMeetingCount>> callback) {
        // The arguments go through in order as the confid, userid and qstr of queryHistoryCount.
        queryHistoryCount(userid, btime, etime, callback);
    }

    public void getMeetings(String userid, int page, int limit, HttpCallback2<PageResult<HxMeeting>> callback) {
        // Passes userid as confid, page as offset and limit as limit to queryHistoryPage.
        queryHistoryPage(userid, page, limit, callback);
    }

    public void getMeetingMembers(String seqid, HttpCallback2<List<HxMeetingUser>> callback) {
        // seqid becomes the confid of queryHistoryMembers.
        queryHistoryMembers(seqid, callback);
    }

    /** 直播观众 */
    public void getMembers(String confid, HttpCallback2<List<HxMeetingUser>> callback) {
        // Delegates to queryLiveMembers; an empty list reaches the callback as null.
        queryLiveMembers(confid, callback);
    }

    /** 互动成员 */
    public void getInteractMembers(String confid, HttpCallback2<List<HxMeetingUser>> callback) {
        // Delegates to queryMeetingUsers; the list is passed through, possibly empty.
        queryMeetingUsers(confid, callback);
    }

    public void loadHistoryMessages(String confid, int offset, int limit, HttpCallback2<HxSipMsg> callback) {
        // Conference history without the identity filter, using the offset and limit as given.
        queryConfMessages(confid, offset, limit, callback);
    }

    /** 放下全部举手（举手列表，不带 memid） */
    public void lowerHand(ReqMeetingOpt opt, HttpCallback2<String> callback) {
        // Delegates to cancelConfRaiseHands, so a successful request also empties raiseHandUsers.
        cancelConfRaiseHands(opt, callback);
    }

    /** 等候室成员离开 */
    public void quitMeeting(String confid, String memid, HttpCallback2<String> callback) {
        // Delegates to removeWaitingMember with the same confid and memid.
        removeWaitingMember(confid, memid, callback);
    }

    public void shareConf(ReqMeetingOpt opt, HttpCallback2<String> callback) {
        // Delegates to confShare, which sets the share path on opt.
        confShare(opt, callback);
    }

    /** 新建或切换白板页 */
    public void changeWhitePage(ReqMeetingOpt opt, HttpCallback2<String> callback) {
        // Delegates to skipShareConf, which sets the skip path on opt.
        skipShareConf(opt, callback);
    }

    public void requestPageChange(ReqMeetingOpt opt, HttpCallback2<String> callback) {
        // Same call as changeWhitePage.
        skipShareConf(opt, callback);
    }

    public void stopShare(ReqMeetingOpt opt, HttpCallback2<String> callback) {
        // Delegates to cancelShareConf, which sets the cancel-share path on opt.
        cancelShareConf(opt, callback);
    }

    public void requestStopShare(ReqMeetingOpt opt, HttpCallback2<String> callback) {
        // Same call as stopShare.
        cancelShareConf(opt, callback);
    }

    /** 删除白板页 (页的文件) */
    public void deleteWhitePage(String confid, String pageid, HttpCallback2<String> callback) {
        // Delegates to deleteFile with confid and pageid in that order.
        deleteFile(confid, pageid, callback);
    }
    public void fetchMeeting(String confid, HttpCallback2<HxMeeting> callback) {
        // This two-argument form is asynchronous and reports through callback, unlike the blocking
        // one-argument fetchMeeting; overload resolution picks by argument count.
        queryMeeting(confid, callback);
    }

    /** 预约会议的成员 */
    public void getMeetingUsers(String seqid, HttpCallback2<List<HxMeetingUser>> callback) {
        // seqid is passed to queryPlannedMembers as the convid.
        queryPlannedMembers(seqid, callback);
    }

    /** memtype 3: 举手的成员 */
    public void fetchMeetingUsers(String confid, String memtype, HttpCallback2<List<HxMeetingUser>> callback) {
        // Queries raised hands for confid with a null memId, through queryRaiseHands.
        queryRaiseHands(confid, null, callback);
    }

    /** 扫码加入预约会议 */
    public void joinMeeting(String seqid, ReqMeetingPlanCreate request, HttpCallback2<RspCreateMeeting> callback) {
        // Delegates to createPlannedMeetingWithSeq, so this joinMeeting overload sends a
        // ReqMeetingPlanCreate with putAsync and answers with RspCreateMeeting.
        createPlannedMeetingWithSeq(seqid, request, callback);
    }
}
