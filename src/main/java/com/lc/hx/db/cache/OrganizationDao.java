/*
 * Reads and writes TB_ORGANIZATION rows, which form a tree through parentid and are soft-deleted
 * by setting isdel to 1, so every query here skips rows with isdel 1. Most lookups are fixed SQL
 * strings with ? placeholders, which are handed to BaseDao's queryRaw and queryRawArgs. The list
 * and single-row queries add an orgchildcount column, filled by a correlated subquery. Recursive
 * CTEs walk the tree downward from an oid to soft-delete a subtree, count its users or list a
 * managed subtree, and walk upward to find an administered ancestor. saveOrUpdate upserts by oid:
 * findFirst runs first, then either insert or updateWhere.
 */
package com.lc.hx.db.cache;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.lc.common.db.BaseDao;
import com.lc.common.db.DatabaseHelper;
import com.lc.hx.db.entity.Dorganization;

import java.util.List;

/**
 * 组织表 TB_ORGANIZATION 的数据访问
 */
public class OrganizationDao extends BaseDao<Dorganization>
{
    /**
     * A root is a row whose parentid is NULL or empty. The unqualified orgtype and isdel in the
     * subquery resolve to b, so orgchildcount counts only live children of orgtype 'D', the same
     * rows findChildren lists.
     */
    private final String selectRootChildrenSql =
        "SELECT a.*, (SELECT count(1) FROM TB_ORGANIZATION b WHERE b.parentid = a.oid and orgtype = 'D' and isdel<>1) AS orgchildcount " +
        "FROM TB_ORGANIZATION a WHERE (a.parentid ISNULL or a.parentid = '') and a.isdel<>1 order by a.keyword";

    /**
     * The root filter and child count are the same as the root query above. One wrapped keyword
     * fills all three placeholders and is matched against oname, orgshortname and spellword.
     */
    private final String searchRootOrgsSql =
        "SELECT a.*, ( SELECT count(1) FROM TB_ORGANIZATION b WHERE b.parentid = a.oid and orgtype = 'D' and isdel<>1) AS orgchildcount " +
        "FROM TB_ORGANIZATION a " +
        "WHERE ( a.parentid ISNULL OR a.parentid = '') " +
        "AND a.isdel<>1 AND ( a.oname LIKE ? OR a.orgshortname LIKE ? OR a.spellword LIKE ? ) ORDER BY a.keyword";

    /**
     * Only children of orgtype 'D' are listed, so this list matches the orgchildcount its parent
     * row shows.
     */
    private final String selectChildrenSql =
        "SELECT a.*, ( SELECT count(1) FROM TB_ORGANIZATION b WHERE b.parentid = a.oid and orgtype = 'D' and isdel<>1) AS orgchildcount " +
        "FROM TB_ORGANIZATION a " +
        "WHERE a.parentid = ? AND a.isdel<>1 and orgtype = 'D' ORDER BY a.keyword";

    /**
     * Unlike the list queries, orgchildcount here counts every live child, whatever its orgtype.
     */
    private final String selectByIdSql =
        "SELECT a.*, ( SELECT count(1) FROM TB_ORGANIZATION b WHERE b.parentid = a.oid and b.isdel<>1) AS orgchildcount " +
        "FROM TB_ORGANIZATION a WHERE a.oid = ? AND a.isdel<>1 ORDER BY a.keyword";

    private final String selectByGroupIdSql =
        "SELECT a.*, ( SELECT count(1) FROM TB_ORGANIZATION b WHERE b.parentid = a.oid and b.isdel<>1 ) AS orgchildcount " +
        "FROM TB_ORGANIZATION a WHERE a.groupid = ? AND a.isdel<>1 ORDER BY a.keyword";

    private static final String selectOidByTopAndAdminSql = "select oid from TB_ORGANIZATION where orgtopid = ? and orgadmin = ? and isdel != 1";
    /**
     * The walk upward seeds with the given oid. Each step adds the parentid of the current row,
     * and stops at a root or at a deleted org. The outer select then keeps at most one chain
     * member that the second argument administers, and the start org itself counts. Example: for
     * the chain 5 → 3 → 1 with user 9 as orgadmin of 3, passing (5, 9) returns oid 3.
     */
    private String selectParentChainSql =
        "WITH RECURSIVE parent_for_org (n) AS ( " +
        "VALUES (?) " +
        "UNION ALL " +
        "SELECT parentid FROM TB_ORGANIZATION a , parent_for_org " +
        "WHERE a.oid = parent_for_org.n AND a.isdel<>1) " +
        "SELECT c.oid, c.orgadmin FROM TB_ORGANIZATION c " +
        "WHERE c.orgadmin = ? AND c.isdel<>1 AND c.oid IN parent_for_org ORDER BY c.oid LIMIT 1";

