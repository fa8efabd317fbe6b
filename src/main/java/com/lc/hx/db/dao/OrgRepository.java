/*
 * Keeps a local SQLite copy of organizations, membership rows and user profile rows in step with
 * HxOrg and HxOrgMember objects, and reads that copy back for org trees, member lists and
 * searches. Writes turn numeric ids of zero or less into null, status "D" into isdel = 1, and
 * names into pinyin initials and spellings, then hand the entities to the DAOs from
 * DatabaseManager. Org reads go through OrganizationDao and each result gets a subtree member
 * count. Member reads run raw SQL and map columns by position into HxOrgMember. The queries skip
 * soft-deleted rows. Raw-query methods print any exception, close their cursor, and return null
 * when there are no rows or the query fails.
 */
package com.lc.hx.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.sort.PinyinHelper;
import com.lc.hx.db.DatabaseManager;
import com.lc.hx.db.cache.OrganizationDao;
import com.lc.hx.db.entity.Dorganization;
import com.lc.hx.db.entity.DorganizationUser;
import com.lc.hx.db.entity.DuserInfo;
import com.lc.hx.transfer.entity.HxOrg;
import com.lc.hx.transfer.entity.HxOrgMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state: every method fetches the DatabaseManager singleton's DAOs or its
 * readable database per call, so instances are interchangeable.
 */
public class OrgRepository {

    /**
     * Lists the ids of undeleted top-level organizations (parentid null or empty) that have at
     * least one undeleted member row whose orgtopid points at them. The correlated subquery counts
     * those rows per org as num, and SQLite lets the WHERE clause filter on that alias. A root
     * whose members are all deleted is left out.
     */
    private static final String ROOT_ORGS_WITH_MEMBERS =
            "SELECT b.oid, (SELECT COUNT(1) FROM TB_ORGANIZATIONUSER a WHERE a.isdel != 1 AND a.orgtopid = b.oid) AS num "
                    + "FROM TB_ORGANIZATION b WHERE b.isdel != 1 AND (b.parentid ISNULL OR b.parentid = '') AND num > 0";
    /**
     * Recursive CTE seeded with the bound org id: each step adds undeleted orgs whose parentid
     * equals an id already found. The seed is returned even if that org is deleted or absent.
     * Example: binding 5, where 7 and 8 have parent 5 and 9 has parent 8, yields 5, 7, 8 and 9; if
     * 8 were deleted, both 8 and 9 drop out, because the walk never passes a deleted org.
     */
    private static final String DESCENDANT_ORG_IDS =
            "WITH RECURSIVE descendant_for_org (n) AS ( VALUES (?) "
                    + "UNION ALL "
                    + "SELECT oid FROM TB_ORGANIZATION, descendant_for_org WHERE parentid = descendant_for_org.n AND isdel<>1) "
                    + "SELECT descendant_for_org.n FROM descendant_for_org";

    /**
     * Members of one org (orgid = ?), built in layers. b takes the org's undeleted member rows.
     * The LEFT JOIN on utel adds user fields, which are null when no user row shares the phone.
     * The INNER JOIN drops rows whose org is missing or deleted. keyword takes mkeyword when
     * musername is set, else rkeyword when remark is set, else ukeyword. nsort turns '#' into
     * 'ZA', so among single-letter keys '#' sorts after 'Z': keys B, #, Z come out B, Z, #. The
     * Java mappers read columns by position.
     */
    private static final String MEMBERS_BY_ORG =
            "SELECT d.sid,d.orgid,d.orgtopid,d.orgminfoid,d.orgpositionid,d.orgpositionname"
                    + ",d.userid,d.musername,d.avatar,d.utel,d.remark,d.keyword,d.oname,d.username"
                    + ",(CASE d.keyword WHEN '#' THEN 'ZA' ELSE d.keyword END) AS nsort FROM ( SELECT b.sid,b.orgid,b.orgtopid"
                    + ",b.orgminfoid,b.orgpositionid,b.orgpositionname,b.musername,c.userid,c.avatar,b.utel,c.remark,c.username"
                    + ",(CASE (b.musername IS NULL OR b.musername='') WHEN 1 THEN (CASE (c.remark IS NULL OR c.remark='') WHEN 1 THEN c.ukeyword WHEN 0 THEN c.rkeyword END) WHEN 0 THEN b.mkeyword END) AS keyword"
                    + ",o.oname FROM ( SELECT a.sid,a.orgid,a.orgtopid,a.orgminfoid,a.orgpositionid,a.orgpositionname,a.musername,a.utel,a.mkeyword FROM TB_ORGANIZATIONUSER a WHERE a.isdel !=1 AND a.orgid= ?) b "
                    + "LEFT JOIN TB_USERINFO c ON b.utel=c.utel INNER JOIN tb_organization o ON b.orgid=o.oid WHERE o.isdel<> 1"
                    + ") d ORDER BY nsort";

    /**
     * Same rows as MEMBERS_BY_ORG, filtered by three LIKE parameters that follow the keyword
     * fallback. musername is matched when present; remark is matched only when musername is empty;
     * username only when both are empty. So a member with a local name is never found by remark or
     * account name. Parameters bind as org id, then the pattern three times.
     */
    private static final String MEMBERS_BY_ORG_SEARCH =
            "SELECT d.sid,d.orgid,d.orgtopid,d.orgminfoid,d.orgpositionid,d.orgpositionname"
                    + ",d.userid,d.musername,d.avatar,d.utel,d.remark,d.keyword,d.oname,d.username"
                    + ",(CASE d.keyword WHEN '#' THEN 'ZA' ELSE d.keyword END) AS nsort FROM ("
                    + " SELECT b.sid,b.orgid,b.orgtopid,b.orgminfoid,b.orgpositionid,b.orgpositionname,b.musername,c.userid,c.avatar,b.utel,c.remark,c.username"
                    + ",(CASE (b.musername IS NULL OR b.musername='') WHEN 1 THEN (CASE (c.remark IS NULL OR c.remark='') WHEN 1 THEN c.ukeyword WHEN 0 THEN c.rkeyword END) WHEN 0 THEN b.mkeyword END) AS keyword"
                    + ",o.oname FROM ( SELECT a.sid,a.orgid,a.orgtopid,a.orgminfoid,a.orgpositionid,a.orgpositionname,a.musername,a.utel,a.mkeyword FROM TB_ORGANIZATIONUSER a WHERE a.isdel !=1 AND a.orgid= ?) b "
                    + "LEFT JOIN TB_USERINFO c ON b.utel=c.utel INNER JOIN tb_organization o ON b.orgid=o.oid WHERE o.isdel<> 1 AND (b.musername LIKE ? "
                    + "OR ((b.musername IS NULL OR b.musername='') AND c.remark LIKE ?) OR ((b.musername IS NULL OR b.musername='') AND (c.remark IS NULL OR c.remark='') AND c.username LIKE ?)"
                    + ")) d ORDER BY nsort";

    /**
     * Finds one membership in a top-level organization by account id. The filter b.userid = ? sits
     * on the LEFT JOINed user table, so a member row without a matching TB_USERINFO row can never
     * match. Column 6 here is a.userid from the member table, whereas the list queries return
     * c.userid. Positions 0 to 13 line up with the list mappers, and there is no nsort column.
     */
    private static final String MEMBER_BY_USERID =
            "SELECT a.sid,a.orgid,a.orgtopid,a.orgminfoid,a.orgpositionid,a.orgpositionname"
                    + ",a.userid,a.musername,b.avatar,a.utel,b.remark"
                    + ",(CASE (a.musername IS NULL OR a.musername='') WHEN 1 THEN (CASE (b.remark IS NULL OR b.remark='') WHEN 1 THEN b.ukeyword WHEN 0 THEN b.rkeyword END) WHEN 0 THEN a.mkeyword END) AS keyword"
                    + ",c.oname,b.username FROM TB_ORGANIZATIONUSER a "
                    + "LEFT JOIN TB_USERINFO b ON a.utel=b.utel INNER JOIN TB_ORGANIZATION c ON a.orgid=c.oid "
                    + "WHERE a.isdel !=1 AND c.isdel !=1 AND a.orgtopid= ? AND b.userid= ?";

