/*
 * Keeps the user's setting records on the server (friend and group details, label lists, emoji
 * lists and a user config) in step with local storage, and tells registered StrategyCallback
 * listeners when local data changed. Most edit methods read the current record through the DAOs
 * and change its info body. When no record exists they send a new row of sbig, ssmall and sinfo;
 * when one exists they send a row keyed by id with the new sinfo. Replies arrive as
 * PageResult<HxSetting>; rows with result 0 are written to SettingDao and, for friend or group
 * rows, copied into FriendDao or GroupDao. Single edits use asynchronous HTTP through
 * uploadSettings and updateSettings, while the batch label jobs run synchronous HTTP inside an
 * AsyncTask and report through onStart, onFinish and then onSuccess or onFailure.
 * pullServerSettings fetches records newer than the stored setting version, saves them and
 * advances that version.
 */
package com.lc.hx.transfer.sync;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.lc.common.http.HttpException;
import com.lc.common.http.HttpManager;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.LogUtils;
import com.lc.hx.db.dao.EmojiRepository;
import com.lc.hx.db.dao.FriendDao;
import com.lc.hx.db.dao.GroupDao;
import com.lc.hx.db.dao.LongSettingDao;
import com.lc.hx.db.dao.SettingDao;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxEmoji;
import com.lc.hx.transfer.entity.HxEmojiPacket;
import com.lc.hx.transfer.entity.HxFriend;
import com.lc.hx.transfer.entity.HxFriendDetail;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxGroupDetail;
import com.lc.hx.transfer.entity.HxLabel;
import com.lc.hx.transfer.entity.HxSetting;
import com.lc.hx.transfer.entity.HxUserConfig;
import com.lc.hx.transfer.entity.PageResult;
import com.lc.hx.transfer.request.FilterAnd;
import com.lc.hx.transfer.request.setting.ReqSetting;
import com.lc.hx.transfer.request.setting.ReqSettingAdd;
import com.lc.hx.transfer.request.setting.VerSettingRegex;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds no cached data besides the listener list. Every read goes through a new SettingDao,
 * FriendDao, GroupDao or EmojiRepository, so callers always see what storage holds at that moment.
 */
public class SettingSyncManager {
    /**
     * Observers told with onUpdated after a local save. The list is a
     * Collections.synchronizedList, so single add, remove and contains calls lock it, but the
     * wrapper does not lock its iterator. That is why every notification loop below wraps itself
     * in synchronized (listeners): otherwise an add or remove from another thread during the loop
     * could make the iterator throw ConcurrentModificationException.
     */
    private List<StrategyCallback> listeners = Collections.synchronizedList(new ArrayList<StrategyCallback>());

    /**
     * Registers a listener once. A listener already present by equals is not added again, so it
     * gets a single onUpdated per notification however often it registers.
     */
    public void addListener(StrategyCallback listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    public void removeListener(StrategyCallback listener) {
        listeners.remove(listener);
    }

    /**
     * Creates new setting records on the server. Each HxSetting becomes a body that carries only
     * sbig, ssmall and sinfo, with no id, and all of them go in one ReqSettingAdd. The callback
     * may be null. It is asked to rewrite the URL and body, then gets onSuccess with the server's
     * list or onFailure; this path never calls its onStart or onFinish. Listeners hear about it
     * only when the server returns a non-empty list.
     */
    public void uploadSettings(final List<HxSetting> settings, final HttpCallback2<List<HxSetting>> callback) {
        ReqSettingAdd reqSetting = new ReqSettingAdd();
        List<ReqSettingAdd.ReqBody> reqBodyList = new ArrayList<>();
        // The bodies keep the order of the input list. An empty input still sends a request whose
        // data list is empty, and a null list throws NullPointerException here before anything is
        // sent.
        for (HxSetting setting : settings) {
            ReqSettingAdd.ReqBody reqBody = new ReqSettingAdd.ReqBody();
            reqBody.setSbig(setting.getSbig());
            reqBody.setSsmall(setting.getSsmall());
            reqBody.setSinfo(setting.getSinfo());
            reqBodyList.add(reqBody);
        }
        reqSetting.setData(reqBodyList);
        // The reply is parsed as PageResult<HxSetting>, so the rows the server sends back, not the
        // objects passed in, are what get saved locally.
        HttpManager.postAsync(reqSetting, new HttpCallback2<PageResult<HxSetting>>() {
            @Override
            public String transformUrl(String url) {
                // The caller's callback may rewrite the URL and the body; with no callback the
                // base HttpCallback2 behaviour is used for both.
                return null == callback ? super.transformUrl(url) : callback.transformUrl(url);
            }

            @Override
            public String transformBody(String body) {
                return null == callback ? super.transformBody(body) : callback.transformBody(body);
            }

            @Override
            public void onSuccess(PageResult<HxSetting> result) {
                // A null result, null data or an empty list skips both the local save and the
                // listener notification, and goes to the else branch instead.
                if (null != result && null != result.getData() && result.getData().size() > 0) {
                    // The DAO writes run off the calling thread in doInBackground. finish then
                    // runs from onPostExecute, on the thread AsyncTask posts results to, so the
                    // callback and the listeners are reached only after every write is done.
                    new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                return work(voids);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                finish(aVoid);
            }

            // Walks the server's rows and stores them. A fresh DAO of each kind is built once per
            // reply and reused for all rows.
            protected Void work(Void... params) {
                /*
                    更新本地内存数据
                   */
                SettingDao settingDao = new SettingDao();
                FriendDao friendDao = new FriendDao();
                GroupDao groupDao = new GroupDao();
                for (HxSetting setting : result.getData()) {
                    // Only rows whose result is 0 are stored. For example, a reply whose rows have
                    // results 0, 0 and 1 saves the first two in SettingDao and skips the third,
                    // yet all three are still handed to callback.onSuccess in finish.
                    if (setting.getResult() == 0) {
                        // 保存成功
                        settingDao.saveSetting(setting);
                        // The friend test comes first, so a row that reported both isFriend and
                        // isGroup would be copied into FriendDao only. A row that is neither stays
                        // in SettingDao alone. The info body is cast by kind: a friend row must
                        // carry an HxFriendDetail and a group row an HxGroupDetail, or the cast
                        // throws ClassCastException.
                        if (setting.isFriend()) {
                            HxFriendDetail friendDetail = (HxFriendDetail) setting.getInfoBody();
                            if (null != friendDetail) {
                                friendDao.saveFriendDetail(setting.getSsmall(), friendDetail);
                            }
                        } else if (setting.isGroup()) {
                            HxGroupDetail groupDetail = (HxGroupDetail) setting.getInfoBody();
                            if (null != groupDetail) {
                                groupDao.updateGroupDetail(setting.getSsmall(), groupDetail);
                            }
                        }
                    }
                }
                return null;
            }

            // Calls the base AsyncTask onPostExecute first. It then gives the full server list to
            // the callback and only afterwards tells the listeners, so a callback that reads local
            // storage already sees the saved rows.
            protected void finish(Void aVoid) {
                super.onPostExecute(aVoid);
                if (null != callback) {
                    callback.onSuccess(result.getData());
                }
                /*
                    通知更新数据
                 */
                synchronized (listeners) {
                    // Holding the list's own monitor for the whole loop makes addListener and
                    // removeListener on other threads wait until every listener has run.
                    for (StrategyCallback listener : listeners) {
                        listener.onUpdated();
                    }
                }
            }
        }.execute();
    } else {

            // A missing or empty reply is reported as success with a null list, so callers must
            // accept onSuccess(null).
            if (null != callback) {
                callback.onSuccess(null);
            }
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        // HTTP failures pass the code and message straight to the callback. Nothing is saved
        // locally and listeners are not told.
        if (null != callback) {
            callback.onFailure(code, msg);
        }
    }
});
        }

    /**
     * Wraps one setting in a one-element list. The callback still receives a list, holding
     * whatever rows the server returned for it.
     */
    public void uploadSetting(HxSetting setting, final HttpCallback2<List<HxSetting>> callback) {
        List<HxSetting> settings = new ArrayList<>();
        settings.add(setting);
        uploadSettings(settings, callback);
    }

