/*
 * Runs the app's messaging and calling client as a process-wide singleton on top of a pjsua2 SIP
 * stack. init must run on the main thread: it opens the database, starts the SIP service with a
 * placeholder account and reconciles the stored message offset with the saved user. login then
 * points that account at the server with credentials. Pushed SIP instant messages are parsed as
 * JSON and queued on a single-thread executor, which checks each batch for gaps against the stored
 * offset and either dispatches it or pulls the missing range over HTTP. Dispatch saves messages,
 * hands them by type prefix to feature managers and then stores the new offset, and the sync and
 * dispatch tasks run one at a time.
 */
package com.lc.hx.transfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lc.common.http.HttpException;
import com.lc.common.http.HttpManager;
import com.lc.common.http.callback.HttpCallback2;
import com.lc.common.util.LogUtils;
import com.lc.hx.HxPreferences;
import com.lc.hx.db.DatabaseManager;
import com.lc.hx.db.dao.ConversationDao;
import com.lc.hx.db.dao.LongSettingDao;
import com.lc.hx.db.dao.MessageRepository;
import com.lc.hx.transfer.entity.HxMsg;
import com.lc.hx.transfer.entity.HxSipMsg;
import com.lc.hx.transfer.entity.HxUser;
import com.lc.hx.transfer.request.chat.ReqSipOffline;
import com.lc.hx.transfer.sip.PjsuaService;
import com.lc.hx.transfer.sip.SipAccount;
import com.lc.hx.transfer.sip.SipCall;
import com.lc.hx.transfer.sip.CallSession;
import com.lc.hx.transfer.sip.SipCallback;
import com.lc.hx.transfer.sync.CallManager;
import com.lc.hx.transfer.sync.ChargeManager;
import com.lc.hx.transfer.sync.CloudFileApi;
import com.lc.hx.transfer.sync.CollectManager;
import com.lc.hx.transfer.sync.ContactsSync;
import com.lc.hx.transfer.sync.EmojiService;
import com.lc.hx.transfer.sync.FriendService;
import com.lc.hx.transfer.sync.GroupSyncManager;
import com.lc.hx.transfer.sync.MessageManager;
import com.lc.hx.transfer.sync.MessageSender;
import com.lc.hx.transfer.sync.MptyManager;
import com.lc.hx.transfer.sync.NotifyManager;
import com.lc.hx.transfer.sync.OrgManager;
import com.lc.hx.transfer.sync.SensitiveWordFilter;
import com.lc.hx.transfer.sync.SettingSyncManager;
import com.lc.hx.transfer.sync.SmsService;
import com.lc.hx.transfer.sync.SvgService;
import com.lc.hx.transfer.sync.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.AuthCredInfoVector;
import org.pjsip.pjsua2.IpChangeParam;
import org.pjsip.pjsua2.OnCallSdpCreatedParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnInstantMessageParam;
import org.pjsip.pjsua2.StringVector;
import org.pjsip.pjsua2.pjsip_status_code;

public class TransferClient implements SipCallback {
    public static final String TAG = "transfer";
    private Context appContext;
    private String username;
    private String serverAddress;
    /**
     * Because this executor has a single thread, login sync, offline sync and pushed-message tasks
     * run one at a time in the order they were submitted.
     */
    private ExecutorService executor;
    /**
     * Set when login starts or when registration is lost. The next successful registration clears
     * it and triggers one offline sync.
     */
    private boolean needReregister;
    /**
     * Created in init on the main thread; until then post drops its runnables.
     */
    private Handler mainHandler;

    /**
     * volatile, so the double-checked getInstance sees a fully built instance.
     */
    private static volatile TransferClient instance;
    private MessageManager messageManager;
    private FriendService friendService;
    private GroupSyncManager groupSyncManager;
    private OrgManager orgManager;
    private SvgService svgService;
    private SettingSyncManager settingManager;
    private NotifyManager notifyManager;
    private ContactsSync contactsSync;
    private MptyManager mptyManager;
    private CollectManager collectManager;
    private EmojiService emojiService;
    private UserService userService;
    private ChargeManager chargeManager;
    private SmsService smsService;
    private CloudFileApi cloudFileApi;
    private MessageSender messageSender;
    private SensitiveWordFilter sensitiveWordFilter;
    private CallManager callManager;

