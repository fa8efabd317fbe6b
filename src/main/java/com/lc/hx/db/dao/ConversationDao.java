package com.lc.hx.db.dao;

import android.database.Cursor;
import android.support.annotation.NonNull;

import com.lc.hx.base.media.AppHelper;
import com.lc.hx.db.DatabaseManager;
import com.lc.hx.db.entity.DserverMsg;
import com.lc.hx.transfer.entity.HxConversation;
import com.lc.hx.transfer.entity.HxMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 会话数据处理
 */
public class ConversationDao {

    //消息数据-----------------------------------------------------START

    /**
     * 更新会话的最后一条消息（摘要与时间），并计一条未读
     */
    public int updateLastMessage(String groupId, String content, String receivetime) {
        return updateLastMessage(groupId, content, receivetime, true);
    }

    public int updateLastMessage(String groupId, String content, String receivetime, boolean showpush) {
        return DatabaseManager.getInstance().getChannelDao().updateLastMessage(groupId, content, receivetime, showpush);
    }

    //标记会话被@
    public void markMentioned(String groupId) {
        DatabaseManager.getInstance().getChannelDao().markMentioned(groupId);
    }

    public HxMessage findByUmid(long umid) {
        return toHxMessage(DatabaseManager.getInstance().getServerMsgDao().getBySrvmid(umid));
    }

    public HxMessage findMessage(String sid) {
        return toHxMessage(DatabaseManager.getInstance().getServerMsgDao().getBySid(sid));
    }

    public List<HxMessage> listMessages(String groupId, int start, int count) {
        return toHxMessages(DatabaseManager.getInstance().getServerMsgDao().listRecentByToid(groupId, start, count));
    }

    //会话中类型为5011的全部消息
    public List<HxMessage> listFailedMessages(String groupId) {
        return toHxMessages(DatabaseManager.getInstance().getServerMsgDao().listAllType5011(groupId));
    }

    //id 之前类型为5011的消息
    public List<HxMessage> listMessagesForward(String groupId, int start, int pagesize) {
        return toHxMessages(DatabaseManager.getInstance().getServerMsgDao().listBeforeType5011(groupId, start, pagesize));
    }

    public List<HxMessage> listMessagesBefore(String groupId, int srvMid, int pagesize) {
        return toHxMessages(DatabaseManager.getInstance().getServerMsgDao().listPageBefore(groupId, srvMid, pagesize));
    }

    public List<HxMessage> listMessagesAfter(String groupId, int srvMid, int pagesize) {
        return toHxMessages(DatabaseManager.getInstance().getServerMsgDao().listPageAfter(groupId, srvMid, pagesize));
    }

    //按时间加载用户特定会话消息
    public List<HxMessage> listMessagesSince(String groupId, Date since) {
        return toHxMessages(DatabaseManager.getInstance().getServerMsgDao().listByDate(groupId, since));
    }

    //指定发送者的消息
    public List<HxMessage> listMessagesFiltered(String groupId, String fromId, int start, int pagesize) {
        return toHxMessages(DatabaseManager.getInstance().getServerMsgDao().listByFromid(groupId, fromId, start, pagesize));
    }

    public List<HxMessage> listMessagesByType(String groupId, String key, int pagesize) {
        return toHxMessages(DatabaseManager.getInstance().getServerMsgDao().searchMsgs(groupId, key, pagesize));
    }

    public List<HxMessage> listMessagesPaged(String groupId, int sortType, int fileType, int start, int count) {
        return toHxMessages(DatabaseManager.getInstance().getServerMsgDao().searchFiles(groupId, sortType, fileType, start, count));
    }

    //id 之前类型为5013的消息
    public List<HxMessage> listMessagesInRange(String groupId, int start, int count) {
        return toHxMessages(DatabaseManager.getInstance().getServerMsgDao().listBeforeType5013(groupId, start, count));
    }

    public List<String> listMsgDates(String groupId, String year) {
        return DatabaseManager.getInstance().getServerMsgDao().listMsgDates(groupId, year);
    }

    public void deleteMessagesOf(String groupId) {
        DatabaseManager.getInstance().getServerMsgDao().removeByToid(groupId);
    }

    public void deleteMessage(String sid) {
        DatabaseManager.getInstance().getServerMsgDao().removeBySid(sid);
    }

    //清除全部消息
    public void clearAllMessages() {
        DatabaseManager.getInstance().getServerMsgDao().deleteAll();
    }

    public void markRevoked(long umid) {
        DatabaseManager.getInstance().getServerMsgDao().removeBySrvmid(umid);
    }

