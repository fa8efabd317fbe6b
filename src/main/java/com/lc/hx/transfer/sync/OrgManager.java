/*
 * Keeps the cached organizations and members in step with the server and tells registered
 * OrgDataListener objects when they change. Read methods answer straight from OrgRepository.
 * Server operations go through HttpManager, either as one asynchronous request with a forwarding
 * callback or as a chain of blocking calls inside an AsyncTask. Many of them then save the result,
 * clear a cached org or start a background reload. The reloads, fetchOrgs and fetchMembers, send
 * the root org ids found in the cache and the version kept in LongSettingDao, save any newer rows
 * that come back, and raise the stored version to the highest one seen. Pushed messages enter
 * through dispatchMessages, which stores notifications or drops cached orgs and then reloads.
 */
package com.lc.hx.transfer.sync;

import com.lc.common.http.callback.HttpCallback2;
import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lc.common.http.HttpException;
import com.lc.common.http.HttpManager;
import com.lc.common.http.ReqObject;
import com.lc.common.http.callback.RequestCallback;
import com.lc.hx.HxApplication;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.db.dao.LongSettingDao;
import com.lc.hx.db.dao.NotifyRepository;
import com.lc.hx.db.dao.OrgRepository;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxEnterprise;
import com.lc.hx.transfer.entity.HxExternals;
import com.lc.hx.transfer.entity.HxMsg;
import com.lc.hx.transfer.entity.HxNotify;
import com.lc.hx.transfer.entity.HxOrg;
import com.lc.hx.transfer.entity.HxOrgMember;
import com.lc.hx.transfer.entity.HxOrgMemberInfo;
import com.lc.hx.transfer.entity.HxUserConfig;
import com.lc.hx.transfer.entity.PageResult;
import com.lc.hx.transfer.request.FilterAnd;
import com.lc.hx.transfer.request.org.ReqAvatars;
import com.lc.hx.transfer.request.org.ReqCertification;
import com.lc.hx.transfer.request.org.ReqExternalContactUpdate;
import com.lc.hx.transfer.request.org.ReqExternalavatars;
import com.lc.hx.transfer.request.org.ReqNotifyAccept;
import com.lc.hx.transfer.request.org.ReqOrg;
import com.lc.hx.transfer.request.org.ReqOrgEnterprise;
import com.lc.hx.transfer.request.org.ReqOrgList;
import com.lc.hx.transfer.request.org.ReqOrgMember;
import com.lc.hx.transfer.request.org.ReqOrgMemberDel;
import com.lc.hx.transfer.request.org.ReqOrgMemberInfoUpdate;
import com.lc.hx.transfer.request.org.ReqOrgMemberList;
import com.lc.hx.transfer.request.org.ReqOrgMemberUpdate;
import com.lc.hx.transfer.request.org.ReqOrgmemberexternals;
import com.lc.hx.transfer.request.org.VerOrgMemberRegex;
import com.lc.hx.transfer.request.org.VerOrgRegex;
import com.lc.hx.transfer.util.MessageUtils;
import com.lc.hx.transfer.util.NotificationUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The only instance state is the listener list. Cached data sits behind an OrgRepository that each
 * method creates anew, and sync versions sit in LongSettingDao. The methods under the closing
 * marker comment are alternate names: most forward to a method above, while getMembersByOrg and
 * searchSubOrgMembers call the repository directly.
 */
public class OrgManager {
    /**
     * Collections.synchronizedList locks on the wrapper itself, so add and remove take that lock
     * internally. Every loop over the list in this class holds synchronized (listeners), so
     * registration cannot change the list while listeners are being called.
     */
    private List<OrgDataListener> listeners = Collections.synchronizedList(new ArrayList<OrgDataListener>());