    /**
     * Like MEMBER_BY_USERID but matched on the member row's own utel, so members with no
     * TB_USERINFO row can be found; their avatar, remark and username columns come back null.
     */
    private static final String MEMBER_BY_UTEL =
            "SELECT a.sid,a.orgid,a.orgtopid,a.orgminfoid,a.orgpositionid,a.orgpositionname"
                    + ",a.userid,a.musername,b.avatar,a.utel,b.remark"
                    + ",(CASE (a.musername IS NULL OR a.musername='') WHEN 1 THEN (CASE (b.remark IS NULL OR b.remark='') WHEN 1 THEN b.ukeyword WHEN 0 THEN b.rkeyword END) WHEN 0 THEN a.mkeyword END) AS keyword"
                    + ",c.oname,b.username FROM TB_ORGANIZATIONUSER a "
                    + "LEFT JOIN TB_USERINFO b ON a.utel=b.utel INNER JOIN TB_ORGANIZATION c ON a.orgid=c.oid "
                    + "WHERE a.isdel !=1 AND c.isdel !=1 AND a.orgtopid= ? AND a.utel= ?";

    /**
     * Every member across a top-level organization (orgtopid = ?) whose org has orgtype 'N'. A
     * NULL orgtype fails both = 'N' and != 'N', so members of untyped orgs appear neither here nor
     * in the DEPT queries.
     */
    private static final String NORMAL_MEMBERS_BY_TOP =
            "SELECT d.sid,d.orgid,d.orgtopid,d.orgminfoid,d.orgpositionid,d.orgpositionname"
                    + ",d.userid,d.musername,d.avatar,d.utel,d.remark,d.keyword,d.oname,d.username"
                    + ",(CASE d.keyword WHEN '#' THEN 'ZA' ELSE d.keyword END) AS nsort FROM ( SELECT b.sid,b.orgid,b.orgtopid,b.orgminfoid,b.orgpositionid,b.orgpositionname,b.musername,c.userid,c.avatar,b.utel,c.remark,c.username"
                    + ",(CASE (b.musername IS NULL OR b.musername='') WHEN 1 THEN (CASE (c.remark IS NULL OR c.remark='') WHEN 1 THEN c.ukeyword WHEN 0 THEN c.rkeyword END) WHEN 0 THEN b.mkeyword END) AS keyword"
                    + ",o.oname FROM ( SELECT a.sid,a.orgid,a.orgtopid,a.orgminfoid,a.orgpositionid,a.orgpositionname,a.musername,a.utel,a.mkeyword FROM TB_ORGANIZATIONUSER a WHERE a.isdel !=1 AND a.orgtopid= ?) b "
                    + "LEFT JOIN TB_USERINFO c ON b.utel=c.utel INNER JOIN tb_organization o ON b.orgid=o.oid WHERE o.isdel<> 1 AND o.orgtype='N'"
                    + ") d ORDER BY nsort";

    /**
     * NORMAL_MEMBERS_BY_TOP with the three-way shown-name LIKE filter described for
     * MEMBERS_BY_ORG_SEARCH; bind the top id, then the pattern three times.
     */
    private static final String NORMAL_MEMBERS_BY_TOP_SEARCH =
            "SELECT d.sid,d.orgid,d.orgtopid,d.orgminfoid,d.orgpositionid,d.orgpositionname"
                    + ",d.userid,d.musername,d.avatar,d.utel,d.remark,d.keyword,d.oname,d.username"
                    + ",(CASE d.keyword WHEN '#' THEN 'ZA' ELSE d.keyword END) AS nsort FROM (SELECT b.sid,b.orgid,b.orgtopid,b.orgminfoid,b.orgpositionid,b.orgpositionname,b.musername"
                    + ",c.userid,c.avatar,b.utel,c.remark,c.username"
                    + ",(CASE (b.musername IS NULL OR b.musername='') WHEN 1 THEN (CASE (c.remark IS NULL OR c.remark='') WHEN 1 THEN c.ukeyword WHEN 0 THEN c.rkeyword END) WHEN 0 THEN b.mkeyword END) AS keyword"
                    + ",o.oname FROM (SELECT a.sid,a.orgid,a.orgtopid,a.orgminfoid,a.orgpositionid,a.orgpositionname,a.musername,a.utel,a.mkeyword FROM TB_ORGANIZATIONUSER a WHERE a.isdel !=1 AND a.orgtopid= ?) b "
                    + "LEFT JOIN TB_USERINFO c ON b.utel=c.utel INNER JOIN tb_organization o ON b.orgid=o.oid WHERE o.isdel<> 1 AND o.orgtype='N' AND (b.musername LIKE ? "
                    + "OR ((b.musername IS NULL OR b.musername='') AND c.remark LIKE ?) OR ((b.musername IS NULL OR b.musername='') AND (c.remark IS NULL OR c.remark='') AND c.username LIKE ?)"
                    + ")) d ORDER BY nsort";

    /**
     * Complement of NORMAL_MEMBERS_BY_TOP within the same top organization: members of undeleted
     * orgs whose orgtype is set and is not 'N'.
     */
    private static final String DEPT_MEMBERS_BY_TOP =
            "SELECT d.sid,d.orgid,d.orgtopid,d.orgminfoid,d.orgpositionid,d.orgpositionname"
                    + ",d.userid,d.musername,d.avatar,d.utel,d.remark,d.keyword,d.oname,d.username"
                    + ",(CASE d.keyword WHEN '#' THEN 'ZA' ELSE d.keyword END) AS nsort FROM ( SELECT b.sid,b.orgid,b.orgtopid,b.orgminfoid,b.orgpositionid,b.orgpositionname,b.musername,c.userid,c.avatar,b.utel,c.remark,c.username"
                    + ",(CASE (b.musername IS NULL OR b.musername='') WHEN 1 THEN (CASE (c.remark IS NULL OR c.remark='') WHEN 1 THEN c.ukeyword WHEN 0 THEN c.rkeyword END) WHEN 0 THEN b.mkeyword END) AS keyword"
                    + ",o.oname FROM ( SELECT a.sid,a.orgid,a.orgtopid,a.orgminfoid,a.orgpositionid,a.orgpositionname,a.musername,a.utel,a.mkeyword FROM TB_ORGANIZATIONUSER a WHERE a.isdel !=1 AND a.orgtopid= ?) b "
                    + "LEFT JOIN TB_USERINFO c ON b.utel=c.utel INNER JOIN tb_organization o ON b.orgid=o.oid WHERE o.isdel<> 1 AND o.orgtype !='N'"
                    + ") d ORDER BY nsort";

    /**
     * DEPT_MEMBERS_BY_TOP with the shown-name LIKE filter; parameters are the top id followed by
     * three copies of the pattern.
     */
    private static final String DEPT_MEMBERS_BY_TOP_SEARCH =
            "SELECT d.sid,d.orgid,d.orgtopid,d.orgminfoid,d.orgpositionid,d.orgpositionname"
                    + ",d.userid,d.musername,d.avatar,d.utel,d.remark,d.keyword,d.oname,d.username"
                    + ",(CASE d.keyword WHEN '#' THEN 'ZA' ELSE d.keyword END) AS nsort FROM ( SELECT b.sid,b.orgid,b.orgtopid,b.orgminfoid,b.orgpositionid,b.orgpositionname"
                    + ",b.musername,c.userid,c.avatar,b.utel,c.remark,c.username"
                    + ",(CASE (b.musername IS NULL OR b.musername='') WHEN 1 THEN (CASE (c.remark IS NULL OR c.remark='') WHEN 1 THEN c.ukeyword WHEN 0 THEN c.rkeyword END) WHEN 0 THEN b.mkeyword END) AS keyword"
                    + ",o.oname FROM ( SELECT a.sid,a.orgid,a.orgtopid,a.orgminfoid,a.orgpositionid,a.orgpositionname"
                    + ",a.musername,a.utel,a.mkeyword FROM TB_ORGANIZATIONUSER a WHERE a.isdel !=1 AND a.orgtopid= ?) b "
                    + "LEFT JOIN TB_USERINFO c ON b.utel=c.utel INNER JOIN tb_organization o ON b.orgid=o.oid WHERE o.isdel<> 1 AND o.orgtype !='N' "
                    + "AND (b.musername LIKE ? OR ((b.musername IS NULL OR b.musername='') AND c.remark LIKE ?) OR ((b.musername IS NULL OR b.musername='') AND (c.remark IS NULL OR c.remark='') AND c.username LIKE ?)"
                    + ")) d ORDER BY nsort";