    public void revoke(long umid, String fromid) {
        DatabaseManager.getInstance().getServerMsgDao().markForwarded(umid, fromid);
    }

    private List<HxMessage> toHxMessages(List<DserverMsg> listdms) {
        List<HxMessage> ret = null;
        if (listdms != null && listdms.size() > 0) {
            ret = new ArrayList<>();
            for (DserverMsg dserverMsg : listdms) {
                ret.add(toHxMessage(dserverMsg));
            }
        }
        return ret;
    }

    @NonNull
    private HxMessage toHxMessage(DserverMsg dserverMsg) {
        HxMessage hxMessage = null;
        if (dserverMsg != null) {
            hxMessage = new HxMessage();
            hxMessage.setIndexId(dserverMsg.getId());
            hxMessage.setId(AppHelper.parseLongOrDefault(dserverMsg.getSrvmid()));
            hxMessage.setSid(dserverMsg.getSid());
            hxMessage.setType(dserverMsg.getMtp());
            hxMessage.setReceipt(dserverMsg.getToid());
            hxMessage.setSender(dserverMsg.getFromid());
            hxMessage.setState(dserverMsg.getSrvstate());
            hxMessage.setMessage(dserverMsg.getSrvmsg());
            hxMessage.setCreatetime(dserverMsg.getCreatedate());

            boolean hasRead = 1 == dserverMsg.getIsselfread().intValue();
            hxMessage.setHasRead(hasRead);
        }
        return hxMessage;
    }

    //消息数据------------------------------------------------END


    //会话数据-----------------------------------------------------START

    /**
     * 获取会话列表 含 群聊 好友
     */
    private final static String CONVERSATION_LIST_SQL = "SELECT a.groupid AS groupid," +
            "a.content AS content," +
            "a.receivetime AS receivetime," +
            "a.unreadnum AS unreadnum," +
            "b.gtype AS gtype," +
            "b.gavatar AS gavatar," +
            "b.gname AS gname," +
            "b.isdisturb AS isdisturb," +
            "( SELECT count(1)" +
            " FROM TB_GROUPUSER aa" +
            " WHERE aa.groupid=a.groupid AND aa.isdel !=1) AS membercount," +
            "b.istop AS istop,a.isait AS isait" +
            " FROM TB_CONVERSION a" +
            " INNER JOIN TB_GROUP b ON a.groupid=b.groupid" +
            " WHERE b.gtype<> '2' AND b.isdel<> 1 UNION ALL " +
            " SELECT e.groupid AS groupid,e.content AS content,e.receivetime AS receivetime,e.unreadnum AS unreadnum," +
            "e.gtype AS gtype,g.avatar AS avatar," +
            "(CASE g.remark ISNULL OR g.remark='' WHEN 1 THEN g.username ELSE g.remark END) AS gname," +
            "e.isdisturb AS isdisturb,2 AS membercount,e.istop AS istop,e.isait AS isait" +
            " FROM ( SELECT c.groupid,c.content,c.receivetime,c.unreadnum,d.gtype,d.gname,d.isdisturb,d.istop,c.isait" +
            " FROM TB_CONVERSION c" +
            " INNER JOIN TB_GROUP d ON c.groupid=d.groupid" +
            " WHERE d.gtype='2' AND d.isdel<> 1) e" +
            " LEFT JOIN tb_friend f ON e.groupid=f.groupid" +
            " LEFT JOIN TB_USERINFO g ON f.userid=g.userid ORDER BY istop DESC,receivetime DESC";

    /**
     * 查询会话列表 含 群聊 好友
     */
    public List<HxConversation> listConversations() {
        return listRecentConversations(0);
    }