    private PjsuaService sipService = null;
    private SipAccount currentAccount = null;
    private AccountConfig accountConfig = null;

    private TransferClient() {
        executor = Executors.newSingleThreadExecutor();
        // Builds most managers up front. The emoji, charge, SMS, cloud file and sensitive-word
        // objects are left to their getters.
        getSettingManager();
        getCallManager();
        getMessageManager();
        getFriendService();
        getGroupSyncManager();
        getOrgManager();
        getNotifyManager();
        getSvgService();
        getContactsSync();
        getMptyManager();
        getCollectManager();
        getUserService();
        getMessageSender();
    }

    public static TransferClient getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (TransferClient.class) {
                if (instance == null) {
                    instance = new TransferClient();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context and sets it on DatabaseManager before getInstance, so it
        // is in place when the database is first created.
        this.appContext = context.getApplicationContext();
        DatabaseManager.appContext = this.appContext;
        DatabaseManager.getInstance();

        // new Handler() binds to the calling thread's looper, so this check makes post always
        // target the main thread. Calling init from another thread throws, after the context and
        // database have already been set.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (mainHandler == null) {
                mainHandler = new Handler();
            }
        } else {
            throw new RuntimeException("HxClient need initial in main thread!");
        }

        // The SIP service starts once per process; a later init reuses it along with its existing
        // account.
        if (sipService == null) {
            sipService = new PjsuaService();
            sipService.start(this, this.appContext.getFilesDir().getAbsolutePath());
        }

        // On first start a placeholder account at sip:localhost is created with ICE off. login
        // later rewrites its identity and registrar and turns ICE on.
        if (sipService.accounts.size() == 0) {
            accountConfig = new AccountConfig();
            accountConfig.setIdUri("sip:localhost");
            accountConfig.getNatConfig().setIceEnabled(false);
            accountConfig.getVideoConfig().setAutoTransmitOutgoing(true);
            accountConfig.getVideoConfig().setAutoShowIncoming(true);
            currentAccount = sipService.addAccount(accountConfig);
        } else {
            currentAccount = sipService.accounts.get(0);
            accountConfig = currentAccount.accountConfig;
        }
        PjsuaService.applyCodecPriorities();
        com.lc.hx.transfer.util.NotificationUtils.setContext(context);

        getContactsSync().importContacts();

        getSensitiveWordFilter().reloadSensitiveWords();

        new ConversationDao().clearAllMessages();

        //if sipOffset > maxmessageid, report the sip offset as the user's maxmessageid
        LongSettingDao longSettingDao = new LongSettingDao();
        // Reconciles the local SIP offset with the maxmessageid of the saved user. Example: local
        // 1200 and user 1000 sends 1200 to the server and saves it on the user only on success;
        // local 900 and user 1000 raises the local offset to 1000. Equal values, a zero offset or
        // no saved user change nothing. A failed request is ignored, so the next init tries again.
        final long maxId = longSettingDao.getSipVersion();
        final HxUser user = HxPreferences.getInstance(appContext).getUser();
        if (user != null && maxId > 0) {
            if (maxId > user.getMaxmessageid()) {
                getUserService().setMaxMessageId(maxId, new HttpCallback2<String>() {
                    @Override
                    public void onSuccess(String data) {
                        user.setMaxmessageid(maxId);
                        HxPreferences.getInstance(appContext).setUser(user);
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });

            } else if (maxId < user.getMaxmessageid())//if sipOffset < maxmessageid, reset sip-offset
            {
                longSettingDao.setSipVersion(user.getMaxmessageid());
            }
        }
    }

