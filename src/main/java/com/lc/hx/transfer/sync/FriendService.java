/*
 * Turns friend-related system messages into local notifies, friend-list refreshes and chat
 * messages. It also serves friend and user lookups from the local DAOs, and sends friend requests,
 * deletions and acceptances to the server. Results that change the friend list reach the
 * registered FriendNotifyListener objects, either through TransferClient.post or directly from the
 * HTTP callbacks. The friend version stored in LongSettingDao links the parts: incoming messages
 * compare their fver with it to decide whether to refetch, and fetchFriendsFromServer sends it as
 * a filter and then stores the newest fver it got back. Every loop over the shared listener list
 * runs inside synchronized(listeners).
 */
package com.lc.hx.transfer.sync;

import com.lc.hx.transfer.entity.HxGroup;
import java.util.Set;
import java.util.HashSet;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lc.common.http.HttpException;
import com.lc.common.http.HttpManager;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.hx.HxApplication;
import com.lc.hx.db.dao.FriendDao;
import com.lc.hx.db.dao.LongSettingDao;
import com.lc.hx.db.dao.MessageRepository;
import com.lc.hx.db.dao.NotifyRepository;
import com.lc.hx.db.dao.PhoneBookDao;
import com.lc.hx.db.dao.UserDao;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxFriend;
import com.lc.hx.transfer.entity.HxFriendNotify;
import com.lc.hx.transfer.entity.HxLabelGroup;
import com.lc.hx.transfer.entity.HxMessage;
import com.lc.hx.transfer.entity.HxMsg;
import com.lc.hx.transfer.entity.HxNotify;
import com.lc.hx.transfer.entity.HxNotifyBody;
import com.lc.hx.transfer.entity.HxTxtBody;
import com.lc.hx.transfer.entity.HxUser;
import com.lc.hx.transfer.entity.HxUserConfig;
import com.lc.hx.transfer.entity.PageResult;
import com.lc.hx.transfer.request.FilterAnd;
import com.lc.hx.transfer.request.friend.ReqFriendAdd;
import com.lc.hx.transfer.request.friend.ReqFriendDelete;
import com.lc.hx.transfer.request.friend.ReqFriendModify;
import com.lc.hx.transfer.request.friend.ReqFriendQuery;
import com.lc.hx.transfer.request.friend.ReqFriends;
import com.lc.hx.transfer.request.friend.ReqUserDetail;
import com.lc.hx.transfer.request.friend.VerFriendRegex;
import com.lc.hx.transfer.request.org.ReqNotifyAccept;
import com.lc.hx.transfer.request.phone.PhoneRegex;
import com.lc.hx.transfer.util.MessageUtils;
import com.lc.hx.transfer.util.NotificationUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FriendService {

    /**
     * Used by both posted runnables and HTTP or AsyncTask callbacks. add and remove rely on the
     * wrapper's own lock, but iterating a synchronized list needs an explicit
     * synchronized(listeners), which every loop here takes.
     */
    private List<FriendNotifyListener> listeners = Collections.synchronizedList(new ArrayList<FriendNotifyListener>());

    // Handles friend-related system messages, grouped by message type.
    public void dispatchMessages(List<HxMsg> messages) {
        Map<String, List<HxMsg>> messageGroups = MessageUtils.groupByMtp(messages);

        for (Map.Entry<String, List<HxMsg>> entry : messageGroups.entrySet()) {
            String messageType = entry.getKey();
            // groupByMtp yields one list per string key, and each key must parse as an int. A
            // non-numeric key throws NumberFormatException, and the remaining groups are not
            // handled. Types not listed in the switch are skipped.
            int type = Integer.parseInt(messageType);
            List<HxMsg> msgs = entry.getValue();
            switch (type) {
                case 8210: {
                    final List<HxNotify> notifies = new ArrayList<>();
                    final NotifyRepository notifyRepo = new NotifyRepository();
                    for (HxMsg msg : msgs) {
                        // Each notify gets the group key as its type and is saved on its own,
                        // before the listeners hear about the batch.
                        HxNotify notify = JSON.parseObject(msg.toMinfoStr(), HxNotify.class);
                        notify.setType(messageType);
                        notifies.add(notify);
                        notifyRepo.saveNotify(notify, false);

                        // A system notification is shown only while the application reports itself
                        // in the foreground and the user config allows notifying. With details
                        // allowed, the text names the sender by username, or by utel when the
                        // username is empty; otherwise it is a fixed generic line. Sound and
                        // vibration follow the config.
                        HxApplication application = (HxApplication) TransferClient.getInstance()
                                .getContext()
                                .getApplicationContext();
                        HxUserConfig config = TransferClient.getInstance().getSettingManager().getUserConfig();
                        if (application.isForeground() && config.canNotify()) {
                            String message = config.canDetails() ?
                                    "来自" + (TextUtils.isEmpty(notify.getUsername()) ? notify.getUtel() : notify.getUsername())
                                    : "收到一条新通知";
                            NotificationUtils.showNotification("好友邀请",
                                    message,
                                    config.canVoice(),
                                    config.canVibration());
                        }
                    }

                    // Listeners get the whole batch once, after every notify is saved, and the
                    // loop is handed to TransferClient.post rather than called here.
                    TransferClient.getInstance().post(new Runnable() {
                        public void run() {
                            synchronized (listeners) {
                                for (Iterator<FriendNotifyListener> iterator = listeners.iterator(); iterator.hasNext(); ) {
                                    FriendNotifyListener listener = iterator.next();
                                    listener.onNotifiesLoaded(notifies);
                                }
                            }
                        }
                    });
                    break;
                }

                case 8211:
                    MessageRepository messageRepository = new MessageRepository();
                    LongSettingDao longSettingDao = new LongSettingDao();
                    // Starts from the stored friend version and keeps the largest fver seen. For
                    // example, a stored 10 with notifies of fver 9 and 12 gives 12 and triggers a
                    // refetch, while 8 and 10 leave it at 10 and do not.
                    long fver = longSettingDao.getFriendVersion();
                    final List<String> friendIds = new ArrayList<>();
                    long newFVer = fver;
                    List<HxMessage> messages1 = new ArrayList<>();
                    for (HxMsg msg : msgs) {
                        HxFriendNotify notify = JSON.parseObject(msg.toMinfoStr(), HxFriendNotify.class);
                        // Friend ids are collected as strings for onFriendIdsUpdated.
                        friendIds.add(notify.getFuserid() + "");
                        newFVer = Math.max(notify.getFver(), newFVer);

                        // A text message is stored as if the new friend sent it: the sender is the
                        // friend's user id, the receipt is the group id, and createtime is copied
                        // from the system message.
                        HxMessage msg2 = HxMessage.createTxtMsg();
                        msg2.setState("2");
                        msg2.setCreatetime(msg.getCreatetime());
                        msg2.setSender(notify.getFuserid() + "");
                        msg2.setReceipt(notify.getGroupid() + "");
                        HxTxtBody txtBody = (HxTxtBody) msg2.getMessageBody();
                        txtBody.setTxt("我通过了你的好友验证请求，现在我们可以开始聊天了");
                        messageRepository.saveMessage(msg2);
                        messages1.add(msg2);
                    }
                    // After every message is saved locally, the batch goes to the message manager
                    // in one call.
                    TransferClient.getInstance().getMessageManager().storeSentMessages(messages1);

                    // A newer friend version means the local friend list is stale.
                    if (newFVer > fver) {
                        // This only starts a background refetch, so the onFriendIdsUpdated post
                        // below does not wait for it. The version itself is stored by
                        // fetchFriendsFromServer, not here.
                        fetchAndNotifyFriends();
                    }
                    TransferClient.getInstance().post(new Runnable() {
                        public void run() {
                            synchronized (listeners) {
                                for (Iterator<FriendNotifyListener> iterator = listeners.iterator(); iterator.hasNext(); ) {
                                    FriendNotifyListener listener = iterator.next();
                                    listener.onFriendIdsUpdated(friendIds);
                                }
                            }
                        }
                    });
                    break;
                case 8212:
                case 8213: {
                    // For these two types only the friend version matters: no notify or message is
                    // stored, and the friend list is refetched once if any fver exceeds the stored
                    // one.
                    LongSettingDao longSettingDao1 = new LongSettingDao();
                    long fver1 = longSettingDao1.getFriendVersion();
                    long newFVer1 = fver1;
                    for (HxMsg msg : msgs) {
                        HxFriendNotify notify = JSON.parseObject(msg.toMinfoStr(), HxFriendNotify.class);
                        newFVer1 = Math.max(notify.getFver(), newFVer1);
                    }
                    if (newFVer1 > fver1) {
                        fetchAndNotifyFriends();
                    }
                    break;
                }
                case 8214: {
                    MessageRepository messageRepo = new MessageRepository();
                    UserDao userDao = new UserDao();
                    List<HxMessage> messages2 = new ArrayList<>();
                    for (HxMsg msg : msgs) {
                        HxFriendNotify notify = JSON.parseObject(msg.toMinfoStr(), HxFriendNotify.class);
                        // One notify-type chat message is stored per system message, with sender
                        // "grp", the group id as receipt, and body type 9.
                        HxMessage msg2 = HxMessage.createNotifyMsg();
                        msg2.setState("2");
                        msg2.setCreatetime(msg.getCreatetime());
                        msg2.setSender("grp");
                        msg2.setReceipt("" + notify.getGroupid());
                        HxNotifyBody notifyBody = (HxNotifyBody) msg2.getMessageBody();
                        // The displayed name comes from the local user table, falling back to the
                        // raw user id when it is empty or missing.
                        String name = userDao.getDisplayName(notify.getUserid() + "");
                        name = TextUtils.isEmpty(name) ? notify.getUserid() + "" : name;
                        notifyBody.setType(9);
                        notifyBody.setInfo(String.format("你已添加了%s，现在可以开始聊天了", name));
                        messageRepo.saveMessage(msg2);
                        messages2.add(msg2);
                    }
                    TransferClient.getInstance().getMessageManager().storeSentMessages(messages2);
                    break;
                }
            }
        }
    }

    public void addListener(FriendNotifyListener listener) {
        // Duplicates, judged by equals, are ignored, so a listener is not called twice for one
        // event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(FriendNotifyListener listener) {
        listeners.remove(listener);
    }

    public List<HxLabelGroup> getLabelGroups() {
        return new FriendDao().queryLabelGroups();
    }

    public List<HxFriend> getFriendsByGroup(String label) {
        // A null search key is passed here; getFriendsByLabelAndKey passes the caller's key
        // instead.
        return new FriendDao().queryFriendsByLabel(label, null);
    }

    public List<HxFriend> getFriendsByLabelAndKey(String label, String searchKey) {
        return new FriendDao().queryFriendsByLabel(label, searchKey);
    }

    public List<HxFriend> getAllFriends() {
        return new FriendDao().queryFriends();
    }

    public List<HxFriend> getFriendsByKeyword(String noticeLabel) {
        return new FriendDao().queryFriendsByKeyword(noticeLabel);
    }

    public List<HxFriend> getStarredFriends() {
        return new FriendDao().queryStarredFriends();
    }


    public HxUser getUserById(String userid) {
        return new UserDao().findUser(userid);
    }

    public HxUser getUserByPhone(String utel) {
        return new UserDao().findUserByTel(utel);
    }


    public HxFriend getFriendById(String userid) {
        return new FriendDao().getFriendByUserid(userid);
    }

    public HxFriend getFriendByUserId(String utel) {
        // The argument is looked up as a phone number through getFriendByTel.
        return new FriendDao().getFriendByTel(utel);
    }

    public HxFriend getFriendByName(String groupid) {
        // The argument is looked up as a group id through getFriendByGroupid; getGroupName and
        // getFriendByReceipt depend on this lookup.
        return new FriendDao().getFriendByGroupid(groupid);
    }


    public String getDisplayName(String userid) {
        return new UserDao().getDisplayName(userid);
    }

    public void fetchUserDetail(String userid, final HttpCallback2<HxUser> callback) {
        ReqUserDetail reqUserDetail = new ReqUserDetail();
        // The user id is appended to the request's own url as a path segment.
        reqUserDetail.setUrl(reqUserDetail.getUrl() + "/" + userid);
        HttpManager.getAsync(reqUserDetail, new HttpCallback2<PageResult<HxUser>>() {

            @Override
            public String onStart(String res) {
                // With no callback, the base class's default onStart value is returned; the same
                // holds for onFinish.
                return callback == null ? super.onStart(res) : callback.onStart(res);
            }

            @Override
            public String onFinish(String res) {
                return callback == null ? super.onFinish(res) : callback.onFinish(res);
            }

            @Override
            public void onSuccess(PageResult<HxUser> result) {
                // Only the first user of a non-empty page is delivered. A missing or empty page
                // gives onSuccess(null).
                if (result != null && result.getData() != null && result.getData().size() > 0) {
                    if (callback != null) {
                        callback.onSuccess(result.getData().get(0));
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

        });
    }


    public void fetchUserByPhone(String phone, final HttpCallback2<HxUser> callback) {
        ReqUserDetail reqUserDetail = new ReqUserDetail();
        FilterAnd filterAnd = new FilterAnd();
        // The filter gets an empty map first, then the map that holds utel.
        filterAnd.addList(new HashMap<String, String>());
        Map<String, String> userMap = new HashMap<>();
        userMap.put("utel", phone);
        filterAnd.addList(userMap);
        reqUserDetail.setFilter(filterAnd);
        HttpManager.getAsync(reqUserDetail, new HttpCallback2<PageResult<HxUser>>() {

            @Override
            public String onStart(String res) {
                return callback == null ? super.onStart(res) : callback.onStart(res);
            }

            @Override
            public String onFinish(String res) {
                return callback == null ? super.onFinish(res) : callback.onFinish(res);
            }

            @Override
            public void onSuccess(PageResult<HxUser> result) {
                if (result != null && result.getData() != null && result.getData().size() > 0) {
                    if (callback != null) {
                        callback.onSuccess(result.getData().get(0));
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

        });
    }


    public void searchUsersByPhone(String utel, final HttpCallback2<List<HxUser>> callback) {
        ReqFriendQuery req = new ReqFriendQuery();
        FilterAnd filter = new FilterAnd();
        final PhoneRegex phoneRegex = new PhoneRegex();
        phoneRegex.setUtel(utel);
        filter.addList(phoneRegex);
        req.setFilter(filter);
        HttpManager.getAsync(req, new HttpCallback2<PageResult<HxUser>>() {

            @Override
            public String onStart(String res) {
                return callback == null ? super.onStart(res) : callback.onStart(res);
            }

            @Override
            public String onFinish(String res) {
                return callback == null ? super.onFinish(res) : callback.onFinish(res);
            }

            @Override
            public void onSuccess(PageResult<HxUser> result) {
                if (callback != null) {
                    // Unlike fetchUserByPhone, the whole page list is delivered, or null when it
                    // is missing or empty.
                    if (result != null && result.getData() != null && result.getData().size() > 0) {
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

        });
    }


    public void addFriend(final String userid, final String reason, final String type, final HttpCallback2<String> callback) {
        // Runs as an AsyncTask: onPreExecute and onPostExecute, and so the callback calls, run on
        // the UI thread, while the request runs in doInBackground off it.
        new AsyncTask<Void, Void, String>() {
            // Written only in doInBackground and read in onPostExecute when the result is null. It
            // stays 0 if the server returned null without an exception.
            int errorCode;

            @Override
            protected void onPreExecute() {
                if (callback != null) {
                    callback.onStart(null);
                }
            }

            protected String doInBackground(Void... params) {
                try {
                    ReqFriendAdd reqFriendAdd = new ReqFriendAdd();
                    reqFriendAdd.setTouserid(userid);
                    reqFriendAdd.setReqtext(reason);
                    reqFriendAdd.setActiontype("addfriend");
                    reqFriendAdd.setActionfrom(type);
                    String res = HttpManager.postSync2(reqFriendAdd, String.class);
                    // The phone book is changed only after the post returns, and only when the
                    // user is known locally with a non-empty utel.
                    UserDao userDao = new UserDao();
                    HxUser user = userDao.findUser(userid);
                    if (user != null && !TextUtils.isEmpty(user.getUtel())) {
                        PhoneBookDao dao = new PhoneBookDao();
                        dao.markCommon(user.getUtel());
                    }
                    return res;
                } catch (HttpException e) {
                    errorCode = e.getCode();
                } catch (Exception e) {
                    // Any failure other than HttpException is reported as code -1.
                    errorCode = -1;
                    e.printStackTrace();
                }
                return null;
            }

            protected void onPostExecute(String res) {
                if (callback != null) {
                    // onFinish always comes before onSuccess or onFailure here.
                    callback.onFinish(null);
                    if (res == null) {
                        callback.onFailure(errorCode, null);
                    } else {
                        callback.onSuccess(res);
                    }
                }
            }
        }.execute();
    }


    public void deleteFriend(final HxFriend friend, final HttpCallback2<String> callback) {
        ReqFriendModify reqFriendModify = new ReqFriendModify();
        // The friend's id is appended to the url with File.separator, which is "/" on Android.
        reqFriendModify.setUrl(reqFriendModify.getUrl() + File.separator + friend.getId());
        reqFriendModify.setStatus("D");
        HttpManager.putAsync(reqFriendModify, new HttpCallback2<String>() {

            @Override
            public String onStart(String res) {
                return callback == null ? super.onStart(res) : callback.onStart(res);
            }

            @Override
            public String onFinish(String res) {
                return callback == null ? super.onFinish(res) : callback.onFinish(res);
            }

            @Override
            public void onSuccess(String result) {
                // The caller's onSuccess runs first. The same friend object is then marked "D",
                // saved, and sent to the listeners directly on this callback's thread.
                if (callback != null) {
                    callback.onSuccess(result);
                }
                final FriendDao friendDao = new FriendDao();
                friend.setStatus("D");
                friendDao.saveFriend(friend);
                final List<HxFriend> friends = new ArrayList<>();
                friends.add(friend);
                synchronized (listeners) {
                    for (Iterator<FriendNotifyListener> iterator = listeners.iterator(); iterator.hasNext(); ) {
                        FriendNotifyListener listener = iterator.next();
                        listener.onFriendsLoaded(friends);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

        });
    }


    public void deleteFriends(final List<HxFriend> friends, final HttpCallback2<PageResult<HxFriend>> callback) {
        ReqFriendDelete reqFriendDelete = new ReqFriendDelete();
        List<ReqFriendDelete.ReqBody> reqBodies = new ArrayList<>();
        // One body per friend, each with status "D"; an empty list sends an empty body list.
        for (HxFriend friend : friends) {
            ReqFriendDelete.ReqBody body = new ReqFriendDelete.ReqBody();
            body.setId(friend.getId());
            body.setStatus("D");
            reqBodies.add(body);
        }
        reqFriendDelete.setData(reqBodies);
        HttpManager.putAsync(reqFriendDelete, new HttpCallback2<PageResult<HxFriend>>() {

            @Override
            public String onStart(String res) {
                return callback == null ? super.onStart(res) : callback.onStart(res);
            }

            @Override
            public String onFinish(String res) {
                return callback == null ? super.onFinish(res) : callback.onFinish(res);
            }

            @Override
            public void onSuccess(PageResult<HxFriend> result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
                // The friends the server returned are saved, but the listeners receive the list
                // passed in. With a missing or empty result nothing is saved and no listener is
                // called.
                if (result != null && result.getData() != null && result.getData().size() > 0) {
                    final FriendDao friendDao = new FriendDao();
                    friendDao.saveFriends(result.getData());
                    synchronized (listeners) {
                        for (Iterator<FriendNotifyListener> iterator = listeners.iterator(); iterator.hasNext(); ) {
                            FriendNotifyListener listener = iterator.next();
                            listener.onFriendsLoaded(friends);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

        });
    }

    public void acceptFriendRequest(final HxNotify notify, final HttpCallback2<String> callback) {
        // The accept request is keyed by the notify's action request id, as a string.
        ReqNotifyAccept reqNotifyAccept = new ReqNotifyAccept(notify.getActionrequestid() + "");
        HttpManager.putAsync(reqNotifyAccept, new HttpCallback2<String>() {

            @Override
            public String onStart(String res) {
                return callback == null ? super.onStart(res) : callback.onStart(res);
            }

            @Override
            public String onFinish(String res) {
                return callback == null ? super.onFinish(res) : callback.onFinish(res);
            }

            @Override
            public void onSuccess(String result) {
                // The notify is marked and saved before the caller hears of success, and the
                // friend list is refetched last, in the background.
                notify.setIsOpr(1);
                new NotifyRepository().saveNotify(notify);
                if (callback != null) {
                    callback.onSuccess(result);
                }
                fetchAndNotifyFriends();
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

        });
    }

    public void refreshFriends() {
        // fetchFriendsFromServer returns its result directly, so this method waits on the calling
        // thread. Listeners are told through TransferClient.post only when a non-empty page came
        // back.
        final List<HxFriend> friends = fetchFriendsFromServer();
        if (friends != null) {
            TransferClient.getInstance().post(new Runnable() {
                public void run() {
                    synchronized (listeners) {
                        for (Iterator<FriendNotifyListener> iterator = listeners.iterator(); iterator.hasNext(); ) {
                            FriendNotifyListener listener = iterator.next();
                            listener.onFriendsLoaded(friends);
                        }
                    }
                }
            });
        }
    }

    private void fetchAndNotifyFriends() {
        // The request runs in doInBackground and the listener loop in onPostExecute. The loop is
        // skipped when the fetch gave null.
        new AsyncTask<Void, Void, List<HxFriend>>() {

            protected List<HxFriend> loadFriends(Void... params) {
                return FriendService.this.fetchFriendsFromServer();
            }

            @Override
            protected List<HxFriend> doInBackground(Void... params) {
                return loadFriends(params);
            }

            @Override
            protected void onPostExecute(List<HxFriend> friends) {
                notifyFriendsLoaded(friends);
            }

            protected void notifyFriendsLoaded(List<HxFriend> friends) {
                if (friends != null) {
                    synchronized (listeners) {
                        for (Iterator<FriendNotifyListener> iterator = listeners.iterator(); iterator.hasNext(); ) {
                            FriendNotifyListener listener = iterator.next();
                            listener.onFriendsLoaded(friends);
                        }
                    }
                }
            }
        }.execute();
    }

    // Fetches friends changed since the stored version, saves them and stores the newest version.
    @NonNull
    private List<HxFriend> fetchFriendsFromServer() {
        LongSettingDao longSettingDao = new LongSettingDao();
        // A negative stored version sends no version filter. Zero or above is sent as "+" followed
        // by the number; for example, 15 becomes "+15".
        long fver = longSettingDao.getFriendVersion();
        ReqFriends reqFriends = new ReqFriends();
        if (fver >= 0) {
            VerFriendRegex verTagRegex = new VerFriendRegex();
            verTagRegex.setFver("+" + fver);
            FilterAnd filter = new FilterAnd();
            filter.addList(verTagRegex);
            reqFriends.setFilter(filter);
        }
        Type type = new TypeReference<PageResult<HxFriend>>() {
        }.getType();
        try {
            PageResult<HxFriend> pageResult = (PageResult<HxFriend>) HttpManager.getSync2(reqFriends, type);
            if (pageResult != null && pageResult.getData() != null && pageResult.getData().size() > 0) {
                // Keeps the newest fver in the page; for example, 3, 7 and 5 give 7. It is stored
                // only when above 0, so a page where every version is 0 leaves the setting
                // unchanged.
                long max_fver = -1;
                for (HxFriend friend : pageResult.getData()) {
                    if (max_fver < friend.getFver()) {
                        max_fver = friend.getFver();
                    }
                }
                if (max_fver > 0) {
                    longSettingDao.setFriendVersion(max_fver);
                }
                FriendDao friendDao = new FriendDao();
                // The page is saved even when no version was stored.
                friendDao.saveFriends(pageResult.getData());
                return pageResult.getData();
            }
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Names the screens use for the lookups above.

    public HxFriend getFriend(String userid) {
        return getFriendById(userid);
    }

    public HxFriend findFriendById(String userid) {
        return getFriendById(userid);
    }

    public HxFriend getFriendByTel(String utel) {
        return getFriendByUserId(utel);
    }

    /**
     * The friend whose single chat group is this receipt.
     */
    public HxFriend getFriendByReceipt(String groupid) {
        return getFriendByName(groupid);
    }

    /** The user of a call: its call id is his phone number. */
    public HxUser getUser(String utel) {
        // Forwards to findUserByTel, so the argument is looked up as a phone number.
        return findUserByTel(utel);
    }

    public HxUser findUserByTel(String utel) {
        return getUserByPhone(utel);
    }

    public List<HxFriend> getFriendsByLabel(String label) {
        return getFriendsByGroup(label);
    }

    public List<HxFriend> getStarFriends() {
        return getStarredFriends();
    }

    public List<HxFriend> searchFriendsByName(String keyword) {
        return getFriendsByKeyword(keyword);
    }

    public List<HxFriend> searchFriendsInLabel(String label, String keyword) {
        return getFriendsByLabelAndKey(label, keyword);
    }

    public void fetchUser(String userid, HttpCallback2<HxUser> callback) {
        fetchUserDetail(userid, callback);
    }

    public void getUserInfo(String userid, HttpCallback2<HxUser> callback) {
        fetchUserDetail(userid, callback);
    }

    public void handleNotify(HxNotify notify, HttpCallback2<String> callback) {
        acceptFriendRequest(notify, callback);
    }

    /**
     * Friends that are in no label group.
     */
    public List<HxFriend> getUngroupedFriends() {
        // A new empty list, not null, is returned when there are no friends.
        List<HxFriend> result = new ArrayList<>();
        List<HxFriend> all = getAllFriends();
        if (all == null) {
            return result;
        }
        // Ids of every friend found in any label group, each group queried by its name. For
        // example, friends A, B and C, with A in one group and C in another, leave only B.
        Set<Long> labelled = new HashSet<>();
        List<HxLabelGroup> groups = getLabelGroups();
        if (groups != null) {
            for (HxLabelGroup group : groups) {
                List<HxFriend> members = getFriendsByGroup(group.getName());
                if (members != null) {
                    for (HxFriend friend : members) {
                        labelled.add(friend.getId());
                    }
                }
            }
        }
        for (HxFriend friend : all) {
            if (!labelled.contains(friend.getId())) {
                result.add(friend);
            }
        }
        return result;
    }

    /**
     * The name shown for a chat group: the friend's name for a single chat, else the group's.
     */
    public String getGroupName(String groupid) {
        // A friend with a matching group id wins. Otherwise the group sync manager's group name is
        // used, and null is returned when neither is found.
        HxFriend friend = getFriendByName(groupid);
        if (friend != null) {
            return friend.getNickName();
        }
        HxGroup group = TransferClient.getInstance().getGroupSyncManager().getGroup(groupid);
        return group == null ? null : group.getGname();
    }
}
