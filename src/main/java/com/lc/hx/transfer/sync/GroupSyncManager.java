/*
 * Keeps the local group, member and notification data in step with the server and tells registered
 * listeners when it changes. Incoming HxMsg batches enter through dispatchMessages, which routes
 * them by numeric mtp type: some go to the org manager, and others update local tables, start
 * version-based refetches, raise system notifications or go straight to listeners. The lookup
 * methods read the local database through a new GroupDao per call, while the request methods call
 * HttpManager and forward progress to an HttpCallback2. fetchGroups and fetchMembers share the
 * version counters held in LongSettingDao, so each refetch asks only for rows above the last
 * stored version and then raises that version. Every listener fan-out walks the synchronized
 * listeners list while holding its lock.
 */
package com.lc.hx.transfer.sync;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lc.common.http.HttpException;
import com.lc.common.http.HttpManager;
import com.lc.common.http.ReqObject;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.hx.HxApplication;
import com.lc.hx.db.dao.GroupDao;
import com.lc.hx.db.dao.LongSettingDao;
import com.lc.hx.db.dao.MessageRepository;
import com.lc.hx.db.dao.NotifyRepository;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFaceGroup;
import com.lc.hx.transfer.entity.HxFaceMember;
import com.lc.hx.transfer.entity.HxFaceNotify;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxGroupNotice;
import com.lc.hx.transfer.entity.HxGroupNotify;
import com.lc.hx.transfer.entity.HxLabelGroup;
import com.lc.hx.transfer.entity.HxMember;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxMsg;
import com.lc.hx.transfer.entity.HxNotify;
import com.lc.hx.transfer.entity.HxUserConfig;
import com.lc.hx.transfer.entity.PageResult;
import com.lc.hx.transfer.request.FilterAnd;
import com.lc.hx.transfer.request.group.ReqFaceGroup;
import com.lc.hx.transfer.request.group.ReqGroupCreate;
import com.lc.hx.transfer.request.group.ReqGroupInfo;
import com.lc.hx.transfer.request.group.ReqGroupMember;
import com.lc.hx.transfer.request.group.ReqGroupModify;
import com.lc.hx.transfer.request.group.ReqGroupNotice;
import com.lc.hx.transfer.request.group.ReqGroupScan;
import com.lc.hx.transfer.request.group.ReqGroups;
import com.lc.hx.transfer.request.group.ReqMemberAdd;
import com.lc.hx.transfer.request.group.ReqMemberDelete;
import com.lc.hx.transfer.request.group.ReqMemberModify;
import com.lc.hx.transfer.request.group.VerGroupRegex;
import com.lc.hx.transfer.request.group.VerMemberRegex;
import com.lc.hx.transfer.request.org.ReqAvatars;
import com.lc.hx.transfer.request.org.ReqNotifyAccept;
import com.lc.hx.transfer.util.MessageUtils;
import com.lc.hx.transfer.util.NotificationUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Holds no state other than its listener list; every DAO and request object is created fresh
 * inside each call.
 */
public class GroupSyncManager {

    /**
     * Collections.synchronizedList serializes adds and removes from any thread, but iteration is
     * not covered by that wrapper, which is why every loop over it below first synchronizes on the
     * list itself.
     */
    private List<DataListener> listeners = Collections.synchronizedList(new ArrayList<DataListener>());

