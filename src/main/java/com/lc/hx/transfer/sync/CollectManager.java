/*
 * Stores and queries the user's collected messages and files in the local CollectDao, with no
 * server calls. Each collect is keyed by a cid that buildCollectId derives from a file id and a
 * file path. The add, remove and lookup fallback methods each pick that file id the same way, the
 * uuid when non-empty or else the upload id, so an entry saved by one path is found by the others.
 * addCollect copies the sender, receiver, type and serialized body from a message found by id
 * through the MessageManager. The methods at the end are alternate names that forward to these.
 */
package com.lc.hx.transfer.sync;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lc.common.util.DateUtils;
import com.lc.hx.db.dao.CollectDao;
import com.lc.hx.transfer.TransferClient;
import com.lc.hx.transfer.entity.HxCollect;
import com.lc.hx.transfer.entity.HxMessage;

import java.util.List;

/**
 * 用户收藏管理
 */
public class CollectManager {

    /**
     * 获取用户收藏
     */
    public List<HxCollect> getCollects() {
        CollectDao dao = new CollectDao();
        return dao.loadAll();
    }

    /**
     * 获取用户收藏
     */
    public List<HxCollect> getCollectsByUser(String keyword) {
        CollectDao dao = new CollectDao();
        return dao.searchByFileName(keyword);
    }

    /**
     * 获取用户收藏分页列表
     */
    public List<HxCollect> getCollectsPage(String type, int lastIndex, int limit) {
        // Passes the type, cursor and page size straight to the DAO.
        CollectDao dao = new CollectDao();
        return dao.queryByTypeBeforeId(type, lastIndex, limit);
    }

    /**
     * 保存用户收藏
     */
    public void saveCollect(HxCollect hxCollect) {
        new CollectDao().insert(hxCollect);
    }

    /**
     * 保存用户收藏
     */
    public void saveCollects(List<HxCollect> list) {
        new CollectDao().insertAll(list);
    }

    /***添加到收藏*/
    public void addCollect(String msgid, String uuid, String filePath) {
        // If findMessage yields null, the getters below throw NullPointerException, so msgid must
        // name a message that can be found.
        HxMessage msg = TransferClient.getInstance().getMessageManager().findMessage(msgid);
        HxCollect hxCollect = new HxCollect();
        hxCollect.setCreatetime(DateUtils.getCurrentTime());
        hxCollect.setSid(msg.getSid());
        hxCollect.setMsgtype(msg.getType());
        hxCollect.setFromid(msg.getSender());
        hxCollect.setToid(msg.getReceipt());
        // The message body is stored as a fastjson JSON string.
        hxCollect.setMsginfo(JSONObject.toJSONString(msg.getMessageBody()));
        // The cid depends only on the file id and path, so collecting the same file again gives
        // the same cid.
        hxCollect.setCid(buildCollectId(uuid, filePath));
        hxCollect.setFileid(uuid);
        hxCollect.setFilename(filePath);
        saveCollect(hxCollect);
    }

    /***添加到收藏*/
    public void addCollectWithFallback(String msgid, String uuid, String filePath, String uploadId) {
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to uploadId; the
        // remove and lookup methods use the same rule, which keeps their cid equal to the one
        // saved here.
        if (!TextUtils.isEmpty(uuid)) {
            addCollect(msgid, uuid, filePath);
        } else {
            addCollect(msgid, uploadId, filePath);
        }
    }

    /**
     * 删除用户收藏
     */
    public void deleteCollect(String cid) {
        CollectDao dao = new CollectDao();
        dao.deleteById(cid);
    }

    /**
     * 删除用户收藏
     */
    public void deleteCollects(List<String> uuids) {
        CollectDao dao = new CollectDao();
        dao.deleteAllById(uuids);
    }

    /***从收藏中移除*/
    public void removeCollectByFile(String uuid, String filePath) {
        // Rebuilds the cid exactly as addCollect does, so the same file id and path are needed to
        // remove the entry.
        String cid = buildCollectId(uuid, filePath);
        deleteCollect(cid);
    }

    /***从收藏中移除*/
    public void removeCollectWithFallback(String uuid, String filePath, String uploadId) {
        if (!TextUtils.isEmpty(uuid)) {
            removeCollectByFile(uuid, filePath);
        } else {
            removeCollectByFile(uploadId, filePath);
        }
    }

    /***通过文件获取*/
    public List<HxCollect> getCollectsByFile(String uuid, String filePath) {
        String cid = buildCollectId(uuid, filePath);
        CollectDao dao = new CollectDao();
        return dao.queryByCid(cid);
    }

    /***通过文件获取*/
    public List<HxCollect> getCollectsWithFallback(String uuid, String filePath, String uploadId) {
        if (!TextUtils.isEmpty(uuid)) {
            return getCollectsByFile(uuid, filePath);
        } else {
            return getCollectsByFile(uploadId, filePath);
        }
    }

    /**
     * 由uuid 文件名 构建 Cid
     */
    public static String buildCollectId(String uuid, String filePath) {
        // Both arguments must be non-null since hashCode is called on them. Signs are dropped and
        // the two numbers are joined as text, so hashes -5 and 12 give "512".
        int id1 = uuid.hashCode();
        int id2 = filePath.hashCode();
        return "" + Math.abs(id1) + Math.abs(id2);
    }

    // ===== Names the collect, record and preview screens use =====

    public List<HxCollect> queryCollects(String type, int lastIndex, int limit) {
        // This int-paging queryCollects overload pages by type; the three-String overload below
        // looks up by file instead.
        return getCollectsPage(type, lastIndex, limit);
    }

    /**
     * findCollects, queryCollects by file, queryCollectFiles and the three-String getCollects all
     * reach getCollectsWithFallback.
     */
    public List<HxCollect> findCollects(String uuid, String filePath, String uploadId) {
        return getCollectsWithFallback(uuid, filePath, uploadId);
    }

    public List<HxCollect> queryCollects(String uuid, String filePath, String uploadId) {
        return getCollectsWithFallback(uuid, filePath, uploadId);
    }

    public List<HxCollect> queryCollectFiles(String uuid, String filePath, String uploadId) {
        return getCollectsWithFallback(uuid, filePath, uploadId);
    }

    public List<HxCollect> searchCollects(String keyword) {
        return getCollectsByUser(keyword);
    }

    public void addCollectFile(String msgid, String uuid, String filePath, String uploadId) {
        addCollectWithFallback(msgid, uuid, filePath, uploadId);
    }

    public void removeCollect(String uuid, String filePath, String uploadId) {
        removeCollectWithFallback(uuid, filePath, uploadId);
    }

    public void removeCollectFile(String uuid, String filePath, String uploadId) {
        removeCollectWithFallback(uuid, filePath, uploadId);
    }
    /**
     * Unlike the three-argument addCollect, this overload applies the uploadId fallback.
     */
    public void addCollect(String msgid, String uuid, String filePath, String uploadId) {
        addCollectWithFallback(msgid, uuid, filePath, uploadId);
    }

    /**
     * Takes file identifiers and builds the cid, whereas the one-argument deleteCollect expects a
     * cid already built.
     */
    public void deleteCollect(String uuid, String filePath, String uploadId) {
        removeCollectWithFallback(uuid, filePath, uploadId);
    }

    public List<HxCollect> getCollects(String uuid, String filePath, String uploadId) {
        return getCollectsWithFallback(uuid, filePath, uploadId);
    }
}