    /**
     * Each getter creates its object on the first call and returns that same object afterwards,
     * without locking.
     */
    public MessageManager getMessageManager() {
        if (messageManager == null) {
            messageManager = new MessageManager();
        }
        return messageManager;
    }

    public FriendService getFriendService() {
        if (friendService == null) {
            friendService = new FriendService();
        }
        return friendService;
    }

    public GroupSyncManager getGroupSyncManager() {
        if (groupSyncManager == null) {
            groupSyncManager = new GroupSyncManager();
        }
        return groupSyncManager;
    }

    public OrgManager getOrgManager() {
        if (orgManager == null) {
            orgManager = new OrgManager();
        }
        return orgManager;
    }

    public SvgService getSvgService() {
        if (svgService == null) {
            svgService = new SvgService();
        }
        return svgService;
    }

    public SettingSyncManager getSettingManager() {
        if (settingManager == null) {
            settingManager = new SettingSyncManager();
        }
        return settingManager;
    }

    public NotifyManager getNotifyManager() {
        if (notifyManager == null) {
            notifyManager = new NotifyManager();
        }
        return notifyManager;
    }

    public ContactsSync getContactsSync() {
        if (contactsSync == null) {
            contactsSync = new ContactsSync();
        }
        return contactsSync;
    }

    public MptyManager getMptyManager() {
        if (mptyManager == null) {
            mptyManager = new MptyManager();
        }
        return mptyManager;
    }

    public CollectManager getCollectManager() {
        if (collectManager == null) {
            collectManager = new CollectManager();
        }
        return collectManager;
    }

    public EmojiService getEmojiService() {
        if (emojiService == null) {
            emojiService = new EmojiService();
        }
        return emojiService;
    }

    public UserService getUserService() {
        if (userService == null) {
            userService = new UserService();
        }
        return userService;
    }

    public ChargeManager getChargeManager() {
        if (chargeManager == null) {
            chargeManager = new ChargeManager();
        }
        return chargeManager;
    }

    public SmsService getSmsService() {
        if (smsService == null) {
            smsService = new SmsService();
        }
        return smsService;
    }

    public CloudFileApi getCloudFileApi() {
        if (cloudFileApi == null) {
            cloudFileApi = new CloudFileApi();
        }
        return cloudFileApi;
    }

    public MessageSender getMessageSender() {
        if (messageSender == null) {
            messageSender = new MessageSender();
        }
        return messageSender;
    }

    public SensitiveWordFilter getSensitiveWordFilter() {
        if (sensitiveWordFilter == null) {
            sensitiveWordFilter = new SensitiveWordFilter();
        }
        return sensitiveWordFilter;
    }

    public CallManager getCallManager() {
        if (callManager == null) {
            callManager = new CallManager();
        }
        return callManager;
    }

    public synchronized boolean login(String serialNumber, String user, String pass, String address) {
        boolean success = false;
        try {
            // Marks that the coming registration should trigger an offline sync in onRegState.
            needReregister = true;
            username = serialNumber;
            // The login sync is queued before the account is reconfigured, so it runs on the
            // executor while SIP registration proceeds rather than after it.
            executor.execute(createLoginSyncTask());

            LogUtils.info(TAG, serialNumber + ">>" + user + ">>" + address);
            serverAddress = address;
            // For user u and server a, the identity becomes sip:u@a and the registrar sip:a.
            String idUri = "sip:" + user + "@" + address;
            String regUri = "sip:" + address;

            accountConfig.setIdUri(idUri);
            accountConfig.getRegConfig().setRegistrarUri(regUri);
            AuthCredInfoVector creds = accountConfig.getSipConfig().getAuthCreds();
            creds.clear();
            // An empty serial number leaves the account with no credentials. Otherwise one Digest
            // entry with realm "*", which pjsip matches against any realm, uses the serial number
            // as the user name.
            if (serialNumber.length() != 0) {
                creds.add(new AuthCredInfo("Digest", "*", serialNumber, 0, pass));
            }
            StringVector proxies = accountConfig.getSipConfig().getProxies();
            proxies.clear();
            if ("".length() != 0) {
                proxies.add("");
            }
            accountConfig.getNatConfig().setIceEnabled(true);

            // Applies the config to the existing account, which starts registration. A true result
            // means only that the config was applied; the registration outcome arrives later in
            // onRegState. Any exception, including a null accountConfig when init never ran, is
            // logged and returns false.
            currentAccount.create(accountConfig);

            success = true;
        } catch (Exception e) {
            LogUtils.error(TAG, "login error=" + e.getMessage());
        }
        return success;
    }