    /**
     * Fetches member and org changes on the calling thread, blocking for two network requests,
     * then hands the results to every listener through TransferClient.post. Each fetch returns
     * null when the server sends nothing newer or the request fails, so a listener gets onOrgs or
     * onMembers only for the side that changed; when both are null nothing is posted.
     */
    public void notifyListeners() {
        // Members are fetched before orgs, so the member request is scoped by the root org ids
        // cached before this call, not by any orgs the following fetch saves.
        final List<HxOrgMember> members = fetchMembers();
        final List<HxOrg> orgs = fetchOrgs();
        if (orgs == null && members == null) {
            return;
        }
        // The lists are captured as final locals, so the posted Runnable delivers exactly the data
        // this call fetched, even if another refresh runs before it executes.
        TransferClient.getInstance().post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    // For each listener onOrgs comes before onMembers, so a listener sees the org
                    // list first whenever both changed.
                    for (OrgDataListener listener : listeners) {
                        if (orgs != null) {
                            listener.onOrgs(orgs);
                        }
                        if (members != null) {
                            listener.onMembers(members);
                        }
                    }
                }
            }
        });
    }

    /**
     * Registration follows equals: a listener already in the list is not added twice and so is not
     * called twice per event.
     */
    public void addListener(OrgDataListener dataListener) {
        if (!listeners.contains(dataListener)) {
            listeners.add(dataListener);
        }
    }

    /**
     * Removing a listener that was never registered leaves the list unchanged.
     */
    public void removeListener(OrgDataListener dataListener) {
        listeners.remove(dataListener);
    }

    /**
     * 获取所有公司信息
     *
     * @return 所有公司信息列表
     */
    public List<HxOrg> loadOrgs() {
        // Local read only, with no server round trip; it reflects what fetchOrgs, createOrg,
        // createSubOrg or updateOrgEnterprise have saved.
        OrgRepository repository = new OrgRepository();
        return repository.getAllOrgs();
    }

    /**
     * 删除本地公司信息
     *
     * @param orgtopid 企业id
     */
    public void deleteOrgCache(long orgtopid) {
        // Touches only the cached row. deleteOrg, deleteOrgMemberInfo and dispatchMessages call it
        // once the server side has reported the change.
        OrgRepository repository = new OrgRepository();
        repository.deleteOrg(orgtopid);
    }

    /**
     * 获取企业信息
     *
     * @param orgtopids 公司顶级id
     * @return 公司信息列表
     */
    public List<HxOrg> loadOrgsByTopId(String orgtopids) {
        // The ids reach getOrgsByIds as one string, with no splitting or checking here.
        OrgRepository repository = new OrgRepository();
        return repository.getOrgsByIds(orgtopids);
    }

    /**
     * Passes the id string unchanged to getNormalOrgsByTop; getSubOrgs is another name for this
     * call.
     */
    public List<HxOrg> loadChildOrgs(String orgid) {
        OrgRepository repository = new OrgRepository();
        return repository.getNormalOrgsByTop(orgid);
    }

    /**
     * Returns the repository's descendant ids for orgid; the string is not parsed or validated
     * here.
     */
    public List<String> loadOrgIds(String orgid) {
        OrgRepository repository = new OrgRepository();
        return repository.getDescendantOrgIds(orgid);
    }

    /**
     * 根据公司id 获取公司model
     *
     * @param orgid 公司id
     * @return 公司model
     */
    public HxOrg findOrgByKey(String orgid) {
        // getOrg and getOrgById both resolve to this lookup. updateOrgEnterprise relies on it and
        // treats a null result as an org that is not cached.
        OrgRepository repository = new OrgRepository();
        return repository.getOrgById(orgid);
    }

    /**
     * The argument goes to the repository's getOrgByCode lookup as is, so the match is made by
     * that method and not by the key findOrgByKey uses.
     */
    public HxOrg findOrgByName(String orgid) {
        OrgRepository repository = new OrgRepository();
        return repository.getOrgByCode(orgid);
    }

    /**
     * Both arguments pass through to getOrgsByAdmin unchanged; no version filtering happens in
     * this class.
     */
    public List<HxOrg> loadOrgsSince(String orgid, long lastOrgVer) {
        OrgRepository repository = new OrgRepository();
        return repository.getOrgsByAdmin(orgid, lastOrgVer);
    }

    /**
     * Passes both longs to getOrgByTopAndCode in the same order.
     */
    public HxOrg findOrgOf(long orgid, long orgver) {
        OrgRepository repository = new OrgRepository();
        return repository.getOrgByTopAndCode(orgid, orgver);
    }

    /**
     * Calls disableOrg, whereas deleteOrgCache calls deleteOrg; the repository decides what state
     * the cached row is left in.
     */
    public void removeOrgRecord(long orgid) {
        OrgRepository repository = new OrgRepository();
        repository.disableOrg(orgid);
    }

    /**
     * 根据公司id查找公司信息
     *
     * @param orgid 公司id
     */
    public boolean isOrgPresent(long orgid) {
        // True only when the repository reports organizations under the id.
        OrgRepository repository = new OrgRepository();
        return repository.hasChildren(orgid);
    }

    /**
     * The first argument reaches hasOrgByTopAndAdmin as the top id and the second as the admin;
     * isOrgAdmin passes an org top id and then a user id in that order.
     */
    public boolean isOrgLinked(long orgid, long orgtopid) {
        OrgRepository repository = new OrgRepository();
        return repository.hasOrgByTopAndAdmin(orgid, orgtopid);
    }

    /**
     * Same argument order as isOrgLinked, but the answer comes from isAdminOfAncestor.
     */
    public boolean isOrgLinkedTo(long orgid, long orgtopid) {
        OrgRepository repository = new OrgRepository();
        return repository.isAdminOfAncestor(orgid, orgtopid);
    }

    /**
     * 获取公司下的成员信息，通过公司id
     *
     * @param orgid 公司id
     * @return 成员信息
     */
    public List<HxOrgMember> loadOrgMembers(long orgid) {
        // A null key is passed to searchMembersByTop; getOrgMembers and queryOrgMembers are
        // further names for this call.
        return loadMembersByFilter(orgid, null);
    }

    /**
     * filterKey goes to the repository unchanged, including null.
     */
    public List<HxOrgMember> loadMembersByFilter(long orgid, String filterKey) {
        OrgRepository repository = new OrgRepository();
        return repository.searchMembersByTop(orgid, filterKey);
    }

    /**
     * 根据公司id获取员工列表
     *
     * @param orgid 公司id
     * @return 员工列表
     */
    public List<HxOrgMember> loadMembersOfOrg(long orgid) {
        // Uses getDeptMembers, a different repository query from the getMembersByOrg that the
        // method of that name near the end calls directly; getMembersByOrgId routes here.
        OrgRepository repository = new OrgRepository();
        return repository.getDeptMembers(orgid);

    }

    public List<HxOrgMember> loadMembersOfOrgFiltered(long orgid, String key) {
        OrgRepository repository = new OrgRepository();
        // Delegates to getMembersGroupedByUtel with the key unchanged; searchMembers routes here.
        return repository.getMembersGroupedByUtel(orgid, key);

    }

    public List<HxOrgMember> loadMembersByTopId(String orgid) {
        OrgRepository repository = new OrgRepository();
        // The top id is a string here, unlike the long ids that most member queries take.
        return repository.searchAllMembers(orgid);
    }

    public List<HxOrgMember> loadMembersSince(long orgid) {
        OrgRepository repository = new OrgRepository();
        // Takes no version argument. The id goes to getNormalMembers, and getUnjoinedMembers
        // routes here.
        return repository.getNormalMembers(orgid);
    }

    /**
     * 加载成员列表
     *
     * @param orgid       organization id
     * @param initialVerV verion v
     * @return 成员列表
     */
    public List<HxOrgMember> loadMembersBetween(long orgid, long initialVerV) {
        OrgRepository repository = new OrgRepository();
        // Both values pass to getMembersUnderAdmin in the same order.
        return repository.getMembersUnderAdmin(orgid, initialVerV);
    }

    /**
     * 获取企业所有成员
     *
     * @param orgtopid 企业id
     * @return 成员企业信息
     */
    public List<HxOrgMember> loadAllMembers(long orgtopid) {
        // Passes a null key; getMembers routes here, and searchSubOrgMembers makes the same
        // repository call with its own key.
        return loadMembersPaged(orgtopid, null);
    }

    public List<HxOrgMember> loadMembersPaged(long orgtopid, String key) {
        OrgRepository repository = new OrgRepository();
        return repository.searchMembersByOrg(orgtopid, key);
    }

    /**
     * 根据公司顶级id 成员id获取成员信息
     *
     * @param orgtopid      公司顶级id
     * @param orgmemberinfo 成员id
     * @return 成员信息
     */
    public HxOrgMember findMember(long orgtopid, long orgmemberinfo) {
        OrgRepository repository = new OrgRepository();
        // getOrgMember routes here with the same argument order.
        return repository.getMemberByTopAndUser(orgtopid, orgmemberinfo);
    }

    /**
     * 通过member信息进行成员查询
     */
    public HxOrgMember findMemberByName(long orgtopid, String utel) {
        OrgRepository repository = new OrgRepository();
        // Matches on the top id plus the utel string through getMemberByTopAndUtel.
        return repository.getMemberByTopAndUtel(orgtopid, utel);
    }

    /**
     * 根据成员id进行成员删除
     *
     * @param ids 成员id
     */
    public void deleteOrgsByIds(List<String> ids) {
        OrgRepository repository = new OrgRepository();
        // Acts only on the cache through the repository's deleteMembers; no server call is made.
        repository.deleteMembers(ids);
    }

    public boolean hasOrgVersion(String orgid, long orgminfoid) {
        OrgRepository repository = new OrgRepository();
        // The two arguments go to isNormalMember in order; no version comparison happens here.
        return repository.isNormalMember(orgid, orgminfoid);
    }

    /**
     * 创建组织
     */
    public void createOrg(HxOrg org, HxEnterprise hxEnterprise, RequestCallback<HxOrg> callback) {
        // onPreExecute and onPostExecute run on the main thread, so onStart and the result
        // callbacks reach the caller there, while the chain of blocking requests runs in
        // doInBackground. As with any AsyncTask, execute() at the end has to be called from the
        // main thread.
        new AsyncTask<Void, Void, HxOrg>() {
            // Stays -1 unless an HttpException supplies a server code; an empty response or any
            // other exception also ends in onFailure with -1.
            private int errorCode = -1;

            @Override
            protected void onPreExecute() {
                if (callback != null) {
                    callback.onStart(null);
                }
            }

            @Override
            protected HxOrg doInBackground(Void... voids) {
                return doWork();
            }

            @Override
            protected void onPostExecute(HxOrg result) {
                onResult(result);
            }

            protected HxOrg doWork() {
                try {
                    // The create request carries the name, short name, member list and enterprise
                    // details from the arguments; the avatar is added only in the case below.
                    ReqOrg request = new ReqOrg();
                    request.setOrgname(org.getOrgname());
                    request.setOrgshortname(org.getOrgshortname());
                    request.setMembers(org.getMembers());
                    request.setOrgenterprise(hxEnterprise);
                    String localAvatarPath = org.getOrgavatar();
                    // A value that checkValid rejects is sent as the avatar in the create request.
                    // A value it accepts is treated as a file path and uploaded later, because the
                    // upload is keyed by the org id, which exists only once the server has created
                    // the org.
                    if (!TextUtils.isEmpty(localAvatarPath) && !MessageUtils.checkValid(localAvatarPath)) {
                        request.setOrgavatar(localAvatarPath);
                    }
                    // The anonymous TypeReference subclass keeps the full generic type
                    // PageResult<HxOrg> at runtime, so fastjson can build HxOrg elements; a plain
                    // class literal would lose the element type.
                    Type listType = new TypeReference<PageResult<HxOrg>>() {
                    }.getType();
                    PageResult<HxOrg> orgPageResult = HttpManager.postSync(request, listType);
                    if (orgPageResult != null && orgPageResult.getData() != null && orgPageResult.getData().size() > 0) {
                        // Only the first element of the returned page is taken as the new org; any
                        // further elements are ignored.
                        HxOrg newOrg = orgPageResult.getData().get(0);
                        OrgRepository repository = new OrgRepository();
                        // Saved before the avatar steps, so the cached row exists even if a later
                        // step throws and the callback then reports failure.
                        repository.saveOrg(newOrg);
                        // Runs the member sync on this background thread after the new org is
                        // cached, so the new org's id can be among the root ids the member request
                        // sends. The returned list is discarded here, and listeners hear about
                        // members only on a later reload.
                        fetchMembers();
                        // 上传组织的头像
                        long orgId = newOrg.getId();
                        // localAvatarPath was read from org, not newOrg, so the upload uses the
                        // path the caller supplied.
                        if (localAvatarPath != null && MessageUtils.checkValid(localAvatarPath)) {
                            File imageFile = new File(localAvatarPath);
                            ReqAvatars reqAvatars = new ReqAvatars();
                            // The org id is turned into a string by concatenation; the second
                            // argument is passed exactly as written.
                            reqAvatars.setAvatarid(orgId + "", "2");
                            String avatarUrl = HttpManager.postFileSync(reqAvatars, imageFile, String.class);
                            // The stored avatar value is built from the org id by
                            // appendType2Query, not from the upload response, and is then written
                            // to the server by a second PUT on the same org.
                            String newAvatarPath = MessageUtils.appendType2Query(orgId + "");
                            ReqOrg requestAvatarUpdate = new ReqOrg(orgId);
                            requestAvatarUpdate.setOrgavatar(newAvatarPath);
                            PageResult<String> result = HttpManager.putSync(requestAvatarUpdate, new TypeReference<PageResult<String>>() {
                            }.getType());
                            // The cached avatar changes only when the PUT returns at least one
                            // data item; otherwise newOrg keeps the avatar value from the create
                            // response.
                            if (result != null && result.getData() != null && result.getData().size() > 0) {
                                newOrg.setOrgavatar(newAvatarPath);
                                repository.saveOrg(newOrg);
                            }
                        }
                        // Returned even when the avatar PUT came back with no data, so success for
                        // the caller means the org was created.
                        return newOrg;
                    }
                } catch (HttpException ex) {
                    errorCode = ex.getCode();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    errorCode = -1;
                }
                // Reached on any caught exception and when the create response had no data.
                return null;
            }

            // When a callback exists, onFinish always comes before onFailure or onSuccess.
            // Listeners hear of the new org even when there is no callback.
            protected void onResult(HxOrg result) {
                if (callback != null) {
                    callback.onFinish(null);
                    if (result == null) {
                        callback.onFailure(errorCode, null);
                    } else {
                        callback.onSuccess(result);
                    }
                }
                if (result != null) {
                    // Listeners are called directly on the main thread from onPostExecute, with a
                    // one-element list holding only the new org, not the full org set.
                    synchronized (listeners) {
                        for (OrgDataListener orgDataListener : listeners) {
                            orgDataListener.onOrgs(Arrays.asList(result));
                        }
                    }
                }
            }

        }.execute();
    }

    /**
     * 获取组织拓展信息
     */
    public void loadEnterprise(String orgid, final RequestCallback<HxEnterprise> callback) {
        // Unlike the AsyncTask methods, this uses HttpManager.getAsync with a forwarding callback;
        // HttpManager decides the thread its callbacks run on.
        ReqOrgEnterprise rre = new ReqOrgEnterprise(orgid);
        HttpManager.getAsync(rre, new RequestCallback<PageResult<HxEnterprise>>() {
            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(PageResult<HxEnterprise> data) {
                if (callback != null) {
                    // Only the first enterprise is passed on. An empty or missing list gives
                    // onSuccess(null), so null means nothing was returned rather than a failure.
                    List<HxEnterprise> list = data.getData();
                    if (list != null && list.size() > 0) {
                        callback.onSuccess(list.get(0));
                        return;
                    }
                    callback.onSuccess(null);
                }
            }

            // onStart and onFinish forward to the caller's callback and return its value to
            // HttpManager; without a callback the RequestCallback defaults apply. Every anonymous
            // RequestCallback in this class repeats this forwarding.
            @Override
            public String onStart(String json) {
                if (callback == null) {
                    return super.onStart(json);
                }
                return callback.onStart(json);
            }

            @Override
            public String onFinish(String error) {
                if (callback == null) {
                    return super.onFinish(error);
                }
                return callback.onFinish(error);
            }
        });
    }

    /**
     * 更改组织拓展信息
     */
    public void updateOrgEnterprise(final long orgId, final ReqOrg org, final ReqCertification hxEnterprise, final RequestCallback<HxOrg> callback) {
        // Runs up to four blocking requests in order: the certification PUT, the org PUT, and,
        // when a checkValid-accepted avatar path is given, a file upload and a second PUT for the
        // avatar.
        new AsyncTask<Void, Void, HxOrg>() {
            private int errorCode = -1;

            @Override
            protected void onPreExecute() {
                if (callback != null) {
                    callback.onStart(null);
                }
            }

            @Override
            protected HxOrg doInBackground(Void... voids) {
                return doWork();
            }

            @Override
            protected void onPostExecute(HxOrg result) {
                onResult(result);
            }

            protected HxOrg doWork() {
                OrgRepository repository = new OrgRepository();
                try {
                    // A miss in the local cache returns null before any request is sent, so the
                    // callback sees onFailure with -1.
                    HxOrg localOrg = repository.getOrgById(String.valueOf(orgId));
                    if (localOrg == null) {
                        return null;
                    }
                    //先修改组织认证信息
                    Type type = new TypeReference<PageResult<String>>() {
                    }.getType();
                    // The certification change goes first. A null response aborts by throwing; the
                    // generic catch turns that into a failure with code -1, so the org fields
                    // below are never sent.
                    PageResult<String> result = HttpManager.putSync(hxEnterprise, type);
                    if (result == null) {
                        throw new RuntimeException("修改企业信息失败");
                    }
                    // The admin is copied only when present, but the name and short name are
                    // copied onto the cached copy as given, including null.
                    if (org.getOrgadmin() != null) {
                        localOrg.setOrgadmin(org.getOrgadmin());
                    }
                    localOrg.setOrgname(org.getOrgname());
                    localOrg.setOrgshortname(org.getOrgshortname());
                    Type typems = new TypeReference<PageResult<String>>() {
                    }.getType();
                    // The caller's own ReqOrg is sent, so the server gets every field the caller
                    // set, while localOrg gets only the three copied above.
                    PageResult<String> resultms = HttpManager.putSync(org, typems);
                    if (resultms != null) {//修改成功
                        // The cache is written only when this PUT returns a non-null result.
                        repository.saveOrg(localOrg);
                        String localAvatarPath = org.getOrgavatar();
                        // The avatar path comes from the request, not the cached org; the upload
                        // and avatar PUT follow the same steps as in createOrg, keyed by orgId.
                        if (localAvatarPath != null && MessageUtils.checkValid(localAvatarPath)) {
                            File imageFile = new File(localAvatarPath);
                            ReqAvatars reqAvatars = new ReqAvatars();
                            reqAvatars.setAvatarid(orgId + "", "2");
                            String avatarUrl = HttpManager.postFileSync(reqAvatars, imageFile, String.class);
                            String newAvatarPath = MessageUtils.appendType2Query(orgId + "");
                            ReqOrg requestAvatarUpdate = new ReqOrg(orgId);
                            requestAvatarUpdate.setOrgavatar(newAvatarPath);
                            PageResult<String> resultAvatarUpdate = HttpManager.putSync(requestAvatarUpdate, new TypeReference<PageResult<String>>() {
                            }.getType());
                            if (resultAvatarUpdate != null && resultAvatarUpdate.getData() != null && resultAvatarUpdate.getData().size() > 0) {
                                localOrg.setOrgavatar(newAvatarPath);
                                repository.saveOrg(localOrg);
                            }
                        }
                    }
                    return localOrg;
                } catch (HttpException ex) {
                    errorCode = ex.getCode();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    errorCode = -1;
                }
                return null;
            }

            // Same delivery as createOrg: onFinish, then the outcome, then a one-element onOrgs to
            // every listener on success.
            protected void onResult(HxOrg result) {
                if (callback != null) {
                    callback.onFinish(null);
                    if (result == null) {
                        callback.onFailure(errorCode, null);
                    } else {
                        callback.onSuccess(result);
                    }
                }
                if (result != null) {
                    synchronized (listeners) {
                        for (OrgDataListener orgDataListener : listeners) {
                            orgDataListener.onOrgs(Arrays.asList(result));
                        }
                    }
                }
            }

        }.execute();
    }

    /**
     * 删除组织成员信息
     */
    public void deleteOrgMemberInfo(final long orgid, long orgmemberinfoid, final RequestCallback<String> callback) {
        // Sends a DELETE to the member-info path with the id appended; for example, id 77 gives
        // /grp/v1/orgmemberinfos/77.
        ReqObject req = new ReqObject("/grp/v1/orgmemberinfos");
        req.setUrl(req.getUrl() + "/" + orgmemberinfoid);
        HttpManager.deleteAsync(req, new RequestCallback<String>() {
            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(String data) {
                handleSuccess(data);
            }

            @Override
            public String onStart(String json) {
                if (callback == null) {
                    return super.onStart(json);
                }
                return callback.onStart(json);
            }

            @Override
            public String onFinish(String error) {
                if (callback == null) {
                    return super.onFinish(error);
                }
                return callback.onFinish(error);
            }

            // On success the cached org orgid is removed before the caller is told, so the
            // callback already sees a cache without that org; the org list is then reloaded in the
            // background. exitOrg passes an org top id here.
            public void handleSuccess(String data) {
                TransferClient.getInstance().getOrgManager().deleteOrgCache(orgid);
                if (callback != null) {
                    callback.onSuccess(data);
                }
                loadOrgsAsync();
            }
        });
    }

    /**
     * 删除企业信息
     *
     * @param orgId    公司Id
     * @param callback 删除回调
     */
    public void deleteOrg(final long orgId, final RequestCallback<String> callback) {
        // Sends status D in a PUT to the org path rather than a DELETE. removeOrg sends the same
        // request but leaves the cached row for the reload to handle.
        final ReqOrg orgReq = new ReqOrg();
        orgReq.setStatus("D");
        orgReq.setUrl(orgReq.getUrl() + "/" + orgId);
        HttpManager.putAsync(orgReq, new RequestCallback<String>() {
            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(String data) {
                handleSuccess(data);
            }

            @Override
            public String onStart(String json) {
                if (callback == null) {
                    return super.onStart(json);
                }
                return callback.onStart(json);
            }

            @Override
            public String onFinish(String error) {
                if (callback == null) {
                    return super.onFinish(error);
                }
                return callback.onFinish(error);
            }

            // The cache removal happens before the callback and before loadOrgsAsync, so code that
            // reads the cache in onSuccess no longer finds the org.
            public void handleSuccess(String data) {
                TransferClient.getInstance().getOrgManager().deleteOrgCache(orgId);
                if (callback != null) {
                    callback.onSuccess(data);
                }
                loadOrgsAsync();
            }
        });
    }

    /**
     * 创建子组织
     *
     * @param callback  回调
     */
    public void createSubOrg(String orgname, String orgparent, final RequestCallback<HxOrg> callback) {
        // Only the name and parent are set; everything else comes from ReqOrg's defaults.
        final ReqOrg orgReq = new ReqOrg();
        orgReq.setOrgname(orgname);
        // The parent arrives as a string and is converted with parseLongOrDefault, so a
        // non-numeric value becomes that helper's default.
        orgReq.setOrgparent(AppHelper.parseLongOrDefault(orgparent));

        HttpManager.postAsync(orgReq, new RequestCallback<PageResult<HxOrg>>() {
            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(PageResult<HxOrg> data) {
                HxOrg newOrg = null;
                // The caller is told first, with the new org or with null when the page is empty.
                // The cache save and the listener notification happen only for a non-null org, on
                // whatever thread HttpManager uses for onSuccess.
                if (data != null && data.getData() != null && data.getData().size() > 0) {
                    newOrg = data.getData().get(0);
                    if (callback != null) {
                        callback.onSuccess(newOrg);
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }
                if (newOrg != null) {
                    OrgRepository repository = new OrgRepository();
                    repository.saveOrg(newOrg);
                    synchronized (listeners) {
                        for (OrgDataListener orgDataListener : listeners) {
                            orgDataListener.onOrgs(Arrays.asList(newOrg));
                        }
                    }
                }
            }

            @Override
            public String onStart(String json) {
                if (callback == null) {
                    return super.onStart(json);
                }
                return callback.onStart(json);
            }

            @Override
            public String onFinish(String error) {
                if (callback == null) {
                    return super.onFinish(error);
                }
                return callback.onFinish(error);
            }
        });
    }

    /**
     * 通过组织id获取当前企业信息
     *
     * @param orgid    Org Id
     * @param callback 界面回调
     */
    public void loadOrg(String orgid, final RequestCallback<HxOrg> callback) {
        // Reads from the server only; unlike createSubOrg, the result is not written to the cache
        // and listeners are not told.
        ReqOrg orgReq = new ReqOrg();
        orgReq.setUrl(orgReq.getUrl() + "/" + orgid);
        HttpManager.getAsync(orgReq, new RequestCallback<PageResult<HxOrg>>() {
            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(PageResult<HxOrg> data) {
                if (callback != null) {
                    // An empty or missing page yields onSuccess(null) rather than onFailure.
                    if (data != null && data.getData() != null && data.getData().size() > 0) {
                        callback.onSuccess(data.getData().get(0));
                    } else {
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public String onStart(String json) {
                if (callback == null) {
                    return super.onStart(json);
                }
                return callback.onStart(json);
            }

            @Override
            public String onFinish(String error) {
                if (callback == null) {
                    return super.onFinish(error);
                }
                return callback.onFinish(error);
            }
        });
    }

    /**
     * 修改企业信息
     *
     * @param orgId    组织id
     * @param hxOrg    新的组织信息，名称为null时不更新名称
     * @param callback 回调
     */
    public void updateOrg(long orgId, HxOrg hxOrg, final RequestCallback<String> callback) {
        // Builds a partial update in which a null name and a non-positive admin or parent count as
        // unset. For example, an HxOrg with name null, orgadmin 0 and orgparent 12 produces a
        // request that changes only the parent, to 12; a parent therefore cannot be set to 0
        // through this method.
        final ReqOrg orgReq = new ReqOrg(orgId);
        if (hxOrg.getOrgname() != null) {
            orgReq.setOrgname(hxOrg.getOrgname());
        }
        if (hxOrg.getOrgadmin() > 0) {
            orgReq.setOrgadmin(hxOrg.getOrgadmin());
        }
        if (hxOrg.getOrgparent() > 0) {
            orgReq.setOrgparent(hxOrg.getOrgparent());
        }
        HttpManager.putAsync(orgReq, new RequestCallback<String>() {
            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(String data) {
                handleSuccess(data);

            }

            @Override
            public String onStart(String json) {
                if (callback == null) {
                    return super.onStart(json);
                }
                return callback.onStart(json);
            }

            @Override
            public String onFinish(String error) {
                if (callback == null) {
                    return super.onFinish(error);
                }
                return callback.onFinish(error);
            }

            // Nothing is written locally; the change reaches the cache and listeners only through
            // loadOrgsAsync, which fetches orgs above the stored version.
            public void handleSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
                loadOrgsAsync();
            }
        });
    }

    /**
     * 移除组织
     */
    public void removeOrg(long orgId, final RequestCallback<String> callback) {
        // Same PUT with status D as deleteOrg, but the cached row is left in place, so any local
        // change comes from the loadOrgsAsync that follows.
        final ReqOrg orgReq = new ReqOrg();
        orgReq.setStatus("D");
        orgReq.setUrl(orgReq.getUrl() + "/" + orgId);
        HttpManager.putAsync(orgReq, new RequestCallback<String>() {
            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(String data) {
                handleSuccess(data);

            }

            @Override
            public String onStart(String json) {
                if (callback == null) {
                    return super.onStart(json);
                }
                return callback.onStart(json);
            }

            @Override
            public String onFinish(String error) {
                if (callback == null) {
                    return super.onFinish(error);
                }
                return callback.onFinish(error);
            }

            public void handleSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
                loadOrgsAsync();
            }
        });
    }

    /**
     * 生成一个群
     *
     * @param orgid    公司id
     * @param callback 创建回调
     */
    public void createGroup(long orgid, final RequestCallback<String> callback) {
        // A PUT to the creategroup path with the org id appended; for example, org 5 gives
        // /grp/v1/orgs/creategroup/5.
        ReqObject req = new ReqObject("/grp/v1/orgs/creategroup");
        req.setUrl(req.getUrl() + "/" + orgid);
        HttpManager.putAsync(req, new RequestCallback<String>() {
            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(String data) {
                handleSuccess(data);

            }

            @Override
            public String onStart(String json) {
                if (callback == null) {
                    return super.onStart(json);
                }
                return callback.onStart(json);
            }

            @Override
            public String onFinish(String error) {
                if (callback == null) {
                    return super.onFinish(error);
                }
                return callback.onFinish(error);
            }

            // Reloads orgs after telling the caller; nothing is written locally first.
            public void handleSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
                loadOrgsAsync();
            }
        });
    }

    /**
     * 查看 组织成员信息
     */
    public void loadMemberInfo(long orgminfoid, final RequestCallback<HxOrgMemberInfo> callback) {
        // A GET on the same member-info path that deleteOrgMemberInfo deletes, for one id.
        ReqObject req = new ReqObject("/grp/v1/orgmemberinfos");
        req.setUrl(req.getUrl() + "/" + orgminfoid);
        HttpManager.getAsync(req, new RequestCallback<PageResult<HxOrgMemberInfo>>() {
            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(PageResult<HxOrgMemberInfo> data) {
                HxOrgMemberInfo hxOrgMemberInfo = null;
                // Only the first record is used; the callback gets null when the page is empty or
                // missing.
                if (data != null && data.getData() != null && data.getData().size() > 0) {
                    hxOrgMemberInfo = data.getData().get(0);
                }
                if (callback != null) {
                    callback.onSuccess(hxOrgMemberInfo);
                }
            }

            @Override
            public String onStart(String json) {
                if (callback == null) {
                    return super.onStart(json);
                }
                return callback.onStart(json);
            }

            @Override
            public String onFinish(String error) {
                if (callback == null) {
                    return super.onFinish(error);
                }
                return callback.onFinish(error);
            }
        });
    }

    /**
     * 根据企业顶级id 查询外部联系人
     *
     * @param orgTopIds Org Top Id
     */
    public void loadExternals(String orgTopIds, HxExternals externals, final RequestCallback<List<HxExternals>> callback) {
        // Builds the query from the non-empty filters only. externals must not be null, since its
        // fields are read without a check.
        final ReqOrgmemberexternals req = new ReqOrgmemberexternals();
        // A null or empty orgTopIds leaves clientorgtopids unset, because TextUtils.isEmpty covers
        // both cases.
        if (!TextUtils.isEmpty(orgTopIds)) {
            req.setClientorgtopids(orgTopIds);
        }
        if (!TextUtils.isEmpty(externals.getMusername())) {
            req.setMusername(externals.getMusername());
        }
        if (!TextUtils.isEmpty(externals.getOrgtopid() + "")) {
            req.setOrgtopid(externals.getOrgtopid() + "");
        }
        if (!TextUtils.isEmpty(externals.getStatus())) {
            req.setStatus(externals.getStatus());
        }
        HttpManager.getAsync(req, new RequestCallback<PageResult<HxExternals>>() {
            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(PageResult<HxExternals> data) {
                if (callback != null) {
                    // A non-empty result is passed on as the page's own list; an empty page gives
                    // null, not an empty list.
                    if (data != null && data.getData() != null && data.getData().size() > 0) {
                        callback.onSuccess(data.getData());
                    } else {
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public String onStart(String json) {
                if (callback == null) {
                    return super.onStart(json);
                }
                return callback.onStart(json);
            }

            @Override
            public String onFinish(String error) {
                if (callback == null) {
                    return super.onFinish(error);
                }
                return callback.onFinish(error);
            }
        });
    }

    /**
     * 根据id查询外部联系人
     *
     * @param callback   网络请求回调
     */
    public void loadExternal(final long externalId, final RequestCallback<HxExternals> callback) {

        // The id is turned into a string for the request constructor, and the lookup is by that
        // single id.
        ReqOrgmemberexternals req = new ReqOrgmemberexternals(externalId + "");

        HttpManager.getAsync(req, new RequestCallback<PageResult<HxExternals>>() {
            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(PageResult<HxExternals> data) {
                if (callback != null) {
                    if (data != null && data.getData() != null && data.getData().size() > 0) {
                        callback.onSuccess(data.getData().get(0));
                    } else {
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public String onStart(String json) {
                if (callback == null) {
                    return super.onStart(json);
                }
                return callback.onStart(json);
            }

            @Override
            public String onFinish(String error) {
                if (callback == null) {
                    return super.onFinish(error);
                }
                return callback.onFinish(error);
            }
        });
    }

    /**
     * 批量提交外部联系人
     *
     * @param externals 外部联系人列表
     */
    public void saveExternals(List<HxExternals> externals, final RequestCallback<List<HxExternals>> callback) {
        // POSTs the whole list in one request body; an empty result page is reported as
        // onSuccess(null).
        ReqOrgmemberexternals externals1 = new ReqOrgmemberexternals();
        externals1.setData(externals);
        HttpManager.postAsync(externals1, new RequestCallback<PageResult<HxExternals>>() {
            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(PageResult<HxExternals> data) {
                if (callback != null) {
                    if (data != null && data.getData() != null && data.getData().size() > 0) {
                        callback.onSuccess(data.getData());
                    } else {
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public String onStart(String json) {
                if (callback == null) {
                    return super.onStart(json);
                }
                return callback.onStart(json);
            }

            @Override
            public String onFinish(String error) {
                if (callback == null) {
                    return super.onFinish(error);
                }
                return callback.onFinish(error);
            }
        });

    }

    /**
     * 修改客户信息,外部联系人上传头像
     *
     * @param localImage       头像备份
     * @param externals        原先的客户信息
     * @param contactsCallback 用户页面处理回调信息
     */
    @SuppressLint("StaticFieldLeak")
    public void updateExternalAvatar(final String localImage, final HxExternals externals, final RequestCallback<String> contactsCallback) {
        // The StaticFieldLeak suppression covers this anonymous AsyncTask, which holds references
        // to this manager and the arguments until it finishes.
        new AsyncTask<Void, Void, String>() {
            // Set only by an HttpException; other exceptions, including a response body that is
            // not JSON, leave it at -1.
            private int errorCode = -1;

            @Override
            protected void onPreExecute() {
                if (contactsCallback != null) {
                    contactsCallback.onStart(null);
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                return doWork();
            }

            @Override
            protected void onPostExecute(String result) {
                onResult(result);
            }

            protected String doWork() {
                try {
                    // A value that checkValid rejects is stored on externals unchanged, while one
                    // it accepts is uploaded as a file and replaced by the server's answer. A null
                    // localImage skips both branches and keeps the existing avatar.
                    if (localImage != null && !MessageUtils.checkValid(localImage)) {
                        externals.setAvatar(localImage);
                    }
                    if (localImage != null && MessageUtils.checkValid(localImage)) {
                        File imageFile = new File(localImage);
                        ReqExternalavatars reqAvatars = new ReqExternalavatars();
                        // The upload is keyed by the contact's orgtopid as a string, not by the
                        // contact's own id.
                        reqAvatars.setAvatarid(externals.getOrgtopid() + "");
                        String responseBody = HttpManager.postFileSync(reqAvatars, imageFile, String.class);
                        // The upload response is read as a JSON object. When its data field is
                        // missing or JSON null, avatar becomes null and still overwrites the
                        // previous value.
                        JSONObject result = new JSONObject(responseBody);
                        String avatar = null;
                        if (!result.isNull("data")) {
                            avatar = result.getString("data");
                        }
                        externals.setAvatar(avatar);
                    }
                    // The updated contact is sent as a one-element list in a blocking POST, using
                    // the same request type that saveExternals uses.
                    List<HxExternals> listem = new ArrayList<>();
                    ReqOrgmemberexternals externalsreg = new ReqOrgmemberexternals();
                    listem.add(externals);
                    externalsreg.setData(listem);
                    Type typems = new TypeReference<PageResult<String>>() {
                    }.getType();

                    PageResult<String> resultms = HttpManager.postSync(externalsreg, typems);
                    if (resultms != null) {
                        if (resultms.getData() != null && resultms.getData().size() > 0) {

                        }
                    }
                    // An empty string marks success because onResult treats only null as failure;
                    // the contents of the POST result do not change the outcome.
                    return "";
                } catch (HttpException ex) {
                    errorCode = ex.getCode();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            // Callback order matches the org tasks: onFinish, then onFailure with errorCode or
            // onSuccess with the empty string. No listener is notified.
            protected void onResult(String result) {
                if (contactsCallback != null) {
                    contactsCallback.onFinish(null);
                    if (result == null) {
                        contactsCallback.onFailure(errorCode, null);
                    } else {
                        contactsCallback.onSuccess(result);
                    }
                }
            }
        }.execute();

    }

    /**
     * 修改客户信息
     */
    @SuppressLint("StaticFieldLeak")
    public void updateExternal(final String externaId, final HxExternals externals, final RequestCallback<String> contactsCallback) {
        new AsyncTask<Void, Void, String>() {
            private int errorCode = -1;

            // Read when the task object is created, on the caller's thread before execute, so the
            // file to upload is fixed at that point.
            String localImage = externals.getAvatar();

            @Override
            protected void onPreExecute() {
                if (contactsCallback != null) {
                    contactsCallback.onStart(null);
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                return doWork();
            }

            @Override
            protected void onPostExecute(String result) {
                onResult(result);
            }

            protected String doWork() {
                try {
                    if (localImage != null && !MessageUtils.checkValid(localImage)) {
                        externals.setAvatar(localImage);
                    }
                    // Same upload steps as updateExternalAvatar: a value checkValid accepts is
                    // uploaded under the contact's orgtopid and replaced by the data field of the
                    // JSON response.
                    if (localImage != null && MessageUtils.checkValid(localImage)) {
                        File imageFile = new File(localImage);
                        ReqExternalavatars reqAvatars = new ReqExternalavatars();
                        reqAvatars.setAvatarid(externals.getOrgtopid() + "");
                        String responseBody = HttpManager.postFileSync(reqAvatars, imageFile, String.class);
                        JSONObject result = new JSONObject(responseBody);
                        String avatar = null;
                        if (!result.isNull("data")) {
                            avatar = result.getString("data");
                        }
                        externals.setAvatar(avatar);
                    }
                    // The update targets the contact id passed in externaId, not an id taken from
                    // externals.
                    ReqExternalContactUpdate externalUpdate = new ReqExternalContactUpdate(externaId + "");
                    // The name and utel are sent only when non-null; the other fields, the avatar
                    // included, are copied as they are, even when null.
                    if (externals.getMusername() != null) {
                        externalUpdate.setMusername(externals.getMusername());
                    }
                    if (externals.getUtel() != null) {
                        externalUpdate.setUtel(externals.getUtel());
                    }
                    externalUpdate.setMadd(externals.getMadd());
                    externalUpdate.setAvatar(externals.getAvatar());
                    externalUpdate.setMtellist(externals.getMtellist());
                    externalUpdate.setMemail(externals.getMemail());
                    externalUpdate.setMcadd(externals.getMcadd());
                    externalUpdate.setCompany(externals.getCompany());
                    externalUpdate.setOrgtopid(externals.getOrgtopid() + "");
                    // The response body is not examined; reaching the next line without an
                    // exception counts as success.
                    String responseBody = HttpManager.putSync(externalUpdate, String.class);
                    return "";
                } catch (HttpException ex) {
                    errorCode = ex.getCode();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            protected void onResult(String result) {
                if (contactsCallback != null) {
                    contactsCallback.onFinish(null);
                    if (result == null) {
                        contactsCallback.onFailure(errorCode, null);
                    } else {
                        contactsCallback.onSuccess(result);
                    }
                }
            }
        }.execute();
    }

    /**
     * 创建联系人
     *
     * @param externals        联系人列表
     * @param contactsCallback 用户页面处理回调信息
     */
    public void pushExternals(List<HxExternals> externals, final RequestCallback<String> contactsCallback) {
        // Sends the list with PUT, whereas saveExternals sends the same request type with POST.
        // Nothing is cached and no reload follows.
        ReqOrgmemberexternals externalsreg = new ReqOrgmemberexternals();
        externalsreg.setData(externals);

        HttpManager.putAsync(externalsreg, new RequestCallback<String>() {
            @Override
            public void onFailure(int code, String msg) {
                if (contactsCallback != null) {
                    contactsCallback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(String data) {
                handleSuccess(data);

            }

            @Override
            public String onStart(String json) {
                if (contactsCallback == null) {
                    return super.onStart(json);
                }
                return contactsCallback.onStart(json);
            }

            @Override
            public String onFinish(String error) {
                if (contactsCallback == null) {
                    return super.onFinish(error);
                }
                return contactsCallback.onFinish(error);
            }

            public void handleSuccess(String data) {
                if (contactsCallback != null) {
                    contactsCallback.onSuccess(data);
                }
            }
        });
    }

    /**
     * 添加员工
     *
     * @param orgMemberInfo Org Member Info
     */
    public void addMember(final long orgid, String jobs, HxOrgMemberInfo orgMemberInfo, RequestCallback<String> callback) {
        // Wraps a single member with the given jobs. addMembers does the same for a list, with
        // empty jobs, and both end in sendAddMembers.
        List<ReqOrgMember.OrgMemberAdd> orgMemberAddList = new ArrayList<>();
        ReqOrgMember.OrgMemberAdd orgMemberAdd = new ReqOrgMember.OrgMemberAdd();
        orgMemberAdd.setJobs(jobs);
        orgMemberAdd.setOrgmemberinfo(orgMemberInfo);
        orgMemberAdd.setOrgid(orgid);
        orgMemberAddList.add(orgMemberAdd);
        sendAddMembers(orgMemberAddList, callback);
    }

    public void addMembers(final long orgid, List<HxOrgMemberInfo> orgMemberInfos, RequestCallback<String> callback) {
        List<ReqOrgMember.OrgMemberAdd> orgMemberAddList = new ArrayList<>();
        for (HxOrgMemberInfo orgminfo : orgMemberInfos) {
            ReqOrgMember.OrgMemberAdd orgMemberAdd = new ReqOrgMember.OrgMemberAdd();
            // Every member in the batch gets an empty jobs string and the same orgid.
            orgMemberAdd.setJobs("");
            orgMemberAdd.setOrgmemberinfo(orgminfo);
            orgMemberAdd.setOrgid(orgid);
            orgMemberAddList.add(orgMemberAdd);
        }
        sendAddMembers(orgMemberAddList, callback);
    }

    private void sendAddMembers(List<ReqOrgMember.OrgMemberAdd> orgMemberAddList, final RequestCallback<String> callback) {
        // All additions go out in one POST. On success the caller is told first, then members are
        // reloaded so listeners get the rows above the stored member version.
        ReqOrgMember req = new ReqOrgMember();
        req.setData(orgMemberAddList);
        HttpManager.postAsync(req, new RequestCallback<String>() {
            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(String data) {
                handleSuccess(data);
            }

            @Override
            public String onStart(String json) {
                if (callback == null) {
                    return super.onStart(json);
                }
                return callback.onStart(json);
            }

            @Override
            public String onFinish(String error) {
                if (callback == null) {
                    return super.onFinish(error);
                }
                return callback.onFinish(error);
            }

            public void handleSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
                loadMembersAsync();
            }
        });
    }

    public void updateMemberJobs(long orgminfoid, String jobs, RequestCallback<String> callback) {
        // The member-info id is appended to the request's base URL and only jobs is set in the
        // body; updateJob routes here.
        ReqOrgMemberUpdate reqOrgMemberUpdate = new ReqOrgMemberUpdate();
        reqOrgMemberUpdate.setUrl(reqOrgMemberUpdate.getUrl() + "/" + orgminfoid);
        reqOrgMemberUpdate.setJobs(jobs);
        HttpManager.putAsync(reqOrgMemberUpdate, new RequestCallback<String>() {
            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(String data) {
                handleSuccess(data);
            }

            @Override
            public String onStart(String json) {
                if (callback == null) {
                    return super.onStart(json);
                }
                return callback.onStart(json);
            }

            @Override
            public String onFinish(String error) {
                if (callback == null) {
                    return super.onFinish(error);
                }
                return callback.onFinish(error);
            }

            public void handleSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
                loadMembersAsync();
            }
        });
    }

    /**
     * 修改成员信息
     *
     * @param orgminfoid    member id
     * @param orgMemberInfo member object
     * @param callback      修改回调函数
     */
    public void updateMemberInfo(long orgminfoid, HxOrgMemberInfo orgMemberInfo, RequestCallback<String> callback) {
        // Builds a partial update that leaves out null fields, so a field can be changed here but
        // not cleared to null.
        ReqOrgMemberInfoUpdate reqOrgMemberInfoUpdate = new ReqOrgMemberInfoUpdate();
        if (orgMemberInfo.getMusername() != null) {
            reqOrgMemberInfoUpdate.setMusername(orgMemberInfo.getMusername());
        }
        if (orgMemberInfo.getUtel() != null) {
            reqOrgMemberInfoUpdate.setUtel(orgMemberInfo.getUtel());
        }
        if (orgMemberInfo.getMtellist() != null) {
            reqOrgMemberInfoUpdate.setMtellist(orgMemberInfo.getMtellist());
        }
        if (orgMemberInfo.getMemail() != null) {
            reqOrgMemberInfoUpdate.setMemail(orgMemberInfo.getMemail());
        }
        if (orgMemberInfo.getMadd() != null) {
            reqOrgMemberInfoUpdate.setMadd(orgMemberInfo.getMadd());
        }
        if (orgMemberInfo.getMcadd() != null) {
            reqOrgMemberInfoUpdate.setMcadd(orgMemberInfo.getMcadd());
        }
        reqOrgMemberInfoUpdate.setUrl(reqOrgMemberInfoUpdate.getUrl() + "/" + orgminfoid);
        // The caller's callback goes straight to HttpManager with no forwarding wrapper, so no
        // member reload follows and listeners are not told of the change.
        HttpManager.putAsync(reqOrgMemberInfoUpdate, callback);
    }

    public void unbindMembers(List<HxOrgMember> orgMembers, RequestCallback<String> callback) {
        // Passes -1, the value moveMembers reads as removal rather than a move.
        moveMembers(-1, orgMembers, callback);
    }

    /**
     * 将人员移到其他组织，orgid为-1时从组织移除
     */
    public void moveMembers(long orgid, List<HxOrgMember> orgMembers, RequestCallback<String> callback) {
        // Each entry carries the member's id plus either the target orgid or status D. For
        // example, a member with id 7 becomes id 7 with orgid 42 when orgid is 42, and id 7 with
        // status D when orgid is -1.
        List<ReqOrgMemberUpdate.OrgMember> orgMembers1 = new ArrayList<>();
        for (HxOrgMember orgMember : orgMembers) {
            ReqOrgMemberUpdate.OrgMember orgMember1 = new ReqOrgMemberUpdate.OrgMember();
            orgMember1.setId(orgMember.getId());
            if (orgid != -1) {
                orgMember1.setOrgid(orgid);
            } else {
                orgMember1.setStatus("D");
            }
            orgMembers1.add(orgMember1);
        }
        // All entries travel in one PUT. orgMembers must be non-null, and an empty list still
        // sends a request with no entries.
        ReqOrgMemberUpdate reqOrgMemberDel = new ReqOrgMemberUpdate();
        reqOrgMemberDel.setData(orgMembers1);
        HttpManager.putAsync(reqOrgMemberDel, new RequestCallback<String>() {
            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(String data) {
                handleSuccess(data);
            }

            @Override
            public String onStart(String json) {
                if (callback == null) {
                    return super.onStart(json);
                }
                return callback.onStart(json);
            }

            @Override
            public String onFinish(String error) {
                if (callback == null) {
                    return super.onFinish(error);
                }
                return callback.onFinish(error);
            }

            public void handleSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
                loadMembersAsync();
            }
        });

    }

    /**
     * 删除成员
     */
    public void deleteMembers(List<HxOrgMember> orgMembers, RequestCallback<String> callback) {
        // Deletion is keyed by getOrgminfoid, while moveMembers uses getId; the two come from
        // different getters of HxOrgMember.
        ReqOrgMemberDel reqOrgMemberDel = new ReqOrgMemberDel();
        List<ReqOrgMemberDel.OrgMemberDel> orgMembers1 = new ArrayList<>();
        List<String> memberInfoIds = new ArrayList<>();
        for (HxOrgMember orgMember : orgMembers) {
            ReqOrgMemberDel.OrgMemberDel orgMember1 = new ReqOrgMemberDel.OrgMemberDel();
            orgMember1.setId(String.valueOf(orgMember.getOrgminfoid()));
            orgMembers1.add(orgMember1);
            memberInfoIds.add(String.valueOf(orgMember.getOrgminfoid()));
        }
        reqOrgMemberDel.setData(orgMembers1);
        // Sent as one DELETE carrying a body. The cache is not edited directly; it changes only
        // through the member reload after success.
        HttpManager.deleteAsync(reqOrgMemberDel, new RequestCallback<String>() {
            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(String data) {
                handleSuccess(data);
            }

            @Override
            public String onStart(String json) {
                if (callback == null) {
                    return super.onStart(json);
                }
                return callback.onStart(json);
            }

            @Override
            public String onFinish(String error) {
                if (callback == null) {
                    return super.onFinish(error);
                }
                return callback.onFinish(error);
            }

            public void handleSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
                loadMembersAsync();
            }
        });
    }

    public void acceptNotify(final HxNotify notify, RequestCallback<String> callback) {
        // The accept request is keyed by the notification's actionrequestid, converted to a
        // string.
        HttpManager.putAsync(new ReqNotifyAccept(notify.getActionrequestid() + ""), new RequestCallback<String>() {
            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(String data) {
                handleSuccess(data);
            }

            @Override
            public String onStart(String json) {
                if (callback == null) {
                    return super.onStart(json);
                }
                return callback.onStart(json);
            }

            @Override
            public String onFinish(String error) {
                if (callback == null) {
                    return super.onFinish(error);
                }
                return callback.onFinish(error);
            }

            // The notification is saved as handled before the caller is told, so a reload of
            // notifications in onSuccess already sees it that way; members are then reloaded in
            // the background.
            public void handleSuccess(String data) {
                //标记通知已处理
                notify.setIsOpr(1);
                NotifyRepository repo = new NotifyRepository();
                repo.saveNotify(notify);
                if (callback != null) {
                    callback.onSuccess(data);
                }
                loadMembersAsync();
            }
        });
    }

    /**
     * Groups incoming messages by their mtp string and handles each group by type: 8052 and 8053
     * become stored notifications, 8051 clears cached orgs and triggers a full reload, and every
     * other type is ignored.
     */
    public void dispatchMessages(List<HxMsg> hxMsgList) {
        Map<String, List<HxMsg>> mboxes = MessageUtils.groupByMtp(hxMsgList);
        for (Map.Entry<String, List<HxMsg>> entry : mboxes.entrySet()) {
            String mtp = entry.getKey();
            // Each mtp key must be a decimal integer; a non-numeric key makes parseInt throw, and
            // the groups not yet reached are left unprocessed.
            int mtpType = Integer.parseInt(mtp);
            List<HxMsg> hxMsgs = entry.getValue();
            switch (mtpType) {
                case 8052:
                case 8053:
                    final List<HxNotify> notifies = new ArrayList<>();
                    NotifyRepository notifyRepository = new NotifyRepository();
                    for (HxMsg msg : hxMsgs) {
                        // Each message's minfo text is parsed by fastjson into an HxNotify, tagged
                        // with the group's mtp and saved with false as the second argument;
                        // acceptNotify later saves through the one-argument overload.
                        HxNotify notify = JSON.parseObject(msg.toMinfoStr(), HxNotify.class);
                        notify.setType(mtp);
                        notifies.add(notify);
                        notifyRepository.saveNotify(notify, false);
                        // The application flag and the user's config are read inside the loop,
                        // once per message; both must allow notifications for a system
                        // notification to be shown.
                        HxApplication application =  (HxApplication) TransferClient.getInstance().getContext().getApplicationContext();
                        HxUserConfig config = TransferClient.getInstance().getSettingManager().getUserConfig();
                        if (application.isNotificationAllowed() && config.canNotify()) {
                            //通知信息
                            String title = null;
                            // 8052 and 8053 get the same title text.
                            if (mtpType == 8052) {
                                title = "部门加人申请";
                            } else if (mtpType == 8053) {
                                title = "部门加人申请";
                            }
                            String content = "收到一条新通知";
                            // With details allowed, the content names the sender: the username
                            // when it is non-empty, otherwise the utel. With details off, the
                            // generic text above is kept.
                            if (config.canDetails()) {
                                content = "来自" + ((TextUtils.isEmpty(notify.getUsername())) ? notify.getUtel() : notify.getUsername());
                            }
                            // Sound and vibration follow the user's canVoice and canVibration
                            // settings.
                            NotificationUtils.showNotification(title, content, config.canVoice(), config.canVibration());
                        }
                    }
                    // Listeners get one onNotifies call per group, carrying all of that group's
                    // notifications and posted through TransferClient as in notifyListeners. A
                    // batch holding both 8052 and 8053 therefore produces two calls.
                    TransferClient.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (listeners) {
                                for (OrgDataListener orgDataListener : listeners) {
                                    orgDataListener.onNotifies(notifies);
                                }
                            }
                        }
                    });
                    break;
                // For each message with a non-empty orgtopid, the value is converted with
                // parseLongOrDefault and that org's cached row is deleted; refreshAll then runs
                // once for the whole group rather than once per message.
                case 8051:
                    for (HxMsg msg : hxMsgs) {
                        HxNotify notify = JSON.parseObject(msg.toMinfoStr(), HxNotify.class);
                        String orgids = notify.getOrgtopid();
                        if (!TextUtils.isEmpty(orgids)) {
                            long orgid = AppHelper.parseLongOrDefault(orgids);
                            deleteOrgCache(orgid);
                        }
                    }
                    refreshAll();
            }
        }
    }

    /**
     * Starts two independent AsyncTasks. With execute's default serial executor the member fetch
     * runs before the org fetch, so members are requested with the root org ids cached before the
     * org reload.
     */
    public void refreshAll() {
        loadMembersAsync();
        loadOrgsAsync();
    }

    /**
     * Runs fetchMembers off the main thread and passes a non-null result to every listener from
     * onPostExecute on the main thread. A null result, meaning nothing new or a failed request,
     * produces no callback.
     */
    private void loadMembersAsync() {
        new AsyncTask<Void, Void, List<HxOrgMember>>() {
            @Override
            protected List<HxOrgMember> doInBackground(Void... voids) {
                return doWork();
            }

            protected List<HxOrgMember> doWork() {
                return fetchMembers();
            }

            @Override
            protected void onPostExecute(List<HxOrgMember> result) {
                onResult(result);
            }

            protected void onResult(List<HxOrgMember> result) {
                if (result != null) {
                    synchronized (listeners) {
                        for (OrgDataListener orgDataListener : listeners) {
                            orgDataListener.onMembers(result);
                        }
                    }
                }
            }
        }.execute();
    }

    @NonNull
    private List<HxOrgMember> fetchMembers() {
        // The stored member version decides what the server is asked for; a negative value sends
        // no version filter at all.
        LongSettingDao dao = new LongSettingDao();
        long v = dao.getOrgMemberVersion();
        ReqOrgMemberList req = new ReqOrgMemberList();
        OrgRepository repository = new OrgRepository();
        // Root org ids come from the cache, so the scope of this request depends on which orgs
        // fetchOrgs or createOrg have already saved.
        List<String> topOrgIds = repository.getRootOrgIds();
        if (topOrgIds != null && topOrgIds.size() > 0) {
            // Joins the ids with commas and no trailing comma; for example, 3, 15 and 27 give
            // 3,15,27. With no cached roots, clientorgtopids is left unset.
            StringBuilder topIds = new StringBuilder();
            for (int i = 0; i < topOrgIds.size(); i++) {
                topIds.append(topOrgIds.get(i));
                if (i < topOrgIds.size() - 1) {
                    topIds.append(",");
                }
            }
            req.setClientorgtopids(topIds.toString());
        }
        // 只拉取本地版本号之后的变更
        if (v >= 0) {
            // For a stored version of 120 the filter value is +120; the sign and number go to
            // VerOrgMemberRegex as one string.
            VerOrgMemberRegex verOrg = new VerOrgMemberRegex();
            verOrg.setOrgmver("+" + v);
            FilterAnd filter = new FilterAnd();
            filter.addList(verOrg);
            req.setFilter(filter);
        }
        // As in createOrg, the TypeReference keeps the HxOrgMember element type for parsing.
        Type orgsType = new TypeReference<PageResult<HxOrgMember>>() {
        }.getType();
        try {
            PageResult<HxOrgMember> result = HttpManager.getSync(req, orgsType);
            if (result != null && result.getData() != null && result.getData().size() > 0) {
                // Tracks the highest orgmver in the page; for example, versions 121, 125 and 123
                // give 125. It is stored only when above 0, so a page whose versions are all 0 or
                // less leaves the stored version unchanged.
                long maxVersion = -1;
                for (HxOrgMember member : result.getData()) {
                    if (maxVersion < member.getOrgmver()) {
                        maxVersion = member.getOrgmver();
                    }
                }
                if (maxVersion > 0) {
                    dao.setOrgMemberVersion(maxVersion);
                }
                // Rows are saved and returned only for a non-empty page. An empty page or an
                // HttpException yields null, which every caller here skips; other exception types
                // are not caught in this method.
                repository.saveMembers(result.getData());
                return result.getData();
            }
        } catch (HttpException e) {
            // 忽略
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same pattern as loadMembersAsync, for orgs: fetch in the background and hand non-null
     * results to listeners on the main thread.
     */
    private void loadOrgsAsync() {
        //加载组织
        new AsyncTask<Void, Void, List<HxOrg>>() {
            @Override
            protected List<HxOrg> doInBackground(Void... voids) {
                return doWork();
            }

            protected List<HxOrg> doWork() {
                return fetchOrgs();
            }

            @Override
            protected void onPostExecute(List<HxOrg> result) {
                onResult(result);
            }

            protected void onResult(List<HxOrg> result) {
                if (result != null) {
                    synchronized (listeners) {
                        for (OrgDataListener orgDataListener : listeners) {
                            orgDataListener.onOrgs(result);
                        }
                    }
                }
            }
        }.execute();
    }

    @NonNull
    private List<HxOrg> fetchOrgs() {
        // Mirrors fetchMembers with the org version, ReqOrgList and VerOrgRegex. The two versions
        // are stored separately, so orgs and members advance independently.
        LongSettingDao dao = new LongSettingDao();
        long v = dao.getOrgVersion();
        ReqOrgList req = new ReqOrgList();
        OrgRepository repository = new OrgRepository();
        List<String> topOrgIds = repository.getRootOrgIds();
        if (topOrgIds != null && topOrgIds.size() > 0) {
            StringBuilder topIds = new StringBuilder();
            for (int i = 0; i < topOrgIds.size(); i++) {
                topIds.append(topOrgIds.get(i));
                if (i < topOrgIds.size() - 1) {
                    topIds.append(",");
                }
            }
            req.setClientorgtopids(topIds.toString());
        }
        // 只拉取本地版本号之后的变更
        if (v >= 0) {
            // For a stored org version of 40 the filter value is +40.
            VerOrgRegex verOrg = new VerOrgRegex();
            verOrg.setOrgver("+" + v);
            FilterAnd filter = new FilterAnd();
            filter.addList(verOrg);
            req.setFilter(filter);
        }
        Type orgsType = new TypeReference<PageResult<HxOrg>>() {
        }.getType();
        try {
            PageResult<HxOrg> result = HttpManager.<PageResult<HxOrg>>getSync(req, orgsType);
            if (result != null && result.getData() != null && result.getData().size() > 0) {
                // The highest orgver in the page becomes the new stored version when above 0; for
                // example, 38, 44 and 41 give 44.
                long maxVersion = -1;
                for (HxOrg org : result.getData()) {
                    if (maxVersion < org.getOrgver()) {
                        maxVersion = org.getOrgver();
                    }
                }
                if (maxVersion > 0) {
                    dao.setOrgVersion(maxVersion);
                }
                // saveOrgs gets the whole page, and the same list is returned so that
                // loadOrgsAsync and notifyListeners can pass it on.
                repository.saveOrgs(result.getData());
                return result.getData();
            }
        } catch (HttpException e) {
            // 忽略
            e.printStackTrace();
        }
        return null;
    }

    // ===== Names the enterprise and choice screens use =====

    public void refresh() {
        // Same as refreshAll: background reloads of members and then orgs.
        refreshAll();
    }

    public void registerListener(OrgDataListener listener) {
        // Forwards to addListener, so duplicates are ignored here too.
        addListener(listener);
    }

    public void unregisterListener(OrgDataListener listener) {
        removeListener(listener);
    }

    public List<HxOrg> getAllOrgs() {
        return loadOrgs();
    }

    /**
     * getOrg and getOrgById are the same lookup, and both go to findOrgByKey.
     */
    public HxOrg getOrg(String orgid) {
        return findOrgByKey(orgid);
    }

    public HxOrg getOrgById(String orgid) {
        return findOrgByKey(orgid);
    }

    public List<HxOrg> getSubOrgs(String orgid) {
        return loadChildOrgs(orgid);
    }

    public boolean isOrgAdmin(long orgtopid, long userid) {
        // The argument order is kept: orgtopid becomes the top id and userid the admin for
        // hasOrgByTopAndAdmin.
        return isOrgLinked(orgtopid, userid);
    }

    /** 部门的成员 */
    public List<HxOrgMember> getMembersByOrg(long orgid) {
        // Calls the repository's getMembersByOrg directly, unlike getMembersByOrgId, which goes
        // through loadMembersOfOrg to getDeptMembers.
        return new OrgRepository().getMembersByOrg(orgid);
    }

    /** 部门的成员 */
    public List<HxOrgMember> getMembersByOrgId(long orgid) {
        return loadMembersOfOrg(orgid);
    }

    /** 企业及下级部门的成员 */
    public List<HxOrgMember> getOrgMembers(long orgid) {
        // getOrgMembers and queryOrgMembers both call loadOrgMembers and return the same result.
        return loadOrgMembers(orgid);
    }

    /** 企业及下级部门的成员 */
    public List<HxOrgMember> queryOrgMembers(long orgid) {
        return loadOrgMembers(orgid);
    }

    public List<HxOrgMember> getMembers(long orgtopid) {
        return loadAllMembers(orgtopid);
    }

    public List<HxOrgMember> findMembers(long orgtopid, String key) {
        // Passes the key to searchMembersByOrg; searchSubOrgMembers below makes the same
        // repository call.
        return loadMembersPaged(orgtopid, key);
    }

    public List<HxOrgMember> searchMembers(long orgid, String key) {
        // Routes to getMembersGroupedByUtel through loadMembersOfOrgFiltered.
        return loadMembersOfOrgFiltered(orgid, key);
    }

    public List<HxOrgMember> searchSubOrgMembers(long orgid, String key) {
        return new OrgRepository().searchMembersByOrg(orgid, key);
    }

    public List<HxOrgMember> getUnjoinedMembers(long orgtopid) {
        // Returns the getNormalMembers result through loadMembersSince.
        return loadMembersSince(orgtopid);
    }

    public HxOrgMember getOrgMember(long orgtopid, long orgminfoid) {
        return findMember(orgtopid, orgminfoid);
    }

    /** 退出企业 */
    public void exitOrg(long orgtopid, long orgminfoid, HttpCallback2<String> callback) {
        // HttpCallback2 is accepted where a RequestCallback<String> is required, so it is a
        // subtype of it. On success the org orgtopid is removed from the cache and orgs reload, as
        // in deleteOrgMemberInfo.
        deleteOrgMemberInfo(orgtopid, orgminfoid, callback);
    }

    public void updateJob(long id, String jobs, HttpCallback2<String> callback) {
        // The id is used as the member-info id in the request URL, as updateMemberJobs expects.
        updateMemberJobs(id, jobs, callback);
    }
}
