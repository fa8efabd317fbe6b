/*
 * Keeps TB_PHONEBOOK contacts keyed by pcontactid through BaseDao's find, insert and update
 * helpers. It adds lookups by contact id, phone and save flag, plus a raw update that flags a
 * phone number as common.
 */
package com.lc.hx.db.cache;

import android.database.DatabaseUtils;

import com.lc.common.db.BaseDao;
import com.lc.common.db.DatabaseHelper;
import com.lc.hx.base.media.AppHelper;
import com.lc.hx.db.entity.DphoneBook;

import java.util.List;

/**
 * 通讯录表 TB_PHONEBOOK 的数据访问
 */
public class PhoneBookDao extends BaseDao<DphoneBook>
{
    public PhoneBookDao(DatabaseHelper helper)
    {
        super(helper, "TB_PHONEBOOK");
    }

    public int saveOrUpdate(DphoneBook phoneBook)
    {
        DphoneBook d = null;
        String conditions = " and pcontactid=" + DatabaseUtils.sqlEscapeString(String.valueOf(phoneBook.getPcontactid()));
        d = findFirst(conditions);
        int insertFlag = 0;
        if (d == null)
        {
            // The insert runs only when arrphone is non-null, but 1 is returned whenever no row
            // matched, whether or not anything was written.
            if (phoneBook.getArrphone() != null)
                insert(phoneBook);
            insertFlag = 1;
        }
        else
        {
            updateWhere(phoneBook, conditions);
        }
        return insertFlag;
    }

    public void markCommon( String phone )
    {
        try
        {
            // The phone is bound as an argument. Every row with that phone is flagged, and errors
            // are only printed.
            helper.getWritableDatabase().execSQL(
                "update " + tableName + " set iscommon = 1 where phone = ?", new Object[]{phone});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the first row with this saveflag and a showid of at least the given one, then parses
     * its pcontactid with AppHelper.parseIntOrDefault. When no row matches, the result is -1.
     */
    public int findRankBySaveFlag(String flag, long showid)
    {
        int pos = -1;
        DphoneBook d = findFirst(" and saveflag ="+DatabaseUtils.sqlEscapeString(String.valueOf(flag))+" and showid >= "+showid);
        if(d != null)
        {
            String pcontactid = d.getPcontactid();
            pos = AppHelper.parseIntOrDefault(pcontactid);
        }
        return pos;
    }

    public DphoneBook findByContactId(String contactid)
    {
        return findFirst(" and pcontactid=" + DatabaseUtils.sqlEscapeString(String.valueOf(contactid)));
    }

    public DphoneBook findByPhone(String phone)
    {
        // Several rows may share a phone. Only the first one returned is used, or null when none
        // match.
        List<DphoneBook> phoneBooks = findWhere(" and phone = " + DatabaseUtils.sqlEscapeString(String.valueOf(phone)));
        return (phoneBooks != null && phoneBooks.size() > 0) ? phoneBooks.get(0) : null;
    }
}