    /**
     * Collects the start oid and its descendants, reached only through live children, and marks
     * all of them deleted in one statement. Orgs below an already-deleted child are not reached.
     */
    public static final String deleteSubtreeSql =
        "WITH RECURSIVE descendant_for_org (n) AS (VALUES (?) UNION ALL  " +
        "SELECT oid FROM TB_ORGANIZATION,descendant_for_org WHERE parentid=descendant_for_org.n AND isdel<> 1)  " +
        "UPDATE TB_ORGANIZATION  SET isdel=1 WHERE isdel !=1 AND oid IN descendant_for_org";

    /**
     * Counts live user rows whose orgid is the start org or any descendant reached through live
     * children.
     */
    private static final String countUsersInSubtreeSql =
        "WITH RECURSIVE descendant_for_org (n) AS ( " +
        "VALUES (?) " +
        "UNION ALL " +
        "SELECT oid FROM TB_ORGANIZATION, descendant_for_org " +
        "WHERE parentid = descendant_for_org.n AND isdel<>1) " +
        "SELECT count(1) FROM TB_ORGANIZATIONUSER c " +
        "WHERE c.isdel<>1 AND c.orgid IN descendant_for_org";

    /**
     * Both placeholders take the same id. The oid is matched against each id of the comma-separated
     * oidspath of that row and against the id itself.
     */
    private static final String selectOrgPathSql =
        "SELECT*FROM TB_ORGANIZATION a " +
        "WHERE a.isdel<> 1 " +
        "AND ( ',' || ( " +
        "SELECT b.oidspath FROM TB_ORGANIZATION b WHERE b.oid= ? ) || ',' LIKE '%,' || a.oid || ',%' " +
        "OR a.oid = ?) " +
        "ORDER BY oid ASC";

    /**
     * The seed takes every org with the given orgtopid and orgadmin, without checking isdel, and
     * then adds their live descendants. The outer filter drops root rows, orgtype 'N' rows and
     * deleted rows, and sorts by keyword.
     */
    private static final String selectManagedSubtreeSql =
        "WITH RECURSIVE descendant_for_org (n) AS ( " +
        "SELECT oid FROM TB_ORGANIZATION WHERE orgtopid= ? AND orgadmin= ? " +
        "UNION ALL  " +
        "SELECT oid FROM TB_ORGANIZATION,descendant_for_org WHERE parentid=descendant_for_org.n AND isdel<> 1)  " +
        "SELECT * FROM TB_ORGANIZATION WHERE oid IN descendant_for_org " +
        "AND parentid NOTNULL AND parentid != '' AND orgtype != 'N' AND isdel<> 1 ORDER BY keyword";

    /**
     * Of the matching 'E' or 'D' orgs, the one with the shortest oidspath string wins. Ties are
     * not ordered any further.
     */
    private static final String selectFirstByTopAndAdminSql =
        "SELECT *, LENGTH(oidspath) as path FROM TB_ORGANIZATION WHERE orgtopid = ? AND orgadmin = ? AND isdel<>1 AND orgtype IN('E','D') ORDER BY path limit 1";

    public static final String deleteByTopIdSql = "UPDATE TB_ORGANIZATION SET isdel = 1 WHERE orgtopid = ? AND isdel != 1";

    public OrganizationDao(DatabaseHelper helper)
    {
        super(helper, "TB_ORGANIZATION");
    }

    /**
     * The oid is turned to text and quoted by sqlEscapeString, so the match is on its text form.
     * Returns 1 when no row matched and the org was inserted, and 0 when the matching row was
     * updated.
     */
    public int saveOrUpdate(Dorganization org)
    {
        String conditions = " and oid=" + DatabaseUtils.sqlEscapeString(String.valueOf(org.getOid()));
        Dorganization d = findFirst(conditions);
        int insertFlag = 0;
        if (d == null)
        {
            insert(org);
            insertFlag = 1;
        }
        else
        {
            updateWhere(org, conditions);
        }
        return insertFlag;
    }

    public List<Dorganization> findRootOrgs()
    {
        return queryRaw(selectRootChildrenSql);
    }

