/*
 * Thin layer over NotifyRepository: each method creates a new repository, makes exactly one call
 * and returns its result, with no state kept in between. The screen-facing names at the end only
 * delegate to the methods above.
 */
package com.lc.hx.transfer.sync;

import com.lc.hx.db.dao.NotifyRepository;
import com.lc.hx.transfer.entity.HxNotify;

import java.util.List;

public class NotifyManager {

    /**
     * 查询所有通知
     *
     * @return
     */
    public List<HxNotify> listNotifies() {
        NotifyRepository notifyRepository = new NotifyRepository();
        // Returns the repository's pending notifies.
        return notifyRepository.getPendingNotifies();
    }

    public List<HxNotify> listPendingNotifies() {
        NotifyRepository notifyRepository = new NotifyRepository();
        // Returns the accepted notifies, not the pending ones.
        return notifyRepository.getAcceptedNotifies();
    }

    /**
     * 查询用户参与的通知
     *
     * @param uid
     * @return
     */
    public List<HxNotify> listNotifiesSince(long uid) {
        NotifyRepository notifyRepository = new NotifyRepository();
        // uid goes unchanged to getNotifiesByUser.
        return notifyRepository.getNotifiesByUser(uid);
    }

    public int countUnread() {
        NotifyRepository notifyRepository = new NotifyRepository();
        // Counts pending notifies.
        return notifyRepository.countPendingNotifies();
    }

    public int countTotal() {
        NotifyRepository notifyRepository = new NotifyRepository();
        // Counts accepted notifies.
        return notifyRepository.countAcceptedNotifies();
    }

    /***
     * 查询用户未读消息条数
     * @param uid
     */
    public int countSince(long uid) {
        NotifyRepository notifyRepository = new NotifyRepository();
        return notifyRepository.countNotifiesByUser(uid);
    }

    public int countRead() {
        NotifyRepository notifyRepository = new NotifyRepository();
        // Counts all notifies, whatever their status.
        return notifyRepository.countAllNotifies();
    }

    /**
     * 删除所有通知
     */
    public void clearAll() {
        NotifyRepository notifyRepository = new NotifyRepository();
        // Calls clearPendingNotifies only; accepted ones are left.
        notifyRepository.clearPendingNotifies();
    }

    /**
     * 删除已读通知
     */
    public void clearRead() {
        NotifyRepository notifyRepository = new NotifyRepository();
        notifyRepository.clearAcceptedNotifies();
    }

    /**
     * 删除一条通知
     *
     * @param notifyId
     */
    public void deleteNotify(long notifyId) {
        NotifyRepository notifyRepository = new NotifyRepository();
        notifyRepository.deleteNotify(notifyId);
    }

    /**
     * 删除一组相关通知
     *
     * @param uid
     */
    public void removeNotifyType(String uid) {
        NotifyRepository notifyRepository = new NotifyRepository();
        // uid is passed as the group key to deleteNotifiesByGroup.
        notifyRepository.deleteNotifiesByGroup(uid);
    }

    // ===== Names the notice screens use =====

    public List<HxNotify> getNotifies() {
        return listNotifies();
    }

    public List<HxNotify> queryNotifies() {
        return listPendingNotifies();
    }

    public List<HxNotify> getNotifies(long uid) {
        return listNotifiesSince(uid);
    }

    public int getUnreadCount(long uid) {
        // Counts through countNotifiesByUser for this uid.
        return countSince(uid);
    }
}
