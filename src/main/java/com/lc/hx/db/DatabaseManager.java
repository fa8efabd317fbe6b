/*
 * A process-wide singleton opens one database per user and hands out DAOs that share its helper.
 * appContext must be set before the first getInstance call, because the constructor reads the
 * logged-in user through it. The file name comes from that user's id, read once when the instance
 * is built. To switch users, call release(), which closes the helper and drops the instance; the
 * next getInstance builds a fresh instance for the current user. Each DAO getter creates its DAO
 * on first use and caches it on the instance. DAOs obtained before release() were built on the
 * helper that release() closes.
 */
package com.lc.hx.db;

import android.content.Context;

import com.lc.hx.HxPreferences;
import com.lc.hx.db.cache.AvatarDao;
import com.lc.hx.db.cache.CategoryDao;
import com.lc.hx.db.cache.ChannelDao;
import com.lc.hx.db.cache.ChargeDao;
import com.lc.hx.db.cache.ContactDao;
import com.lc.hx.db.cache.DeviceDao;
import com.lc.hx.db.cache.DownloadDao;
import com.lc.hx.db.cache.FileDao;
import com.lc.hx.db.cache.FriendDao;
import com.lc.hx.db.cache.GroupDao;
import com.lc.hx.db.cache.MemberDao;
import com.lc.hx.db.cache.MemoDao;
import com.lc.hx.db.cache.OrganizationDao;
import com.lc.hx.db.cache.OrganizationUserDao;
import com.lc.hx.db.cache.PhoneBookDao;
import com.lc.hx.db.cache.ReminderDao;
import com.lc.hx.db.cache.ReqInfoDao;
import com.lc.hx.db.cache.SensitiveDao;
import com.lc.hx.db.cache.ServerMsgDao;
import com.lc.hx.db.cache.SettingDao;
import com.lc.hx.db.cache.SmsDao;
import com.lc.hx.db.cache.SmsDetailDao;
import com.lc.hx.db.cache.StrategyDao;
import com.lc.hx.db.cache.UploadDao;
import com.lc.hx.db.cache.UserInfoDao;
import com.lc.hx.db.cache.VersionDao;
import com.lc.hx.db.schema.DatabaseHelper;
import com.lc.hx.transfer.entity.HxUser;

/**
 * @Title: DatabaseManager
 */

public class DatabaseManager {

    /**
     * Read and written only inside the synchronized static methods, which share the class lock.
     */
    private static DatabaseManager instance;

    /**
     * The one helper passed to every DAO this instance creates.
     */
    private DatabaseHelper helper;

    /**
     * Only getInstance calls this constructor.
     */
    private DatabaseManager() {
        initDatabase();
    }

    /**
     * Field initializers run before the constructor body, so initDatabase already sees this
     * default name and the version below. The default is kept when the user id is -1.
     */
    private String dbName = "HX-DEFAULT-DATA.db";

    /**
     * Passed unchanged to DatabaseHelper for every user's file.
     */
    private int dbVersion = 100;

    public static Context appContext;

    /**
     * 初始化android数据库
     */
    private void initDatabase() {

        // The result of getUser() is used directly, and -1 marks "no user". For example, id 42
        // gives "HX-42-DATA.db".
        long userId = HxPreferences.getInstance(appContext).getUser().getId();

        if (-1L != userId) {
            dbName = "HX-" + userId + "-DATA.db";
        }

        helper = new DatabaseHelper(appContext,
                dbName, dbVersion);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }

