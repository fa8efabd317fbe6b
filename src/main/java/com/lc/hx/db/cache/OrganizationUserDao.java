/*
 * Upserts TB_ORGANIZATIONUSER rows through BaseDao, keyed by sid.
 */
package com.lc.hx.db.cache;

import android.database.DatabaseUtils;

import com.lc.common.db.BaseDao;
import com.lc.common.db.DatabaseHelper;
import com.lc.hx.db.entity.DorganizationUser;

/**
 * 组织用户表 TB_ORGANIZATIONUSER 的数据访问
 */
public class OrganizationUserDao extends BaseDao<DorganizationUser>
{
    public OrganizationUserDao(DatabaseHelper helper)
    {
        super(helper, "TB_ORGANIZATIONUSER");
    }

    public int saveOrUpdate(DorganizationUser organizationUser)
    {
        // Matches on the quoted text form of sid. Returns 1 after an insert when no row matched,
        // and 0 after updating the matching rows.
        String conditions = " and sid=" + DatabaseUtils.sqlEscapeString(String.valueOf(organizationUser.getSid()));
        DorganizationUser o = findFirst(conditions);
        int insertFlag = 0;
        if (o == null)
        {
            insert(organizationUser);
            insertFlag = 1;
        }
        else
        {
            updateWhere(organizationUser, conditions);
        }
        return insertFlag;
    }
}
