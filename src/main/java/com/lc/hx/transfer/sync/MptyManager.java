/*
 * Holds at most one meeting at a time, in the mpty and mptyUsers fields, and keeps it in step with
 * HTTP replies, pushed messages, the local call log and registered listeners. createCall sets mpty
 * and saves a log row before its request, and fills mptyUsers only when the reply carries a
 * confid. handleMessages then applies 3318 and 3319 messages for that confid, and 3310 messages
 * end the meeting. Member operations send one request each, then update matching list entries and
 * notify listeners; join requests do this on failure too. endCall, a failed create or a 3310
 * clears both fields, which makes isActive false.
 */
package com.lc.hx.transfer.sync;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lc.common.http.HttpManager;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.hx.base.window.FloatWindowManager;
import com.lc.hx.db.dao.CallLogRepository;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxMpty;
import com.lc.hx.transfer.entity.HxMptyUser;
import com.lc.hx.transfer.entity.HxMsg;
import com.lc.hx.transfer.entity.PageResult;
import com.lc.hx.transfer.request.meeting.ReqMeetingOpt;
import com.lc.hx.transfer.request.meeting.ReqMeetingUserQuery;
import com.lc.hx.transfer.request.mpty.ReqCallCreate;
import com.lc.hx.transfer.request.mpty.ReqCallHangup;
import com.lc.hx.transfer.request.mpty.ReqCallJoin;
import com.lc.hx.transfer.request.mpty.ReqMemberDel;
import com.lc.hx.transfer.request.mpty.ReqMemberKickOut;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多方会议
 */
public class MptyManager {

    public static final String CALL_INFO_KEY = "key_call_info";
    /**
     * The meeting now held, or null when there is none; isActive reads only this field. It is set
     * at the start of createCall, before any server reply, and cleared by endCall, by a failed
     * create and by a 3310 message.
     */
    private HxMpty mpty;
    /**
     * Members of the held meeting. On a successful create it is the very list object the caller
     * passed in, so the caller and this class change the same entries. It stays null until then
     * and after the meeting ends, and while it is null both find methods return null.
     */
    private List<HxMptyUser> mptyUsers;
    /**
     * Collections.synchronizedList locks single calls such as add and remove, but iteration still
     * needs a lock on the list itself. That is why every loop over it below runs inside
     * synchronized (listeners).
     */
    private final List<MptyListener> listeners = Collections.synchronizedList(new ArrayList<MptyListener>());