        return instance;
    }

    /**
     * Does nothing if no instance exists. Otherwise the next getInstance re-reads the user id and
     * creates new DAOs, because the cached ones belong to the discarded instance.
     */
    public static synchronized void release() {
        if (instance != null) {
            instance.helper.close();
            instance = null;
        }
    }

    private PhoneBookDao phoneBookDao;

    /**
     * Guarded by this instance's lock, so only one PhoneBookDao is created per manager. Every DAO
     * getter below follows this same lazy pattern with its own field.
     */
    public synchronized PhoneBookDao getPhoneBookDao() {
        if (phoneBookDao == null) {
            phoneBookDao = new PhoneBookDao(helper);
        }

        return phoneBookDao;
    }


    private VersionDao versionDao;

    public synchronized VersionDao getVersionDao() {
        if (versionDao == null) {
            versionDao = new VersionDao(helper);
        }

        return versionDao;
    }

    private ServerMsgDao serverMsgDao;

    public synchronized ServerMsgDao getServerMsgDao() {
        if (serverMsgDao == null) {
            serverMsgDao = new ServerMsgDao(helper);
        }

        return serverMsgDao;
    }

    private OrganizationDao organizationDao;

    public synchronized OrganizationDao getOrganizationDao() {
        if (organizationDao == null) {
            organizationDao = new OrganizationDao(helper);
        }

        return organizationDao;
    }

    private OrganizationUserDao organizationUserDao;

    public synchronized OrganizationUserDao getOrganizationUserDao() {
        if (organizationUserDao == null) {
            organizationUserDao = new OrganizationUserDao(helper);
        }

        return organizationUserDao;
    }

    private ChannelDao channelDao;

    public synchronized ChannelDao getChannelDao() {

        if (channelDao == null) {
            channelDao = new ChannelDao(helper);
        }

        return channelDao;
    }

    private MemoDao memoDao;

    public synchronized MemoDao getMemoDao() {

        if (memoDao == null) {
            memoDao = new MemoDao(helper);
        }

        return memoDao;
    }

    private UserInfoDao userInfoDao;

    public synchronized UserInfoDao getUserInfoDao() {

        if (userInfoDao == null) {
            userInfoDao = new UserInfoDao(helper);
        }
        return userInfoDao;
    }

    private StrategyDao strategyDao;

    public synchronized StrategyDao getStrategyDao() {

        if (strategyDao == null) {
            strategyDao = new StrategyDao(helper);
        }
        return strategyDao;
    }

    private MemberDao memberDao;

    public synchronized MemberDao getMemberDao() {

        if (memberDao == null) {
            memberDao = new MemberDao(helper);
        }
        return memberDao;
    }


    private GroupDao groupDao;

    public synchronized GroupDao getGroupDao() {
        if (groupDao == null) {
            groupDao = new GroupDao(helper);
        }

        return groupDao;
    }

    private FriendDao friendDao;

    public synchronized FriendDao getFriendDao() {
        if (friendDao == null) {
            friendDao = new FriendDao(helper);
        }

        return friendDao;
    }

    private UploadDao uploadDao;

    public synchronized UploadDao getUploadDao() {
        if (uploadDao == null) {
            uploadDao = new UploadDao(helper);
        }

        return uploadDao;
    }

    private ReqInfoDao reqInfoDao;

    public synchronized ReqInfoDao getReqInfoDao() {
        if (reqInfoDao == null) {
            reqInfoDao = new ReqInfoDao(helper);
        }

        return reqInfoDao;
    }

    private AvatarDao avatarDao;

    public synchronized AvatarDao getAvatarDao() {
        if (avatarDao == null) {
            avatarDao = new AvatarDao(helper);
        }

        return avatarDao;
    }

    private ContactDao contactDao;


    public synchronized ContactDao getContactDao() {
        if (contactDao == null) {
            contactDao = new ContactDao(helper);
        }

        return contactDao;
    }

    private FileDao fileDao;


    public synchronized FileDao getFileDao() {
        if (fileDao == null) {
            fileDao = new FileDao(helper);
        }

        return fileDao;
    }

    private ChargeDao chargeDao;


    public synchronized ChargeDao getChargeDao() {
        if (chargeDao == null) {
            chargeDao = new ChargeDao(helper);
        }

        return chargeDao;
    }

    private DeviceDao deviceDao;

    public synchronized DeviceDao getDeviceDao() {
        if (deviceDao == null) {
            deviceDao = new DeviceDao(helper);
        }

        return deviceDao;
    }

    private DownloadDao downloadDao;


    public synchronized DownloadDao getDownloadDao() {
        if (downloadDao == null) {
            downloadDao = new DownloadDao(helper);
        }

        return downloadDao;
    }

    private ReminderDao reminderDao;

    public synchronized ReminderDao getReminderDao() {
        if (reminderDao == null) {
            reminderDao = new ReminderDao(helper);
        }

        return reminderDao;
    }

    private SmsDao smsDao;

    public synchronized SmsDao getSmsDao() {
        if (smsDao == null) {
            smsDao = new SmsDao(helper);
        }

        return smsDao;
    }

    private SmsDetailDao smsDetailDao;

    public synchronized SmsDetailDao getSmsDetailDao() {
        if (smsDetailDao == null) {
            smsDetailDao = new SmsDetailDao(helper);
        }

        return smsDetailDao;
    }

    private SettingDao settingDao;

    public synchronized SettingDao getSettingDao() {
        if (settingDao == null) {
            settingDao = new SettingDao(helper);
        }

        return settingDao;
    }

    private SensitiveDao sensitiveDao;

    public synchronized SensitiveDao getSensitiveDao() {
        if (sensitiveDao == null) {
            sensitiveDao = new SensitiveDao(helper);
        }

        return sensitiveDao;
    }

    private CategoryDao categoryDao;

    public synchronized CategoryDao getCategoryDao() {
        if (categoryDao == null) {
            categoryDao = new CategoryDao(helper);
        }

        return categoryDao;
    }

    /**
     * Not synchronized. The returned helper belongs to this instance and is closed by release().
     */
    public DatabaseHelper getHelper() {
        return helper;
    }

    /**
     * 获得当前登录的用户
     */
    public HxUser getCurrentUser() {
        // Reads preferences on every call, so it can differ from the user whose id named the
        // database if the login changed without release().
        return HxPreferences.getInstance(appContext).getUser();
    }
}