    public List<HxConversation> listRecentConversations(int limit) {
        List<HxConversation> list = null;
        String sql = CONVERSATION_LIST_SQL;
        if (limit > 0) {
            sql += " LIMIT " + limit;
        }
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getInstance().getHelper().getReadableDatabase().rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    HxConversation c =
                            new HxConversation();
                    c.setGroupId(cursor.getString(0));
                    c.setLastShowText(cursor.getString(1));
                    c.setLastShowDate(cursor.getString(2));
                    c.setLastWDCount(cursor.getInt(3));
                    c.setType(cursor.getString(4));
                    c.setAvatar(cursor.getString(5));
                    c.setName(cursor.getString(6));
                    c.setUnremind(cursor.getInt(7));
                    c.setMemberCount(cursor.getInt(8));
                    c.setStickTop(cursor.getInt(9));
                    c.setIsait(cursor.getInt(10));
                    list.add(c);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private final static String CONVERSATION_SEARCH_SQL = "SELECT*FROM (SELECT a.groupid AS groupid,a.content AS content,a.receivetime AS receivetime,a.unreadnum AS unreadnum,b.gtype AS gtype,b.gavatar AS gavatar,b.gname AS gname,b.isdisturb AS isdisturb,(SELECT count(1) FROM TB_GROUPUSER aa WHERE aa.groupid=a.groupid AND aa.isdel !=1) AS membercount,b.istop AS istop,a.isait AS isait FROM TB_CONVERSION a INNER JOIN TB_GROUP b ON a.groupid=b.groupid WHERE b.gtype<> '2' AND b.isdel<> 1 UNION ALL SELECT e.groupid AS groupid,e.content AS content,e.receivetime AS receivetime,e.unreadnum AS unreadnum,e.gtype AS gtype,g.avatar AS avatar,(CASE g.remark ISNULL OR g.remark='' WHEN 1 THEN g.username ELSE g.remark END) AS gname,e.isdisturb AS isdisturb,2 AS membercount,e.istop AS istop,e.isait AS isait FROM (SELECT c.groupid,c.content,c.receivetime,c.unreadnum,d.gtype,d.gname,d.isdisturb,d.istop,c.isait FROM TB_CONVERSION c INNER JOIN TB_GROUP d ON c.groupid=d.groupid WHERE d.gtype='2' AND d.isdel<> 1) e LEFT JOIN tb_friend f ON e.groupid=f.groupid LEFT JOIN TB_USERINFO g ON f.userid=g.userid ORDER BY istop DESC,receivetime DESC) WHERE gname LIKE ?";

    public List<HxConversation> listConversationsFor(String keyword) {
        List<HxConversation> list = null;
        String sql = CONVERSATION_SEARCH_SQL;
        Cursor cursor = null;
        try {
            //按会话名称模糊匹配
            cursor = DatabaseManager.getInstance().getHelper().getReadableDatabase()
                    .rawQuery(sql,new String[]{"%"+keyword+"%"});
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    HxConversation c =
                            new HxConversation();
                    c.setGroupId(cursor.getString(0));
                    c.setLastShowText(cursor.getString(1));
                    c.setLastShowDate(cursor.getString(2));
                    c.setLastWDCount(cursor.getInt(3));
                    c.setType(cursor.getString(4));
                    c.setAvatar(cursor.getString(5));
                    c.setName(cursor.getString(6));
                    c.setUnremind(cursor.getInt(7));
                    c.setMemberCount(cursor.getInt(8));
                    c.setStickTop(cursor.getInt(9));
                    c.setIsait(cursor.getInt(10));
                    list.add(c);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    //统计总未读数
    private final static String TOTAL_UNREAD_SQL = "SELECT sum(a.unreadnum) FROM TB_CONVERSION a INNER JOIN TB_GROUP b ON a.groupid = b.groupid WHERE b.isdel <> 1 and b.isdisturb <> 1";

    /**
     * 获取本地总未读消息数
     */
    public int countMessages() {
        int count = 0;
        String sql = TOTAL_UNREAD_SQL;

        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getInstance().getHelper().getReadableDatabase().rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                count = cursor.getInt(0);
            }
        } catch (Exception ex) {
            //查询异常时返回当前计数
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }


    //统计特定会话未读数
    private final static String UNREAD_COUNT_SQL = "SELECT a.unreadnum FROM TB_CONVERSION a INNER JOIN TB_GROUP b ON a.groupid = b.groupid WHERE b.groupid = ? and b.isdel <> 1";

    /**
     * 获取特定会话群组未读数(本地未读)
     */
    public int countUnread(String groupId) {
        int count = 0;
        Cursor cursor = null;
        String sql = UNREAD_COUNT_SQL;
        try {
            cursor = DatabaseManager.getInstance().getHelper().getReadableDatabase().rawQuery(sql, new String[]{groupId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                count = cursor.getInt(0);
            }
        } catch (Exception ex) {
            //查询异常时返回当前计数
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    //清理所有会话
    public void clearConversations() {
        DatabaseManager.getInstance().getChannelDao().deleteAll();
    }

    //删除某会话
    public void deleteConversation(String groupId) {
        DatabaseManager.getInstance().getChannelDao().delete(groupId);
    }

    //设置会话已读状态 true: 设为已读并删除该会话消息 false: 设为未读
    public void setConversationRead(String groupId, boolean isread) {

        if (isread) {
            DatabaseManager.getInstance().getChannelDao().markRead(groupId);
            deleteMessagesOf(groupId);
        } else {
            DatabaseManager.getInstance().getChannelDao().markUnread(groupId);
        }
    }


    //会话数据------------------------------------------------END

}
