/*
 * Stores request messages in TB_REQ_INFO, keyed by actionrequestid for upsert and delete, and
 * tracks reading through islook, where 0 means unread and marking sets 1. Types 8052 and 8053 are
 * handled apart from the rest. They can be listed, counted and marked read across the whole table,
 * or limited to one organization and its descendants, found by a recursive walk over
 * TB_ORGANIZATION parentid links. The count methods return 0 on any failure and the update methods
 * only print the error, so callers cannot tell a failure from an empty result.
 */
package com.lc.hx.db.cache;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.lc.common.db.BaseDao;
import com.lc.common.db.DatabaseHelper;
import com.lc.hx.db.entity.DreqInfo;

import java.util.List;

/**
 * 请求消息表 TB_REQ_INFO 的数据访问
 */
public class ReqInfoDao extends BaseDao<DreqInfo>
{
    /**
     * Walks live child orgs from orgId. It returns 8052 and 8053 requests whose orgid is the start
     * org or any descendant, with the highest id first.
     */
    private static final String selectByOrgSubtreeSql =
        "WITH RECURSIVE descendant_for_org (n) AS (VALUES (?) UNION ALL  " +
        "SELECT oid FROM TB_ORGANIZATION, descendant_for_org WHERE parentid=descendant_for_org.n AND isdel<>1)  " +
        "SELECT c.*FROM TB_REQ_INFO c WHERE (type='8052' OR type='8053') " +
        "AND c.orgid IN descendant_for_org ORDER BY id DESC";

    /**
     * The walk is the same as in the listing query, but only rows with islook 0 are counted. The
     * result is a single count row.
     */
    private static final String countUnreadSubtreeSql =
        "WITH RECURSIVE descendant_for_org (n) AS (VALUES (?) UNION ALL  " +
        "SELECT oid FROM TB_ORGANIZATION a,descendant_for_org WHERE a.parentid=descendant_for_org.n AND a.isdel<>1)  " +
        "SELECT count(1) FROM TB_REQ_INFO c " +
        "WHERE (c.type='8052' OR c.type='8053') " +
        "AND c.islook=0 AND c.orgid IN descendant_for_org ORDER BY id DESC";

    /**
     * Seeds the walk with orgId through child links and flips only unread 8052 and 8053 rows in
     * that subtree to read.
     */
    private static final String markReadSubtreeSql =
        "WITH RECURSIVE descendant_for_org (n) AS (VALUES (?) UNION ALL  " +
        "SELECT oid FROM TB_ORGANIZATION a,descendant_for_org WHERE a.parentid=descendant_for_org.n)  " +
        "UPDATE TB_REQ_INFO  SET islook=1 WHERE (type='8052' OR type='8053') AND islook=0 AND orgid IN descendant_for_org";

    public ReqInfoDao(DatabaseHelper helper)
    {
        super(helper, "TB_REQ_INFO");
    }

    public int saveOrUpdate(DreqInfo requestInfo)
    {
        // Upsert keyed on the quoted text of actionrequestid. Returns 1 after an insert and 0
        // after an update.
        String conditions = " and actionrequestid=" + DatabaseUtils.sqlEscapeString(String.valueOf(requestInfo.getActionrequestid()));
        DreqInfo d = findFirst(conditions);
        int insertFlag = 0;
        if (d == null)
        {
            insert(requestInfo);
            insertFlag = 1;
        }
        else
        {
            updateWhere(requestInfo, conditions);
        }
        return insertFlag;
    }

    // 删除请求消息
    public void deleteByActionRequestId(String actionRequestId)
    {
        deleteWhere(" and actionrequestid=" + DatabaseUtils.sqlEscapeString(String.valueOf(actionRequestId)));
    }

    public List<DreqInfo> findType8210Requests()
    {
        // The type is compared as the string '8210', and the newest id comes first.
        return findWhere(" and type='8210' ORDER BY id DESC");
    }

    public List<DreqInfo> findType8031Requests()
    {
        return findWhere(" and type='8031' OR type = '8032' ORDER BY id DESC");
    }

    public List<DreqInfo> findType8052Requests()
    {
        return findWhere(" and type = '8052' OR type = '8053' ORDER BY id DESC");
    }

    public List<DreqInfo> findByOrgSubtree(long orgId)
    {
        return queryRawArgs(selectByOrgSubtreeSql, new String[]{"" + orgId});
    }

    public int countUnreadNonOrgRequests()
    {
        int count = 0;
        // Try-with-resources closes the cursor even when reading fails. count(userid) skips rows
        // whose userid is NULL, so this counts unread rows of every type except 8052 and 8053 that
        // have a userid.
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(
            "select count(userid) from " + tableName
                + " where islook = 0 AND type != 8052 AND type != 8053", null))
        {
            // moveToFirst returns false on an empty cursor, which leaves the count at 0.
            if (cursor != null && cursor.moveToFirst())
            {
                count = cursor.getInt(0);
            }
        }
        catch (Exception e)
        {
            // ignore
        }
        return count;
    }

    public int countUnreadOrgRequests()
    {
        int count = 0;
        // This is the companion to the count above, for 8052 and 8053 rows only, with types
        // compared as strings here.
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(
            "select count(userid) from " + tableName
                + " where islook = 0 AND (type = '8052' OR type = '8053')", null))
        {
            if (cursor != null && cursor.moveToFirst())
            {
                count = cursor.getInt(0);
            }
        }
        catch (Exception e)
        {
            // ignore
        }
        return count;
    }

    public int countUnreadInSubtree(long orgId)
    {
        int count = 0;
        // orgId is bound as the seed of the recursive walk. Rows with an orgid outside the live
        // subtree are not counted.
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(countUnreadSubtreeSql, new String[]{"" + orgId}))
        {
            if (cursor != null && cursor.moveToFirst())
            {
                count = cursor.getInt(0);
            }
        }
        catch (Exception e)
        {
            // ignore
        }
        return count;
    }

    public int countAllUnread()
    {
        int count = 0;
        // Counts unread rows of every type that have a non-null userid.
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(
            "select count(userid) from " + tableName + " where islook = 0", null))
        {
            if (cursor != null && cursor.moveToFirst())
            {
                count = cursor.getInt(0);
            }
        }
        catch (Exception e)
        {
            // ignore
        }
        return count;
    }

    // 将 8052/8053 以外类型的请求标记为已读
    public void markNonOrgRead()
    {
        try
        {
            // Any error is printed and not passed on, so the caller cannot see that nothing was
            // marked.
            helper.getWritableDatabase().execSQL(
                "update " + tableName + " set islook = 1 where islook = 0 AND type != 8052 AND type != 8053");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 将 8052/8053 类型的请求标记为已读
    public void markOrgRead()
    {
        try
        {
            helper.getWritableDatabase().execSQL(
                "update " + tableName + " set islook = 1 where islook = 0 AND (type = 8052 or type = 8053)");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 将指定组织及其子组织下 8052/8053 类型的请求标记为已读
    public void markSubtreeRead(long orgId)
    {
        try
        {
            // orgId is bound as the walk's seed. Errors are printed and not passed on.
            helper.getWritableDatabase().execSQL(markReadSubtreeSql, new String[]{"" + orgId});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