    /**
     * Splits one batch by type and handles each type group once, so several same-type messages
     * cause one listener callback and at most one refetch per kind. Every mtp must be a decimal
     * integer string, because Integer.parseInt throws NumberFormatException otherwise and that
     * ends the whole call. Types that match no case below are dropped without effect.
     */
    public void dispatchMessages(List<HxMsg> msgs) {
        final List<HxMsg> faceList = new ArrayList<HxMsg>();
        final List<HxMsg> list = new ArrayList<HxMsg>();
        for (HxMsg msg : msgs) {
            // Types 8051 to 8053 never reach the per-type switch below; they are collected and
            // forwarded together as one list.
            switch (Integer.parseInt(msg.getMtp())) {
                case 8051:
                case 8052:
                case 8053:
                    faceList.add(msg);
                    break;
                default:
                    list.add(msg);
            }
        }
        // Skips the org manager call entirely when the batch held no such message.
        if (faceList.size() > 0) {
            TransferClient.getInstance().getOrgManager().dispatchMessages(faceList);
        }
        // Each key is the mtp string of the remaining messages, mapped to the messages of that
        // type.
        Map<String, List<HxMsg>> map = MessageUtils.groupByMtp(list);
        for (Map.Entry<String, List<HxMsg>> entry : map.entrySet()) {
            String mtp = entry.getKey();
            int mt = Integer.parseInt(mtp);
            List<HxMsg> ms = entry.getValue();
            switch (mt) {
                case 8010:
                    LongSettingDao settingDao = new LongSettingDao();
                    MessageRepository messageRepository = new MessageRepository();
                    // Starting from the stored versions means a notification only counts as news
                    // if it carries a higher version than the last fetch saved; these stored
                    // values are written only by fetchGroups and fetchMembers, never here.
                    long oldGver = settingDao.getGroupVersion();

                    long oldGmver = settingDao.getMemberVersion();
                    long newGver = oldGver;
                    long newGmver = oldGmver;
                    List<HxMessage> messages = new ArrayList<HxMessage>();
                    for (HxMsg msg : ms) {
                        HxGroupNotify groupNotify = JSON.parseObject(msg.toMinfoStr(), HxGroupNotify.class);
                        // Keeps the highest version seen across the batch; for a stored gver of 40
                        // and notifications carrying 38 and 42, newGver ends at 42.
                        newGver = Math.max(groupNotify.getGver(), newGver);
                        newGmver = Math.max(groupNotify.getGmver(), newGmver);
                        // Only notifications whose desc has a positive type become a message in
                        // the group conversation; the group id becomes the receipt and the sender
                        // is left empty.
                        if (groupNotify.getDesc() != null && groupNotify.getDesc().getType() > 0) {
                            // 新建一条消息
                            final HxMessage message = new HxMessage();
                            message.setSid(MessageUtils.appendTimestamp(""));
                            message.setType("5001");
                            message.setState("2");
                            message.setCreatetime(msg.getCreatetime());
                            message.setMessageBody(groupNotify.getDesc());
                            message.setSender("");
                            message.setReceipt("" + groupNotify.getGroupid());
                            // Each message is saved inside the loop, then all of them are passed
                            // together to the message manager after the loop.
                            messageRepository.saveMessage(message);
                            messages.add(message);
                        }
                    }
                    // A refetch starts only when the batch raised a version: in the example above
                    // 42 > 40 starts notifyGroupsChanged, while a batch whose highest gver is 40
                    // starts nothing. Both refetches run in their own AsyncTask, so this method
                    // does not wait for them.
                    if (newGmver > oldGmver) {
                        notifyMembersChanged();
                    }
                    if (newGver > oldGver) {
                        notifyGroupsChanged();
                    }
                    // Called even when no message was built, in which case the list is empty.
                    TransferClient.getInstance().getMessageManager().storeSentMessages(messages);

                    break;
                case 8011:
                    // 处理群解散
                    GroupDao groupDao = new GroupDao();
                    final List<HxGroup> groups = new ArrayList<HxGroup>();
                    for (HxMsg msg : ms) {
                        HxGroupNotify groupNotify = JSON.parseObject(msg.toMinfoStr(), HxGroupNotify.class);
                        String groupid = "" + groupNotify.getGroupid();
                        // The group is read before it is deleted so listeners still receive its
                        // last known fields; if it was not stored locally, a stub holding only the
                        // id stands in for it.
                        HxGroup group = groupDao.getGroupById(groupid);
                        groupDao.deleteGroup(groupid);
                        if (group == null) {
                            group = new HxGroup();
                            group.setId(groupNotify.getGroupid());
                            group.setStatus("");
                        }
                        // Whether loaded or stubbed, each group's status is overwritten with the
                        // same value before listeners see it.
                        group.setStatus("");
                        groups.add(group);
                    }
                    // Listeners are called only when the batch produced at least one group, and
                    // each gets the whole list in one onGroups call.
                    if (groups.size() > 0) {
                        // Listener calls are handed to TransferClient.post rather than made here;
                        // the list is final so the Runnable can still read it when it runs later.
                        TransferClient.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (listeners) {
                                    for (DataListener listener : listeners) {
                                        listener.onGroups(groups);
                                    }
                                }
                            }
                        });
                    }
                    break;
                case 8020:
                    // 面对面群成员变更
                    final List<HxFaceMember> faceMembers = new ArrayList<HxFaceMember>();
                    for (HxMsg msg : ms) {
                        HxFaceMember info = JSON.parseObject(msg.toMinfoStr(), HxFaceMember.class);
                        faceMembers.add(info);
                    }
                    TransferClient.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (listeners) {
                                // Only listeners that also implement FaceDataListener receive
                                // these members; plain DataListener instances are skipped.
                                for (Object listener : listeners) {
                                    if (listener instanceof FaceDataListener) {
                                        ((FaceDataListener) listener).onFaceMembers(faceMembers);
                                    }
                                }
                            }
                        }
                    });
                    break;
                case 8021:
                    final List<HxFaceNotify> notifies = new ArrayList<HxFaceNotify>();
                    for (HxMsg msg : ms) {
                        HxFaceNotify info = JSON.parseObject(msg.toMinfoStr(), HxFaceNotify.class);
                        notifies.add(info);
                    }
                    TransferClient.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (listeners) {
                                // Same filter as above: these notifications go only to
                                // FaceDataListener instances.
                                for (Object listener : listeners) {
                                    if (listener instanceof FaceDataListener) {
                                        ((FaceDataListener) listener).onFaceNotifies(notifies);
                                    }
                                }
                            }
                        }
                    });
                    break;
                case 8031:
                case 8032:
                    final List<HxNotify> notifyList = new ArrayList<HxNotify>();
                    NotifyRepository repository = new NotifyRepository();
                    for (HxMsg msg : ms) {
                        HxNotify notify = JSON.parseObject(msg.toMinfoStr(), HxNotify.class);
                        // The notification's type is set from the message's mtp, so stored rows
                        // record whether they arrived as 8031 or 8032.
                        notify.setType(mtp);
                        notifyList.add(notify);
                        // Each notification is stored before any system notification is shown for
                        // it.
                        repository.saveNotify(notify, false);
                        // The application context must be an HxApplication, otherwise this cast
                        // throws ClassCastException.
                        HxApplication hxApplication = (HxApplication) TransferClient.getInstance().getContext().getApplicationContext();
                        HxUserConfig userConfig = TransferClient.getInstance().getSettingManager().getUserConfig();
                        // A system notification appears only when both the application and the
                        // user's configuration allow it, and it is raised once per message, not
                        // once per batch.
                        if (hxApplication.canShowNotification() && userConfig.canNotify()) {
                            String title = null;
                            if (mt == 8031) {
                                title = "群组加人申请";
                            } else if (mt == 8032) {
                                title = "";
                            }
                            // With details allowed, the text is the username, or utel when the
                            // username is null or empty; otherwise a fixed generic text is shown.
                            // Sound and vibration follow the user's settings.
                            NotificationUtils.showNotification(title, userConfig.canDetails() ? "" + (TextUtils.isEmpty(notify.getUsername()) ? notify.getUtel() : notify.getUsername()) : "收到一条新通知",
                                    userConfig.canVoice(), userConfig.canVibration());
                        }

                    }
                    // All notifications of this type reach listeners together in one onNotifies
                    // call after the loop.
                    TransferClient.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (listeners) {
                                for (DataListener listener : listeners) {
                                    listener.onNotifies(notifyList);
                                }
                            }
                        }
                    });

                    break;
            }
        }
    }

    /**
     * Duplicates, judged by equals through contains, are not added, so a listener registered twice
     * is still called once per event.
     */
    public void addListener(DataListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removing a listener that is not registered leaves the list unchanged.
     */
    public void removeListener(DataListener listener) {
        listeners.remove(listener);
    }

    // -------------------------------- 业务接口 -----------------------------------------


    public HxGroup getGroup(String groupId) {
        // Served from GroupDao, a new instance per call; this and the lookups and flag setters
        // below through searchGroupsByFilter make no HttpManager call.
        return new GroupDao().getGroupById(groupId);
    }

    public List<HxGroup> getAllGroups() {
        return new GroupDao().loadChatGroups();
    }

    public List<HxGroup> getGroupsByLabel(String label) {
        return new GroupDao().searchChatGroups(label);
    }

    public List<HxGroup> getLocalGroups() {
        return new GroupDao().loadDiscussGroups();
    }

    public List<HxGroup> getGroupsByCategory(String cate) {
        return new GroupDao().searchDiscussGroups(cate);
    }

    public HxMember getMember(String groupId, String userId) {
        return new GroupDao().getGroupMember(groupId, userId);
    }

    public List<HxMember> getGroupMembers(long groupId) {
        return new GroupDao().getGroupMemberList(groupId);
    }

    public List<HxMember> getMembersByName(long groupId, String username) {
        return new GroupDao().searchGroupMembers(groupId, username);
    }

    public List<HxMember> getMemberList(long groupId) {
        return new GroupDao().getGroupMembers(groupId);
    }

    public List<HxMember> getMembersByType(long groupId, int type) {
        return new GroupDao().getGroupMembersLimited(groupId, type);
    }

    public List<HxMember> getClientMembers(String groupId) {
        return new GroupDao().searchAllMembers(groupId);
    }

    public List<String> getMemberIds(String groupId) {
        return new GroupDao().getFriendUserIds(groupId);
    }

    public void setGroupNotify(String groupId, boolean state) {
        new GroupDao().setDisturb(groupId, state);
    }

    public boolean isGroupNotify(String groupId) {
        return new GroupDao().isDisturb(groupId);
    }

    public void setGroupBlocked(String groupId, boolean state) {
        new GroupDao().setShieldMsg(groupId, state);
    }

    public boolean isGroupBlocked(String groupId) {
        return new GroupDao().isShieldMsg(groupId);
    }

    public void setGroupPinned(String groupId, boolean state) {
        new GroupDao().setStickTop(groupId, state);
    }

    public boolean isGroupPinned(String groupId) {
        return new GroupDao().isStickTop(groupId);
    }


    /**
     * Returns GroupDao.countMembers for this group and user as it stands in the local database.
     */
    public int getMemberCount(String groupId, String userId) {
        return new GroupDao().countMembers(groupId, userId);
    }

    public List<HxLabelGroup> getLabelGroups() {
        return new GroupDao().getLabelGroups();
    }

    public List<HxGroup> searchGroups(String search) {
        // Passes null for the second search argument, unlike searchGroupsByFilter, which passes
        // both of its values.
        return new GroupDao().searchGroupsByLabel(search, null);
    }

    public List<HxGroup> searchGroupsByFilter(String storycategory, String search) {
        return new GroupDao().searchGroupsByLabel(storycategory, search);
    }

    /**
     * Creates a group on the server, stores it locally, refetches members and, when avatar is a
     * local file, uploads it and updates the group to point at it. The callback gets onStart
     * before the work and then onFinish followed by exactly one of onSuccess or onFailure; a null
     * callback is allowed.
     */
    public void createGroup(final String name, final String avatar, final List<Long> humanids, final HttpCallback2<HxGroup> callback) {
        new AsyncTask<Void, Void, HxGroup>() {

            // Stays -1 unless an HttpException supplies the server's code, so any other failure
            // reports -1.
            private int errorCode = -1;

            @Override
            protected void onPreExecute() {
                if (callback != null) {
                    callback.onStart(null);
                }
            }

            @Override
            protected HxGroup doInBackground(Void... params) {
                HxGroup group = null;
                try {
                    ReqGroupCreate reqGroupCreate = new ReqGroupCreate();
                    reqGroupCreate.setGname(name);
                    // An avatar that fails MessageUtils.checkValid is sent as-is in the create
                    // request; one that passes is instead treated as a file path and uploaded
                    // after the group exists, because the upload is keyed by the new group id.
                    if (avatar != null && !MessageUtils.checkValid(avatar)) {
                        reqGroupCreate.setGavatar(avatar);
                    }
                    List<ReqGroupCreate.GroupCreate> groupCreates = new ArrayList<ReqGroupCreate.GroupCreate>();
                    // A null humanids list throws here and is caught below as a generic failure
                    // with code -1.
                    for (Long humanid : humanids) {
                        ReqGroupCreate.GroupCreate groupCreate = new ReqGroupCreate.GroupCreate();
                        groupCreate.setUserid(humanid);
                        groupCreates.add(groupCreate);
                    }
                    reqGroupCreate.setMembers(groupCreates);
                    Type type = new TypeReference<PageResult<HxGroup>>() {
                    }.getType();
                    // postSync2 blocks, which doInBackground allows because AsyncTask runs it off
                    // the main thread.
                    PageResult<HxGroup> data = HttpManager.postSync2(reqGroupCreate, type);
                    // Only the first returned group is used; a missing or empty result leaves
                    // group null and ends in onFailure.
                    if (data != null && data.getData() != null && data.getData().size() > 0) {
                        group = data.getData().get(0);
                        // Saved before the member refetch and the avatar step, so the group is
                        // already stored locally even if those later steps fail; the refetch
                        // itself runs synchronously on this background thread.
                        new GroupDao().saveGroup(group);
                        // 刷新数据
                        fetchMembers();
                        // Same check as above but reversed: only a value that passes checkValid is
                        // opened as a File and uploaded.
                        if (avatar != null && MessageUtils.checkValid(avatar)) {
                            File file = new File(avatar);
                            ReqAvatars reqAvatars = new ReqAvatars();
                            reqAvatars.setAvatarid("" + group.getId(), "1");
                            String result = HttpManager.postFileSync(reqAvatars, file, String.class);
                            // The avatar value sent in the modify request is built from the group
                            // id through MessageUtils.appendType1Query, not taken from the
                            // upload's response.
                            String gavatar = MessageUtils.appendType1Query("" + group.getId());
                            ReqGroupModify reqGroupModify = new ReqGroupModify();
                            // The modify request's base URL gets the group id appended; for id 77,
                            // a base of X becomes X/77.
                            reqGroupModify.setUrl(reqGroupModify.getUrl() + "/" + group.getId());
                            reqGroupModify.setGavatar(gavatar);
                            PageResult<HxGroup> page = HttpManager.putSync(reqGroupModify, type);
                            // If the modify step returns nothing, the group from the create
                            // response is still the one returned.
                            if (page != null && page.getData() != null && page.getData().size() > 0) {
                                group = page.getData().get(0);
                                new GroupDao().saveGroup(group);
                            }
                        }
                        return group;
                    }
                } catch (HttpException e) {
                    errorCode = e.getCode();
                } catch (Exception e) {
                    e.printStackTrace();
                    errorCode = -1;
                }
                // A group that was created is returned even when its avatar could not be set.
                return group;
            }

            @Override
            protected void onPostExecute(HxGroup hxGroup) {
                // onPostExecute runs on the main thread; onFinish always precedes the outcome
                // call, as in the other AsyncTask-based methods here.
                if (callback != null) {
                    callback.onFinish(null);
                    if (hxGroup == null) {
                        callback.onFailure(errorCode, null);
                    } else {
                        callback.onSuccess(hxGroup);
                    }
                }
            }
        }.execute();
    }


    /**
     * Asks the server for face-to-face groups near a position with the given password and reports
     * at most one group. Coordinates are sent as Double strings, so 31.23 becomes "31.23", while a
     * magnitude below 0.001 turns into scientific form such as "1.0E-4".
     */
    public void getNearbyFaceGroups(double latitude, double longitude, String password, final HttpCallback2<HxFaceGroup> callback) {
        ReqFaceGroup reqFaceGroup = new ReqFaceGroup();
        reqFaceGroup.setLat("" + latitude);
        reqFaceGroup.setLon("" + longitude);
        reqFaceGroup.setPass(password);
        HttpManager.getAsync(reqFaceGroup, new HttpCallback2<PageResult<HxFaceGroup>>() {
            @Override
            public String onStart(String tips) {
                // With no callback, start and finish fall back to the HttpCallback2 defaults, so
                // their return values still come from the base class.
                return callback == null ? super.onStart(tips) : callback.onStart(tips);
            }

            @Override
            public String onFinish(String errorTips) {
                return callback == null ? super.onFinish(errorTips) : callback.onFinish(errorTips);
            }

            @Override
            public void onSuccess(PageResult<HxFaceGroup> data) {
                if (callback != null) {
                    if (data != null && data.getData() != null && data.getData().size() > 0) {
                        // An empty result still reports onSuccess, with null, so callers must
                        // handle a null group.
                        callback.onSuccess(data.getData().get(0));
                    } else {
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (callback != null) {
                    callback.onFailure(errorCode, message);
                }
            }
        });
    }

    /**
     * Joins the face-to-face group identified by sn through a PUT to its join path, then refreshes
     * groups and members before reporting back. For sn "A1" the path is
     * /grp/v1/ffmains/joingroup/A1, and a null sn formats as "null".
     */
    public void joinFaceGroup(final String sn, final HttpCallback2<HxFaceGroup> callback) {
        new AsyncTask<Void, Void, HxFaceGroup>() {

            private int errorCode = -1;

            @Override
            protected void onPreExecute() {
                if (callback != null) {
                    callback.onStart(null);
                }
            }

            @Override
            protected HxFaceGroup doInBackground(Void... params) {
                String url = String.format("/grp/v1/ffmains/joingroup/%s", sn);
                ReqObject request = new ReqObject(url);
                Type type = new TypeReference<PageResult<HxFaceGroup>>() {
                }.getType();
                try {
                    // The PUT blocks this background thread; once it returns without throwing,
                    // refreshAll also runs here, even for an empty result, and finishes before the
                    // callback hears the outcome.
                    PageResult<HxFaceGroup> data = HttpManager.putSync(request, type);
                    // 重新拉取
                    refreshAll();
                    if (data != null && data.getData() != null && data.getData().size() > 0) {
                        return data.getData().get(0);
                    }
                } catch (HttpException e) {
                    // Only HttpException is caught, and its code becomes the failure code; when
                    // the result is simply empty the code stays -1.
                    e.printStackTrace();
                    errorCode = e.getCode();
                }
                return null;
            }

            @Override
            protected void onPostExecute(HxFaceGroup hxFaceGroup) {
                if (callback != null) {
                    callback.onFinish(null);
                    if (hxFaceGroup == null) {
                        callback.onFailure(errorCode, null);
                    } else {
                        callback.onSuccess(hxFaceGroup);
                    }
                }
            }
        }.execute();
    }

    /**
     * Reads one group from the server by id and passes the first returned entry, or null when none
     * came back, to onSuccess; nothing is stored locally.
     */
    public void getGroupInfo(String groupId, final HttpCallback2<HxGroup> callback) {
        ReqGroupInfo reqGroupInfo = new ReqGroupInfo();
        reqGroupInfo.setUrl(reqGroupInfo.getUrl() + "/" + groupId);
        HttpManager.getAsync(reqGroupInfo, new HttpCallback2<PageResult<HxGroup>>() {
            @Override
            public String onStart(String tips) {
                return callback == null ? super.onStart(tips) : callback.onStart(tips);
            }

            @Override
            public String onFinish(String errorTips) {
                return callback == null ? super.onFinish(errorTips) : callback.onFinish(errorTips);
            }

            @Override
            public void onSuccess(PageResult<HxGroup> data) {
                if (callback != null) {
                    if (data != null && data.getData() != null && data.getData().size() > 0) {
                        callback.onSuccess(data.getData().get(0));
                    } else {
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (callback != null) {
                    callback.onFailure(errorCode, message);
                }
            }
        });
    }


    /**
     * Applies reqGroupModify to the group on the server and saves the returned group locally. The
     * request object is changed in place: its URL gets "/" plus groupId appended and its gavatar
     * is replaced, so passing the same object again appends the id a second time, turning base/12
     * into base/12/12.
     */
    public void modifyGroup(final String groupId, final ReqGroupModify reqGroupModify, final HttpCallback2<HxGroup> callback) {
        new AsyncTask<Void, Void, HxGroup>() {
            int errorCode;

            @Override
            protected void onPreExecute() {
                if (callback != null) {
                    callback.onStart(null);
                }
            }

            @Override
            protected HxGroup doInBackground(Void... params) {
                try {
                    // Reset to 0 so that a PUT returning no data ends in onFailure with code 0,
                    // apart from the -1 used for non-HTTP exceptions.
                    errorCode = 0;
                    String avatar = reqGroupModify.getGavatar();
                    // A gavatar that passes checkValid is uploaded as a file and then replaced
                    // with the value built from the group id; any other value, including null, is
                    // sent unchanged.
                    if (avatar != null && MessageUtils.checkValid(avatar)) {
                        File file = new File(avatar);
                        ReqAvatars reqAvatars = new ReqAvatars();
                        reqAvatars.setAvatarid(groupId, "1");
                        String result = HttpManager.postFileSync(reqAvatars, file, String.class);
                        avatar = MessageUtils.appendType1Query(groupId);
                    }
                    String url = reqGroupModify.getUrl() + "/" + groupId;
                    reqGroupModify.setUrl(url);
                    reqGroupModify.setGavatar(avatar);
                    Type type = new TypeReference<PageResult<HxGroup>>() {
                    }.getType();
                    PageResult<HxGroup> page = HttpManager.putSync(reqGroupModify, type);
                    if (page != null && page.getData() != null && page.getData().size() > 0) {
                        HxGroup group = page.getData().get(0);
                        new GroupDao().saveGroup(group);
                        return group;
                    }
                } catch (HttpException e) {
                    errorCode = e.getCode();
                } catch (Exception e) {
                    errorCode = -1;
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(HxGroup hxGroup) {
                if (callback != null) {
                    callback.onFinish(null);
                    if (hxGroup == null) {
                        callback.onFailure(errorCode, null);
                    } else {
                        callback.onSuccess(hxGroup);
                    }
                }

            }
        }.execute();
    }

    /**
     * Updates one member's status on the server through a PUT to the member's URL, then saves a
     * local HxGroup holding only groupid and status. Success means a non-null response string;
     * errorCode starts at 0 and is set only by exceptions.
     */
    public void updateMemberStatus(final long groupid, final String memberid, final HttpCallback2<String> callback) {
        new AsyncTask<Void, Void, String>() {
            int errorCode;

            @Override
            protected void onPreExecute() {
                if (callback != null) {
                    callback.onStart(null);
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    ReqMemberModify reqMemberModify = new ReqMemberModify();
                    reqMemberModify.setUrl(reqMemberModify.getUrl() + "/" + memberid);
                    reqMemberModify.setStatus("");
                    String result = HttpManager.putSync(reqMemberModify, String.class);
                    // The saved object carries only id and status; how saveGroup merges it with a
                    // stored row is up to GroupDao.
                    HxGroup group = new HxGroup();
                    group.setId(groupid);
                    group.setStatus("");
                    new GroupDao().saveGroup(group);
                    return result;
                } catch (HttpException e) {
                    errorCode = e.getCode();
                } catch (Exception e) {
                    errorCode = -1;
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                if (callback != null) {
                    callback.onFinish(null);
                    if (result == null) {
                        callback.onFailure(errorCode, null);
                    } else {
                        callback.onSuccess(result);
                    }
                }

            }
        }.execute();
    }

    /**
     * Sends every member's group id and user id in one request, so one callback covers the whole
     * batch; an empty list still sends a request. After success the callback runs first and then a
     * member refetch starts.
     */
    public void addMembers(List<HxMember> members, final HttpCallback2<String> callback) {
        ReqMemberAdd reqMemberAdd = new ReqMemberAdd();

        for (HxMember member : members) {
            ReqMemberAdd.MemberAdd add = new ReqMemberAdd.MemberAdd();
            add.setGroupid(member.getGroupid());
            add.setUserid(member.getUserid());
            reqMemberAdd.addMember(add);
        }

        HttpManager.getAsync(reqMemberAdd, new HttpCallback2<String>() {
            @Override
            public String onStart(String tips) {
                return callback == null ? super.onStart(tips) : callback.onStart(tips);
            }

            @Override
            public String onFinish(String errorTips) {
                return callback == null ? super.onFinish(errorTips) : callback.onFinish(errorTips);
            }

            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
                // The refetch runs in its own AsyncTask, so listeners receive the new members only
                // after the caller's onSuccess has already returned.
                notifyMembersChanged();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (callback != null) {
                    callback.onFailure(errorCode, message);
                }
            }
        });
    }

    /**
     * Wraps the single member in a list so it shares removeMembers' request and refetch behaviour.
     */
    public void removeMember(HxMember member, final HttpCallback2<String> callback) {
        ArrayList<HxMember> list = new ArrayList<HxMember>();
        list.add(member);
        removeMembers(list, callback);
    }

    /**
     * Only each member's id is read, sent with a status value in one DELETE request; group and
     * user ids play no part.
     */
    public void removeMembers(List<HxMember> members, final HttpCallback2<String> callback) {
        ReqMemberDelete reqMemberDelete = new ReqMemberDelete();
        for (HxMember member : members) {
            ReqMemberDelete.MemberDelete delete = new ReqMemberDelete.MemberDelete();
            delete.setId(member.getId());
            delete.setStatus("");
            reqMemberDelete.addMember(delete);
        }
        HttpManager.deleteAsync(reqMemberDelete, new HttpCallback2<String>() {
            @Override
            public String onStart(String tips) {
                return callback == null ? super.onStart(tips) : callback.onStart(tips);
            }

            @Override
            public String onFinish(String errorTips) {
                return callback == null ? super.onFinish(errorTips) : callback.onFinish(errorTips);
            }

            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
                // Runs only after a successful delete; a failure reaches the callback without any
                // refetch.
                notifyMembersChanged();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (callback != null) {
                    callback.onFailure(errorCode, message);
                }
            }
        });
    }


    /**
     * Accepts a pending request by sending a DELETE keyed by notify.getActionrequestid(). On
     * success the notification is marked with isOpr 1 and saved before the callback, so a screen
     * that reloads in onSuccess already sees it as handled; members and groups are then both
     * refetched.
     */
    public void acceptNotify(final HxNotify notify, final HttpCallback2<String> callback) {
        HttpManager.deleteAsync(new ReqNotifyAccept("" + notify.getActionrequestid()), new HttpCallback2<String>() {
            @Override
            public String onStart(String tips) {
                return callback == null ? super.onStart(tips) : callback.onStart(tips);
            }

            @Override
            public String onFinish(String errorTips) {
                return callback == null ? super.onFinish(errorTips) : callback.onFinish(errorTips);
            }

            @Override
            public void onSuccess(String data) {
                notify.setIsOpr(1);
                new NotifyRepository().saveNotify(notify);
                if (callback != null) {
                    callback.onSuccess(data);
                }
                notifyMembersChanged();
                notifyGroupsChanged();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (callback != null) {
                    callback.onFailure(errorCode, message);
                }
            }
        });
    }

    /**
     * Joins a group through a scan by sending the group, the joining user and where the invite
     * came from in one request; on success both members and groups are refetched.
     */
    public void joinGroupByScan(String groupid, String userid, String useridfrom, String actionfrom, final HttpCallback2<String> callback) {
        ReqGroupScan reqscan = new ReqGroupScan();
        ReqGroupScan.ScanAdd add = new ReqGroupScan.ScanAdd();
        add.setGroupid(groupid);
        add.setUserid(userid);
        add.setUseridfrom(useridfrom);
        add.setActionfrom(actionfrom);

        reqscan.scanAddMember(add);
        HttpManager.getAsync(reqscan, new HttpCallback2<String>() {
            @Override
            public String onStart(String tips) {
                return callback == null ? super.onStart(tips) : callback.onStart(tips);
            }

            @Override
            public String onFinish(String errorTips) {
                return callback == null ? super.onFinish(errorTips) : callback.onFinish(errorTips);
            }

            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
                notifyMembersChanged();
                notifyGroupsChanged();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (callback != null) {
                    callback.onFailure(errorCode, message);
                }
            }
        });
    }

    /**
     * Pages group notices from the server with count as the rowcount. A positive lid is sent as
     * the second filter value, so lid 120 becomes "120", while zero or below sends null. The
     * returned list, which may be empty, goes to onSuccess as is, and a missing list arrives as
     * null.
     */
    public void getGroupNotices(long groupId, long lid, int count, final HttpCallback2<List<HxGroupNotice>> callback) {
        final ReqGroupNotice reqGroupNotice = new ReqGroupNotice();
        String sid = null;
        if (lid > 0) {
            sid = "" + lid;
        }
        reqGroupNotice.setFilter("" + groupId, sid);
        reqGroupNotice.setRowcount(count);
        HttpManager.getAsync(reqGroupNotice, new HttpCallback2<PageResult<HxGroupNotice>>() {
            @Override
            public String onStart(String tips) {
                return callback == null ? super.onStart(tips) : callback.onStart(tips);
            }

            @Override
            public String onFinish(String errorTips) {
                return callback == null ? super.onFinish(errorTips) : callback.onFinish(errorTips);
            }

            @Override
            public void onSuccess(PageResult<HxGroupNotice> data) {
                if (callback != null) {
                    if (data != null && data.getData() != null) {
                        callback.onSuccess(data.getData());
                    } else {
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (callback != null) {
                    callback.onFailure(errorCode, message);
                }
            }
        });
    }

    public void fetchGroupNotice(long groupId, final HttpCallback2<String> callback) {
        // %d formats the long id in decimal, so group 42 gives /grp/v1/groupnotices/42.
        String url = String.format("/grp/v1/groupnotices/%d", groupId);
        ReqObject request = new ReqObject(url);
        // The caller's callback is passed through unwrapped, so unlike the other request methods
        // there is no local null check around it.
        HttpManager.postAsync(request, callback);
    }

    /**
     * Refetches members, then groups, on the calling thread and blocks until both finish, so it
     * belongs on a background thread; joinFaceGroup calls it from doInBackground. Listener calls
     * are posted only if at least one fetch returned data, and each listener gets only the lists
     * that are non-null.
     */
    public void refreshAll() {
        List<HxMember> members = fetchMembers();
        final List<HxGroup> groups = fetchGroups();
        if (groups != null || members != null) {
            TransferClient.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    synchronized (listeners) {
                        for (DataListener listener : listeners) {
                            if (groups != null) {
                                listener.onGroups(groups);
                            }
                            if (members != null) {
                                listener.onMembers(members);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Fetches members off the main thread and delivers them in onPostExecute, which AsyncTask runs
     * on the main thread. A null result, from an empty reply or a caught HttpException, notifies
     * no one.
     */
    private void notifyMembersChanged() {
        new AsyncTask<Void, Void, List<HxMember>>() {

            @Override
            protected List<HxMember> doInBackground(Void... params) {
                return fetchMembers();
            }

            @Override
            protected void onPostExecute(List<HxMember> members) {
                if (members != null) {
                    synchronized (listeners) {
                        for (DataListener listener : listeners) {
                            listener.onMembers(members);
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * Asks the server for members above the stored member version, limited to the locally known
     * group ids, then stores them and raises the stored version. Returns null when the reply is
     * empty or an HttpException is caught.
     */
    @NonNull
    private List<HxMember> fetchMembers() {
        LongSettingDao settingDao = new LongSettingDao();
        long gmver = settingDao.getMemberVersion();
        GroupDao groupDao = new GroupDao();
        ReqGroupMember reqGroupMember = new ReqGroupMember();
        // Group ids are joined with commas and no spaces, so ids 12, 15 and 20 become "12,15,20";
        // with no ids the field is not set at all.
        List<String> groupIds = groupDao.loadNonEmptyGroupIds();
        if (groupIds != null && groupIds.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < groupIds.size(); i++) {
                builder.append(groupIds.get(i));
                if (i < groupIds.size() - 1) {
                    builder.append(",");
                }
            }
            reqGroupMember.setClientgroupids(builder.toString());
        }
        // A negative stored version sends no filter, so all members are requested; otherwise
        // version 57 is sent as "+57".
        if (gmver >= 0) {
            VerMemberRegex regex = new VerMemberRegex();
            regex.setGmver("+" + gmver);

            FilterAnd and = new FilterAnd();
            and.addList(regex);

            reqGroupMember.setFilter(and);
        }
        Type type = new TypeReference<PageResult<HxMember>>() {
        }.getType();
        try {
            PageResult<HxMember> data = HttpManager.getSync2(reqGroupMember, type);
            if (data != null && data.getData() != null && data.getData().size() > 0) {
                // The stored version becomes the highest gmver in the reply, so replies at 58, 61
                // and 60 store 61; a maximum of 0 or below leaves the stored version as it was.
                long max = -1;
                for (HxMember member : data.getData()) {
                    if (max < member.getGmver()) {
                        max = member.getGmver();
                    }
                }
                if (max > 0) {
                    settingDao.setMemberVersion(max);
                }
                // The same list that is saved locally is returned, which is what
                // notifyMembersChanged and refreshAll hand to listeners.
                groupDao.saveMembers(data.getData());
                return data.getData();
            }
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Same pattern as notifyMembersChanged but for groups: fetch in the background, deliver in
     * onPostExecute, and skip listeners when the result is null.
     */
    private void notifyGroupsChanged() {
        new AsyncTask<Void, Void, List<HxGroup>>() {

            @Override
            protected List<HxGroup> doInBackground(Void... params) {
                return fetchGroups();
            }

            @Override
            protected void onPostExecute(List<HxGroup> groups) {
                if (groups != null) {
                    synchronized (listeners) {
                        for (DataListener listener : listeners) {
                            listener.onGroups(groups);
                        }
                    }
                }
            }
        }.execute();
    }


    /**
     * Incremental group fetch: keeps the highest gver returned and saves the groups. Unlike
     * fetchMembers, no group id list is sent.
     */
    @NonNull
    private List<HxGroup> fetchGroups() {
        LongSettingDao settingDao = new LongSettingDao();
        long gver = settingDao.getGroupVersion();

        ReqGroups reqGroups = new ReqGroups();

        // A stored version of 12 is sent as "+12"; a negative one sends no filter, so all groups
        // are requested.
        if (gver >= 0) {
            VerGroupRegex regex = new VerGroupRegex();
            regex.setGver("+" + gver);

            FilterAnd and = new FilterAnd();
            and.addList(regex);

            reqGroups.setFilter(and);
        }
        Type type = new TypeReference<PageResult<HxGroup>>() {
        }.getType();
        try {
            PageResult<HxGroup> data = HttpManager.getSync2(reqGroups, type);
            if (data != null && data.getData() != null && data.getData().size() > 0) {
                long max = -1;
                for (HxGroup group : data.getData()) {
                    if (max < group.getGver()) {
                        max = group.getGver();
                    }
                }
                // For replies carrying gver 13 and 15 the stored version becomes 15; a maximum of
                // 0 or below leaves it unchanged.
                if (max > 0) {
                    settingDao.setGroupVersion(max);
                }

                GroupDao groupDao = new GroupDao();
                groupDao.saveGroups(data.getData());
                return data.getData();
            }
        } catch (HttpException e) {
            e.printStackTrace();
        }
        // Null on an empty reply or a caught HttpException; every caller here checks for null
        // before notifying listeners.
        return null;
    }

    // ===== Names the group, chat and QR screens use =====

    public void addDataListener(DataListener listener) {
        // From here on each method only forwards to one above under another name, so behaviour
        // changes belong in the target method.
        addListener(listener);
    }

    public void removeDataListener(DataListener listener) {
        removeListener(listener);
    }

    public void fetchGroup(String groupId, HttpCallback2<HxGroup> callback) {
        getGroupInfo(groupId, callback);
    }

    public HxMember getGroupMember(String groupId, String userId) {
        return getMember(groupId, userId);
    }

    /** 大于 0 时是群成员 */
    public int checkMember(String groupId, String userId) {
        return getMemberCount(groupId, userId);
    }

    public List<String> getMemberUserIds(String groupId) {
        return getMemberIds(groupId);
    }

    public List<HxMember> getMembers(long groupId) {
        return getGroupMembers(groupId);
    }

    public List<HxMember> getMembers(long groupId, int type) {
        return getMembersByType(groupId, type);
    }

    public List<HxGroup> getOpenGroups() {
        return getAllGroups();
    }

    public List<HxGroup> getCompanyGroups() {
        return getLocalGroups();
    }

    public void saveMessage(HxMessage msg) {
        // Forwards to the message manager; no group data is touched.
        TransferClient.getInstance().getMessageManager().saveMessage(msg);
    }
    public List<HxGroup> getLabelGroups(String label) {
        // Same as searchGroups: the label is the first search argument and the second is null.
        return searchGroups(label);
    }

    /**
     * Builds a stub member whose only use in removeMembers is its id. memberId must parse as a
     * long, so "305" gives 305, and anything else throws NumberFormatException here before any
     * request or callback.
     */
    public void removeMember(long groupId, String memberId, HttpCallback2<String> callback) {
        HxMember member = new HxMember();
        member.setGroupid(groupId);
        member.setId(Long.parseLong(memberId));
        removeMember(member, callback);
    }
}