    /**
     * All undeleted members under one top organization, whatever the org type. A person who
     * belongs to several orgs appears once per membership row, each with that row's oname.
     */
    private static final String ALL_MEMBERS_BY_TOP =
            "SELECT d.sid,d.orgid,d.orgtopid,d.orgminfoid,d.orgpositionid,d.orgpositionname"
                    + ",d.userid,d.musername,d.avatar,d.utel,d.remark,d.keyword,d.oname,d.username"
                    + ",(CASE d.keyword WHEN '#' THEN 'ZA' ELSE d.keyword END) AS nsort FROM ( SELECT b.sid,b.orgid,b.orgtopid"
                    + ",b.orgminfoid,b.orgpositionid,b.orgpositionname,b.musername,c.userid,c.avatar,b.utel,c.remark,c.username"
                    + ",(CASE (b.musername IS NULL OR b.musername='') WHEN 1 THEN (CASE (c.remark IS NULL OR c.remark='') WHEN 1 THEN c.ukeyword WHEN 0 THEN c.rkeyword END) WHEN 0 THEN b.mkeyword END) AS keyword"
                    + ",o.oname FROM ( SELECT a.sid,a.orgid,a.orgtopid,a.orgminfoid,a.orgpositionid,a.orgpositionname,a.musername,a.utel,a.mkeyword FROM TB_ORGANIZATIONUSER a WHERE a.isdel !=1 AND a.orgtopid= ?) b "
                    + "LEFT JOIN TB_USERINFO c ON b.utel=c.utel INNER JOIN tb_organization o ON b.orgid=o.oid WHERE o.isdel<> 1"
                    + ") d ORDER BY nsort";

    /**
     * ALL_MEMBERS_BY_TOP restricted by the shown-name LIKE chain; bind the top id, then the
     * pattern three times.
     */
    private static final String ALL_MEMBERS_BY_TOP_SEARCH =
            "SELECT d.sid,d.orgid,d.orgtopid,d.orgminfoid,d.orgpositionid,d.orgpositionname"
                    + ",d.userid,d.musername,d.avatar,d.utel,d.remark,d.keyword,d.oname,d.username"
                    + ",(CASE d.keyword WHEN '#' THEN 'ZA' ELSE d.keyword END) AS nsort FROM ( SELECT b.sid,b.orgid,b.orgtopid"
                    + ",b.orgminfoid,b.orgpositionid,b.orgpositionname,b.musername,c.userid,c.avatar,b.utel,c.remark,c.username"
                    + ",(CASE (b.musername IS NULL OR b.musername='') WHEN 1 THEN (CASE (c.remark IS NULL OR c.remark='') WHEN 1 THEN c.ukeyword WHEN 0 THEN c.rkeyword END) WHEN 0 THEN b.mkeyword END) AS keyword"
                    + ",o.oname FROM ( SELECT a.sid,a.orgid,a.orgtopid,a.orgminfoid,a.orgpositionid,a.orgpositionname,a.musername,a.utel,a.mkeyword FROM TB_ORGANIZATIONUSER a WHERE a.isdel !=1 AND a.orgtopid= ?) b "
                    + "LEFT JOIN TB_USERINFO c ON b.utel=c.utel INNER JOIN tb_organization o ON b.orgid=o.oid WHERE o.isdel<> 1 AND (b.musername LIKE ? "
                    + "OR ((b.musername IS NULL OR b.musername='') AND c.remark LIKE ?) OR ((b.musername IS NULL OR b.musername='') AND (c.remark IS NULL OR c.remark='') AND c.username LIKE ?)"
                    + ")) d ORDER BY nsort";

    /**
     * Members of the orgs an admin manages. The CTE is seeded with every org in the given top
     * (first ?) whose orgadmin equals the second ?, with no isdel check on the seed. It then
     * descends through undeleted children with orgtype 'D' only. IN tests membership, so an org
     * reached from two seeds still lists its members once. Parameter order is top id, then admin
     * id.
     */
    private static final String MEMBERS_UNDER_ADMIN =
            "SELECT d.sid,d.orgid,d.orgtopid,d.orgminfoid,d.orgpositionid,d.orgpositionname"
                    + ",d.userid,d.musername,d.avatar,d.utel,d.remark,d.keyword,d.oname,d.username"
                    + ",(CASE d.keyword WHEN '#' THEN 'ZA' ELSE d.keyword END) AS nsort FROM ( SELECT b.sid,b.orgid,b.orgtopid"
                    + ",b.orgminfoid,b.orgpositionid,b.orgpositionname,b.musername,c.userid,c.username,c.avatar,b.utel,c.remark"
                    + ",(CASE (b.musername IS NULL OR b.musername='') WHEN 1 THEN (CASE (c.remark IS NULL OR c.remark='') WHEN 1 THEN c.ukeyword WHEN 0 THEN c.rkeyword END) WHEN 0 THEN b.mkeyword END) AS keyword"
                    + ",o.oname FROM (WITH RECURSIVE descendant_for_org (n) AS ( "
                    + "SELECT oid FROM TB_ORGANIZATION WHERE orgtopid= ? AND orgadmin= ? UNION ALL "
                    + " SELECT oid FROM TB_ORGANIZATION,descendant_for_org WHERE parentid=descendant_for_org.n AND isdel<> 1 AND orgtype='D'"
                    + ") "
                    + " SELECT a.sid,a.orgid,a.orgtopid,a.orgminfoid,a.orgpositionid,a.orgpositionname,a.musername,a.utel,a.mkeyword FROM TB_ORGANIZATIONUSER a WHERE a.isdel !=1 AND a.orgid IN descendant_for_org) b "
                    + "LEFT JOIN TB_USERINFO c ON b.utel=c.utel INNER JOIN tb_organization o ON b.orgid=o.oid WHERE o.isdel<> 1"
                    + ") d ORDER BY nsort";

    /**
     * Search form of the admin query. Its recursive step follows undeleted children of any
     * orgtype, so the orgs it searches can go beyond those MEMBERS_UNDER_ADMIN lists. Bind top id,
     * admin id, then the pattern three times.
     */
    private static final String MEMBERS_UNDER_ADMIN_SEARCH =
            "SELECT d.sid,d.orgid,d.orgtopid,d.orgminfoid,d.orgpositionid,d.orgpositionname"
                    + ",d.userid,d.musername,d.avatar,d.utel,d.remark,d.keyword,d.oname,d.username"
                    + ",(CASE d.keyword WHEN '#' THEN 'ZA' ELSE d.keyword END) AS nsort FROM ( SELECT b.sid,b.orgid,b.orgtopid"
                    + ",b.orgminfoid,b.orgpositionid,b.orgpositionname,b.musername,c.userid,c.username,c.avatar,b.utel,c.remark"
                    + ",(CASE (b.musername IS NULL OR b.musername='') WHEN 1 THEN (CASE (c.remark IS NULL OR c.remark='') WHEN 1 THEN c.ukeyword WHEN 0 THEN c.rkeyword END) WHEN 0 THEN b.mkeyword END) AS keyword"
                    + ",o.oname FROM (WITH RECURSIVE descendant_for_org (n) AS ( "
                    + "SELECT oid FROM TB_ORGANIZATION WHERE orgtopid= ? AND orgadmin= ? UNION ALL "
                    + " SELECT oid FROM TB_ORGANIZATION,descendant_for_org WHERE parentid=descendant_for_org.n AND isdel<> 1"
                    + ") "
                    + " SELECT a.sid,a.orgid,a.orgtopid,a.orgminfoid,a.orgpositionid,a.orgpositionname,a.musername,a.utel,a.mkeyword FROM TB_ORGANIZATIONUSER a WHERE a.isdel !=1 AND a.orgid IN descendant_for_org) b "
                    + "LEFT JOIN TB_USERINFO c ON b.utel=c.utel INNER JOIN tb_organization o ON b.orgid=o.oid WHERE o.isdel<> 1 AND (b.musername LIKE ? "
                    + "OR ((b.musername IS NULL OR b.musername='') AND c.remark LIKE ?) OR ((b.musername IS NULL OR b.musername='') AND (c.remark IS NULL OR c.remark='') AND c.username LIKE ?)"
                    + ")) d ORDER BY nsort";

