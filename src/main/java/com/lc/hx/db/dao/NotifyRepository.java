/*
 * Stores HxNotify notifications as DreqInfo rows through the request info DAO and reads them back
 * in four views: pending, accepted, all, and a user's organization subtree. Numeric ids are
 * written as text by string concatenation and parsed back with AppHelper.parseLongOrDefault. Each
 * view copies a different set of fields, so a field absent from a view's mapping stays at its
 * default in the returned objects. Counting and marking as read are passed to the DAO, which holds
 * the filters.
 */
package com.lc.hx.db.dao;

import com.lc.hx.base.media.AppHelper;
import com.lc.hx.db.DatabaseManager;
import com.lc.hx.db.entity.DreqInfo;
import com.lc.hx.transfer.entity.HxNotify;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for notification data.
 */
public class NotifyRepository {

    /**
     * Save a new notification record.
     * The record is marked as viewed by default.
     */
    public int saveNotify(HxNotify notify) {
        return saveNotify(notify, true);
    }

    /**
     * Save a new notification record.
     */
    public int saveNotify(HxNotify notify, boolean isLook) {
        // actionfrom is stored as income, isOpr as isdispose, and isLook as islook 1 or 0. Whether
        // a row is added or replaced is decided by the DAO's saveOrUpdate.
        DreqInfo dReq = new DreqInfo();
        dReq.setActionrequestid("" + notify.getActionrequestid());
        dReq.setUserid("" + notify.getUserid());
        dReq.setUsername(notify.getUsername());
        dReq.setAvatar(notify.getAvatar());
        dReq.setUtel(notify.getUtel());
        dReq.setReqtext(notify.getReqtext());
        dReq.setOtheruserid("" + notify.getOtheruserid());
        dReq.setGroupid("" + notify.getGroupid());
        dReq.setOrgid("" + notify.getOrgid());
        dReq.setType(notify.getType());
        dReq.setIncome(notify.getActionfrom());
        dReq.setGroupname(notify.getGroupname());
        dReq.setIsdispose(notify.getIsOpr());
        dReq.setIslook(isLook ? 1 : 0);
        dReq.setOrgtopid(notify.getOrgtopid());

        return DatabaseManager.getInstance().getReqInfoDao().saveOrUpdate(dReq);
    }

    /**
     * Load pending notification records.
     */
    public List<HxNotify> getPendingNotifies() {
        // Group id, org id, group name and orgtopid are not copied in this view, and a null
        // isdispose becomes 0.
        List<DreqInfo> list = DatabaseManager.getInstance().getReqInfoDao().findType8210Requests();
        if (list == null) return null;

        List<HxNotify> result = new ArrayList<>();
        for (DreqInfo d : list) {
            HxNotify hxNotify = new HxNotify();
            hxNotify.setActionrequestid(AppHelper.parseLongOrDefault(d.getActionrequestid()));
            hxNotify.setUsername(d.getUsername());
            hxNotify.setUserid(AppHelper.parseLongOrDefault(d.getUserid()));
            hxNotify.setAvatar(d.getAvatar());
            hxNotify.setUtel(d.getUtel());
            hxNotify.setReqtext(d.getReqtext());
            hxNotify.setOtheruserid(AppHelper.parseLongOrDefault(d.getOtheruserid()));
            hxNotify.setType(d.getType());
            hxNotify.setIsOpr(d.getIsdispose() == null ? 0 : d.getIsdispose());
            hxNotify.setActionfrom(d.getIncome());
            result.add(hxNotify);
        }
        return result;
    }

    /**
     * Load accepted notification records.
     */
    public List<HxNotify> getAcceptedNotifies() {
        // Includes group, org and group name but not orgtopid.
        List<DreqInfo> list = DatabaseManager.getInstance().getReqInfoDao().findType8031Requests();
        if (list == null) return null;

        List<HxNotify> result = new ArrayList<>();
        for (DreqInfo d : list) {
            HxNotify hxNotify = new HxNotify();
            hxNotify.setActionrequestid(AppHelper.parseLongOrDefault(d.getActionrequestid()));
            hxNotify.setUsername(d.getUsername());
            hxNotify.setUserid(AppHelper.parseLongOrDefault(d.getUserid()));
            hxNotify.setAvatar(d.getAvatar());
            hxNotify.setUtel(d.getUtel());
            hxNotify.setReqtext(d.getReqtext());
            hxNotify.setOtheruserid(AppHelper.parseLongOrDefault(d.getOtheruserid()));
            hxNotify.setGroupid(AppHelper.parseLongOrDefault(d.getGroupid()));
            hxNotify.setOrgid(AppHelper.parseLongOrDefault(d.getOrgid()));
            hxNotify.setType(d.getType());
            hxNotify.setIsOpr(d.getIsdispose() == null ? 0 : d.getIsdispose());
            hxNotify.setActionfrom(d.getIncome());
            hxNotify.setGroupname(d.getGroupname());
            result.add(hxNotify);
        }
        return result;
    }