    public synchronized void onIpChanged() {
        try {
            // Passes default IpChangeParam values to the pjsua endpoint. Does nothing before the
            // endpoint exists, and errors are only logged.
            if (PjsuaService.endpoint != null) {
                IpChangeParam param = new IpChangeParam();
                PjsuaService.endpoint.handleIpChange(param);
            }
        } catch (
                Exception e)

        {
            LogUtils.error(e.toString());
        }
    }

    public synchronized boolean logout() {
        boolean success = false;
        try {
            // Hangs up any call before unregistering, and returns false if either step throws.
            getCallManager().hangUp();//logout clean call status
            currentAccount.setRegistration(false);
            success = true;
        } catch (Exception e) {
            LogUtils.error(TAG, "logout error=" + e.getMessage());
        }
        return success;
    }

    public void post(Runnable runnable) {
        // Silently drops the runnable before init or when it is null.
        if (mainHandler != null && runnable != null) {
            mainHandler.post(runnable);
        }
    }

    public boolean isCalling() {
        // True while a one-to-one SIP call exists or the mpty manager reports it is active.
        return getCallManager().getSipCall() != null || getMptyManager().isActive();
    }

    @Override
    public void onRegState(pjsip_status_code code, String reason, int expiration) {
        LogUtils.error(TAG, "notifyRegState swigname>>>" + code.toString() + "   swigValue>>>" + code.swigValue()
                + "   expiration>>>" + expiration);
        // Only a 200 OK with a non-zero expiration counts as a live registration; any other code
        // or a zero expiration re-arms needReregister. Example: a dropped connection reports an
        // error code and the flag goes true, then the next 200 OK queues one sync with sound off.
        // The sync is skipped while the stored offset is 0.
        if (code.swigValue() == pjsip_status_code.PJSIP_SC_OK.swigValue() && expiration != 0) {
            if (needReregister) {
                needReregister = false;
                LongSettingDao longSettingDao = new LongSettingDao();
                long offset = longSettingDao.getSipVersion();
                if (offset > 0) {
                    executor.execute(createSyncTask(false));
                }
            }
        } else {
            needReregister = true;
        }
    }

    @Override
    public void onCallSdpCreated(OnCallSdpCreatedParam param) {
    }

    @Override
    public void onCallEnded(SipCall sipCall) {
    }

    @Override
    public void onIncomingCall(OnIncomingCallParam param, CallSession callSession) {
        // Call events are forwarded unchanged to the call manager.
        getCallManager().onIncomingCall(param, callSession);
    }

    @Override
    public void onCallState(CallSession callSession, OnCallStateParam param) {
        getCallManager().onCallState(callSession, param);
    }

    @Override
    public void onCallMediaState(CallSession callSession) {
        getCallManager().onCallMediaState(callSession);
    }