    /**
     * One row per phone number in a top organization: GROUP BY b.utel collapses a person's several
     * memberships. SQLite fills the other columns from one row of each group with no defined
     * choice, so orgid and oname may name any of that person's orgs. All rows with a NULL utel
     * merge into a single group.
     */
    private static final String MEMBERS_GROUPED_BY_UTEL =
            "SELECT d.sid,d.orgid,d.orgtopid,d.orgminfoid,d.orgpositionid,d.orgpositionname"
                    + ",d.userid,d.musername,d.avatar,d.utel,d.remark,d.keyword,d.oname,d.username"
                    + ",(CASE d.keyword WHEN '#' THEN 'ZA' ELSE d.keyword END) AS nsort FROM ( SELECT b.sid,b.orgid,b.orgtopid"
                    + ",b.orgminfoid,b.orgpositionid,b.orgpositionname,b.musername,c.userid,c.avatar,b.utel,c.remark,c.username"
                    + ",(CASE (b.musername IS NULL OR b.musername='') WHEN 1 THEN (CASE (c.remark IS NULL OR c.remark='') WHEN 1 THEN c.ukeyword WHEN 0 THEN c.rkeyword END) WHEN 0 THEN b.mkeyword END) AS keyword"
                    + ",o.oname FROM ( SELECT a.sid,a.orgid,a.orgtopid,a.orgminfoid,a.orgpositionid,a.orgpositionname,a.musername,a.utel,a.mkeyword FROM TB_ORGANIZATIONUSER a WHERE a.isdel !=1 AND a.orgtopid= ?) b "
                    + "LEFT JOIN TB_USERINFO c ON b.utel=c.utel INNER JOIN tb_organization o ON b.orgid=o.oid WHERE o.isdel<> 1 GROUP BY b.utel"
                    + ") d ORDER BY nsort";

    /**
     * Search counterpart used by getMembersGroupedByUtel, but it has no GROUP BY, so a matching
     * person appears once per membership. The final order comes from the outer ORDER BY nsort,
     * with the inner ORDER BY b.utel beneath it.
     */
    private static final String MEMBERS_SEARCH_ORDERED =
            "SELECT d.sid,d.orgid,d.orgtopid,d.orgminfoid,d.orgpositionid,d.orgpositionname"
                    + ",d.userid,d.musername,d.avatar,d.utel,d.remark,d.keyword,d.oname,d.username"
                    + ",(CASE d.keyword WHEN '#' THEN 'ZA' ELSE d.keyword END) AS nsort FROM ( SELECT b.sid,b.orgid,b.orgtopid"
                    + ",b.orgminfoid,b.orgpositionid,b.orgpositionname,b.musername,c.userid,c.avatar,b.utel,c.remark,c.username"
                    + ",(CASE (b.musername IS NULL OR b.musername='') WHEN 1 THEN (CASE (c.remark IS NULL OR c.remark='') WHEN 1 THEN c.ukeyword WHEN 0 THEN c.rkeyword END) WHEN 0 THEN b.mkeyword END) AS keyword"
                    + ",o.oname FROM ( SELECT a.sid,a.orgid,a.orgtopid,a.orgminfoid,a.orgpositionid,a.orgpositionname,a.musername,a.utel,a.mkeyword FROM TB_ORGANIZATIONUSER a WHERE a.isdel !=1 AND a.orgtopid= ?) b "
                    + "LEFT JOIN TB_USERINFO c ON b.utel=c.utel INNER JOIN tb_organization o ON b.orgid=o.oid WHERE o.isdel<> 1 AND (b.musername LIKE ? "
                    + "OR ((b.musername IS NULL OR b.musername='') AND c.remark LIKE ?) OR ((b.musername IS NULL OR b.musername='') AND (c.remark IS NULL OR c.remark='') AND c.username LIKE ?)"
                    + ") ORDER BY b.utel) d ORDER BY nsort";

    /**
     * Searches members of every organization at once; there is no top id parameter. Deleted
     * memberships and deleted orgs are removed inside b, the user join comes next, and the LIKE
     * chain runs on the outer row d. Column 9 here is c.utel from the user table, so it is null
     * for members with no TB_USERINFO row.
     */
    private static final String MEMBERS_SEARCH_ALL =
            "SELECT d.sid,d.orgid,d.orgtopid,d.orgminfoid,d.orgpositionid,d.orgpositionname"
                    + ",d.userid,d.musername,d.avatar,d.utel,d.remark,d.keyword,d.oname,d.username"
                    + ",(CASE d.keyword WHEN '#' THEN 'ZA' ELSE d.keyword END) AS nsort FROM ( SELECT b.sid,b.orgid,b.orgtopid"
                    + ",b.orgminfoid,b.orgpositionid,b.orgpositionname,b.musername,c.userid,c.username,c.avatar,c.utel,c.remark"
                    + ",(CASE (b.musername IS NULL OR b.musername='') WHEN 1 THEN (CASE (c.remark IS NULL OR c.remark='') WHEN 1 THEN c.ukeyword WHEN 0 THEN c.rkeyword END) WHEN 0 THEN b.mkeyword END) AS keyword"
                    + ",b.oname FROM ( SELECT e.sid,e.orgid,e.orgtopid,e.orgminfoid,e.orgpositionid,e.orgpositionname,e.musername,e.utel,e.mkeyword,f.oname FROM TB_ORGANIZATIONUSER e INNER JOIN TB_ORGANIZATION f ON e.orgid=f.oid WHERE e.isdel !=1 AND f.isdel !=1) b "
                    + "LEFT JOIN TB_USERINFO c ON b.utel=c.utel) d WHERE d.musername LIKE ? OR ((d.musername IS NULL OR d.musername='') AND (d.remark LIKE ? OR ((d.remark IS NULL OR d.remark='') AND d.username LIKE ?))) ORDER BY nsort";

    /**
     * Counts a phone number's undeleted memberships in orgtype 'N' orgs of one top organization.
     * The WHERE tests on ou discard the null-padded rows the LEFT JOIN would add, so only real
     * memberships are counted. Bind utel first, then the top id.
     */
    private static final String COUNT_NORMAL_MEMBERSHIP =
            "SELECT count(1) FROM TB_ORGANIZATION o LEFT JOIN TB_ORGANIZATIONUSER ou ON o.oid=ou.orgid WHERE o.orgtype='N' AND ou.isdel<> 1 AND ou.utel=? AND o.orgtopid=?";

    /**
     * Writes one HxOrgMember as two rows: a TB_ORGANIZATIONUSER entry and a TB_USERINFO entry with
     * the same utel, which every member query joins on. Id fields become strings, so 42 is stored
     * as "42", while 0 or a negative value is stored as null and later reads back through
     * parseLongOrDefault.
     */
    public void saveMember(HxOrgMember member) {
        DorganizationUser entity = new DorganizationUser();
        entity.setSid(member.getId() > 0 ? member.getId() + "" : null);
        entity.setOrgid(member.getOrgid() > 0 ? member.getOrgid() + "" : null);
        entity.setOrgtopid(member.getOrgtopid() > 0 ? member.getOrgtopid() + "" : null);
        entity.setOrgminfoid(member.getOrgminfoid() > 0 ? member.getOrgminfoid() + "" : null);
        entity.setOrgpositionname(member.getJobs());
        entity.setUtel(member.getUtel());
        // A member name of "&nbsp;" is stored as an empty string.
        if ("&nbsp;".equals(member.getMusername())) {
            entity.setMusername("");
        } else {
            entity.setMusername(member.getMusername());
        }
        // Status "D" marks the membership soft-deleted (isdel 1). Any other status, null included,
        // stores 0, and every member query keeps those rows.
        if ("D".equals(member.getStatus())) {
            entity.setIsdel(1);
        } else {
            entity.setIsdel(0);
        }
        // '#' is the initial kept for an empty name, and the read queries map it to 'ZA' so
        // nameless entries sort after Z. mspellword is only set when a name exists.
        String mkeyword = "#";
        if (!TextUtils.isEmpty(member.getMusername())) {
            mkeyword = PinyinHelper.getInstance().getFirstLetter(member.getMusername(), "#");
            entity.setMspellword(PinyinHelper.getInstance().getSpelling(member.getMusername()));
        }
        entity.setMkeyword(mkeyword);
        DatabaseManager.getInstance().getOrganizationUserDao().saveOrUpdate(entity);

        // The user row supplies avatar, username and ukeyword, which the member queries fall back
        // to when the membership has no musername and the user has no remark.
        DuserInfo userInfo = new DuserInfo();
        // A userid of zero or less is left unset, not stored as "0".
        if (member.getUserid() > 0) {
            userInfo.setUserid(String.valueOf(member.getUserid()));
        }
        userInfo.setUtel(member.getUtel());
        userInfo.setUsername(member.getUsername());
        userInfo.setAvatar(member.getAvatar());
        // Same '#' default as the member keyword, so a user with no username also sorts last when
        // their initial is the one shown.
        String ukeyword = "#";
        if (!TextUtils.isEmpty(member.getUsername())) {
            ukeyword = PinyinHelper.getInstance().getFirstLetter(member.getUsername(), "#");
            userInfo.setUspellword(PinyinHelper.getInstance().getSpelling(member.getUsername()));
        }
        userInfo.setUkeyword(ukeyword);
        DatabaseManager.getInstance().getUserInfoDao().saveUserInfo(userInfo);
    }

