/*
 * Stores sensitive-word rows in TB_SENSITIVE, upserted by sid through BaseDao. It reads back every
 * text value in id order as a plain list of strings.
 */
package com.lc.hx.db.cache;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.lc.common.db.BaseDao;
import com.lc.common.db.CursorWrapper;
import com.lc.common.db.DatabaseHelper;
import com.lc.hx.db.entity.Dsensitive;

import java.util.ArrayList;
import java.util.List;

/**
 * 敏感词表 TB_SENSITIVE 的数据访问
 */
public class SensitiveDao extends BaseDao<Dsensitive>
{
    /**
     * The table name is formatted in once, when the class loads. It names the same table as the
     * constructor.
     */
    private static final String selectAllTextSql = String.format("select text from %s order by id", "TB_SENSITIVE");

    public SensitiveDao(DatabaseHelper helper)
    {
        super(helper, "TB_SENSITIVE");
    }

    public int saveOrUpdate(Dsensitive sensitive)
    {
        // Upsert keyed on the quoted text of sid. Returns 1 after an insert and 0 after an update.
        String conditions = " and sid=" + DatabaseUtils.sqlEscapeString(String.valueOf(sensitive.getSid()));
        Dsensitive d = findFirst(conditions);
        int insertFlag = 0;
        if (d == null)
        {
            insert(sensitive);
            insertFlag = 1;
        }
        else
        {
            updateWhere(sensitive, conditions);
        }
        return insertFlag;
    }

    public List<String> findAllTexts()
    {
        // An empty table gives an empty list, not null.
        List<String> list = new ArrayList<String>();
        SQLiteDatabase db = helper.getReadableDatabase();
        CursorWrapper cursorWrapper = new CursorWrapper(db.rawQuery(selectAllTextSql, null));
        // The finally block closes the cursor even if reading a row throws. Unlike the count
        // methods elsewhere, query errors reach the caller.
        try
        {
            while(cursorWrapper.moveToNext())
            {
                list.add(cursorWrapper.getString(0));
            }
        }
        finally
        {
            cursorWrapper.close();
        }
        return list;
    }
}