    @Override
    public void onInstantMessage(OnInstantMessageParam param) {
        //call-back handle to handle received message
        try {
            // Runs on the SIP callback thread. Only JSON parsing happens here and the rest moves
            // to the executor; a parse error is logged and the message is dropped.
            String message = param.getMsgBody();
            LogUtils.info(TAG, message);
            HxSipMsg sipMsg = JSON.parseObject(message, HxSipMsg.class);
            if (sipMsg != null) {
                executor.execute(createMessageTask(sipMsg));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(e.getMessage());
        }
    }

    private Runnable createOfflineSyncTask() {
        // Gaps in pushed batches use this variant, so messages pulled that way play a sound,
        // unlike the sync after registration.
        return createSyncTask(true);
    }

    /**
     * Pages from the stored offset while a page comes back with 200 or more messages. The offset
     * is re-read on every pass because dispatchMessages advances it. Example: offset 1000 and a
     * full page ending at umid 1200, so the next request starts at 1200. With offset 0 nothing is
     * fetched and the loop ends. A page that leaves the offset where it was (its dispatch failed)
     * also ends it, so the same page is not fetched again and again.
     */
    private Runnable createSyncTask(final boolean playSound) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Declared outside the loop so the while test sees the last page. If the offset is
                // 0 it stays null and the loop ends after one pass.
                HxSipMsg offlineMsg = null;
                try {
                    long offset = 0;
                    do {
                        offset = new LongSettingDao().getSipVersion();
                        if (offset > 0) {
                            ReqSipOffline req = new ReqSipOffline();
                            req.setOffset(offset);
                            // A blocking HTTP call on the executor thread, so queued pushed
                            // messages wait until the paging finishes.
                            offlineMsg = (HxSipMsg) HttpManager.getSync2(req, new TypeReference<HxSipMsg>() {
                            }.getType());
                            dispatchMessages(offlineMsg, playSound);
                            if (new LongSettingDao().getSipVersion() == offset) {
                                break;
                            }
                        }
                    } while (offlineMsg != null && offlineMsg.getMsglist() != null && offlineMsg.getMsglist().size() >= 200);
                } catch (HttpException e) {
                    // Only HttpException is caught here, because dispatchMessages handles its own
                    // errors.
                    e.printStackTrace();
                    LogUtils.error(e.getCode() + ">>>>" + e.getMessage());
                }
            }
        };
        return runnable;
    }

    private Runnable createMessageTask(final HxSipMsg sipMsg) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Checks a pushed batch for gaps before trusting it: message i should carry umid
                // offset+i+1, and a higher umid means something was missed. Example: offset 100
                // and umids 101, 102, 104 fail at i=2, since 104 > 103, so the batch is dropped
                // and a full offline sync is queued instead. A "5051" type also forces the sync,
                // and a zero offset skips the gap test. Umids below the expected value pass, and
                // dispatch later skips those at or below the offset.
                List<HxMsg> msgList = sipMsg.getMsglist();
                if (msgList != null && msgList.size() > 0) {
                    LongSettingDao longSettingDao = new LongSettingDao();
                    long offset = longSettingDao.getSipVersion();
                    boolean isUmidDesc = false;
                    HxMsg msg = null;
                    for (int i = 0; i < msgList.size(); i++) {
                        msg = msgList.get(i);
                        if ("5051".equals(msg.getMtp())) {
                            isUmidDesc = true;
                            break;
                        }

                        if (offset > 0 && msg.getUmid() > offset + i + 1) {
                            isUmidDesc = true;
                            break;
                        }
                    }
                    if (isUmidDesc) {
                        // The sync is queued behind the tasks already waiting and reads the offset
                        // only when it runs.
                        executor.execute(createOfflineSyncTask());
                    } else {
                        handleMessages(sipMsg);
                    }
                }
            }
        };
        return runnable;
    }

    private void handleMessages(HxSipMsg sipMsg) {
        dispatchMessages(sipMsg, true);
    }

    private void dispatchMessages(HxSipMsg sipMsg, boolean playSound) {
        try {
            List<HxMsg> msgList = sipMsg.getMsglist();
            MessageRepository messageRepository = new MessageRepository();
            LongSettingDao longSettingDao = new LongSettingDao();
            long offset = longSettingDao.getSipVersion();

            List<HxMsg> value = null;
            String mtp = null;
            // messages grouped by the first two digits of their type
            Map<String, List<HxMsg>> map = new HashMap<>();
            // Each message above the old offset sets newOffset to its umid, even if it is then
            // skipped as empty-typed, blocked or unsaved, so such messages are not fetched again.
            // The result is the last qualifying umid in list order, which is the highest only when
            // the list ascends. Example: offset 100 with umids 99, 101, 103 gives 103, and 99 is
            // skipped.
            long newOffset = offset;
            for (HxMsg msg : msgList) {
                if (msg.getUmid() <= offset) {
                    continue;
                }
                newOffset = msg.getUmid();
                mtp = msg.getMtp();
                if (TextUtils.isEmpty(mtp)) {
                    continue;
                }
                // Every other prefix must pass the block check and be saved before it is
                // dispatched.
                if (!"33".equals(mtp.substring(0, 2)))
                {
                    //检查是否为加入屏蔽列表的组群，并且该消息不是自己群发的，则跳过该消息
                    if ("50".equals(mtp.substring(0, 2))) {
                        String uname = getUsername();
                        String fid = msg.getFid();
                        if (!uname.equals(fid) && getGroupSyncManager().isGroupBlocked(msg.getToid())) {
                            continue;
                        }
                    }

                    // A non-positive saveMsg result drops the message from dispatch. Type 5060 is
                    // passed on without being saved.
                    if (!"5060".equals(mtp) && messageRepository.saveMsg(msg) <= 0) {
                        continue;
                    }
                }

                // substring(0, 2) needs a type of at least two characters; a shorter one throws
                // into the catch below.
                value = map.get(mtp.substring(0, 2));
                if (value == null) {
                    value = new ArrayList<HxMsg>();
                    map.put(mtp.substring(0, 2), value);
                }
                value.add(msg);
            }
            // HashMap order, so groups are handed over in no fixed order, while each group keeps
            // its list order. A prefix with no case is not dispatched, and a non-numeric prefix
            // throws into the catch.
            for (Map.Entry<String, List<HxMsg>> entry : map.entrySet()) {
                int type = Integer.parseInt(entry.getKey());
                value = entry.getValue();
                switch (type) {
                    case TransferConstants.TYPE_50:
                        getMessageManager().receiveMessages(value, playSound);
                        break;
                    case TransferConstants.TYPE_80:
                        getGroupSyncManager().dispatchMessages(value);
                        break;
                    case TransferConstants.TYPE_82:
                        getFriendService().dispatchMessages(value);
                        break;
                    case TransferConstants.TYPE_20:
                        getMessageSender().dispatchMessages(value);
                        break;
                    case TransferConstants.TYPE_51:
                        getSvgService().notifyMessages(value);
                        break;
                    case TransferConstants.TYPE_33:
                        // A 33 group goes to the mpty manager while it is active, and otherwise to
                        // the call manager.
                        if (getMptyManager().isActive()) {
                            getMptyManager().handleMessages(value);
                        } else {
                            getCallManager().onMeetingMessages(value);
                        }
                        break;
                }
            }

            // Written only after every group has been handed over. An exception anywhere earlier
            // skips this write and leaves the offset unchanged, which ends the paging loop in
            // createSyncTask, although messages saved before the failure stay saved.
            longSettingDao.setSipVersion(newOffset);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(e.getMessage());
        }
    }

    public Runnable createLoginSyncTask() {
        // Runs the post-login refresh steps one after another on whatever thread executes it;
        // login queues it on the executor.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                getSettingManager().syncAll();
                getFriendService().refreshFriends();
                getGroupSyncManager().refreshAll();
                getOrgManager().notifyListeners();
                getChargeManager().dispatchCharges();
            }
        };
        return runnable;
    }

    /**
     * The serial number passed to login, null before the first login. dispatchMessages compares it
     * with each message's sender.
     */
    public String getUsername() {
        return username;
    }

    public Context getContext() {
        return appContext;
    }

    public SipAccount getCurrentAccount() {
        return currentAccount;
    }

    public String getServerAddress() {
        return serverAddress;
    }
}