    /**
     * A null list is ignored. Each element goes through saveMember on its own, so a list of n
     * members makes 2n DAO save calls.
     */
    public void saveMembers(List<HxOrgMember> entities) {
        if (entities != null) {
            for (HxOrgMember item : entities) {
                saveMember(item);
            }
        }
    }

    /**
     * Maps an HxOrg onto a TB_ORGANIZATION entity. Id-like fields (id, parent, admin, top id, eid,
     * ma1 to ma4, group id) become strings, or null when zero or less, and maxnum becomes null
     * when zero or less. An org with orgparent of zero or less therefore gets a null parentid,
     * which ROOT_ORGS_WITH_MEMBERS treats as top-level.
     */
    public void saveOrg(HxOrg org) {
        Dorganization entity = new Dorganization();
        entity.setOid(org.getId() > 0 ? org.getId() + "" : null);
        entity.setOname(org.getOrgname());
        entity.setOrgshortname(org.getOrgshortname());
        entity.setOavatar(org.getOrgavatar());
        entity.setParentId(org.getOrgparent() > 0 ? org.getOrgparent() + "" : null);
        entity.setOrgadmin(org.getOrgadmin() > 0 ? org.getOrgadmin() + "" : null);
        entity.setOrgtopid(org.getOrgtopid() > 0 ? org.getOrgtopid() + "" : null);
        entity.setOrgeid(org.getOrgeid() > 0 ? org.getOrgeid() + "" : null);
        entity.setMaxnum(org.getMaxnum() > 0 ? org.getMaxnum() : null);
        entity.setIsauth(org.hasAuth() ? 1 : 0);
        entity.setComponents(org.getMa1() > 0 ? org.getMa1() + "" : null);
        entity.setDeputyone(org.getMa2() > 0 ? org.getMa2() + "" : null);
        entity.setDeputytwo(org.getMa3() > 0 ? org.getMa3() + "" : null);
        entity.setDeputythree(org.getMa4() > 0 ? org.getMa4() + "" : null);
        entity.setOidspath(org.getOrglevels());
        entity.setGroupid(org.getGroupid() > 0 ? org.getGroupid() + "" : null);
        entity.setOrgtype(org.getOrgtype());
        // Same soft-delete rule as saveMember: only status "D" sets isdel to 1.
        if ("D".equals(org.getStatus())) {
            entity.setIsdel(1);
        } else {
            entity.setIsdel(0);
        }
        // Unlike members, here the first letter goes into spellword and the full spelling into
        // keyword. Both come from orgshortname, not orgname, and an empty short name leaves
        // keyword unset with spellword '#'.
        String spellword = "#";
        if (!TextUtils.isEmpty(org.getOrgshortname())) {
            spellword = PinyinHelper.getInstance().getFirstLetter(org.getOrgshortname(), "#");
            entity.setKeyword(PinyinHelper.getInstance().getSpelling(org.getOrgshortname()));
        }
        entity.setSpellword(spellword);
        DatabaseManager.getInstance().getOrganizationDao().saveOrUpdate(entity);
    }

    public void saveOrgs(List<HxOrg> entities) {
        if (entities != null) {
            for (HxOrg item : entities) {
                saveOrg(item);
            }
        }
    }

    /**
     * Root orgs come from OrganizationDao.findRootOrgs. toOrgListWithCounts converts each one and
     * adds its member count, and passes a null DAO result back as null.
     */
    public List<HxOrg> getAllOrgs() {
        OrganizationDao orgDao = DatabaseManager.getInstance().getOrganizationDao();
        List<Dorganization> dbList = orgDao.findRootOrgs();
        return toOrgListWithCounts(orgDao, dbList);
    }

    /**
     * Same conversion as getAllOrgs, applied to the DAO's searchRootOrgs(topId) result.
     */
    public List<HxOrg> getOrgsByTop(String topId) {
        OrganizationDao orgDao = DatabaseManager.getInstance().getOrganizationDao();
        List<Dorganization> dbList = orgDao.searchRootOrgs(topId);
        return toOrgListWithCounts(orgDao, dbList);
    }

