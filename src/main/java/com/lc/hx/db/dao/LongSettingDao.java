package com.lc.hx.db.dao;

import com.lc.hx.db.DatabaseManager;

/**
 * The last synced versions, kept by the version DAO: value 1 friends, 2 the message offset (sip),
 * 3 groups, 4 group members, then organization members, organizations, settings, the phone book,
 * charges and sensitive words. A stored version only moves forward.
 */
public class LongSettingDao {

    /**
     * Writes go straight to the version DAO.
     */
    public void setValue1(long value) {
        DatabaseManager.getInstance().getVersionDao().updateFriendVersion(value);
    }

    public long getValue1() {
        return DatabaseManager.getInstance().getVersionDao().getFriendVersion();
    }

    public void setValue2(long value) {
        DatabaseManager.getInstance().getVersionDao().updateSipVersion(value);
    }

    public long getValue2() {
        return DatabaseManager.getInstance().getVersionDao().getSipVersion();
    }

    public void setValue3(long value) {
        DatabaseManager.getInstance().getVersionDao().updateGroupVersion(value);
    }

    public long getValue3() {
        return DatabaseManager.getInstance().getVersionDao().getGroupVersion();
    }

    public void setValue4(long value) {
        DatabaseManager.getInstance().getVersionDao().updateMemberVersion(value);
    }

    public long getValue4() {
        return DatabaseManager.getInstance().getVersionDao().getMemberVersion();
    }

    public long getMemberVersion() {
        return DatabaseManager.getInstance().getVersionDao().getOrgMemberVersion();
    }

    public void setMemberVersion(long value) {
        DatabaseManager.getInstance().getVersionDao().updateOrgMemberVersion(value);
    }

    public long getOrgVersion() {
        return DatabaseManager.getInstance().getVersionDao().getOrgVersion();
    }

    public void setOrgVersion(long value) {
        DatabaseManager.getInstance().getVersionDao().updateOrgVersion(value);
    }

    public long getSettingVersion() {
        return DatabaseManager.getInstance().getVersionDao().getSettingVersion();
    }

    public void setSettingVersion(long value) {
        DatabaseManager.getInstance().getVersionDao().updateSettingVersion(value);
    }

    public long getValue8() {
        return DatabaseManager.getInstance().getVersionDao().getPhonebookVersion();
    }

    public void setValue8(long value) {
        DatabaseManager.getInstance().getVersionDao().updatePhonebookVersion(value);
    }

    public long getChargeVersion() {
        return DatabaseManager.getInstance().getVersionDao().getChargeVersion();
    }

    public void setChargeVersion(long value) {
        DatabaseManager.getInstance().getVersionDao().updateChargeVersion(value);
    }

    public long getSensitiveTextMaxId() {
        return DatabaseManager.getInstance().getVersionDao().getSensitiveVersion();
    }

    public void setSensitiveTextMaxId(long value) {
        DatabaseManager.getInstance().getVersionDao().updateSensitiveVersion(value);
    }
}