    /**
     * Changes existing records. Each body carries the record id and the new sinfo but no sbig or
     * ssmall, so every setting passed in must already have a server id. It goes out through
     * HttpManager.postAsync like uploadSettings, and the reply handling, local save and listener
     * notification match that method step for step.
     */
    public void updateSettings(List<HxSetting> settings, final HttpCallback2<List<HxSetting>> callback) {
        ReqSettingAdd reqSetting = new ReqSettingAdd();
        List<ReqSettingAdd.ReqBody> reqBodyList = new ArrayList<>();
        for (HxSetting setting : settings) {
            ReqSettingAdd.ReqBody reqBody = new ReqSettingAdd.ReqBody();
            // The id selects the record the server changes; sinfo is the only content sent with
            // it.
            reqBody.setId(setting.getId());
            reqBody.setSinfo(setting.getSinfo());
            reqBodyList.add(reqBody);
        }
        reqSetting.setData(reqBodyList);
        // Same asynchronous flow as uploadSettings: the caller's rewrite hooks, a background save
        // of rows with result 0, then the callback and the listeners.
        HttpManager.postAsync(reqSetting, new HttpCallback2<PageResult<HxSetting>>() {
            @Override
            public String transformUrl(String url) {
                return null == callback ? super.transformUrl(url) : callback.transformUrl(url);
            }

            @Override
            public String transformBody(String body) {
                return null == callback ? super.transformBody(body) : callback.transformBody(body);
            }


            @Override
            public void onSuccess(PageResult<HxSetting> result) {
                // Same empty-reply rule as uploadSettings: nothing is saved, no listener is told,
                // and the callback gets onSuccess(null).
                if (null != result && null != result.getData() && result.getData().size() > 0) {
                    new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                return work(voids);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                finish(aVoid);
            }

            // Runs in doInBackground, so these DAO writes never block the thread that received the
            // HTTP reply.
            protected Void work(Void... params) {
                /*
                    更新本地内存数据
                   */
                SettingDao settingDao = new SettingDao();
                FriendDao friendDao = new FriendDao();
                GroupDao groupDao = new GroupDao();
                for (HxSetting setting : result.getData()) {
                    // A row with a non-zero result leaves local storage untouched for that record,
                    // even though the caller may already have edited the HxSetting object it
                    // passed in.
                    if (setting.getResult() == 0) {
                        // 保存成功
                        settingDao.saveSetting(setting);
                        if (setting.isFriend()) {
                            HxFriendDetail friendDetail = (HxFriendDetail) setting.getInfoBody();
                            if (null != friendDetail) {
                                friendDao.saveFriendDetail(setting.getSsmall(), friendDetail);
                            }
                        } else if (setting.isGroup()) {
                            HxGroupDetail groupDetail = (HxGroupDetail) setting.getInfoBody();
                            if (null != groupDetail) {
                                groupDao.updateGroupDetail(setting.getSsmall(), groupDetail);
                            }
                        }
                    }
                }
                return null;
            }

            // Runs after doInBackground has returned, so every listener sees the rows already
            // stored.
            protected void finish(Void aVoid) {
                super.onPostExecute(aVoid);
                if (null != callback) {
                    callback.onSuccess(result.getData());
                }
                /*
                    通知更新数据
                 */
                synchronized (listeners) {
                    // Listeners are told once per reply, not once per saved row. A non-empty reply
                    // whose rows all failed still triggers onUpdated.
                    for (StrategyCallback listener : listeners) {
                        listener.onUpdated();
                    }
                }
            }
        }.execute();
    } else {

            if (null != callback) {
                callback.onSuccess(null);
            }
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        if (null != callback) {
            callback.onFailure(code, msg);
        }
    }
});
        }

    /**
     * Single-record form of updateSettings; the setting must carry its server id.
     */
    public void updateSetting(HxSetting setting, final HttpCallback2<List<HxSetting>> callback) {
        List<HxSetting> settings = new ArrayList<>();
        settings.add(setting);
        updateSettings(settings, callback);
    }

    /**
     * Sets a friend's remark. With no stored record, a new friend record holding only the remark
     * is created; otherwise the stored detail keeps its other fields and only the remark changes.
     * Both paths pass a null callback, so the caller learns the outcome only through registered
     * listeners, and only when the reply is non-empty.
     */
    public void setFriendRemark(String fuserid, String remark) {
        // The lookup and the later upload or update both go through TransferClient's setting
        // manager rather than through this object's own methods.
        HxSetting hxSetting = TransferClient.getInstance().getSettingManager().getFriendSetting(fuserid);
        if (null == hxSetting) {
            // A new record starts from an empty HxFriendDetail, so every field except the remark
            // takes that class's default values.
            hxSetting = HxSetting.creatFriendSetting(fuserid);
            HxFriendDetail friendDetail = new HxFriendDetail();
            friendDetail.setRemark(remark);
            hxSetting.setInfoBody(friendDetail);
            TransferClient.getInstance().getSettingManager().uploadSetting(hxSetting, null);
        } else {
            // A stored record with a null info body gets a fresh detail here, so after the update
            // it holds only the remark.
            HxFriendDetail friendDetail = (HxFriendDetail) hxSetting.getInfoBody();
            if (null == friendDetail) {
                friendDetail = new HxFriendDetail();
            }
            friendDetail.setRemark(remark);
            hxSetting.setInfoBody(friendDetail);
            TransferClient.getInstance().getSettingManager().updateSetting(hxSetting, null);
        }
    }

    /**
     * Same create-or-update pattern as setFriendRemark, for the star flag. The caller's callback
     * is passed on, so it sees the server's reply.
     */
    public void setFriendStar(String fuserid, boolean userstar, final HttpCallback2<List<HxSetting>> callback) {
        HxSetting hxSetting = TransferClient.getInstance().getSettingManager().getFriendSetting(fuserid);
        if (null == hxSetting) {
            hxSetting = HxSetting.creatFriendSetting(fuserid);
            HxFriendDetail friendDetail = new HxFriendDetail();
            friendDetail.setUserstar(userstar);
            hxSetting.setInfoBody(friendDetail);
            TransferClient.getInstance().getSettingManager().uploadSetting(hxSetting, callback);
        } else {
            HxFriendDetail friendDetail = (HxFriendDetail) hxSetting.getInfoBody();
            if (null == friendDetail) {
                friendDetail = new HxFriendDetail();
            }
            friendDetail.setUserstar(userstar);
            hxSetting.setInfoBody(friendDetail);
            TransferClient.getInstance().getSettingManager().updateSetting(hxSetting, callback);
        }
    }

    /**
     * Replaces the friend's whole label list with the one given; it does not merge. The friend
     * label list from getLabelSetting is not touched, so a label passed here that is missing from
     * that list is not added to it.
     */
    public void setFriendLabels(String fuserid, List<String> label, final HttpCallback2<List<HxSetting>> callback) {
        HxSetting hxSetting = TransferClient.getInstance().getSettingManager().getFriendSetting(fuserid);
        if (null == hxSetting) {
            hxSetting = HxSetting.creatFriendSetting(fuserid);
            HxFriendDetail friendDetail = new HxFriendDetail();
            friendDetail.setLabel(label);
            hxSetting.setInfoBody(friendDetail);
            TransferClient.getInstance().getSettingManager().uploadSetting(hxSetting, callback);
        } else {
            HxFriendDetail friendDetail = (HxFriendDetail) hxSetting.getInfoBody();
            if (null == friendDetail) {
                friendDetail = new HxFriendDetail();
            }
            friendDetail.setLabel(label);
            hxSetting.setInfoBody(friendDetail);
            TransferClient.getInstance().getSettingManager().updateSetting(hxSetting, callback);
        }
    }

    /**
     * Group counterpart of setFriendLabels. The group's label list is replaced as a whole, and the
     * group label list from getLabelGroupSetting is left as it is.
     */
    public void setGroupLabels(String gsid, List<String> label, final HttpCallback2<List<HxSetting>> callback) {
        HxSetting hxSetting = TransferClient.getInstance().getSettingManager().getGroupSetting(gsid);
        if (null == hxSetting) {
            hxSetting = HxSetting.createGroupSetting(gsid);
            HxGroupDetail groupDetail = new HxGroupDetail();
            groupDetail.setLabel(label);
            hxSetting.setInfoBody(groupDetail);
            TransferClient.getInstance().getSettingManager().uploadSetting(hxSetting, callback);
        } else {
            HxGroupDetail groupDetail = (HxGroupDetail) hxSetting.getInfoBody();
            if (null == groupDetail) {
                groupDetail = new HxGroupDetail();
            }
            groupDetail.setLabel(label);
            hxSetting.setInfoBody(groupDetail);
            TransferClient.getInstance().getSettingManager().updateSetting(hxSetting, callback);
        }
    }

    /**
     * Stores the given detail as the friend's whole info body. Any field left unset on it (remark,
     * star, labels) replaces what was stored. setFriendRemark and setFriendStar instead edit one
     * field of the stored detail.
     */
    public void saveFriendDetail(String fuserid, HxFriendDetail friendDetail, final HttpCallback2<List<HxSetting>> callback) {
        HxSetting hxSetting = TransferClient.getInstance().getSettingManager().getFriendSetting(fuserid);
        if (null == hxSetting) {
            hxSetting = HxSetting.creatFriendSetting(fuserid);
            hxSetting.setInfoBody(friendDetail);
            TransferClient.getInstance().getSettingManager().uploadSetting(hxSetting, callback);
        } else {
            hxSetting.setInfoBody(friendDetail);
            TransferClient.getInstance().getSettingManager().updateSetting(hxSetting, callback);
        }
    }

    /**
     * Merges names into the friend label list, the record from getLabelSetting, skipping names
     * already there. It then updates the existing record or creates one. A null names list does
     * nothing at all, and the callback is never called.
     */
    public void addLabelNames(List<String> names, final HttpCallback2<List<HxSetting>> callback) {
        if (null != names) {
            HxSetting hxSetting = TransferClient.getInstance().getSettingManager().getLabelSetting();
            if (null != hxSetting) {
                HxLabel hxLabel = (HxLabel) hxSetting.getInfoBody();
                List<String> allnames = null;
                if (null != hxLabel) {
                    allnames = hxLabel.getAllname();
                } else {
                    hxLabel = new HxLabel();
                }
                if (null == allnames) {
                    allnames = new ArrayList<>();
                }
                // Keeps the stored order and appends new names in input order. For example, stored
                // ["work", "family"] with names ["family", "school", "school"] gives ["work",
                // "family", "school"]. The second "school" is dropped because allnames already
                // holds it after the first add.
                for (String name : names) {
                    if (!allnames.contains(name)) {
                        allnames.add(name);
                    }
                }
                // An update is sent even when no new name was added, so passing names that are
                // already stored still makes a round trip to the server.
                hxLabel.setAllname(allnames);
                hxSetting.setInfoBody(hxLabel);
                TransferClient.getInstance().getSettingManager().updateSetting(hxSetting, callback);
            } else {
                // No label record yet, so a new one is created and uploaded. Duplicates inside
                // names are filtered against the list as it is built, just as in the update
                // branch.
                hxSetting = HxSetting.createLabelSetting();
                HxLabel hxLabel = new HxLabel();
                List<String> allnames = new ArrayList<>();
                for (String name : names) {
                    if (!allnames.contains(name)) {
                        allnames.add(name);
                    }
                }
                hxLabel.setAllname(allnames);
                hxSetting.setInfoBody(hxLabel);
                TransferClient.getInstance().getSettingManager().uploadSetting(hxSetting, callback);
            }
        }
    }

    /**
     * Sets the group's shield flag, creating a group record when none exists. An existing
     * HxGroupDetail keeps its other fields.
     */
    public void setGroupShield(String gsid, boolean isShield, final HttpCallback2<List<HxSetting>> callback) {
        HxSetting hxSetting = TransferClient.getInstance().getSettingManager().getGroupSetting(gsid);
        if (null == hxSetting) {
            hxSetting = HxSetting.createGroupSetting(gsid);
            HxGroupDetail groupDetail = new HxGroupDetail();
            groupDetail.setShield(isShield);
            hxSetting.setInfoBody(groupDetail);
            TransferClient.getInstance().getSettingManager().uploadSetting(hxSetting, callback);
        } else {
            HxGroupDetail groupDetail = (HxGroupDetail) hxSetting.getInfoBody();
            if (null == groupDetail) {
                groupDetail = new HxGroupDetail();
            }
            groupDetail.setShield(isShield);
            hxSetting.setInfoBody(groupDetail);
            TransferClient.getInstance().getSettingManager().updateSetting(hxSetting, callback);
        }
    }

    /**
     * Same pattern as setGroupShield for the unremind flag; setNoDisturb forwards here.
     */
    public void setGroupUnremind(String gsid, boolean isUnremind, final HttpCallback2<List<HxSetting>> callback) {
        HxSetting hxSetting = TransferClient.getInstance().getSettingManager().getGroupSetting(gsid);
        if (null == hxSetting) {
            hxSetting = HxSetting.createGroupSetting(gsid);
            HxGroupDetail groupDetail = new HxGroupDetail();
            groupDetail.setUnremind(isUnremind);
            hxSetting.setInfoBody(groupDetail);
            TransferClient.getInstance().getSettingManager().uploadSetting(hxSetting, callback);
        } else {
            HxGroupDetail groupDetail = (HxGroupDetail) hxSetting.getInfoBody();
            if (null == groupDetail) {
                groupDetail = new HxGroupDetail();
            }
            groupDetail.setUnremind(isUnremind);
            hxSetting.setInfoBody(groupDetail);
            TransferClient.getInstance().getSettingManager().updateSetting(hxSetting, callback);
        }
    }

    /**
     * Same pattern for the stick-top flag; setStickTop forwards here.
     */
    public void setGroupStickTop(String gsid, boolean isSticktop, final HttpCallback2<List<HxSetting>> callback) {
        HxSetting hxSetting = TransferClient.getInstance().getSettingManager().getGroupSetting(gsid);
        if (null == hxSetting) {
            hxSetting = HxSetting.createGroupSetting(gsid);
            HxGroupDetail groupDetail = new HxGroupDetail();
            groupDetail.setStickTop(isSticktop);
            hxSetting.setInfoBody(groupDetail);
            TransferClient.getInstance().getSettingManager().uploadSetting(hxSetting, callback);
        } else {
            HxGroupDetail groupDetail = (HxGroupDetail) hxSetting.getInfoBody();
            if (null == groupDetail) {
                groupDetail = new HxGroupDetail();
            }
            groupDetail.setStickTop(isSticktop);
            hxSetting.setInfoBody(groupDetail);
            TransferClient.getInstance().getSettingManager().updateSetting(hxSetting, callback);
        }
    }

    /**
     * Each of these getters builds a fresh SettingDao and returns what it finds. Callers in this
     * class treat null as "no record yet" and create one in that case.
     */
    public HxSetting getFriendSetting(String fuserid) {
        SettingDao settingDao = new SettingDao();
        return settingDao.findFriendByKey(fuserid);
    }

    /**
     * The friend label list record. The label methods read its info body as an HxLabel whose
     * allname list holds the label names.
     */
    public HxSetting getLabelSetting() {
        SettingDao settingDao = new SettingDao();
        return settingDao.findFriendLabel();
    }

    public HxSetting getGroupSetting(String gsid) {
        SettingDao settingDao = new SettingDao();
        return settingDao.findGroupByKey(gsid);
    }

    /**
     * The record whose info body the config setters cast to HxUserConfig. getUserConfig uses the
     * same DAO lookup.
     */
    public HxSetting getConfigSetting() {
        SettingDao settingDao = new SettingDao();
        return settingDao.findSystemRemind();
    }

    /**
     * Never returns null. With no record or no info body it returns a new HxUserConfig holding
     * that class's defaults, and that object is not saved anywhere.
     */
    public HxUserConfig getUserConfig() {
        SettingDao settingDao = new SettingDao();
        HxSetting hxSetting = settingDao.findSystemRemind();
        HxUserConfig hxUserConfig = null;
        if (null != hxSetting) {
            hxUserConfig = (HxUserConfig) hxSetting.getInfoBody();
        }
        if (null == hxUserConfig) {
            hxUserConfig = new HxUserConfig();
        }
        return hxUserConfig;
    }

    /**
     * The group label list record, edited by addLabelToGroups, deleteGroupLabel and
     * renameGroupLabel.
     */
    public HxSetting getLabelGroupSetting() {
        SettingDao settingDao = new SettingDao();
        return settingDao.findGroupLabel();
    }

    /**
     * The record whose info body the packet methods and pullServerSettings cast to
     * ArrayList<HxEmojiPacket>.
     */
    public HxSetting getEmojiPacketSetting() {
        SettingDao settingDao = new SettingDao();
        return settingDao.findUserEmoji();
    }

    /**
     * The record whose info body the single-emoji methods cast to ArrayList<HxEmoji>.
     */
    public HxSetting getEmojiSetting() {
        SettingDao settingDao = new SettingDao();
        return settingDao.findUserEmojiStore();
    }

    /**
     * Adds a label to the friend label list and to each given friend in one background job.
     * Records that do not exist yet are sent with postSync2, existing ones with putSync, and the
     * rows from both replies are joined for the callback. This path never tells the listeners;
     * only the callback hears the outcome.
     */
    public void addLabelToFriends(String label, List<String> userids, final HttpCallback2<List<HxSetting>> callback) {
        new AsyncTask<Void, Void, List<HxSetting>>() {
            // Written by work on the background thread and read by finish on the result thread. It
            // stays 0 when work ends with nothing to report but no exception.
            int errorCode;

            @Override
            protected List<HxSetting> doInBackground(Void... voids) {
                return work(voids);
            }

            @Override
            protected void onPostExecute(List<HxSetting> settings) {
                finish(settings);
            }

            // Runs on the thread that calls execute, before work starts; onStart receives null.
            @Override
            protected void onPreExecute() {
                if (null != callback) {
                    callback.onStart(null);
                }
            }

            // The synchronous HTTP calls are acceptable here because work runs inside
            // doInBackground.
            protected List<HxSetting> work(Void... params) {
                try {
                    List<HxSetting> newSettings = new ArrayList<>();
                    List<HxSetting> updateSettings = new ArrayList<>();
                    SettingDao settingDao = new SettingDao();
                    HxSetting hxSetting = settingDao.findFriendLabel();
                    // An existing label list is queued for update only when the label is new, so
                    // re-adding a known label sends no change to the list.
                    if (null != hxSetting) {
                        // 修改一条记录
                        HxLabel hxLabel = (HxLabel) hxSetting.getInfoBody();
                        if (null == hxLabel) {
                            hxLabel = new HxLabel();
                        }
                        List<String> allnames = hxLabel.getAllname();
                        if (null == allnames) {
                            allnames = new ArrayList<>();
                        }
                        // For example, stored names ["a"] and label "b" queue an update holding
                        // ["a", "b"], while label "a" queues nothing for the list.
                        if (!allnames.contains(label)) {
                            allnames.add(label);
                            hxLabel.setAllname(allnames);
                            hxSetting.setInfoBody(hxLabel);
                            updateSettings.add(hxSetting);
                        }
                    } else {
                        // No label record exists, so a new one holding just this label is queued
                        // for POST. HxLabel's list may start out null, hence the fallback to a new
                        // list.
                        hxSetting = HxSetting.createLabelSetting();
                        HxLabel hxLabel = new HxLabel();
                        List<String> names = hxLabel.getAllname();
                        if (null == names) {
                            names = new ArrayList<>();
                        }
                        names.add(label);
                        hxLabel.setAllname(names);
                        hxSetting.setInfoBody(hxLabel);
                        newSettings.add(hxSetting);
                    }
                    // A null userids list skips the per-friend step. Each friend either gets a new
                    // record whose fresh detail holds the label, or has the label added to the
                    // detail it already has.
                    if (null != userids) {
                        for (String userid : userids) {
                            hxSetting = TransferClient.getInstance().getSettingManager().getFriendSetting(userid);
                            if (null == hxSetting) {
                                hxSetting = HxSetting.creatFriendSetting(userid);
                                HxFriendDetail friendDetail = new HxFriendDetail();
                                // Whether addLabel skips a label the detail already holds is
                                // decided inside HxFriendDetail.
                                friendDetail.addLabel(label);
                                hxSetting.setInfoBody(friendDetail);
                                newSettings.add(hxSetting);
                                continue;
                            } else {
                                HxFriendDetail friendDetail = (HxFriendDetail) hxSetting.getInfoBody();
                                if (null == friendDetail) {
                                    friendDetail = new HxFriendDetail();
                                }
                                friendDetail.addLabel(label);
                                hxSetting.setInfoBody(friendDetail);
                                updateSettings.add(hxSetting);
                            }
                        }
                    }

                    // Collects the server rows from both requests, the POST rows first. It goes
                    // back to finish and becomes the callback's list.
                    List<HxSetting> settings = new ArrayList<>();
                    FriendDao friendDao = new FriendDao();
                    GroupDao groupDao = new GroupDao();
                    // The anonymous TypeReference subclass captures the full generic type, so the
                    // synchronous calls can parse the reply as PageResult<HxSetting>.
                    Type type = new TypeReference<PageResult<HxSetting>>() {
                    }.getType();
                    // New records are sent first. If the PUT below then throws, the rows already
                    // saved from this POST stay saved locally while the callback still gets
                    // onFailure.
                    if (newSettings.size() > 0) {
                        ReqSettingAdd reqSetting = new ReqSettingAdd();
                        List<ReqSettingAdd.ReqBody> reqBodyList = new ArrayList<>();
                        for (HxSetting setting : newSettings) {
                            ReqSettingAdd.ReqBody reqBody = new ReqSettingAdd.ReqBody();
                            reqBody.setSbig(setting.getSbig());
                            reqBody.setSsmall(setting.getSsmall());
                            reqBody.setSinfo(setting.getSinfo());
                            reqBodyList.add(reqBody);
                        }
                        reqSetting.setData(reqBodyList);
                        // postSync2 blocks until the reply arrives; an HttpException from it jumps
                        // to the catch below, and the update request is never sent.
                        PageResult<HxSetting> result = (PageResult<HxSetting>) HttpManager.postSync2(reqSetting, type);
                        if (null != result && null != result.getData() && result.getData().size() > 0) {
                            settings.addAll(result.getData());

                            /*
                            更新本地内存数据
                           */
                            for (HxSetting setting : result.getData()) {
                                // Same rule as the asynchronous paths: only rows with result 0 are
                                // stored, but every row, failed ones included, is added to
                                // settings.
                                if (setting.getResult() == 0) {
                                    // 保存成功
                                    settingDao.saveSetting(setting);
                                    if (setting.isFriend()) {
                                        HxFriendDetail friendDetail = (HxFriendDetail) setting.getInfoBody();
                                        if (null != friendDetail) {

                                            friendDao.saveFriendDetail(setting.getSsmall(), friendDetail);
                                        }
                                    } else if (setting.isGroup()) {
                                        HxGroupDetail groupDetail = (HxGroupDetail) setting.getInfoBody();
                                        if (null != groupDetail) {
                                            groupDao.updateGroupDetail(setting.getSsmall(), groupDetail);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Records that already exist are sent as id-plus-sinfo bodies.
                    if (updateSettings.size() > 0) {
                        ReqSettingAdd reqSetting = new ReqSettingAdd();
                        List<ReqSettingAdd.ReqBody> reqBodyList = new ArrayList<>();
                        for (HxSetting setting : updateSettings) {
                            ReqSettingAdd.ReqBody reqBody = new ReqSettingAdd.ReqBody();
                            reqBody.setId(setting.getId());
                            reqBody.setSinfo(setting.getSinfo());
                            reqBodyList.add(reqBody);
                        }
                        reqSetting.setData(reqBodyList);
                        // putSync is used for the id-keyed bodies, while postSync2 above carried
                        // the new records.
                        PageResult<HxSetting> result = (PageResult<HxSetting>) HttpManager.putSync(reqSetting, type);
                        if (null != result && null != result.getData() && result.getData().size() > 0) {
                            settings.addAll(result.getData());

                            /*
                            更新本地内存数据
                           */
                            for (HxSetting setting : result.getData()) {
                                if (setting.getResult() == 0) {
                                    // 保存成功
                                    settingDao.saveSetting(setting);
                                    if (setting.isFriend()) {
                                        HxFriendDetail friendDetail = (HxFriendDetail) setting.getInfoBody();
                                        if (null != friendDetail) {
                                            friendDao.saveFriendDetail(setting.getSsmall(), friendDetail);
                                        }
                                    } else if (setting.isGroup()) {
                                        HxGroupDetail groupDetail = (HxGroupDetail) setting.getInfoBody();
                                        if (null != groupDetail) {
                                            groupDao.updateGroupDetail(setting.getSsmall(), groupDetail);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // An empty list becomes null, which finish treats as failure. For example,
                    // re-adding a label that is already listed with null userids sends nothing, so
                    // the callback gets onFailure with code 0.
                    return settings.isEmpty() ? null : settings;
                } catch (HttpException e) {
                    // Keeps the HTTP error code for finish; work then falls through to return
                    // null.
                    errorCode = e.getCode();
                } catch (Exception e) {
                    // Any other exception, such as a ClassCastException from an unexpected info
                    // body, is reported as code -1 and its stack trace printed.
                    errorCode = -1;
                    e.printStackTrace();
                }
                return null;
            }

            // Runs on the result thread. With a null callback the outcome is dropped entirely.
            protected void finish(List<HxSetting> settings) {
                if (null != callback) {
                    // onFinish always comes before onSuccess or onFailure, and onFailure receives
                    // a null message.
                    callback.onFinish(null);
                    if (null == settings) {
                        callback.onFailure(errorCode, null);
                    } else {
                        callback.onSuccess(settings);
                    }
                }
            }
        }.execute();
    }

    /**
     * Removes a friend label everywhere: from the friend label list and from every friend
     * FriendDao finds under it, sending all changed records in one PUT. Friends without a stored
     * setting record are skipped, and no record is created. The callback gets the server's rows,
     * and listeners are not told.
     */
    public void deleteLabel(String label, final HttpCallback2<List<HxSetting>> callback) {
        new AsyncTask<Void, Void, List<HxSetting>>() {
            int errorCode;

            @Override
            protected List<HxSetting> doInBackground(Void... voids) {
                return work(voids);
            }

            @Override
            protected void onPostExecute(List<HxSetting> settings) {
                finish(settings);
            }

            @Override
            protected void onPreExecute() {
                if (null != callback) {
                    callback.onStart(null);
                }
            }

            protected List<HxSetting> work(Void... params) {
                try {
                    FriendDao friendDao = new FriendDao();
                    // The friends to edit come from FriendDao's label query, run before anything
                    // changes; its second argument is null.
                    List<HxFriend> friends = friendDao.queryFriendsByLabel(label, null);

                    List<HxSetting> deleteSettings = new ArrayList<>();
                    SettingDao settingDao = new SettingDao();
                    HxSetting hxSetting = settingDao.findFriendLabel();
                    if (null != hxSetting) {
                        // 修改一条记录
                        HxLabel hxLabel = (HxLabel) hxSetting.getInfoBody();
                        if (null == hxLabel) {
                            hxLabel = new HxLabel();
                        }
                        List<String> allnames = hxLabel.getAllname();
                        if (null == allnames) {
                            allnames = new ArrayList<>();
                        }
                        // The label list is queued only when it really holds the label.
                        if (allnames.contains(label)) {
                            allnames.remove(label);
                            hxLabel.setAllname(allnames);
                            hxSetting.setInfoBody(hxLabel);
                            deleteSettings.add(hxSetting);
                        }
                    }

                    if (null != friends) {
                        for (HxFriend friend : friends) {
                            // The friend id is turned into a String with + "" to fit the key type
                            // getFriendSetting takes.
                            hxSetting = TransferClient.getInstance().getSettingManager().getFriendSetting(friend.getFuserid() + "");
                            if (null == hxSetting) {
                                continue;
                            }
                            HxFriendDetail friendDetail = (HxFriendDetail) hxSetting.getInfoBody();
                            if (null == friendDetail) {
                                friendDetail = new HxFriendDetail();
                            }
                            List<String> labels = friendDetail.getLabel();
                            if (null == labels) {
                                labels = new ArrayList<>();
                            }
                            // Friends whose detail lacks the label are skipped, so only records
                            // that really change are sent.
                            if (labels.contains(label)) {
                                labels.remove(label);
                            } else {
                                continue;
                            }
                            friendDetail.setLabel(labels);
                            hxSetting.setInfoBody(friendDetail);
                            deleteSettings.add(hxSetting);
                        }
                    }

                    GroupDao groupDao = new GroupDao();
                    Type type = new TypeReference<PageResult<HxSetting>>() {
                    }.getType();
                    // With nothing to change, no request is made and work returns null, which
                    // finish reports as onFailure with code 0.
                    if (deleteSettings.size() > 0) {
                        ReqSettingAdd reqSetting = new ReqSettingAdd();
                        List<ReqSettingAdd.ReqBody> reqBodyList = new ArrayList<>();
                        for (HxSetting setting : deleteSettings) {
                            ReqSettingAdd.ReqBody reqBody = new ReqSettingAdd.ReqBody();
                            reqBody.setId(setting.getId());
                            reqBody.setSinfo(setting.getSinfo());
                            reqBodyList.add(reqBody);
                        }
                        reqSetting.setData(reqBodyList);
                        // Every queued record already exists, so a single PUT carries them all.
                        PageResult<HxSetting> result = (PageResult<HxSetting>) HttpManager.putSync(reqSetting, type);
                        if (null != result && null != result.getData() && result.getData().size() > 0) {

                            /*
                            更新本地内存数据
                           */
                            for (HxSetting setting : result.getData()) {
                                if (setting.getResult() == 0) {
                                    // 保存成功
                                    settingDao.saveSetting(setting);
                                    if (setting.isFriend()) {
                                        HxFriendDetail friendDetail = (HxFriendDetail) setting.getInfoBody();
                                        if (null != friendDetail) {
                                            friendDao.saveFriendDetail(setting.getSsmall(), friendDetail);
                                        }
                                    } else if (setting.isGroup()) {
                                        HxGroupDetail groupDetail = (HxGroupDetail) setting.getInfoBody();
                                        if (null != groupDetail) {
                                            groupDao.updateGroupDetail(setting.getSsmall(), groupDetail);
                                        }
                                    }
                                }
                            }
                            // The server's rows become the callback's list. An empty reply falls
                            // through to return null and so to onFailure.
                            return result.getData();
                        }
                    }
                } catch (HttpException e) {
                    errorCode = e.getCode();
                } catch (Exception e) {
                    errorCode = -1;
                    e.printStackTrace();
                }
                return null;
            }

            protected void finish(List<HxSetting> settings) {
                if (null != callback) {
                    callback.onFinish(null);
                    if (null == settings) {
                        callback.onFailure(errorCode, null);
                    } else {
                        callback.onSuccess(settings);
                    }
                }
            }
        }.execute();
    }

    /**
     * Like addLabelToFriends, but it never touches the friend label list: only the given friends'
     * records get the label. addFriendsToLabel forwards here.
     */
    public void addLabelToFriendList(String label, List<String> userids, final HttpCallback2<List<HxSetting>> callback) {
        new AsyncTask<Void, Void, List<HxSetting>>() {
            int errorCode;

            @Override
            protected List<HxSetting> doInBackground(Void... voids) {
                return work(voids);
            }

            @Override
            protected void onPostExecute(List<HxSetting> settings) {
                finish(settings);
            }

            @Override
            protected void onPreExecute() {
                if (null != callback) {
                    callback.onStart(null);
                }
            }

            protected List<HxSetting> work(Void... params) {
                try {
                    List<HxSetting> newSettings = new ArrayList<>();
                    List<HxSetting> updateSettings = new ArrayList<>();
                    SettingDao settingDao = new SettingDao();
                    // A null or empty userids list leaves both queues empty, so no request goes
                    // out and the callback receives onFailure with code 0.
                    if (null != userids) {
                        for (String userid : userids) {
                            HxSetting hxSetting = TransferClient.getInstance().getSettingManager().getFriendSetting(userid);
                            if (null == hxSetting) {
                                hxSetting = HxSetting.creatFriendSetting(userid);
                                HxFriendDetail friendDetail = new HxFriendDetail();
                                friendDetail.addLabel(label);
                                hxSetting.setInfoBody(friendDetail);
                                newSettings.add(hxSetting);
                                continue;
                            } else {
                                HxFriendDetail friendDetail = (HxFriendDetail) hxSetting.getInfoBody();
                                if (null == friendDetail) {
                                    friendDetail = new HxFriendDetail();
                                }
                                friendDetail.addLabel(label);
                                hxSetting.setInfoBody(friendDetail);
                                updateSettings.add(hxSetting);
                            }
                        }
                    }

                    List<HxSetting> settings = new ArrayList<>();
                    FriendDao friendDao = new FriendDao();
                    GroupDao groupDao = new GroupDao();
                    Type type = new TypeReference<PageResult<HxSetting>>() {
                    }.getType();
                    // Friends with no record yet are created in one POST; ssmall and sbig come
                    // from the factory-built settings.
                    if (newSettings.size() > 0) {
                        ReqSettingAdd reqSetting = new ReqSettingAdd();
                        List<ReqSettingAdd.ReqBody> reqBodyList = new ArrayList<>();
                        for (HxSetting setting : newSettings) {
                            ReqSettingAdd.ReqBody reqBody = new ReqSettingAdd.ReqBody();
                            reqBody.setSbig(setting.getSbig());
                            reqBody.setSsmall(setting.getSsmall());
                            reqBody.setSinfo(setting.getSinfo());
                            reqBodyList.add(reqBody);
                        }
                        reqSetting.setData(reqBodyList);
                        // The blocking call is fine here since work runs inside doInBackground; an
                        // HttpException skips the PUT below.
                        PageResult<HxSetting> result = (PageResult<HxSetting>) HttpManager.postSync2(reqSetting, type);
                        if (null != result && null != result.getData() && result.getData().size() > 0) {
                            settings.addAll(result.getData());

                            /*
                            更新本地内存数据
                           */
                            for (HxSetting setting : result.getData()) {
                                if (setting.getResult() == 0) {
                                    // 保存成功
                                    settingDao.saveSetting(setting);
                                    if (setting.isFriend()) {
                                        HxFriendDetail friendDetail = (HxFriendDetail) setting.getInfoBody();
                                        if (null != friendDetail) {
                                            friendDao.saveFriendDetail(setting.getSsmall(), friendDetail);
                                        }
                                    } else if (setting.isGroup()) {
                                        HxGroupDetail groupDetail = (HxGroupDetail) setting.getInfoBody();
                                        if (null != groupDetail) {
                                            groupDao.updateGroupDetail(setting.getSsmall(), groupDetail);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Friends with an existing record go in one PUT of id and sinfo bodies.
                    if (updateSettings.size() > 0) {
                        ReqSettingAdd reqSetting = new ReqSettingAdd();
                        List<ReqSettingAdd.ReqBody> reqBodyList = new ArrayList<>();
                        for (HxSetting setting : updateSettings) {
                            ReqSettingAdd.ReqBody reqBody = new ReqSettingAdd.ReqBody();
                            reqBody.setId(setting.getId());
                            reqBody.setSinfo(setting.getSinfo());
                            reqBodyList.add(reqBody);
                        }
                        reqSetting.setData(reqBodyList);
                        PageResult<HxSetting> result = (PageResult<HxSetting>) HttpManager.putSync(reqSetting, type);
                        if (null != result && null != result.getData() && result.getData().size() > 0) {
                            settings.addAll(result.getData());

                            /*
                            更新本地内存数据
                           */
                            for (HxSetting setting : result.getData()) {
                                if (setting.getResult() == 0) {
                                    // 保存成功
                                    settingDao.saveSetting(setting);
                                    if (setting.isFriend()) {
                                        HxFriendDetail friendDetail = (HxFriendDetail) setting.getInfoBody();
                                        if (null != friendDetail) {
                                            friendDao.saveFriendDetail(setting.getSsmall(), friendDetail);
                                        }
                                    } else if (setting.isGroup()) {
                                        HxGroupDetail groupDetail = (HxGroupDetail) setting.getInfoBody();
                                        if (null != groupDetail) {
                                            groupDao.updateGroupDetail(setting.getSsmall(), groupDetail);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Same null-for-empty rule as addLabelToFriends.
                    return settings.isEmpty() ? null : settings;
                } catch (HttpException e) {
                    errorCode = e.getCode();
                } catch (Exception e) {
                    errorCode = -1;
                    e.printStackTrace();
                }
                return null;
            }

            protected void finish(List<HxSetting> settings) {
                if (null != callback) {
                    callback.onFinish(null);
                    if (null == settings) {
                        callback.onFailure(errorCode, null);
                    } else {
                        callback.onSuccess(settings);
                    }
                }
            }
        }.execute();
    }

    /**
     * Removes one label from one friend by writing the friend's whole label list back through
     * setFriendLabels. If the friend's record, detail or label list is missing,
     * IllegalArgumentException is thrown on the calling thread. If the list exists but lacks the
     * label, the method just returns and the callback is never called.
     */
    public void removeFriendFromLabel(String label, String userid, final HttpCallback2<List<HxSetting>> callback) {
        HxSetting hxSetting = TransferClient.getInstance().getSettingManager().getFriendSetting(userid);
        if (null != hxSetting) {
            HxFriendDetail userDetail = (HxFriendDetail) hxSetting.getInfoBody();
            if (null != userDetail) {
                List<String> labels = userDetail.getLabel();
                if (null != labels) {
                    if (labels.contains(label)) {
                        // The label is removed from the list held by the stored detail. That list
                        // is then passed to setFriendLabels, which looks the record up again and
                        // sets it as the friend's labels.
                        labels.remove(label);
                        setFriendLabels(userid, labels, callback);
                    }
                    return;
                }
            }
        }
        throw new IllegalArgumentException("该分组中无该用户");
    }

    /**
     * Applies removeFriendFromLabel's logic to each friend in turn. Every friend whose list holds
     * the label fires its own request, so the same callback may be called once per friend. A null
     * userids list throws NullPointerException.
     */
    public void removeLabelFromFriends(String label, List<String> userids, final HttpCallback2<List<HxSetting>> callback) {
        for (String userid : userids) {
            HxSetting hxSetting = TransferClient.getInstance().getSettingManager().getFriendSetting(userid);
            if (null != hxSetting) {
                HxFriendDetail userDetail = (HxFriendDetail) hxSetting.getInfoBody();
                if (null != userDetail) {
                    List<String> labels = userDetail.getLabel();
                    if (null != labels) {
                        if (labels.contains(label)) {
                            labels.remove(label);
                            setFriendLabels(userid, labels, callback);
                        }
                        continue;
                    }
                }
            }
            // Throwing here stops the loop partway: requests already issued for earlier friends
            // still go ahead, and later friends are not looked at.
            throw new IllegalArgumentException("该分组中无该用户");
        }
    }

    /**
     * Group counterpart of removeLabelFromFriends. Each group holding the label gets its own
     * setGroupLabels request, and a group with no record, detail or label list throws
     * IllegalArgumentException.
     */
    public void removeLabelFromGroups(String label, List<String> gsids, final HttpCallback2<List<HxSetting>> callback) {
        for (String gsid : gsids) {
            HxSetting hxSetting = TransferClient.getInstance().getSettingManager().getGroupSetting(gsid);
            if (null != hxSetting) {
                HxGroupDetail groupDetail = (HxGroupDetail) hxSetting.getInfoBody();
                if (null != groupDetail) {
                    List<String> labels = groupDetail.getLabel();
                    if (labels != null) {
                        if (labels.contains(label)) {
                            labels.remove(label);
                            setGroupLabels(gsid, labels, callback);
                        }
                        continue;
                    }
                }
            }
            throw new IllegalArgumentException("该分组中无此群");
        }
    }

    /**
     * Renames a friend label in the friend label list and in every friend that carries it, sending
     * all changed records in one PUT. The new name is appended to the end of each list rather than
     * put where the old one was.
     */
    @SuppressLint("StaticFieldLeak")
    public void renameFriendLabel(String currentLabel, String newLabel, final HttpCallback2<List<HxSetting>> callback) {
        new AsyncTask<Void, Void, List<HxSetting>>() {
            int errorCode;

            @Override
            protected List<HxSetting> doInBackground(Void... voids) {
                return work(voids);
            }

            @Override
            protected void onPostExecute(List<HxSetting> settings) {
                finish(settings);
            }

            @Override
            protected void onPreExecute() {
                if (null != callback) {
                    callback.onStart(null);
                }
            }

            protected List<HxSetting> work(Void... params) {
                try {
                    FriendDao friendDao = new FriendDao();
                    // Friends are found by the current name before anything changes.
                    List<HxFriend> friends = friendDao.queryFriendsByLabel(currentLabel, null);

                    List<HxSetting> updateSettings = new ArrayList<>();
                    SettingDao settingDao = new SettingDao();
                    HxSetting hxSetting = settingDao.findFriendLabel();
                    if (null != hxSetting) {
                        // 修改一条记录
                        HxLabel hxLabel = (HxLabel) hxSetting.getInfoBody();
                        if (null == hxLabel) {
                            hxLabel = new HxLabel();
                        }
                        List<String> allnames = hxLabel.getAllname();
                        if (null == allnames) {
                            allnames = new ArrayList<>();
                        }
                        // For example, ["a", "b", "c"] with b renamed to x gives ["a", "c", "x"].
                        // If x is already in the list, the list then holds x twice.
                        if (allnames.contains(currentLabel)) {
                            allnames.remove(currentLabel);
                            allnames.add(newLabel);
                            hxLabel.setAllname(allnames);
                            hxSetting.setInfoBody(hxLabel);
                            updateSettings.add(hxSetting);
                        }
                    }

                    if (null != friends) {
                        for (HxFriend friend : friends) {
                            hxSetting = TransferClient.getInstance().getSettingManager().getFriendSetting(friend.getFuserid() + "");
                            if (null == hxSetting) {
                                continue;
                            }
                            HxFriendDetail friendDetail = (HxFriendDetail) hxSetting.getInfoBody();
                            if (null == friendDetail) {
                                friendDetail = new HxFriendDetail();
                            }
                            List<String> labels = friendDetail.getLabel();
                            if (null == labels) {
                                labels = new ArrayList<>();
                            }
                            // Only friends still listing the old name are changed; the rest are
                            // skipped.
                            if (labels.contains(currentLabel)) {
                                labels.remove(currentLabel);
                            } else {
                                continue;
                            }
                            labels.add(newLabel);

                            friendDetail.setLabel(labels);
                            hxSetting.setInfoBody(friendDetail);
                            updateSettings.add(hxSetting);
                        }
                    }

                    GroupDao groupDao = new GroupDao();
                    Type type = new TypeReference<PageResult<HxSetting>>() {
                    }.getType();
                    if (updateSettings.size() > 0) {
                        ReqSettingAdd reqSetting = new ReqSettingAdd();
                        List<ReqSettingAdd.ReqBody> reqBodyList = new ArrayList<>();
                        for (HxSetting setting : updateSettings) {
                            ReqSettingAdd.ReqBody reqBody = new ReqSettingAdd.ReqBody();
                            reqBody.setId(setting.getId());
                            reqBody.setSinfo(setting.getSinfo());
                            reqBodyList.add(reqBody);
                        }
                        reqSetting.setData(reqBodyList);
                        PageResult<HxSetting> result = (PageResult<HxSetting>) HttpManager.putSync(reqSetting, type);
                        if (null != result && null != result.getData() && result.getData().size() > 0) {

                            /*
                            更新本地内存数据
                           */
                            for (HxSetting setting : result.getData()) {
                                if (setting.getResult() == 0) {
                                    // 保存成功
                                    settingDao.saveSetting(setting);
                                    if (setting.isFriend()) {
                                        HxFriendDetail friendDetail = (HxFriendDetail) setting.getInfoBody();
                                        if (null != friendDetail) {
                                            friendDao.saveFriendDetail(setting.getSsmall(), friendDetail);
                                        }
                                    } else if (setting.isGroup()) {
                                        HxGroupDetail groupDetail = (HxGroupDetail) setting.getInfoBody();
                                        if (null != groupDetail) {
                                            groupDao.updateGroupDetail(setting.getSsmall(), groupDetail);
                                        }
                                    }
                                }
                            }
                            // Returns the server rows. If the list lacked the old name and no
                            // friend carried it, nothing is sent and the callback gets onFailure
                            // with code 0.
                            return result.getData();
                        }
                    }
                } catch (HttpException e) {
                    errorCode = e.getCode();
                } catch (Exception e) {
                    errorCode = -1;
                    e.printStackTrace();
                }
                return null;
            }

            protected void finish(List<HxSetting> settings) {
                if (null != callback) {
                    callback.onFinish(null);
                    if (null == settings) {
                        callback.onFailure(errorCode, null);
                    } else {
                        callback.onSuccess(settings);
                    }
                }
            }
        }.execute();
    }

    /**
     * Group version of addLabelToFriends. The label is added to the group label list, which is
     * created with createLabelGroupSetting when missing, and to each given group. New records are
     * POSTed and existing ones PUT.
     */
    public void addLabelToGroups(String label, List<String> gsids, final HttpCallback2<List<HxSetting>> callback) {
        new AsyncTask<Void, Void, List<HxSetting>>() {
            int errorCode;

            @Override
            protected List<HxSetting> doInBackground(Void... voids) {
                return work(voids);
            }

            @Override
            protected void onPostExecute(List<HxSetting> settings) {
                finish(settings);
            }

            @Override
            protected void onPreExecute() {
                if (null != callback) {
                    callback.onStart(null);
                }
            }

            protected List<HxSetting> work(Void... params) {
                try {
                    List<HxSetting> newSettings = new ArrayList<>();
                    List<HxSetting> updateSettings = new ArrayList<>();
                    SettingDao settingDao = new SettingDao();
                    HxSetting hxSetting = settingDao.findGroupLabel();
                    if (null != hxSetting) {
                        // 修改一条记录
                        HxLabel hxLabel = (HxLabel) hxSetting.getInfoBody();
                        if (null == hxLabel) {
                            hxLabel = new HxLabel();
                        }
                        List<String> allnames = hxLabel.getAllname();
                        if (null == allnames) {
                            allnames = new ArrayList<>();
                        }
                        if (!allnames.contains(label)) {
                            allnames.add(label);
                            hxLabel.setAllname(allnames);
                            hxSetting.setInfoBody(hxLabel);
                            updateSettings.add(hxSetting);
                        }
                    } else {
                        // The group label list has its own factory, separate from
                        // createLabelSetting used for the friend list.
                        hxSetting = HxSetting.createLabelGroupSetting();
                        HxLabel hxLabel = new HxLabel();
                        List<String> names = hxLabel.getAllname();
                        if (null == names) {
                            names = new ArrayList<>();
                        }
                        names.add(label);
                        hxLabel.setAllname(names);
                        hxSetting.setInfoBody(hxLabel);
                        newSettings.add(hxSetting);
                    }
                    // A null gsids list skips the per-group step; only the group label list may
                    // change.
                    if (null != gsids) {
                        for (String gsid : gsids) {
                            hxSetting = TransferClient.getInstance().getSettingManager().getGroupSetting(gsid);
                            if (null == hxSetting) {
                                hxSetting = HxSetting.createGroupSetting(gsid);
                                HxGroupDetail detail = new HxGroupDetail();
                                detail.addLabel(label);
                                hxSetting.setInfoBody(detail);
                                newSettings.add(hxSetting);
                                continue;
                            } else {
                                HxGroupDetail detail = (HxGroupDetail) hxSetting.getInfoBody();
                                if (null == detail) {
                                    detail = new HxGroupDetail();
                                }
                                detail.addLabel(label);
                                hxSetting.setInfoBody(detail);
                                updateSettings.add(hxSetting);
                            }
                        }
                    }

                    List<HxSetting> settings = new ArrayList<>();
                    FriendDao friendDao = new FriendDao();
                    GroupDao groupDao = new GroupDao();
                    Type type = new TypeReference<PageResult<HxSetting>>() {
                    }.getType();
                    if (newSettings.size() > 0) {
                        ReqSettingAdd reqSetting = new ReqSettingAdd();
                        List<ReqSettingAdd.ReqBody> reqBodyList = new ArrayList<>();
                        for (HxSetting setting : newSettings) {
                            ReqSettingAdd.ReqBody reqBody = new ReqSettingAdd.ReqBody();
                            reqBody.setSbig(setting.getSbig());
                            reqBody.setSsmall(setting.getSsmall());
                            reqBody.setSinfo(setting.getSinfo());
                            reqBodyList.add(reqBody);
                        }
                        reqSetting.setData(reqBodyList);
                        // Blocking POST for records created in this job; an HttpException stops
                        // the job before the PUT.
                        PageResult<HxSetting> result = (PageResult<HxSetting>) HttpManager.postSync2(reqSetting, type);
                        if (null != result && null != result.getData() && result.getData().size() > 0) {
                            settings.addAll(result.getData());

                            /*
                            更新本地内存数据
                           */
                            for (HxSetting setting : result.getData()) {
                                if (setting.getResult() == 0) {
                                    // 保存成功
                                    settingDao.saveSetting(setting);
                                    // A reply row of any kind is handled, so the friend branch
                                    // stays even though this job sends only group and label
                                    // records.
                                    if (setting.isFriend()) {
                                        HxFriendDetail friendDetail = (HxFriendDetail) setting.getInfoBody();
                                        if (null != friendDetail) {

                                            friendDao.saveFriendDetail(setting.getSsmall(), friendDetail);
                                        }
                                    } else if (setting.isGroup()) {
                                        HxGroupDetail groupDetail = (HxGroupDetail) setting.getInfoBody();
                                        if (null != groupDetail) {
                                            groupDao.updateGroupDetail(setting.getSsmall(), groupDetail);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (updateSettings.size() > 0) {
                        ReqSettingAdd reqSetting = new ReqSettingAdd();
                        List<ReqSettingAdd.ReqBody> reqBodyList = new ArrayList<>();
                        for (HxSetting setting : updateSettings) {
                            ReqSettingAdd.ReqBody reqBody = new ReqSettingAdd.ReqBody();
                            reqBody.setId(setting.getId());
                            reqBody.setSinfo(setting.getSinfo());
                            reqBodyList.add(reqBody);
                        }
                        reqSetting.setData(reqBodyList);
                        PageResult<HxSetting> result = (PageResult<HxSetting>) HttpManager.putSync(reqSetting, type);
                        if (null != result && null != result.getData() && result.getData().size() > 0) {
                            settings.addAll(result.getData());

                            /*
                            更新本地内存数据
                           */
                            for (HxSetting setting : result.getData()) {
                                if (setting.getResult() == 0) {
                                    // 保存成功
                                    settingDao.saveSetting(setting);
                                    if (setting.isFriend()) {
                                        HxFriendDetail friendDetail = (HxFriendDetail) setting.getInfoBody();
                                        if (null != friendDetail) {
                                            friendDao.saveFriendDetail(setting.getSsmall(), friendDetail);
                                        }
                                    } else if (setting.isGroup()) {
                                        HxGroupDetail groupDetail = (HxGroupDetail) setting.getInfoBody();
                                        if (null != groupDetail) {
                                            groupDao.updateGroupDetail(setting.getSsmall(), groupDetail);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // An empty combined list becomes null, which finish reports as onFailure with
                    // code 0.
                    return settings.isEmpty() ? null : settings;
                } catch (HttpException e) {
                    errorCode = e.getCode();
                } catch (Exception e) {
                    errorCode = -1;
                    e.printStackTrace();
                }
                return null;
            }

            protected void finish(List<HxSetting> settings) {
                if (null != callback) {
                    callback.onFinish(null);
                    if (null == settings) {
                        callback.onFailure(errorCode, null);
                    } else {
                        callback.onSuccess(settings);
                    }
                }
            }
        }.execute();
    }

    /**
     * Removes a group label from the group label list and from each group GroupDao finds under it,
     * in one PUT. Groups without a setting record are skipped, and listeners are not told.
     */
    public void deleteGroupLabel(String label, final HttpCallback2<List<HxSetting>> callback) {
        new AsyncTask<Void, Void, List<HxSetting>>() {
            int errorCode;

            @Override
            protected List<HxSetting> doInBackground(Void... voids) {
                return work(voids);
            }

            @Override
            protected void onPostExecute(List<HxSetting> settings) {
                finish(settings);
            }

            @Override
            protected void onPreExecute() {
                if (null != callback) {
                    callback.onStart(null);
                }
            }

            protected List<HxSetting> work(Void... params) {
                try {
                    GroupDao groupDao = new GroupDao();
                    // Groups are matched by label before any change; the second argument is null.
                    List<HxGroup> groups = groupDao.searchGroupsByLabel(label, null);

                    List<HxSetting> deleteSettings = new ArrayList<>();
                    SettingDao settingDao = new SettingDao();
                    HxSetting hxSetting = settingDao.findGroupLabel();
                    if (null != hxSetting) {
                        // 修改一条记录
                        HxLabel hxLabel = (HxLabel) hxSetting.getInfoBody();
                        if (null == hxLabel) {
                            hxLabel = new HxLabel();
                        }
                        List<String> allnames = hxLabel.getAllname();
                        if (null == allnames) {
                            allnames = new ArrayList<>();
                        }
                        if (allnames.contains(label)) {
                            allnames.remove(label);
                            hxLabel.setAllname(allnames);
                            hxSetting.setInfoBody(hxLabel);
                            deleteSettings.add(hxSetting);
                        }
                    }

                    if (null != groups) {
                        for (HxGroup group : groups) {
                            // The group's id, turned into a String, is the key getGroupSetting
                            // takes.
                            hxSetting = TransferClient.getInstance().getSettingManager().getGroupSetting(group.getId() + "");
                            if (null == hxSetting) {
                                continue;
                            }
                            HxGroupDetail groupDetail = (HxGroupDetail) hxSetting.getInfoBody();
                            if (null == groupDetail) {
                                groupDetail = new HxGroupDetail();
                            }
                            List<String> labels = groupDetail.getLabel();
                            if (null == labels) {
                                labels = new ArrayList<>();
                            }
                            if (labels.contains(label)) {
                                labels.remove(label);
                            } else {
                                continue;
                            }
                            groupDetail.setLabel(labels);
                            hxSetting.setInfoBody(groupDetail);
                            deleteSettings.add(hxSetting);
                        }
                    }

                    FriendDao friendDao = new FriendDao();
                    Type type = new TypeReference<PageResult<HxSetting>>() {
                    }.getType();
                    // With nothing queued, no request is sent and the callback gets onFailure with
                    // code 0.
                    if (deleteSettings.size() > 0) {
                        ReqSettingAdd reqSetting = new ReqSettingAdd();
                        List<ReqSettingAdd.ReqBody> reqBodyList = new ArrayList<>();
                        for (HxSetting setting : deleteSettings) {
                            ReqSettingAdd.ReqBody reqBody = new ReqSettingAdd.ReqBody();
                            reqBody.setId(setting.getId());
                            reqBody.setSinfo(setting.getSinfo());
                            reqBodyList.add(reqBody);
                        }
                        reqSetting.setData(reqBodyList);
                        PageResult<HxSetting> result = (PageResult<HxSetting>) HttpManager.putSync(reqSetting, type);
                        if (null != result && null != result.getData() && result.getData().size() > 0) {

                            /*
                            更新本地内存数据
                           */
                            for (HxSetting setting : result.getData()) {
                                if (setting.getResult() == 0) {
                                    // 保存成功
                                    settingDao.saveSetting(setting);
                                    if (setting.isFriend()) {
                                        HxFriendDetail friendDetail = (HxFriendDetail) setting.getInfoBody();
                                        if (null != friendDetail) {
                                            friendDao.saveFriendDetail(setting.getSsmall(), friendDetail);
                                        }
                                    } else if (setting.isGroup()) {
                                        HxGroupDetail groupDetail = (HxGroupDetail) setting.getInfoBody();
                                        if (null != groupDetail) {
                                            groupDao.updateGroupDetail(setting.getSsmall(), groupDetail);
                                        }
                                    }
                                }
                            }
                            // The server's rows become the callback's list; an empty reply falls
                            // through to null.
                            return result.getData();
                        }
                    }
                } catch (HttpException e) {
                    errorCode = e.getCode();
                } catch (Exception e) {
                    errorCode = -1;
                    e.printStackTrace();
                }
                return null;
            }

            protected void finish(List<HxSetting> settings) {
                if (null != callback) {
                    callback.onFinish(null);
                    if (null == settings) {
                        callback.onFailure(errorCode, null);
                    } else {
                        callback.onSuccess(settings);
                    }
                }
            }
        }.execute();
    }

    /**
     * Adds the label to the given groups only and leaves the group label list as it is.
     * updateGroupLabel forwards here.
     */
    public void addLabelToGroupList(String label, List<String> gsids, final HttpCallback2<List<HxSetting>> callback) {
        new AsyncTask<Void, Void, List<HxSetting>>() {
            int errorCode;

            @Override
            protected List<HxSetting> doInBackground(Void... voids) {
                return work(voids);
            }

            @Override
            protected void onPostExecute(List<HxSetting> settings) {
                finish(settings);
            }

            @Override
            protected void onPreExecute() {
                if (null != callback) {
                    callback.onStart(null);
                }
            }

            protected List<HxSetting> work(Void... params) {
                try {
                    List<HxSetting> newSettings = new ArrayList<>();
                    List<HxSetting> updateSettings = new ArrayList<>();
                    SettingDao settingDao = new SettingDao();
                    // A null or empty gsids list sends nothing and ends in onFailure with code 0.
                    if (null != gsids) {
                        for (String gsid : gsids) {
                            HxSetting hxSetting = TransferClient.getInstance().getSettingManager().getGroupSetting(gsid);
                            if (null == hxSetting) {
                                hxSetting = HxSetting.createGroupSetting(gsid);
                                HxGroupDetail detail = new HxGroupDetail();
                                detail.addLabel(label);
                                hxSetting.setInfoBody(detail);
                                newSettings.add(hxSetting);
                                continue;
                            } else {
                                HxGroupDetail detail = (HxGroupDetail) hxSetting.getInfoBody();
                                if (null == detail) {
                                    detail = new HxGroupDetail();
                                }
                                detail.addLabel(label);
                                hxSetting.setInfoBody(detail);
                                updateSettings.add(hxSetting);
                            }
                        }
                    }

                    List<HxSetting> settings = new ArrayList<>();
                    FriendDao friendDao = new FriendDao();
                    GroupDao groupDao = new GroupDao();
                    Type type = new TypeReference<PageResult<HxSetting>>() {
                    }.getType();
                    if (newSettings.size() > 0) {
                        ReqSettingAdd reqSetting = new ReqSettingAdd();
                        List<ReqSettingAdd.ReqBody> reqBodyList = new ArrayList<>();
                        for (HxSetting setting : newSettings) {
                            ReqSettingAdd.ReqBody reqBody = new ReqSettingAdd.ReqBody();
                            reqBody.setSbig(setting.getSbig());
                            reqBody.setSsmall(setting.getSsmall());
                            reqBody.setSinfo(setting.getSinfo());
                            reqBodyList.add(reqBody);
                        }
                        reqSetting.setData(reqBodyList);
                        PageResult<HxSetting> result = (PageResult<HxSetting>) HttpManager.postSync2(reqSetting, type);
                        if (null != result && null != result.getData() && result.getData().size() > 0) {
                            settings.addAll(result.getData());

                            /*
                            更新本地内存数据
                           */
                            for (HxSetting setting : result.getData()) {
                                if (setting.getResult() == 0) {
                                    // 保存成功
                                    settingDao.saveSetting(setting);
                                    if (setting.isFriend()) {
                                        HxFriendDetail friendDetail = (HxFriendDetail) setting.getInfoBody();
                                        if (null != friendDetail) {
                                            friendDao.saveFriendDetail(setting.getSsmall(), friendDetail);
                                        }
                                    } else if (setting.isGroup()) {
                                        HxGroupDetail groupDetail = (HxGroupDetail) setting.getInfoBody();
                                        if (null != groupDetail) {
                                            groupDao.updateGroupDetail(setting.getSsmall(), groupDetail);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (updateSettings.size() > 0) {
                        ReqSettingAdd reqSetting = new ReqSettingAdd();
                        List<ReqSettingAdd.ReqBody> reqBodyList = new ArrayList<>();
                        for (HxSetting setting : updateSettings) {
                            ReqSettingAdd.ReqBody reqBody = new ReqSettingAdd.ReqBody();
                            reqBody.setId(setting.getId());
                            reqBody.setSinfo(setting.getSinfo());
                            reqBodyList.add(reqBody);
                        }
                        reqSetting.setData(reqBodyList);
                        PageResult<HxSetting> result = (PageResult<HxSetting>) HttpManager.putSync(reqSetting, type);
                        if (null != result && null != result.getData() && result.getData().size() > 0) {
                            settings.addAll(result.getData());

                            /*
                            更新本地内存数据
                           */
                            for (HxSetting setting : result.getData()) {
                                if (setting.getResult() == 0) {
                                    // 保存成功
                                    settingDao.saveSetting(setting);
                                    if (setting.isFriend()) {
                                        HxFriendDetail friendDetail = (HxFriendDetail) setting.getInfoBody();
                                        if (null != friendDetail) {
                                            friendDao.saveFriendDetail(setting.getSsmall(), friendDetail);
                                        }
                                    } else if (setting.isGroup()) {
                                        HxGroupDetail groupDetail = (HxGroupDetail) setting.getInfoBody();
                                        if (null != groupDetail) {
                                            groupDao.updateGroupDetail(setting.getSsmall(), groupDetail);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return settings.isEmpty() ? null : settings;
                } catch (HttpException e) {
                    errorCode = e.getCode();
                } catch (Exception e) {
                    errorCode = -1;
                    e.printStackTrace();
                }
                return null;
            }

            protected void finish(List<HxSetting> settings) {
                if (null != callback) {
                    callback.onFinish(null);
                    if (null == settings) {
                        callback.onFailure(errorCode, null);
                    } else {
                        callback.onSuccess(settings);
                    }
                }
            }
        }.execute();
    }

    /**
     * Group counterpart of renameFriendLabel. The new name goes to the end of the group label list
     * and of each matching group's labels, all sent in one PUT.
     */
    @SuppressLint("StaticFieldLeak")
    public void renameGroupLabel(String currentLabel, String newLabel, final HttpCallback2<List<HxSetting>> callback) {
        new AsyncTask<Void, Void, List<HxSetting>>() {
            int errorCode;

            @Override
            protected List<HxSetting> doInBackground(Void... voids) {
                return work(voids);
            }

            @Override
            protected void onPostExecute(List<HxSetting> settings) {
                finish(settings);
            }

            @Override
            protected void onPreExecute() {
                if (null != callback) {
                    callback.onStart(null);
                }
            }

            protected List<HxSetting> work(Void... params) {
                try {
                    GroupDao groupDao = new GroupDao();
                    // Groups are matched by the current name before anything changes.
                    List<HxGroup> groups = groupDao.searchGroupsByLabel(currentLabel, null);

                    List<HxSetting> updateSettings = new ArrayList<>();
                    SettingDao settingDao = new SettingDao();
                    HxSetting hxSetting = settingDao.findGroupLabel();
                    if (null != hxSetting) {
                        // 修改一条记录
                        HxLabel hxLabel = (HxLabel) hxSetting.getInfoBody();
                        if (null == hxLabel) {
                            hxLabel = new HxLabel();
                        }
                        List<String> allnames = hxLabel.getAllname();
                        if (null == allnames) {
                            allnames = new ArrayList<>();
                        }
                        if (allnames.contains(currentLabel)) {
                            allnames.remove(currentLabel);
                            allnames.add(newLabel);
                            hxLabel.setAllname(allnames);
                            hxSetting.setInfoBody(hxLabel);
                            updateSettings.add(hxSetting);
                        }
                    }

                    if (null != groups) {
                        for (HxGroup group : groups) {
                            hxSetting = TransferClient.getInstance().getSettingManager().getGroupSetting(group.getId() + "");
                            if (null == hxSetting) {
                                continue;
                            }
                            HxGroupDetail groupDetail = (HxGroupDetail) hxSetting.getInfoBody();
                            if (null == groupDetail) {
                                groupDetail = new HxGroupDetail();
                            }
                            List<String> labels = groupDetail.getLabel();
                            if (null == labels) {
                                labels = new ArrayList<>();
                            }
                            if (labels.contains(currentLabel)) {
                                labels.remove(currentLabel);
                            } else {
                                continue;
                            }
                            // For example, a group with ["x", "y"] and x renamed to z ends with
                            // ["y", "z"].
                            labels.add(newLabel);
                            groupDetail.setLabel(labels);
                            hxSetting.setInfoBody(groupDetail);
                            updateSettings.add(hxSetting);
                        }
                    }

                    FriendDao friendDao = new FriendDao();
                    Type type = new TypeReference<PageResult<HxSetting>>() {
                    }.getType();
                    if (updateSettings.size() > 0) {
                        ReqSettingAdd reqSetting = new ReqSettingAdd();
                        List<ReqSettingAdd.ReqBody> reqBodyList = new ArrayList<>();
                        for (HxSetting setting : updateSettings) {
                            ReqSettingAdd.ReqBody reqBody = new ReqSettingAdd.ReqBody();
                            reqBody.setId(setting.getId());
                            reqBody.setSinfo(setting.getSinfo());
                            reqBodyList.add(reqBody);
                        }
                        reqSetting.setData(reqBodyList);
                        PageResult<HxSetting> result = (PageResult<HxSetting>) HttpManager.putSync(reqSetting, type);
                        if (null != result && null != result.getData() && result.getData().size() > 0) {

                            /*
                            更新本地内存数据
                           */
                            for (HxSetting setting : result.getData()) {
                                if (setting.getResult() == 0) {
                                    // 保存成功
                                    settingDao.saveSetting(setting);
                                    if (setting.isFriend()) {
                                        HxFriendDetail friendDetail = (HxFriendDetail) setting.getInfoBody();
                                        if (null != friendDetail) {
                                            friendDao.saveFriendDetail(setting.getSsmall(), friendDetail);
                                        }
                                    } else if (setting.isGroup()) {
                                        HxGroupDetail groupDetail = (HxGroupDetail) setting.getInfoBody();
                                        if (null != groupDetail) {
                                            groupDao.updateGroupDetail(setting.getSsmall(), groupDetail);
                                        }
                                    }
                                }
                            }
                            // Returns the server rows; with nothing to rename the callback gets
                            // onFailure with code 0.
                            return result.getData();
                        }
                    }
                } catch (HttpException e) {
                    errorCode = e.getCode();
                } catch (Exception e) {
                    errorCode = -1;
                    e.printStackTrace();
                }
                return null;
            }

            protected void finish(List<HxSetting> settings) {
                if (null != callback) {
                    callback.onFinish(null);
                    if (null == settings) {
                        callback.onFailure(errorCode, null);
                    } else {
                        callback.onSuccess(settings);
                    }
                }
            }
        }.execute();
    }

    /**
     * 添加表情包
     */
    public void addEmojiPacket(HxEmojiPacket packet, final HttpCallback2<List<HxSetting>> callback) {
        // Adds or replaces an emoji packet. An entry with the same id is removed and the given
        // packet appended, so a replaced packet moves to the end: ids [1, 2, 3] plus packet 2 give
        // [1, 3, 2]. With no record, a new one holding just this packet is uploaded.
        HxSetting hxSetting = TransferClient.getInstance().getSettingManager().getEmojiPacketSetting();
        if (null != hxSetting) {
            ArrayList<HxEmojiPacket> packets = null;
            // The info body must be an ArrayList of packets; any other type makes this cast throw
            // ClassCastException.
            packets = (ArrayList<HxEmojiPacket>) hxSetting.getInfoBody();
            if (null == packets) {
                packets = new ArrayList<>();
            }
            // Removing inside the for-each works only because break leaves the loop at once; going
            // on after remove would make the iterator throw ConcurrentModificationException. Only
            // the first match is removed.
            for (HxEmojiPacket p : packets) {
                if (p.getId() == packet.getId()) {
                    packets.remove(p);
                    break;
                }
            }
            packets.add(packet);
            hxSetting.setInfoBody(packets);
            TransferClient.getInstance().getSettingManager().updateSetting(hxSetting, callback);
        } else {
            hxSetting = HxSetting.createEmojiPacketSetting();
            List<HxEmojiPacket> packets = new ArrayList<>();
            packets.add(packet);
            hxSetting.setInfoBody(packets);
            TransferClient.getInstance().getSettingManager().uploadSetting(hxSetting, callback);
        }
    }

    /**
     * 删除表情包
     */
    public void removeEmojiPacket(long p_id, final HttpCallback2<List<HxSetting>> callback) {
        // Drops the first packet whose id equals p_id and sends an update even when nothing
        // matched. With no packet record nothing happens and the callback is never called.
        HxSetting hxSetting = TransferClient.getInstance().getSettingManager().getEmojiPacketSetting();
        if (null != hxSetting) {
            ArrayList<HxEmojiPacket> packets = null;
            packets = (ArrayList<HxEmojiPacket>) hxSetting.getInfoBody();
            if (null == packets) {
                packets = new ArrayList<>();
            }
            for (HxEmojiPacket p : packets) {
                if (p.getId() == p_id) {
                    packets.remove(p);
                    break;
                }
            }
            // The edited list is set back as the info body before the update is sent.
            hxSetting.setInfoBody(packets);
            TransferClient.getInstance().getSettingManager().updateSetting(hxSetting, callback);
        }
    }

    /**
     * 添加表情
     */
    public void addEmoji(HxEmoji emoji, final HttpCallback2<List<HxSetting>> callback) {
        // Same replace-and-append rule as addEmojiPacket, keyed by the string id. Stored entries
        // with an empty id never match, so they stay, and the new emoji is appended beside them.
        HxSetting hxSetting = TransferClient.getInstance().getSettingManager().getEmojiSetting();
        if (null != hxSetting) {
            ArrayList<HxEmoji> packets = null;
            packets = (ArrayList<HxEmoji>) hxSetting.getInfoBody();
            if (null == packets) {
                packets = new ArrayList<>();
            }
            for (HxEmoji p : packets) {
                // The emptiness test comes first, so a null stored id is never dereferenced; a
                // null id on the new emoji simply fails equals.
                if (!TextUtils.isEmpty(p.getId()) && p.getId().equals(emoji.getId())) {
                    packets.remove(p);
                    break;
                }
            }
            packets.add(emoji);
            hxSetting.setInfoBody(packets);
            TransferClient.getInstance().getSettingManager().updateSetting(hxSetting, callback);
        } else {
            hxSetting = HxSetting.createEmojiSetting();
            List<HxEmoji> packets = new ArrayList<>();
            packets.add(emoji);
            hxSetting.setInfoBody(packets);
            TransferClient.getInstance().getSettingManager().uploadSetting(hxSetting, callback);
        }
    }

    /**
     * 删除表情
     */
    public void removeEmoji(String emoji_id, final HttpCallback2<List<HxSetting>> callback) {
        // Removes the first emoji whose non-empty id equals emoji_id, then always sends an update.
        // With no emoji record nothing is sent and the callback is not called.
        HxSetting hxSetting = TransferClient.getInstance().getSettingManager().getEmojiSetting();
        if (null != hxSetting) {
            ArrayList<HxEmoji> emojis = null;
            emojis = (ArrayList<HxEmoji>) hxSetting.getInfoBody();
            if (null == emojis) {
                emojis = new ArrayList<>();
            }
            for (HxEmoji e : emojis) {
                if (!TextUtils.isEmpty(e.getId()) && e.getId().equals(emoji_id)) {
                    emojis.remove(e);
                    break;
                }
            }
            hxSetting.setInfoBody(emojis);
            TransferClient.getInstance().getSettingManager().updateSetting(hxSetting, callback);
        }
    }

    /**
     * 删除表情
     */
    public void removeEmojis(List<String> emoji_ids, final HttpCallback2<List<HxSetting>> callback) {
        // Builds a new list instead of removing in place, so any number of ids can go in one pass
        // without iterator errors. With no emoji record nothing is sent.
        HxSetting hxSetting = TransferClient.getInstance().getSettingManager().getEmojiSetting();
        if (null != hxSetting) {
            ArrayList<HxEmoji> emojis = null;
            emojis = (ArrayList<HxEmoji>) hxSetting.getInfoBody();
            if (null == emojis) {
                emojis = new ArrayList<>();
            }
            ArrayList<HxEmoji> emojis_new = new ArrayList<>();
            for (HxEmoji e : emojis) {
                // Keeps an entry only if its id is non-empty and not listed; entries with an empty
                // or null id are dropped as well. For example, stored ids ["a", "", "c"] with
                // emoji_ids ["c"] leave only "a". A null emoji_ids throws here when the stored
                // list is non-empty.
                if (!TextUtils.isEmpty(e.getId()) && !emoji_ids.contains(e.getId())) {
                    emojis_new.add(e);
                }
            }
            hxSetting.setInfoBody(emojis_new);
            TransferClient.getInstance().getSettingManager().updateSetting(hxSetting, callback);
        }
    }

    /**
     * Turns the voice flag of the user config on or off, stored as the string "1" or "0". It
     * creates the config record when none exists and otherwise keeps the config's other fields.
     */
    public void setVoiceEnabled(boolean enabled, final HttpCallback2<List<HxSetting>> callback) {
        HxSetting hxSetting = TransferClient.getInstance().getSettingManager().getConfigSetting();
        if (null == hxSetting) {
            hxSetting = HxSetting.createConfigSetting();
            HxUserConfig config = new HxUserConfig();
            config.setVoice(enabled ? "1" : "0");
            hxSetting.setInfoBody(config);
            TransferClient.getInstance().getSettingManager().uploadSetting(hxSetting, callback);
        } else {
            HxUserConfig config = (HxUserConfig) hxSetting.getInfoBody();
            if (null == config) {
                config = new HxUserConfig();
            }
            config.setVoice(enabled ? "1" : "0");
            hxSetting.setInfoBody(config);
            TransferClient.getInstance().getSettingManager().updateSetting(hxSetting, callback);
        }
    }

    /**
     * Same pattern as setVoiceEnabled, for the vibration flag.
     */
    public void setVibrationEnabled(boolean enabled, final HttpCallback2<List<HxSetting>> callback) {
        HxSetting hxSetting = TransferClient.getInstance().getSettingManager().getConfigSetting();
        if (null == hxSetting) {
            hxSetting = HxSetting.createConfigSetting();
            HxUserConfig config = new HxUserConfig();
            config.setVibration(enabled ? "1" : "0");
            hxSetting.setInfoBody(config);
            TransferClient.getInstance().getSettingManager().uploadSetting(hxSetting, callback);
        } else {
            HxUserConfig config = (HxUserConfig) hxSetting.getInfoBody();
            if (null == config) {
                config = new HxUserConfig();
            }
            config.setVibration(enabled ? "1" : "0");
            hxSetting.setInfoBody(config);
            TransferClient.getInstance().getSettingManager().updateSetting(hxSetting, callback);
        }
    }

    /**
     * Same pattern, for the details flag.
     */
    public void setDetailsEnabled(boolean enabled, final HttpCallback2<List<HxSetting>> callback) {
        HxSetting hxSetting = TransferClient.getInstance().getSettingManager().getConfigSetting();
        if (null == hxSetting) {
            hxSetting = HxSetting.createConfigSetting();
            HxUserConfig config = new HxUserConfig();
            config.setDetails(enabled ? "1" : "0");
            hxSetting.setInfoBody(config);
            TransferClient.getInstance().getSettingManager().uploadSetting(hxSetting, callback);
        } else {
            HxUserConfig config = (HxUserConfig) hxSetting.getInfoBody();
            if (null == config) {
                config = new HxUserConfig();
            }
            config.setDetails(enabled ? "1" : "0");
            hxSetting.setInfoBody(config);
            TransferClient.getInstance().getSettingManager().updateSetting(hxSetting, callback);
        }
    }

    /**
     * Same pattern, for the call invite flag; setCallInviteEnabled forwards here.
     */
    public void setCallInvite(boolean enabled, final HttpCallback2<List<HxSetting>> callback) {
        HxSetting hxSetting = TransferClient.getInstance().getSettingManager().getConfigSetting();
        if (null == hxSetting) {
            hxSetting = HxSetting.createConfigSetting();
            HxUserConfig config = new HxUserConfig();
            config.setCallinvite(enabled ? "1" : "0");
            hxSetting.setInfoBody(config);
            TransferClient.getInstance().getSettingManager().uploadSetting(hxSetting, callback);
        } else {
            HxUserConfig config = (HxUserConfig) hxSetting.getInfoBody();
            if (null == config) {
                config = new HxUserConfig();
            }
            config.setCallinvite(enabled ? "1" : "0");
            hxSetting.setInfoBody(config);
            TransferClient.getInstance().getSettingManager().updateSetting(hxSetting, callback);
        }
    }

    /**
     * Same pattern, for the call ring flag; setCallRingEnabled forwards here.
     */
    public void setCallRing(boolean enabled, final HttpCallback2<List<HxSetting>> callback) {
        HxSetting hxSetting = TransferClient.getInstance().getSettingManager().getConfigSetting();
        if (null == hxSetting) {
            hxSetting = HxSetting.createConfigSetting();
            HxUserConfig config = new HxUserConfig();
            config.setCallring(enabled ? "1" : "0");
            hxSetting.setInfoBody(config);
            TransferClient.getInstance().getSettingManager().uploadSetting(hxSetting, callback);
        } else {
            HxUserConfig config = (HxUserConfig) hxSetting.getInfoBody();
            if (null == config) {
                config = new HxUserConfig();
            }
            config.setCallring(enabled ? "1" : "0");
            hxSetting.setInfoBody(config);
            TransferClient.getInstance().getSettingManager().updateSetting(hxSetting, callback);
        }
    }

    /**
     * Same pattern, for the notify flag; setNotifyEnabled forwards here.
     */
    public void setNotify(boolean enabled, final HttpCallback2<List<HxSetting>> callback) {
        HxSetting hxSetting = TransferClient.getInstance().getSettingManager().getConfigSetting();
        if (null == hxSetting) {
            hxSetting = HxSetting.createConfigSetting();
            HxUserConfig config = new HxUserConfig();
            config.setNotify(enabled ? "1" : "0");
            hxSetting.setInfoBody(config);
            TransferClient.getInstance().getSettingManager().uploadSetting(hxSetting, callback);
        } else {
            HxUserConfig config = (HxUserConfig) hxSetting.getInfoBody();
            if (null == config) {
                config = new HxUserConfig();
            }
            config.setNotify(enabled ? "1" : "0");
            hxSetting.setInfoBody(config);
            TransferClient.getInstance().getSettingManager().updateSetting(hxSetting, callback);
        }
    }

    /**
     * Pulls server changes on the caller's thread, so the caller waits until pullServerSettings
     * returns. Listeners are told through TransferClient's post only when the pull saved at least
     * one row; an empty or failed pull tells no one.
     */
    public void syncAll() {
        if (pullServerSettings()) {
            TransferClient.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    /*
                    通知更新数据
                     */
                    synchronized (listeners) {
                        for (StrategyCallback listener : listeners) {
                            listener.onUpdated();
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs the same pull inside an AsyncTask and tells listeners from onPostExecute when it saved
     * anything.
     */
    private void syncInBackground() {
        // 切换异步线程
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return work(voids);
            }

            @Override
            protected void onPostExecute(Boolean updated) {
                finish(updated);
            }

            protected Boolean work(Void... params) {
                // Network access and DAO writes both happen here, on the background thread.
                return pullServerSettings();
            }

            protected void finish(Boolean updated) {
                // updated comes from the primitive boolean pullServerSettings returns, so it is
                // never null when unboxed here.
                if (updated) {
                    /*
                    通知更新数据
                     */
                    synchronized (listeners) {
                        for (StrategyCallback listener : listeners) {
                            listener.onUpdated();
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * Fetches setting records newer than the stored version, writes them all locally and advances
     * the stored version. Returns true only when the reply held at least one row. Unlike the
     * upload paths it saves every row without checking its result, and it also refreshes emoji
     * packets and emojis. An HttpException is logged and yields false; any other exception reaches
     * the caller.
     */
    @NonNull
    private boolean pullServerSettings() {

        LongSettingDao longSettingDao = new LongSettingDao();
        // The last version saved by an earlier pull; it decides which records the server is asked
        // for.
        long sver = longSettingDao.getSettingVersion();
        ReqSetting reqSetting = new ReqSetting();
        // A negative stored version sends the request with no filter at all.
        if (sver >= 0) {
            VerSettingRegex verFilterAnd = new VerSettingRegex();
            // The filter value is the stored version with a leading plus sign; a stored version of
            // 12 gives "+12".
            verFilterAnd.setSver("+" + sver);
            FilterAnd filterAnd = new FilterAnd();
            filterAnd.addList(verFilterAnd);
            reqSetting.setFilter(filterAnd);
        }
        Type type = new TypeReference<PageResult<HxSetting>>() {
        }.getType();
        try {
            // A blocking GET; callers run this either on their own thread (syncAll) or in
            // doInBackground (syncInBackground).
            PageResult<HxSetting> result = (PageResult<HxSetting>) HttpManager.getSync2(reqSetting, type);
            if (null != result && null != result.getData() && result.getData().size() > 0) {
                /*
                同步到本地
                 */
                long ver = -1;
                // One DAO of each kind serves every row in the reply.
                SettingDao settingDao = new SettingDao();
                FriendDao friendDao = new FriendDao();
                GroupDao groupDao = new GroupDao();
                for (HxSetting setting : result.getData()) {
                    // Tracks the largest sver in the reply whatever the row order: rows with sver
                    // 13, 15 and 14 leave ver at 15.
                    if (ver < setting.getSver()) {
                        ver = setting.getSver();
                    }
                    // Every row is saved, whatever its result field holds.
                    settingDao.saveSetting(setting);
                    if (setting.isFriend()) {
                        HxFriendDetail friendDetail = (HxFriendDetail) setting.getInfoBody();
                        if (null != friendDetail) {
                            friendDao.saveFriendDetail(setting.getSsmall(), friendDetail);
                        }
                    } else if (setting.isGroup()) {
                        HxGroupDetail groupDetail = (HxGroupDetail) setting.getInfoBody();
                        if (null != groupDetail) {
                            groupDao.updateGroupDetail(setting.getSsmall(), groupDetail);
                        }
                    } else if (setting.isEmojiPacket()) {
                        // Emoji rows are stored in EmojiRepository as well as in SettingDao; the
                        // cast expects the info body to be an ArrayList.
                        EmojiRepository emojiRepository = new EmojiRepository();
                        ArrayList<HxEmojiPacket> packets = (ArrayList<HxEmojiPacket>) setting.getInfoBody();
                        if (null != packets) {
                            emojiRepository.savePackets(packets);
                        }
                    } else if (setting.isEmojiStore()) {
                        EmojiRepository emojiRepository = new EmojiRepository();
                        ArrayList<HxEmoji> emojis = (ArrayList<HxEmoji>) setting.getInfoBody();
                        if (null != emojis) {
                            emojiRepository.saveEmojis(emojis, true);
                        }
                    }
                }
                // The stored version moves only when the largest sver is above 0. A reply whose
                // rows all have sver 0 or less leaves it unchanged, so the next pull sends the
                // same filter.
                if (ver > 0) {
                    longSettingDao.setSettingVersion(ver);
                }
                // true even when the version was not advanced; callers use it only to decide
                // whether to tell listeners.
                return true;
            }
        } catch (HttpException e) {
            // The code and message are logged, and the method goes on to return false.
            LogUtils.error(e.getCode() + ">>>>" + e.getMessage());
        }
        // Reached on a missing or empty reply and after a logged HttpException.
        return false;
    }

    // ===== Names the label, friend and setting screens use =====

    /** 新建好友分组 */
    public void createLabel(String label, List<String> userids, final HttpCallback2<List<HxSetting>> callback) {
        // Creating a friend label is addLabelToFriends: the label joins the friend label list and
        // each listed friend.
        addLabelToFriends(label, userids, callback);
    }

    public void addFriendsToLabel(String label, List<String> userids, final HttpCallback2<List<HxSetting>> callback) {
        // Adds friends to an existing label without touching the friend label list.
        addLabelToFriendList(label, userids, callback);
    }

    public void removeFriendsFromLabel(String label, List<String> userids, final HttpCallback2<List<HxSetting>> callback) {
        // Can throw IllegalArgumentException as removeLabelFromFriends does, and may call the
        // callback once per friend changed.
        removeLabelFromFriends(label, userids, callback);
    }

    public void removeLabelMember(String label, String userid, final HttpCallback2<List<HxSetting>> callback) {
        // Single-friend removal; throws IllegalArgumentException when the friend has no record,
        // detail or label list.
        removeFriendFromLabel(label, userid, callback);
    }

    public void deleteFriendLabel(String label, final HttpCallback2<List<HxSetting>> callback) {
        // Deletes the label from the friend label list and from every friend carrying it.
        deleteLabel(label, callback);
    }

    /** 新建群分组 */
    public void createGroupLabel(String label, List<String> gsids, final HttpCallback2<List<HxSetting>> callback) {
        // Creating a group label adds it to the group label list and to each listed group.
        addLabelToGroups(label, gsids, callback);
    }

    public void saveGroupLabel(String label, List<String> gsids, final HttpCallback2<List<HxSetting>> callback) {
        // Behaves exactly like createGroupLabel, including the change to the group label list.
        addLabelToGroups(label, gsids, callback);
    }

    public void updateGroupLabel(String label, List<String> gsids, final HttpCallback2<List<HxSetting>> callback) {
        // Unlike saveGroupLabel, this adds the label to the listed groups only and leaves the
        // group label list as it is.
        addLabelToGroupList(label, gsids, callback);
    }

    public HxSetting getFriendLabelSetting() {
        // The friend label list record, or null when none is stored.
        return getLabelSetting();
    }

    public HxSetting getGroupLabelSetting() {
        // The group label list record, or null when none is stored.
        return getLabelGroupSetting();
    }

    /** 群分组列表 */
    public HxSetting getSetting() {
        // The no-argument getSetting returns the group label list record, while getSetting(String)
        // returns one friend's record.
        return getLabelGroupSetting();
    }

    public HxSetting getSetting(String fuserid) {
        // The friend record keyed by fuserid.
        return getFriendSetting(fuserid);
    }

    public HxUserConfig getUserSetting() {
        // Never null, as with getUserConfig; the defaults it may return are not saved.
        return getUserConfig();
    }

    public void saveSetting(String fuserid, HxFriendDetail detail, final HttpCallback2<List<HxSetting>> callback) {
        // Replaces the friend's whole stored detail, as saveFriendDetail does.
        saveFriendDetail(fuserid, detail, callback);
    }

    public void setStar(String fuserid, boolean star, final HttpCallback2<List<HxSetting>> callback) {
        // Same create-or-update star flag as setFriendStar.
        setFriendStar(fuserid, star, callback);
    }

    public void setNoDisturb(String gsid, boolean enabled, final HttpCallback2<List<HxSetting>> callback) {
        // Forwards to setGroupUnremind, so "no disturb" is the group's unremind flag.
        setGroupUnremind(gsid, enabled, callback);
    }

    public void setStickTop(String gsid, boolean enabled, final HttpCallback2<List<HxSetting>> callback) {
        // Forwards to setGroupStickTop for the group's stick-top flag.
        setGroupStickTop(gsid, enabled, callback);
    }

    public void setNotifyEnabled(boolean enabled, final HttpCallback2<List<HxSetting>> callback) {
        // Forwards to setNotify; the flag is stored as "1" or "0".
        setNotify(enabled, callback);
    }

    public void setCallInviteEnabled(boolean enabled, final HttpCallback2<List<HxSetting>> callback) {
        // Forwards to setCallInvite; the flag is stored as "1" or "0".
        setCallInvite(enabled, callback);
    }

    public void setCallRingEnabled(boolean enabled, final HttpCallback2<List<HxSetting>> callback) {
        // Forwards to setCallRing; the flag is stored as "1" or "0".
        setCallRing(enabled, callback);
    }
    /**
     * Same as saveSetting(String, HxFriendDetail, ...): the given detail replaces the friend's
     * stored one. It overloads updateSetting(HxSetting, ...), which sends an existing record as it
     * stands.
     */
    public void updateSetting(String fuserid, HxFriendDetail detail, final HttpCallback2<List<HxSetting>> callback) {
        saveFriendDetail(fuserid, detail, callback);
    }
}