    /**
     * Returns the matching oids as strings. It returns null, not an empty list, when no root org
     * has members or when the query throws; the exception is only printed.
     */
    public List<String> getRootOrgIds() {
        Cursor cursor = null;
        List<String> result = null;
        String sql = ROOT_ORGS_WITH_MEMBERS;
        try {
            cursor = DatabaseManager.getInstance().getHelper().getReadableDatabase().rawQuery(sql, null);
            // result stays null when the cursor has zero rows, so callers must check for null
            // before iterating.
            if (cursor != null && cursor.getCount() > 0) {
                result = new ArrayList<>();
                while (cursor.moveToNext()) {
                    result.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Reverse of saveOrg: string ids are parsed back with AppHelper.parseLongOrDefault, a null
     * maxnum becomes 0 and a null isauth becomes "0". It never sets a member count; the public
     * callers add that afterwards.
     */
    @NonNull
    private HxOrg dbToEntity(Dorganization org) {
        HxOrg holder = new HxOrg();
        holder.setId(AppHelper.parseLongOrDefault(org.getOid()));
        holder.setOrgname(org.getOname());
        holder.setOrgshortname(org.getOrgshortname());
        holder.setOrgavatar(org.getOavatar());
        holder.setOrgparent(AppHelper.parseLongOrDefault(org.getParentId()));
        holder.setOrgadmin(AppHelper.parseLongOrDefault(org.getOrgadmin()));
        holder.setOrgtopid(AppHelper.parseLongOrDefault(org.getOrgtopid()));
        holder.setOrgeid(AppHelper.parseLongOrDefault(org.getOrgeid()));
        holder.setMaxnum(org.getMaxnum() == null ? 0 : org.getMaxnum());
        holder.setIsauth(org.getIsauth() == null ? "0" + "" : org.getIsauth() + "");
        holder.setMa1(AppHelper.parseLongOrDefault(org.getComponents()));
        holder.setMa2(AppHelper.parseLongOrDefault(org.getDeputyone()));
        holder.setMa3(AppHelper.parseLongOrDefault(org.getDeputytwo()));
        holder.setMa4(AppHelper.parseLongOrDefault(org.getDeputythree()));
        holder.setOrglevels(org.getOidspath());
        holder.setGroupid(AppHelper.parseLongOrDefault(org.getGroupid()));
        holder.setOrgChildCount(org.getOrgChildCount());
        holder.setOrgtype(org.getOrgtype());
        return holder;
    }

    /**
     * Converts the DAO's findChildren(topId) result, adding each org's subtree member count; a
     * null result stays null.
     */
    public List<HxOrg> getNormalOrgsByTop(String topId) {
        OrganizationDao orgDao = DatabaseManager.getInstance().getOrganizationDao();
        List<Dorganization> dbList = orgDao.findChildren(topId);
        return toOrgListWithCounts(orgDao, dbList);
    }

    /**
     * Runs DESCENDANT_ORG_IDS for orgId. The VALUES seed always yields a row, so unless the query
     * throws, the list is non-null and contains orgId itself. A null orgId is bound as the text
     * "null" by orgId + "".
     */
    public List<String> getDescendantOrgIds(String orgId) {
        Cursor cursor = null;
        List<String> result = null;
        try {
            cursor = DatabaseManager.getInstance().getHelper().getReadableDatabase().rawQuery(DESCENDANT_ORG_IDS, new String[]{orgId + ""});
            if (cursor != null && cursor.getCount() > 0) {
                result = new ArrayList<>();
                while (cursor.moveToNext()) {
                    result.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Looks up one org by id through the DAO and attaches its subtree member count; returns null
     * when the DAO finds nothing.
     */
    public HxOrg getOrgById(String orgId) {
        OrganizationDao orgDao = DatabaseManager.getInstance().getOrganizationDao();
        Dorganization dbOrg = orgDao.findById(orgId);
        return toOrgWithCount(orgDao, dbOrg);
    }

    /**
     * Same as getOrgById, but the DAO lookup is keyed on groupid.
     */
    public HxOrg getOrgByCode(String groupId) {
        OrganizationDao orgDao = DatabaseManager.getInstance().getOrganizationDao();
        Dorganization dbOrg = orgDao.findByGroupId(groupId);
        return toOrgWithCount(orgDao, dbOrg);
    }

    /**
     * A null search text makes searchMembersByOrg take the unfiltered MEMBERS_BY_ORG branch.
     */
    public List<HxOrgMember> getMembersByOrg(long orgId) {
        return searchMembersByOrg(orgId, null);
    }

    /**
     * Uses MEMBERS_BY_ORG when searchText is null or empty, and otherwise the LIKE variant with
     * the text wrapped in % on both sides: "li" becomes "%li%", which matches names containing li
     * anywhere. Returns null, not an empty list, when nothing matches or the query fails.
     */
    public List<HxOrgMember> searchMembersByOrg(long orgId, String searchText) {
        Cursor cursor = null;
        List<HxOrgMember> result = null;
        String sql = MEMBERS_BY_ORG;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
            if (TextUtils.isEmpty(searchText)) {
                cursor = db.rawQuery(sql, new String[]{orgId + ""});
            } else {
                sql = MEMBERS_BY_ORG_SEARCH;
                String like = "%" + searchText + "%";
                cursor = db.rawQuery(sql, new String[]{orgId + "", like, like, like});
            }
            if (cursor != null && cursor.getCount() > 0) {
                result = new ArrayList<>();
                while (cursor.moveToNext()) {
                    HxOrgMember holder = new HxOrgMember();
                    // Columns are read by position: 0 sid, 1 orgid, 2 orgtopid, 3 orgminfoid, 5
                    // position name. Column 4 (orgpositionid) and the trailing nsort are not
                    // copied. Reordering the SELECT list in any member query shifts these reads in
                    // every mapper.
                    holder.setId(AppHelper.parseLongOrDefault(cursor.getString(0)));
                    holder.setOrgid(AppHelper.parseLongOrDefault(cursor.getString(1)));
                    holder.setOrgtopid(AppHelper.parseLongOrDefault(cursor.getString(2)));
                    holder.setOrgminfoid(AppHelper.parseLongOrDefault(cursor.getString(3)));
                    holder.setJobs(cursor.getString(5));
                    holder.setUserid(AppHelper.parseLongOrDefault(cursor.getString(6)));
                    holder.setMusername(cursor.getString(7));
                    holder.setAvatar(cursor.getString(8));
                    holder.setUtel(cursor.getString(9));
                    holder.setRemark(cursor.getString(10));
                    // Column 11 is the derived keyword, used as the first letter. It is not the
                    // sort key nsort, so a '#' member still reports '#'.
                    holder.setFirstLetter(cursor.getString(11));
                    holder.setOrgname(cursor.getString(12));
                    holder.setUsername(cursor.getString(13));
                    result.add(holder);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the first row of MEMBER_BY_USERID, or null. A user in several orgs of the same top
     * matches several rows, and the query has no ORDER BY, so which membership comes back is not
     * fixed.
     */
    public HxOrgMember getMemberByTopAndUser(long topId, long userId) {
        Cursor cursor = null;
        HxOrgMember result = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
            String sql = MEMBER_BY_USERID;
            cursor = db.rawQuery(sql, new String[]{topId + "", userId + ""});
            if (cursor != null && cursor.getCount() > 0) {
                // Only the first row is mapped; any further rows are ignored.
                if (cursor.moveToNext()) {
                    result = new HxOrgMember();
                    result.setId(AppHelper.parseLongOrDefault(cursor.getString(0)));
                    result.setOrgid(AppHelper.parseLongOrDefault(cursor.getString(1)));
                    result.setOrgtopid(AppHelper.parseLongOrDefault(cursor.getString(2)));
                    result.setOrgminfoid(AppHelper.parseLongOrDefault(cursor.getString(3)));
                    result.setJobs(cursor.getString(5));
                    result.setUserid(AppHelper.parseLongOrDefault(cursor.getString(6)));
                    result.setMusername(cursor.getString(7));
                    result.setAvatar(cursor.getString(8));
                    result.setUtel(cursor.getString(9));
                    result.setRemark(cursor.getString(10));
                    result.setFirstLetter(cursor.getString(11));
                    result.setOrgname(cursor.getString(12));
                    result.setUsername(cursor.getString(13));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Same mapping as getMemberByTopAndUser, keyed on the membership's phone number. A null utel
     * is bound as the text "null" through utel + "".
     */
    public HxOrgMember getMemberByTopAndUtel(long topId, String utel) {
        Cursor cursor = null;
        HxOrgMember result = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
            String sql = MEMBER_BY_UTEL;
            cursor = db.rawQuery(sql, new String[]{topId + "", utel + ""});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToNext()) {
                    result = new HxOrgMember();
                    result.setId(AppHelper.parseLongOrDefault(cursor.getString(0)));
                    result.setOrgid(AppHelper.parseLongOrDefault(cursor.getString(1)));
                    result.setOrgtopid(AppHelper.parseLongOrDefault(cursor.getString(2)));
                    result.setOrgminfoid(AppHelper.parseLongOrDefault(cursor.getString(3)));
                    result.setJobs(cursor.getString(5));
                    result.setUserid(AppHelper.parseLongOrDefault(cursor.getString(6)));
                    result.setMusername(cursor.getString(7));
                    result.setAvatar(cursor.getString(8));
                    result.setUtel(cursor.getString(9));
                    result.setRemark(cursor.getString(10));
                    result.setFirstLetter(cursor.getString(11));
                    result.setOrgname(cursor.getString(12));
                    result.setUsername(cursor.getString(13));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Passing "" takes the unfiltered branch just as null would, since TextUtils.isEmpty covers
     * both.
     */
    public List<HxOrgMember> getNormalMembers(long topId) {
        return searchNormalMembers(topId, "");
    }

    /**
     * Members of orgtype 'N' orgs under topId, optionally filtered by searchText; returns null
     * when there are no rows or on error.
     */
    public List<HxOrgMember> searchNormalMembers(long topId, String searchText) {
        Cursor cursor = null;
        List<HxOrgMember> result = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
            String sql = null;
            if (TextUtils.isEmpty(searchText)) {
                sql = NORMAL_MEMBERS_BY_TOP;
                cursor = db.rawQuery(sql, new String[]{topId + ""});
            } else {
                sql = NORMAL_MEMBERS_BY_TOP_SEARCH;
                String like = "%" + searchText + "%";
                cursor = db.rawQuery(sql, new String[]{topId + "", like, like, like});
            }
            if (cursor != null && cursor.getCount() > 0) {
                result = new ArrayList<>();
                while (cursor.moveToNext()) {
                    HxOrgMember holder = new HxOrgMember();
                    holder.setId(AppHelper.parseLongOrDefault(cursor.getString(0)));
                    holder.setOrgid(AppHelper.parseLongOrDefault(cursor.getString(1)));
                    holder.setOrgtopid(AppHelper.parseLongOrDefault(cursor.getString(2)));
                    holder.setOrgminfoid(AppHelper.parseLongOrDefault(cursor.getString(3)));
                    holder.setJobs(cursor.getString(5));
                    holder.setUserid(AppHelper.parseLongOrDefault(cursor.getString(6)));
                    holder.setMusername(cursor.getString(7));
                    holder.setAvatar(cursor.getString(8));
                    holder.setUtel(cursor.getString(9));
                    holder.setRemark(cursor.getString(10));
                    holder.setFirstLetter(cursor.getString(11));
                    holder.setOrgname(cursor.getString(12));
                    holder.setUsername(cursor.getString(13));
                    result.add(holder);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Forwards orgId in the top-id position and adminId in the admin position of
     * getDeptMembersUnderAdmin, so this method's parameters run in the opposite order to that
     * one's.
     */
    public List<HxOrgMember> getMembersUnderAdmin(long adminId, long orgId) {
        return getDeptMembersUnderAdmin(orgId, adminId);
    }

    /**
     * Members of orgs whose orgtype is set and not 'N' under topId; it branches on searchText the
     * same way searchNormalMembers does.
     */
    public List<HxOrgMember> searchDeptMembers(long topId, String searchText) {
        Cursor cursor = null;
        List<HxOrgMember> result = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
            String sql = null;
            if (TextUtils.isEmpty(searchText)) {
                sql = DEPT_MEMBERS_BY_TOP;
                cursor = db.rawQuery(sql, new String[]{topId + ""});
            } else {
                sql = DEPT_MEMBERS_BY_TOP_SEARCH;
                String like = "%" + searchText + "%";
                cursor = db.rawQuery(sql, new String[]{topId + "", like, like, like});
            }
            if (cursor != null && cursor.getCount() > 0) {
                result = new ArrayList<>();
                while (cursor.moveToNext()) {
                    HxOrgMember holder = new HxOrgMember();
                    holder.setId(AppHelper.parseLongOrDefault(cursor.getString(0)));
                    holder.setOrgid(AppHelper.parseLongOrDefault(cursor.getString(1)));
                    holder.setOrgtopid(AppHelper.parseLongOrDefault(cursor.getString(2)));
                    holder.setOrgminfoid(AppHelper.parseLongOrDefault(cursor.getString(3)));
                    holder.setJobs(cursor.getString(5));
                    holder.setUserid(AppHelper.parseLongOrDefault(cursor.getString(6)));
                    holder.setMusername(cursor.getString(7));
                    holder.setAvatar(cursor.getString(8));
                    holder.setUtel(cursor.getString(9));
                    holder.setRemark(cursor.getString(10));
                    holder.setFirstLetter(cursor.getString(11));
                    holder.setOrgname(cursor.getString(12));
                    holder.setUsername(cursor.getString(13));
                    result.add(holder);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Null search text selects ALL_MEMBERS_BY_TOP, which lists every undeleted membership under
     * topId.
     */
    public List<HxOrgMember> getMembersByTop(long topId) {
        return searchMembersByTop(topId, null);
    }

    /**
     * Any org type under topId. With a search text, the pattern is bound three times after the top
     * id.
     */
    public List<HxOrgMember> searchMembersByTop(long topId, String searchText) {
        Cursor cursor = null;
        List<HxOrgMember> result = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
            String sql = null;
            if (TextUtils.isEmpty(searchText)) {
                sql = ALL_MEMBERS_BY_TOP;
                cursor = db.rawQuery(sql, new String[]{topId + ""});
            } else {
                sql = ALL_MEMBERS_BY_TOP_SEARCH;
                String like = "%" + searchText + "%";
                cursor = db.rawQuery(sql, new String[]{topId + "", like, like, like});
            }
            if (cursor != null && cursor.getCount() > 0) {
                result = new ArrayList<>();
                while (cursor.moveToNext()) {
                    HxOrgMember holder = new HxOrgMember();
                    holder.setId(AppHelper.parseLongOrDefault(cursor.getString(0)));
                    holder.setOrgid(AppHelper.parseLongOrDefault(cursor.getString(1)));
                    holder.setOrgtopid(AppHelper.parseLongOrDefault(cursor.getString(2)));
                    holder.setOrgminfoid(AppHelper.parseLongOrDefault(cursor.getString(3)));
                    holder.setJobs(cursor.getString(5));
                    holder.setUserid(AppHelper.parseLongOrDefault(cursor.getString(6)));
                    holder.setMusername(cursor.getString(7));
                    holder.setAvatar(cursor.getString(8));
                    holder.setUtel(cursor.getString(9));
                    holder.setRemark(cursor.getString(10));
                    holder.setFirstLetter(cursor.getString(11));
                    holder.setOrgname(cursor.getString(12));
                    holder.setUsername(cursor.getString(13));
                    result.add(holder);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Unfiltered form: uses MEMBERS_UNDER_ADMIN, whose descent follows only orgtype 'D' children.
     */
    public List<HxOrgMember> getDeptMembersUnderAdmin(long topId, long adminId) {
        return searchDeptMembersUnderAdmin(topId, adminId, null);
    }

    /**
     * Binding order follows the SQL: top id, admin id, and in the search branch three copies of
     * the pattern. Returns null on no rows or failure.
     */
    public List<HxOrgMember> searchDeptMembersUnderAdmin(long topId, long adminId, String searchText) {
        Cursor cursor = null;
        List<HxOrgMember> result = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
            String sql = null;
            if (TextUtils.isEmpty(searchText)) {
                sql = MEMBERS_UNDER_ADMIN;
                cursor = db.rawQuery(sql, new String[]{topId + "", adminId + ""});
            } else {
                sql = MEMBERS_UNDER_ADMIN_SEARCH;
                String like = "%" + searchText + "%";
                cursor = db.rawQuery(sql, new String[]{topId + "", adminId + "", like, like, like});
            }
            if (cursor != null && cursor.getCount() > 0) {
                result = new ArrayList<>();
                while (cursor.moveToNext()) {
                    HxOrgMember holder = new HxOrgMember();
                    holder.setId(AppHelper.parseLongOrDefault(cursor.getString(0)));
                    holder.setOrgid(AppHelper.parseLongOrDefault(cursor.getString(1)));
                    holder.setOrgtopid(AppHelper.parseLongOrDefault(cursor.getString(2)));
                    holder.setOrgminfoid(AppHelper.parseLongOrDefault(cursor.getString(3)));
                    holder.setJobs(cursor.getString(5));
                    holder.setUserid(AppHelper.parseLongOrDefault(cursor.getString(6)));
                    holder.setMusername(cursor.getString(7));
                    holder.setAvatar(cursor.getString(8));
                    holder.setUtel(cursor.getString(9));
                    holder.setRemark(cursor.getString(10));
                    holder.setFirstLetter(cursor.getString(11));
                    holder.setOrgname(cursor.getString(12));
                    holder.setUsername(cursor.getString(13));
                    result.add(holder);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Delegates with no search text, so the GROUP BY utel query runs and each phone number appears
     * once.
     */
    public List<HxOrgMember> getDeptMembers(long orgId) {
        return getMembersGroupedByUtel(orgId, null);
    }

    /**
     * Without search text, returns one row per phone number under the top org id passed as orgId.
     * With search text, it returns every matching membership, so the same person can appear more
     * than once.
     */
    public List<HxOrgMember> getMembersGroupedByUtel(long orgId, String searchText) {
        Cursor cursor = null;
        List<HxOrgMember> result = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
            String sql = null;
            if (TextUtils.isEmpty(searchText)) {
                sql = MEMBERS_GROUPED_BY_UTEL;
                cursor = db.rawQuery(sql, new String[]{orgId + ""});
            } else {
                sql = MEMBERS_SEARCH_ORDERED;
                String like = "%" + searchText + "%";
                cursor = db.rawQuery(sql, new String[]{orgId + "", like, like, like});
            }
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor != null && cursor.getCount() > 0) {
                    result = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        HxOrgMember holder = new HxOrgMember();
                        holder.setId(AppHelper.parseLongOrDefault(cursor.getString(0)));
                        holder.setOrgid(AppHelper.parseLongOrDefault(cursor.getString(1)));
                        holder.setOrgtopid(AppHelper.parseLongOrDefault(cursor.getString(2)));
                        holder.setOrgminfoid(AppHelper.parseLongOrDefault(cursor.getString(3)));
                        holder.setJobs(cursor.getString(5));
                        holder.setUserid(AppHelper.parseLongOrDefault(cursor.getString(6)));
                        holder.setMusername(cursor.getString(7));
                        holder.setAvatar(cursor.getString(8));
                        holder.setUtel(cursor.getString(9));
                        holder.setRemark(cursor.getString(10));
                        holder.setFirstLetter(cursor.getString(11));
                        holder.setOrgname(cursor.getString(12));
                        holder.setUsername(cursor.getString(13));
                        result.add(holder);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Searches every org and has no unfiltered branch. A null filter becomes the pattern "%null%",
     * and an empty one becomes "%%", which LIKE matches against any non-null value.
     */
    public List<HxOrgMember> searchAllMembers(String filter) {
        Cursor cursor = null;
        List<HxOrgMember> result = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
            String sql = MEMBERS_SEARCH_ALL;
            String like = "%" + filter + "%";
            cursor = db.rawQuery(sql, new String[]{like, like, like});
            if (cursor != null && cursor.getCount() > 0) {
                result = new ArrayList<>();
                while (cursor.moveToNext()) {
                    HxOrgMember holder = new HxOrgMember();
                    holder.setId(AppHelper.parseLongOrDefault(cursor.getString(0)));
                    holder.setOrgid(AppHelper.parseLongOrDefault(cursor.getString(1)));
                    holder.setOrgtopid(AppHelper.parseLongOrDefault(cursor.getString(2)));
                    holder.setOrgminfoid(AppHelper.parseLongOrDefault(cursor.getString(3)));
                    holder.setJobs(cursor.getString(5));
                    holder.setUserid(AppHelper.parseLongOrDefault(cursor.getString(6)));
                    holder.setMusername(cursor.getString(7));
                    holder.setAvatar(cursor.getString(8));
                    holder.setUtel(cursor.getString(9));
                    holder.setRemark(cursor.getString(10));
                    holder.setFirstLetter(cursor.getString(11));
                    holder.setOrgname(cursor.getString(12));
                    holder.setUsername(cursor.getString(13));
                    result.add(holder);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Delegates to the DAO's softDeleteByTopId; this method touches no member rows.
     */
    public void deleteOrg(long topOrgId) {
        OrganizationDao orgDao = DatabaseManager.getInstance().getOrganizationDao();
        orgDao.softDeleteByTopId(topOrgId);
    }

    /**
     * Delegates to the DAO's softDeleteSubtree for orgId; member rows are left as they are.
     */
    public void disableOrg(long orgId) {
        OrganizationDao orgDao = DatabaseManager.getInstance().getOrganizationDao();
        orgDao.softDeleteSubtree(orgId);
    }

    /**
     * Deletes by orgminfoid, not by sid. Example: ["7","8"] builds ",7,8,", substring(1) leaves
     * "7,8,", and quoteIdList turns that into "'7','8'", giving the clause " and orgminfoid
     * in('7','8')".
     */
    public void deleteMembers(List<String> removeIds) {
        String ids = ",";
        if (removeIds != null) {
            for (String id : removeIds) {
                ids = ids + id + ",";
            }
        }
        // With a null or empty list, ids is still the single leading comma (length 1), so no
        // delete is issued.
        if (ids.length() > 1) {
            ids = ids.substring(1, ids.length());
            DatabaseManager.getInstance().getOrganizationUserDao().deleteWhere(" and orgminfoid in(" + quoteIdList(ids) + ")");
        } else {
            new IllegalArgumentException(" 删除成员参数为空！");
        }

    }

    /**
     * Turns a comma-separated id string into a quoted SQL list. Each part is trimmed, blank parts
     * are skipped, and single quotes are doubled. Example: "7, 8,,x'y" gives "'7','8','x''y'".
     */
    private static String quoteIdList(String ids) {
        StringBuilder sb = new StringBuilder();
        for (String part : ids.split(",")) {
            String value = part.trim();
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            // A comma goes before every value except the first, so skipped blanks never leave a
            // stray separator.
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append('\'').append(value.replace("'", "''")).append('\'');
        }
        return sb.toString();
    }

    /**
     * Pure delegation to OrganizationDao; the repository adds no conversion or error handling
     * around it.
     */
    public boolean isAdminOfAncestor(long orgId, long adminId) {
        OrganizationDao orgDao = DatabaseManager.getInstance().getOrganizationDao();
        return orgDao.isAdminOfAncestor(orgId, adminId);
    }

    /**
     * Delegates directly to the DAO check for an org in topId whose admin is adminId.
     */
    public boolean hasOrgByTopAndAdmin(long topId, long adminId) {
        return DatabaseManager.getInstance().getOrganizationDao().hasOrgByTopAndAdmin(topId, adminId);
    }

    /**
     * Delegates directly to the DAO's child check for orgId.
     */
    public boolean hasChildren(long orgId) {
        return DatabaseManager.getInstance().getOrganizationDao().hasChildren(orgId);
    }

    /**
     * Converts the DAO's findOrgPath(ids) list, attaching each org's subtree member count. The
     * result list is built fresh, so an empty DAO list gives an empty list rather than null.
     */
    public List<HxOrg> getOrgsByIds(String ids) {
        List<HxOrg> result = new ArrayList<>();
        OrganizationDao orgDao = DatabaseManager.getInstance().getOrganizationDao();
        List<Dorganization> dbList = DatabaseManager.getInstance().getOrganizationDao().findOrgPath(ids);
        for (Dorganization dbItem : dbList) {
            HxOrg item = dbToEntity(dbItem);
            item.setMemberCount(orgDao.countUsersInSubtree(item.getId()));
            result.add(item);
        }
        return result;
    }

    /**
     * Same conversion over findManagedSubtree(topId, adminId), one countUsersInSubtree call per
     * org.
     */
    public List<HxOrg> getOrgsByAdmin(String topId, long adminId) {
        List<HxOrg> result = new ArrayList<>();
        OrganizationDao orgDao = DatabaseManager.getInstance().getOrganizationDao();
        List<Dorganization> dbList = orgDao.findManagedSubtree(topId, adminId);
        for (Dorganization dbItem : dbList) {
            HxOrg item = dbToEntity(dbItem);
            item.setMemberCount(orgDao.countUsersInSubtree(item.getId()));
            result.add(item);
        }
        return result;
    }

    /**
     * Fetches the DAO's first org in topId administered by adminId, with its member count, or null
     * when there is none.
     */
    public HxOrg getOrgByTopAndCode(long topId, long adminId) {
        OrganizationDao orgDao = DatabaseManager.getInstance().getOrganizationDao();
        Dorganization dbOrg = orgDao.findFirstByTopAndAdmin(topId, adminId);
        return toOrgWithCount(orgDao, dbOrg);
    }

    /**
     * True when COUNT_NORMAL_MEMBERSHIP finds at least one membership. An exception leaves result
     * false, so a failed query reads as not a member.
     */
    public boolean isNormalMember(String utel, long orgtopid) {
        boolean result = false;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
            String sql = COUNT_NORMAL_MEMBERSHIP;
            // Bind order is utel, then top id, matching the two placeholders.
            cursor = db.rawQuery(sql, new String[]{utel + "", orgtopid + ""});
            int count = 0;
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
            }
            if (count > 0) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Shared list conversion: null input returns null and an empty list returns an empty list.
     * Each org costs one countUsersInSubtree call, so n orgs make n extra DAO calls.
     */
    private List<HxOrg> toOrgListWithCounts(OrganizationDao orgDao, List<Dorganization> dbList) {
        if (dbList == null) {
            return null;
        }
        List<HxOrg> result = new ArrayList<>();
        for (Dorganization dbOrg : dbList) {
            HxOrg entity = dbToEntity(dbOrg);
            entity.setMemberCount(orgDao.countUsersInSubtree(entity.getId()));
            result.add(entity);
        }
        return result;
    }

    /**
     * Single-org form: null stays null; otherwise dbToEntity runs and the subtree member count is
     * added.
     */
    private HxOrg toOrgWithCount(OrganizationDao orgDao, Dorganization dbOrg) {
        if (dbOrg == null) {
            return null;
        }
        HxOrg entity = dbToEntity(dbOrg);
        entity.setMemberCount(orgDao.countUsersInSubtree(entity.getId()));
        return entity;
    }
}