    /**
     * Load all notifications.
     */
    public List<HxNotify> getAllNotifies() {
        // Copies every stored field except islook.
        List<DreqInfo> list = DatabaseManager.getInstance().getReqInfoDao().findAll();
        if (list == null) return null;

        List<HxNotify> result = new ArrayList<>();
        for (DreqInfo d : list) {
            HxNotify hxNotify = new HxNotify();
            hxNotify.setActionrequestid(AppHelper.parseLongOrDefault(d.getActionrequestid()));
            hxNotify.setUsername(d.getUsername());
            hxNotify.setUserid(AppHelper.parseLongOrDefault(d.getUserid()));
            hxNotify.setAvatar(d.getAvatar());
            hxNotify.setUtel(d.getUtel());
            hxNotify.setReqtext(d.getReqtext());
            hxNotify.setOtheruserid(AppHelper.parseLongOrDefault(d.getOtheruserid()));
            hxNotify.setGroupid(AppHelper.parseLongOrDefault(d.getGroupid()));
            hxNotify.setOrgid(AppHelper.parseLongOrDefault(d.getOrgid()));
            hxNotify.setType(d.getType());
            hxNotify.setIsOpr(d.getIsdispose() == null ? 0 : d.getIsdispose());
            hxNotify.setActionfrom(d.getIncome());
            hxNotify.setGroupname(d.getGroupname());
            hxNotify.setOrgtopid(d.getOrgtopid());
            result.add(hxNotify);
        }
        return result;
    }

    /**
     * Get all records related to a user.
     */
    public List<HxNotify> getNotifiesByUser(long uid) {
        // The DAO picks the rows from the organization subtree for uid.
        List<DreqInfo> list = DatabaseManager.getInstance().getReqInfoDao().findByOrgSubtree(uid);
        if (list == null) return null;

        List<HxNotify> result = new ArrayList<>();
        for (DreqInfo d : list) {
            HxNotify hxNotify = new HxNotify();
            hxNotify.setActionrequestid(AppHelper.parseLongOrDefault(d.getActionrequestid()));
            hxNotify.setUsername(d.getUsername());
            hxNotify.setUserid(AppHelper.parseLongOrDefault(d.getUserid()));
            hxNotify.setAvatar(d.getAvatar());
            hxNotify.setUtel(d.getUtel());
            hxNotify.setReqtext(d.getReqtext());
            hxNotify.setOtheruserid(AppHelper.parseLongOrDefault(d.getOtheruserid()));
            hxNotify.setGroupid(AppHelper.parseLongOrDefault(d.getGroupid()));
            hxNotify.setOrgid(AppHelper.parseLongOrDefault(d.getOrgid()));
            hxNotify.setType(d.getType());
            hxNotify.setIsOpr(d.getIsdispose() == null ? 0 : d.getIsdispose());
            hxNotify.setActionfrom(d.getIncome());
            hxNotify.setGroupname(d.getGroupname());
            hxNotify.setOrgtopid(d.getOrgtopid());
            result.add(hxNotify);
        }
        return result;
    }


    /**
     * Delete a notification record by actionrequestid.
     */
    public void deleteNotifiesByGroup(String actionrequestid) {
        // Removes the rows whose actionrequestid equals the given text.
        DatabaseManager.getInstance().getReqInfoDao().deleteByActionRequestId(actionrequestid);
    }

    /**
     * Count pending notifications.
     */
    public int countPendingNotifies() {
        // Counts unread non-org requests, as the DAO defines them.
        return DatabaseManager.getInstance().getReqInfoDao().countUnreadNonOrgRequests();
    }

    /**
     * Count accepted notifications.
     */
    public int countAcceptedNotifies() {
        // Counts unread org requests.
        return DatabaseManager.getInstance().getReqInfoDao().countUnreadOrgRequests();
    }

    /**
     * Count records related to the user.
     */
    public int countNotifiesByUser(long uid) {
        // Counts unread requests in the subtree for uid.
        return DatabaseManager.getInstance().getReqInfoDao().countUnreadInSubtree(uid);
    }

    /**
     * Get the total number of notifications.
     */
    public int countAllNotifies() {
        // Counts every unread request.
        return DatabaseManager.getInstance().getReqInfoDao().countAllUnread();
    }


    public void clearPendingNotifies() {

        // Marks the non-org requests as read, the set that countPendingNotifies counts.
        DatabaseManager.getInstance().getReqInfoDao().markNonOrgRead();
    }


    public void clearAcceptedNotifies() {
        // Marks the org requests as read, the set that countAcceptedNotifies counts.
        DatabaseManager.getInstance().getReqInfoDao().markOrgRead();
    }

    /**
     * Delete a notification record by actionrequestid.
     */
    public void deleteNotify(long actionrequestid) {
        // saveNotify stores actionrequestid as text.
        deleteNotifiesByGroup(String.valueOf(actionrequestid));
    }
}