    /**
     * 处理消息
     *
     * @param msgList
     */
    public void handleMessages(List<HxMsg> msgList) {
        // 是否有呼叫信息
        if (!isActive()) return;
        // Each message is dispatched on its mtp parsed as an int; other values match no case and
        // are ignored. A non-numeric mtp throws NumberFormatException out of this method, and the
        // rest of the batch is not handled.
        for (HxMsg msg : msgList) {
            switch (Integer.parseInt(msg.getMtp())) {
                case 3318: {
                    // The member details come from the message's minfo JSON, parsed with fastjson.
                    HxMptyUser hxMptyUser = JSON.parseObject(msg.toMinfoStr(), HxMptyUser.class);
                    // When the confid differs, `else return` leaves the whole method, not just
                    // this case, so any later messages in the same batch are skipped too.
                    if (mpty.getConfid().equals(hxMptyUser.getConfid())) {
                        // Copied into a final local because the posted Runnable runs later, when
                        // mpty may already have been cleared by a 3310.
                        final String confid = mpty.getConfid();
                        // The sender is matched by usertel, not by memid; a sender whose phone is
                        // not in mptyUsers changes nothing.
                        HxMptyUser memInfo = findUserByTel(hxMptyUser.getUsertel());
                        // Only the first matching 3318 while the state is not 1 moves the meeting
                        // to state 1. It also overwrites the start time set in createCall, saves
                        // the call log and sends onMptyStarted. Later ones only update the member.
                        if (1 != mpty.getState() && memInfo != null) {
                            mpty.setState(1);
                            mpty.setStarttime(System.currentTimeMillis());
                            CallLogRepository callLogRepository = new CallLogRepository();
                            callLogRepository.saveCallLog(mpty);
                            // Listener calls from messages are handed to TransferClient.post
                            // instead of running inside this loop.
                            TransferClient.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (listeners) {
                                        for (Object object : listeners) {
                                            if (object instanceof MptyListener) {
                                                ((MptyListener) object).onMptyStarted(confid);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                        // The matched entry is changed in place, so anyone holding the list from
                        // getUsers sees the new memid, state "1" and commprotocol.
                        if (memInfo != null) {
                            memInfo.setMemid(hxMptyUser.getMemid());
                            memInfo.setState("1");
                            memInfo.setCommprotocol(hxMptyUser.getCommprotocol());
                            // Only entries with a mid, such as the members that createCall tied to
                            // its log row, have a phone row to update.
                            if (!TextUtils.isEmpty(memInfo.getMid())) {
                                // 修改通话记录中设置的电话状态
                                CallLogRepository callLogRepository = new CallLogRepository();
                                callLogRepository.updateCallPhone("1", memInfo.getUserid(), memInfo.getUsertel());
                            }
                            TransferClient.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (listeners) {
                                        for (MptyListener listener : listeners) {
                                            listener.onMptyMembersChanged(confid, Arrays.asList(memInfo));
                                        }
                                    }
                                }
                            });
                        }
                    } else return;
                }
                break;
                // The member is found by memid, the value set by createCall or the join calls from
                // the server's memlist. A message whose memid is null makes findUserByMemid throw
                // NullPointerException.
                case 3319: { // 逻辑：用memid判断即可；
                    HxMptyUser hxMptyUser = JSON.parseObject(msg.toMinfoStr(), HxMptyUser.class);
                    if (mpty.getConfid().equals(hxMptyUser.getConfid())) {
                        final String confid = mpty.getConfid();
                        HxMptyUser memInfo = findUserByMemid(hxMptyUser.getMemid());
                        if (memInfo != null) {
                            memInfo.setMemid(hxMptyUser.getMemid());
                            // The new state depends on the old one. A member left at "4" by a
                            // create or join becomes "0"; a member that reached "1" through a 3318
                            // becomes "2".
                            if ("4".equals(memInfo.getState())) {
                                memInfo.setState("0");
                            } else {
                                memInfo.setState("2");
                            }
                            TransferClient.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (listeners) {
                                        for (MptyListener listener : listeners) {
                                            listener.onMptyMembersChanged(confid, Arrays.asList(memInfo));
                                        }
                                    }
                                }
                            });
                        }
                    } else return;
                }
                break;
                case 3310: {
                    // 会议结束
                    FloatWindowManager.getInstance().dismiss(TransferClient.getInstance().getContext());
                    // End time and a second log save happen only when a 3318 has moved the meeting
                    // to state 1. A meeting that never started keeps the row saved in createCall,
                    // with no end time.
                    if (1 == mpty.getState()) {
                        mpty.setEndtime(System.currentTimeMillis());
                        CallLogRepository callLogRepository = new CallLogRepository();
                        callLogRepository.saveCallLog(mpty);
                    }
                    final String confid = mpty.getConfid();
                    TransferClient.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (listeners) {
                                for (Object object : listeners) {
                                    if (object instanceof MptyListener) {
                                        ((MptyListener) object).onMptyEnded(confid);
                                    }
                                }
                                // Both fields are cleared inside the posted Runnable, after the
                                // listeners have run. Until then isActive stays true, so later
                                // messages in the same batch still see the meeting.
                                mpty = null;
                                mptyUsers = null;
                            }
                        }
                    });
                }
                break;
            }
        }
    }

    /**
     * 增加监听
     *
     * @param listener
     */
    public void addListener(MptyListener listener) {
        // contains and add are two separately locked calls, so the check only stops duplicates
        // when registrations do not race.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 移除监听
     *
     * @param listener
     */
    public void removeListener(MptyListener listener) {
        // Removing a listener that was never added does nothing.
        listeners.remove(listener);
    }

    /**
     * 是否会议活动状态
     *
     * @return
     */
    public boolean isActive() {
        return this.mpty != null;
    }

    /**
     * Linear scan that returns the first entry with this usertel, or null when there is no list or
     * no match. tel must not be null, because tel.equals would throw.
     */
    public HxMptyUser findUserByTel(String tel) {
        if (mptyUsers != null) {
            for (HxMptyUser user : mptyUsers) {
                if (tel.equals(user.getUsertel())) {
                    return user;
                }
            }
        }
        return null;
    }

    /**
     * Same scan as findUserByTel, keyed on memid. memid must not be null; entries whose memid is
     * still null simply never match.
     */
    public HxMptyUser findUserByMemid(String memid) {
        if (mptyUsers != null) {
            for (HxMptyUser user : mptyUsers) {
                if (memid.equals(user.getMemid())) {
                    return user;
                }
            }
        }
        return null;
    }

    /**
     * Works only while a meeting is held; otherwise even the state change is skipped. The entry is
     * marked "5" before it leaves the list, so listeners receive it with that state, and they are
     * called on the current thread with the held meeting's confid.
     */
    public void removeUser(HxMptyUser user) {
        if (mpty != null) {
            user.setState("5");
            if (mptyUsers != null) {
                mptyUsers.remove(user);
            }
            synchronized (listeners) {
                for (Object object : listeners) {
                    if (object instanceof MptyListener) {
                        ((MptyListener) object).onMptyMembersChanged(mpty.getConfid(), Arrays.asList(user));
                    }
                }
            }

        }
    }

    /**
     * 获取会议成员
     *
     * @return
     */
    public List<HxMptyUser> getUsers() {
        // Returns the live field, not a copy, and null when no meeting has members.
        return mptyUsers;
    }

    /**
     * 挂断会议
     */
    public void endCall() {
        // Ends the meeting locally, with no server request; hangupCall calls it after a successful
        // hangup. Listeners are called directly on the current thread, not posted.
        if (mpty != null) {

            FloatWindowManager.getInstance().dismiss(TransferClient.getInstance().getContext());
            // Same rule as for 3310: only a meeting that reached state 1 gets an end time and a
            // second log save.
            if (1 == mpty.getState()) {
                mpty.setEndtime(System.currentTimeMillis());
                CallLogRepository callLogRepository = new CallLogRepository();
                callLogRepository.saveCallLog(mpty);
            }
            synchronized (listeners) {
                for (Object object : listeners) {
                    if (object instanceof MptyListener) {
                        ((MptyListener) object).onMptyEnded(mpty.getConfid());
                    }
                }
            }
            // The fields are cleared after the listener loop, so during onMptyEnded listeners can
            // still read the meeting through isActive and getUsers.
            mpty = null;
            mptyUsers = null;
        }
    }

    /**
     * 获取会议历史
     *
     * @param page  页
     * @param limit 行
     * @return
     */
    public List<HxMpty> queryHistory(int page, int limit) {
        // Each repository method here gets its own new CallLogRepository; no repository instance
        // is kept between calls.
        CallLogRepository callLogRepository = new CallLogRepository();
        return callLogRepository.getCallLogs(page, limit);
    }

    /**
     * Returns the call logs the repository groups under this phone number.
     */
    public List<HxMpty> loadMptys(String usertel) {
        CallLogRepository callLogRepository = new CallLogRepository();
        return callLogRepository.getCallLogsByGroup(usertel);
    }

    /**
     * 删除单条会议历史
     *
     * @param code
     */
    public void deleteMpty(int code) {
        // Deletes one history row by its int key, unlike removeMpty below, which deletes a whole
        // group by code.
        CallLogRepository callLogRepository = new CallLogRepository();
        callLogRepository.deleteCallLog(code);
    }

    /**
     * 删除一批会议历史
     *
     * @param code
     */
    public void removeMpty(String code) {
        CallLogRepository callLogRepository = new CallLogRepository();
        callLogRepository.deleteCallLogsByGroup(code);
    }

    /**
     * 创建一次会议
     *
     * @param usertel
     * @param accid
     * @param users
     * @param callback
     */
    public void createCall(String usertel, final String accid, final List<HxMptyUser> users, final HttpCallback2<String> callback) {
        // Replaces any meeting already held without ending it. Because mpty is set before the
        // request, isActive is true at once, while the confid is still null.
        mpty = new HxMpty();
        StringBuilder builder = new StringBuilder();
        for (HxMptyUser user : users) {
            builder.append(user.getUsertel());
        }
        // The code is the String.hashCode of all member phones joined without a separator, written
        // as decimal text that may start with "-". For example, phones "101" and "102" give
        // "101102"; the same phones in another order give another code, and "1","01" and "10","1"
        // give the same one.
        mpty.setCode(builder.toString().hashCode() + "");
        mpty.setStarttime(System.currentTimeMillis());
        // 保存通话记录
        CallLogRepository callLogRepository = new CallLogRepository();
        // The row id returned by saveCallLog becomes the meeting id and every member's mid, so
        // saveCallPhones must run after this step to link the phone rows to the log.
        int mid = callLogRepository.saveCallLog(mpty);
        mpty.setId(mid);
        for (HxMptyUser user : users) {
            user.setMid(mid + "");
        }
        callLogRepository.saveCallPhones(users);

        ReqCallCreate create = new ReqCallCreate();
        create.setAccid(accid);
        create.setConftype("3");
        create.setUsertel(usertel);
        for (HxMptyUser user : users) {
            create.addMember(user.getUsertel());
        }
        // The create request is sent with getAsync; the other member requests below use postAsync.
        HttpManager.getAsync(create, new HttpCallback2<HxMpty>() {
            @Override
            public String mapStatus(String status) {
                // Status and message text mapping is handed to the caller's callback when one was
                // given; otherwise the HttpCallback2 default is used.
                return callback == null ? super.mapStatus(status) : callback.mapStatus(status);
            }

            @Override
            public String mapMessage(String message) {
                return callback == null ? super.mapMessage(message) : callback.mapMessage(message);
            }

            @Override
            public void onSuccess(HxMpty data) {
                // The caller is told before the local state is filled in, so during its onSuccess
                // getUsers still returns the previous value.
                if (callback != null) {
                    if (data != null) {
                        callback.onSuccess(data.getConfid());
                    } else {
                        callback.onSuccess(null);
                    }
                }
                // With no reply or an empty confid, mpty stays held without a confid and mptyUsers
                // is not set.
                if (data != null && !TextUtils.isEmpty(data.getConfid())) {
                    mpty.setConfid(data.getConfid());
                    mptyUsers = users;
                    // 更新用户列表
                    Map<String, String> usermap = new HashMap<>();
                    if (data.getMemlist() != null) {
                        for (HxMptyUser user : data.getMemlist()) {
                            usermap.put(user.getUsertel(), user.getMemid());
                        }
                    }
                    for (HxMptyUser user : mptyUsers) {
                        user.setConfid(data.getConfid());
                        user.setMemid(usermap.get(user.getUsertel()));
                        // Every member starts at "4"; a later 3318 moves it to "1", and a 3319
                        // before that moves it to "0".
                        user.setState("4");
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
                // Clearing mpty makes isActive false again, but the log row and phone rows saved
                // before the request stay in the repository.
                mpty = null;
            }
        });
    }

    /**
     * 入会
     *
     * @param confid
     * @param user
     */
    public void joinCall(final String confid, final HxMptyUser user, final HttpCallback2<List<HxMptyUser>> callback) {
        // Invites one member. The local update after the reply depends on whether a member with
        // that phone is already in mptyUsers.
        ReqCallJoin callJoin = new ReqCallJoin();
        callJoin.setConfid(confid);
        callJoin.addMember(user.getUsertel());

        HttpManager.postAsync(callJoin, new HttpCallback2<HxMpty>() {

            @Override
            public String mapStatus(String status) {
                return callback == null ? super.mapStatus(status) : callback.mapStatus(status);
            }

            @Override
            public String mapMessage(String message) {
                return callback == null ? super.mapMessage(message) : callback.mapMessage(message);
            }

            @Override
            public void onSuccess(HxMpty data) {
                // As in createCall, the caller's callback runs before the local entries change.
                if (callback != null) {
                    if (data != null) {
                        callback.onSuccess(data.getMemlist());
                    } else {
                        callback.onSuccess(null);
                    }
                }
                // 更新用户列表
                Map<String, String> usermap = new HashMap<>();
                if (data != null && data.getMemlist() != null) {
                    for (HxMptyUser u : data.getMemlist()) {
                        usermap.put(u.getUsertel(), u.getMemid());
                    }
                }
                // 回调成功
                HxMptyUser info = findUserByTel(user.getUsertel());
                if (info != null) {
                    info.setConfid(confid);
                    // The memid comes from the reply's memlist and is null when the server did not
                    // return this phone.
                    info.setMemid(usermap.get(info.getUsertel()));
                    info.setState("4");
                } else {
                    user.setConfid(confid);
                    user.setMemid(usermap.get(user.getUsertel()));
                    user.setState("4");
                    if (mptyUsers != null) {
                        mptyUsers.add(user);
                    }
                }
                // Listeners get the entry that was actually changed, the stored one when it
                // existed.
                synchronized (listeners) {
                    for (Object object : listeners) {
                        if (object instanceof MptyListener) {
                            ((MptyListener) object).onMptyMembersChanged(confid, Arrays.asList(info == null ? user : info));
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
                // 添加失败
                HxMptyUser info = findUserByTel(user.getUsertel());
                if (info != null) {
                    info.setConfid(confid);
                    info.setState("3");
                } else {
                    user.setConfid(confid);
                    user.setState("3");
                    if (mptyUsers != null) {
                        mptyUsers.add(user);
                    }
                }
                synchronized (listeners) {
                    for (Object object : listeners) {
                        if (object instanceof MptyListener) {
                            ((MptyListener) object).onMptyMembersChanged(confid, Arrays.asList(info == null ? user : info));
                        }
                    }
                }
            }
        });
    }

    /**
     * 入会
     *
     * @param confid
     * @param users
     */
    public void joinCalls(final String confid, final List<HxMptyUser> users, final HttpCallback2<List<HxMptyUser>> callback) {
        // Batch form of joinCall: one request carries every phone, and the reply's memlist is
        // applied to each user in turn.
        ReqCallJoin callJoin = new ReqCallJoin();
        callJoin.setConfid(confid);
        for (HxMptyUser user : users) {
            callJoin.addMember(user.getUsertel());
        }
        HttpManager.postAsync(callJoin, new HttpCallback2<HxMpty>() {

            @Override
            public String mapStatus(String status) {
                return callback == null ? super.mapStatus(status) : callback.mapStatus(status);
            }

            @Override
            public String mapMessage(String message) {
                return callback == null ? super.mapMessage(message) : callback.mapMessage(message);
            }

            @Override
            public void onSuccess(HxMpty data) {
                if (callback != null) {
                    if (data != null) {
                        callback.onSuccess(data.getMemlist());
                    } else {
                        callback.onSuccess(null);
                    }
                }
                Map<String, String> usermap = new HashMap<>();
                if (data != null && data.getMemlist() != null) {
                    for (HxMptyUser u : data.getMemlist()) {
                        usermap.put(u.getUsertel(), u.getMemid());
                    }
                }
                // 回调成功
                for (HxMptyUser user : users) {
                    HxMptyUser info = findUserByTel(user.getUsertel());
                    if (info != null) {
                        info.setConfid(confid);
                        info.setMemid(usermap.get(info.getUsertel()));
                        info.setState("4");
                    } else {
                        user.setConfid(confid);
                        user.setMemid(usermap.get(user.getUsertel()));
                        user.setState("4");
                        mptyUsers.add(user);
                    }
                }
                synchronized (listeners) {
                    for (Object object : listeners) {
                        if (object instanceof MptyListener) {
                            ((MptyListener) object).onMptyMembersChanged(confid, users);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
                // 添加失败
                for (HxMptyUser user : users) {
                    HxMptyUser info = findUserByTel(user.getUsertel());
                    if (info != null) {
                        info.setConfid(confid);
                        info.setState("3");
                    } else {
                        user.setConfid(confid);
                        user.setState("3");
                        mptyUsers.add(user);
                    }
                }
                synchronized (listeners) {
                    for (Object object : listeners) {
                        if (object instanceof MptyListener) {
                            ((MptyListener) object).onMptyMembersChanged(confid, users);
                        }
                    }
                }
            }
        });
    }

    /**
     * 挂断会议
     *
     * @param confid
     * @param callback
     */
    public void hangupCall(String confid, final HttpCallback2<String> callback) {
        ReqCallHangup callHangup = new ReqCallHangup();
        callHangup.setConfid(confid);
        // This is a raw HttpCallback2, so onSuccess gets an Object and casts it to String before
        // handing it on.
        HttpManager.postAsync(callHangup, new HttpCallback2() {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((String) data);
            }

            @Override
            public String mapStatus(String status) {
                return callback == null ? super.mapStatus(status) : callback.mapStatus(status);
            }

            @Override
            public String mapMessage(String message) {
                return callback == null ? super.mapMessage(message) : callback.mapMessage(message);
            }

            public void handleSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
                // The meeting is ended locally only after the server accepts the hangup; on
                // failure it stays held and only the callback is told.
                endCall();
            }

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    /**
     * 移除成员
     *
     * @param confid
     * @param memid
     * @param callback
     */
    public void removeMember(final String confid, final String memid, final HttpCallback2<String> callback) {
        // Asks the server to remove a member, then on success goes through removeUser, which needs
        // a held meeting and reports the held meeting's confid.
        ReqMemberDel memberDel = new ReqMemberDel();
        memberDel.setConfid(confid);
        memberDel.setMemid(memid);
        HttpManager.postAsync(memberDel, new HttpCallback2() {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((String) data);
            }

            @Override
            public String mapStatus(String status) {
                return callback == null ? super.mapStatus(status) : callback.mapStatus(status);
            }

            @Override
            public String mapMessage(String message) {
                return callback == null ? super.mapMessage(message) : callback.mapMessage(message);
            }

            public void handleSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
                // 删除成功后，移除用户
                HxMptyUser user = findUserByMemid(memid);
                if (user != null) {
                    removeUser(user);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    /**
     * 踢出会议
     *
     * @param confid
     * @param memid
     * @param callback
     */
    public void kickOutMember(final String confid, final String memid, final HttpCallback2<String> callback) {
        // Same server pattern as removeMember, but the local removal is done inline.
        ReqMemberKickOut memberKickOut = new ReqMemberKickOut();
        memberKickOut.setConfid(confid);
        memberKickOut.setMemid(memid);
        HttpManager.postAsync(memberKickOut, new HttpCallback2() {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((String) data);
            }

            @Override
            public String mapStatus(String status) {
                return callback == null ? super.mapStatus(status) : callback.mapStatus(status);
            }

            @Override
            public String mapMessage(String message) {
                return callback == null ? super.mapMessage(message) : callback.mapMessage(message);
            }

            public void handleSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
                // Unlike removeUser, this path does not check mpty and reports the confid that was
                // passed in, not the held meeting's one.
                HxMptyUser user = findUserByMemid(memid);
                if (user != null) {
                    // 踢出成功后，移除用户并通知
                    user.setState("5");
                    if (mptyUsers != null) {
                        mptyUsers.remove(user);
                    }
                    synchronized (listeners) {
                        for (Object object : listeners) {
                            if (object instanceof MptyListener) {
                                ((MptyListener) object).onMptyMembersChanged(confid, Arrays.asList(user));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    /**
     * 查询与会者
     *
     * @param confid
     * @param callback
     */
    public void queryMeetingUsers(String confid, final HttpCallback2<List<HxMptyUser>> callback) {
        // Read-only query: it changes no local state and hands the caller the data of the
        // PageResult, or null.
        ReqMeetingUserQuery req = new ReqMeetingUserQuery();
        req.setConfid(confid);
        HttpManager.getAsync(req, new HttpCallback2<PageResult<HxMptyUser>>() {
            @Override
            public String mapStatus(String status) {
                return callback == null ? super.mapStatus(status) : callback.mapStatus(status);
            }

            @Override
            public String mapMessage(String message) {
                return callback == null ? super.mapMessage(message) : callback.mapMessage(message);
            }

            @Override
            public void onSuccess(PageResult<HxMptyUser> data) {
                if (callback != null) {
                    callback.onSuccess(data != null ? data.getData() : null);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    /**
     * 取消听播
     *
     * @param confid
     * @param memid
     * @param uid
     * @param callback
     */
    public void cancelListen(final String confid, final String memid, final String uid, final HttpCallback2<String> callback) {
        // Member-level request; on success only that member's islisten flag changes, to "0".
        ReqMeetingOpt req = new ReqMeetingOpt();
        req.setUid(uid);
        req.setMemid(memid);
        req.setConfid(confid);
        // The endpoint path is set on the request object, so one ReqMeetingOpt type serves all
        // four listen calls.
        req.setUrl("/mtc/v1/membercancellistens");
        HttpManager.postAsync(req, new HttpCallback2() {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((String) data);
            }

            @Override
            public String mapStatus(String status) {
                return callback == null ? super.mapStatus(status) : callback.mapStatus(status);
            }

            @Override
            public String mapMessage(String message) {
                return callback == null ? super.mapMessage(message) : callback.mapMessage(message);
            }

            public void handleSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
                // 变更参数
                HxMptyUser user = findUserByMemid(memid);
                if (user != null) {
                    user.setIslisten("0");
                    synchronized (listeners) {
                        for (Object object : listeners) {
                            if (object instanceof MptyListener) {
                                ((MptyListener) object).onMptyMembersChanged(confid, Arrays.asList(user));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    /**
     * 听播
     *
     * @param confid
     * @param memid
     * @param uid
     * @param callback
     */
    public void startListen(final String confid, final String memid, final String uid, final HttpCallback2<String> callback) {
        ReqMeetingOpt req = new ReqMeetingOpt();
        req.setUid(uid);
        req.setMemid(memid);
        req.setConfid(confid);
        // Mirror of cancelListen: on success this member's islisten is set to "1".
        req.setUrl("/mtc/v1/memberlistens");

        HttpManager.postAsync(req, new HttpCallback2() {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((String) data);
            }

            @Override
            public String mapStatus(String status) {
                return callback == null ? super.mapStatus(status) : callback.mapStatus(status);
            }

            @Override
            public String mapMessage(String message) {
                return callback == null ? super.mapMessage(message) : callback.mapMessage(message);
            }

            public void handleSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
                // 变更参数
                HxMptyUser user = findUserByMemid(memid);
                if (user != null) {
                    user.setIslisten("1");
                    synchronized (listeners) {
                        for (Object object : listeners) {
                            if (object instanceof MptyListener) {
                                ((MptyListener) object).onMptyMembersChanged(confid, Arrays.asList(user));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    /**
     * 取消全场听播
     *
     * @param confid
     * @param uid
     * @param callback
     */
    public void cancelConfListen(final String confid, final String uid, final HttpCallback2<String> callback) {
        // Meeting-wide request with no memid; on success every member's islisten becomes "0".
        ReqMeetingOpt req = new ReqMeetingOpt();
        req.setConfid(confid);
        req.setUid(uid);

        req.setUrl("/mtc/v1/confcancellistens");
        HttpManager.postAsync(req, new HttpCallback2() {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((String) data);
            }

            @Override
            public String mapStatus(String status) {
                return callback == null ? super.mapStatus(status) : callback.mapStatus(status);
            }

            @Override
            public String mapMessage(String message) {
                return callback == null ? super.mapMessage(message) : callback.mapMessage(message);
            }

            public void handleSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
                // 变更参数
                if (mptyUsers != null) {
                    for (HxMptyUser user : mptyUsers) {
                        user.setIslisten("0");
                    }
                    synchronized (listeners) {
                        for (Object object : listeners) {
                            if (object instanceof MptyListener) {
                                ((MptyListener) object).onMptyMembersChanged(confid, mptyUsers);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    /**
     * 开始全场听播
     *
     * @param confid
     * @param uid
     * @param callback
     */
    public void startConfListen(final String confid, final String uid, final HttpCallback2<String> callback) {
        ReqMeetingOpt req = new ReqMeetingOpt();
        req.setConfid(confid);
        req.setUid(uid);
        // Meeting-wide counterpart of startListen: on success every member's islisten is set to
        // "1".
        req.setUrl("/mtc/v1/conflistens");
        HttpManager.postAsync(req, new HttpCallback2() {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((String) data);
            }

            @Override
            public String mapStatus(String status) {
                return callback == null ? super.mapStatus(status) : callback.mapStatus(status);
            }

            @Override
            public String mapMessage(String message) {
                return callback == null ? super.mapMessage(message) : callback.mapMessage(message);
            }

            public void handleSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
                // 变更参数
                if (mptyUsers != null) {
                    for (HxMptyUser user : mptyUsers) {
                        user.setIslisten("1");
                    }
                    synchronized (listeners) {
                        for (Object object : listeners) {
                            if (object instanceof MptyListener) {
                                ((MptyListener) object).onMptyMembersChanged(confid, mptyUsers);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    // ===== Names the call control screen uses =====

    public void addMptyListener(MptyListener listener) {
        // The methods from here to the end are one-line aliases that only delegate to the methods
        // above.
        addListener(listener);
    }

    public void removeMptyListener(MptyListener listener) {
        removeListener(listener);
    }

    public List<HxMptyUser> getMembers() {
        return getUsers();
    }

    public void startMpty(String usertel, String accid, List<HxMptyUser> users, HttpCallback2<String> callback) {
        // Same as createCall, including setting mpty before the server replies.
        createCall(usertel, accid, users, callback);
    }

    public void inviteMember(String confid, HxMptyUser user, HttpCallback2<List<HxMptyUser>> callback) {
        joinCall(confid, user, callback);
    }

    public void inviteMembers(String confid, List<HxMptyUser> users, HttpCallback2<List<HxMptyUser>> callback) {
        joinCalls(confid, users, callback);
    }

    public void endMpty(String confid, HttpCallback2<String> callback) {
        // Sends the hangup request; use clearMpty to end the meeting locally with no request.
        hangupCall(confid, callback);
    }

    public void clearMpty() {
        // Ends the meeting locally only, through endCall.
        endCall();
    }

    public void kickMember(String confid, String memid, HttpCallback2<String> callback) {
        kickOutMember(confid, memid, callback);
    }

    public void cancelMember(String confid, String memid, HttpCallback2<String> callback) {
        // Sends a server request through removeMember; the one-argument removeMember below only
        // changes local state.
        removeMember(confid, memid, callback);
    }

    /** 听播: 静音成员 */
    public void muteMember(String confid, String memid, String uid, HttpCallback2<String> callback) {
        // Delegates to startListen, so a success sets this member's islisten to "1".
        startListen(confid, memid, uid, callback);
    }

    public void unmuteMember(String confid, String memid, String uid, HttpCallback2<String> callback) {
        cancelListen(confid, memid, uid, callback);
    }

    public void muteSelf(String confid, String uid, HttpCallback2<String> callback) {
        // Delegates to startConfListen, which changes islisten for every member, not just for the
        // caller.
        startConfListen(confid, uid, callback);
    }

    public void unmuteSelf(String confid, String uid, HttpCallback2<String> callback) {
        cancelConfListen(confid, uid, callback);
    }
    public void removeMember(HxMptyUser user) {
        // Local only: no request is sent, and nothing happens while no meeting is held.
        removeUser(user);
    }
    public List<HxMpty> getMptyList(int page, int limit) {
        return queryHistory(page, limit);
    }

    public void deleteMpty(String code) {
        // The String overload removes a whole group of logs by code, while deleteMpty(int) deletes
        // one row.
        removeMpty(code);
    }
}