    public List<Dorganization> searchRootOrgs(String keyword)
    {
        // String concatenation makes a null keyword into the pattern "%null%". An empty keyword
        // gives "%%", which matches any non-null name.
        String like = "%" + keyword + "%";
        return queryRawArgs(searchRootOrgsSql, new String[]{like, like, like});
    }

    public List<Dorganization> findChildren(String parentOid)
    {
        // Appending "" turns a null parentOid into the text "null" instead of binding SQL NULL.
        return queryRawArgs(selectChildrenSql, new String[]{parentOid + ""});
    }

    public Dorganization findById(String oid)
    {
        List<Dorganization> list = queryRawArgs(selectByIdSql, new String[]{oid + ""});
        // Both a null list and an empty list give null.
        return (list != null && list.size() > 0) ? list.get(0) : null;
    }

    public Dorganization findByGroupId(String groupId)
    {
        List<Dorganization> list = queryRawArgs(selectByGroupIdSql, new String[]{groupId + ""});
        return (list != null && list.size() > 0) ? list.get(0) : null;
    }

    /**
     * 查询组织下全部正常用户数（含子组织，递归）
     * @param oid 组织id
     * @return 用户数（包括当前组织和下级组织的用户数）
     */
    public int countUsersInSubtree(long oid)
    {
        // The count stays 0 on an empty cursor or on any exception, so a failure looks the same as
        // an org with no users.
        int count = 0;
        Cursor cursor = null;
        try
        {
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.rawQuery(countUsersInSubtreeSql, new String[]{oid + ""});
            if (cursor != null && cursor.getCount() > 0)
            {
                // From the before-first position, moveToNext lands on the single aggregate row.
                cursor.moveToNext();
                count = cursor.getInt(0);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null) cursor.close();
        }
        return count;
    }

    /**
     * Returns true when userId is orgadmin of oid or of any ancestor reached through live orgs.
     * Errors are printed and give false.
     */
    public boolean isAdminOfAncestor(long oid, long userId)
    {
        Cursor cursor = null;
        boolean flag = false;
        try
        {
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.rawQuery(selectParentChainSql, new String[]{oid + "", userId + ""});
            if (cursor != null && cursor.getCount() > 0)
            {
                flag = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return flag;
    }

    /**
     * 查询orgtopid为topId且orgadmin为userId的组织是否存在
     * @param topId 顶级组织ID（orgtopid）
     * @param userId 用户ID（orgadmin）
     * @return true=存在，false=不存在
     */
    public boolean hasOrgByTopAndAdmin(long topId, long userId)
    {
        // An exception is swallowed and reads as "not found".
        Cursor cursor = null;
        boolean flag = false;
        try
        {
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.rawQuery(selectOidByTopAndAdminSql, new String[]{topId + "", userId + ""});
            if (cursor != null && cursor.getCount() > 0)
            {
                flag = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return flag;
    }

    public boolean hasChildren(long oid)
    {
        // The parentid is compared as quoted text. Children of any orgtype except 'N' count here,
        // which is wider than the 'D'-only list from findChildren. Whole rows are loaded only to
        // test whether the list is empty.
        String conditions = " and parentid='" + oid + "' and isdel <>1 AND orgtype != 'N' ";
        List<Dorganization> list = findWhere(conditions);
        return list != null && list.size() > 0;
    }

    public List<Dorganization> findOrgPath(String oid)
    {
        // Both placeholders must carry the same id, as the SQL requires. The rows come back
        // ordered by oid, not by depth.
        return queryRawArgs(selectOrgPathSql, new String[]{oid, oid});
    }

    public List<Dorganization> findManagedSubtree(String oid, long userId)
    {
        // The argument named oid binds to orgtopid, not to an org's oid.
        return queryRawArgs(selectManagedSubtreeSql, new String[]{oid, userId + ""});
    }

    public Dorganization findFirstByTopAndAdmin(long topId, long userId)
    {
        List<Dorganization> list = queryRawArgs(selectFirstByTopAndAdminSql, new String[]{topId + "", userId + ""});
        return (list != null && list.size() > 0) ? list.get(0) : null;
    }

    public void softDeleteByTopId(long topId)
    {
        executeWithArgs(deleteByTopIdSql, (Object[]) new String[]{topId + ""});
    }

    public void softDeleteSubtree(long oid)
    {
        executeWithArgs(deleteSubtreeSql, (Object[]) new String[]{oid + ""});
    }
}
