/*
 * Wraps the version DAO of the DatabaseManager singleton as getter and setter pairs, one pair for
 * each kind of synced data, so callers can read and store a version number as a long. Each call
 * fetches the singleton and its version DAO again and passes the value through as given. Any check
 * or ordering of versions therefore happens inside the version DAO and not in this class. The
 * class holds no state of its own, so any instance behaves the same as any other.
 */
package com.lc.hx.db.dao;

import com.lc.hx.db.DatabaseManager;

/**
 * The last synced versions, kept by the version DAO: friends, the message offset (sip), groups,
 * group members, organization members, organizations, settings, the phone book, charges and
 * sensitive words. A stored version only moves forward.
 */
public class LongSettingDao {

    /**
     * Writes go straight to the version DAO.
     */
    public void setFriendVersion(long value) {
        DatabaseManager.getInstance().getVersionDao().updateFriendVersion(value);
    }

    /**
     * Reads the friend version back through the same DAO. What comes back for a kind that was
     * never stored is decided there, not here.
     */
    public long getFriendVersion() {
        return DatabaseManager.getInstance().getVersionDao().getFriendVersion();
    }

    public void setSipVersion(long value) {
        DatabaseManager.getInstance().getVersionDao().updateSipVersion(value);
    }

    public long getSipVersion() {
        return DatabaseManager.getInstance().getVersionDao().getSipVersion();
    }

    /**
     * Group and member versions are stored through separate calls, so a caller that syncs both
     * must set each one.
     */
    public void setGroupVersion(long value) {
        DatabaseManager.getInstance().getVersionDao().updateGroupVersion(value);
    }

    public long getGroupVersion() {
        return DatabaseManager.getInstance().getVersionDao().getGroupVersion();
    }

    public void setMemberVersion(long value) {
        DatabaseManager.getInstance().getVersionDao().updateMemberVersion(value);
    }

    public long getMemberVersion() {
        return DatabaseManager.getInstance().getVersionDao().getMemberVersion();
    }

    public long getOrgMemberVersion() {
        return DatabaseManager.getInstance().getVersionDao().getOrgMemberVersion();
    }

    public void setOrgMemberVersion(long value) {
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

    public long getPhonebookVersion() {
        return DatabaseManager.getInstance().getVersionDao().getPhonebookVersion();
    }

    public void setPhonebookVersion(long value) {
        DatabaseManager.getInstance().getVersionDao().updatePhonebookVersion(value);
    }

    public long getChargeVersion() {
        return DatabaseManager.getInstance().getVersionDao().getChargeVersion();
    }

    public void setChargeVersion(long value) {
        DatabaseManager.getInstance().getVersionDao().updateChargeVersion(value);
    }

    /**
     * The sensitive text max id lives in the version DAO's sensitive version. The names differ,
     * but this getter and setSensitiveTextMaxId read and write that one value.
     */
    public long getSensitiveTextMaxId() {
        return DatabaseManager.getInstance().getVersionDao().getSensitiveVersion();
    }

    public void setSensitiveTextMaxId(long value) {
        DatabaseManager.getInstance().getVersionDao().updateSensitiveVersion(value);
    }
}
