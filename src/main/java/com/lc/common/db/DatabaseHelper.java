/*
 * Base SQLiteOpenHelper that wraps single SQLite operations: each method opens the writable or
 * readable database and runs one insert, update, delete, statement or query. Table creation and
 * upgrade are left to subclasses, since onCreate and onUpgrade from SQLiteOpenHelper are not
 * implemented here.
 */
package com.lc.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库
 *
 * 底层基类，提供一些基础方法
 */

public abstract class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * @description insertRow 插入实体
     */
    public Long insertRow(String tableName, ContentValues vals) {
        SQLiteDatabase sqldb = getWritableDatabase();
        // Returns the new row id, or -1 if the insert fails.
        return sqldb.insert(tableName, "", vals);
    }

    /**
     * @description insertRow 插入实体列表
     */
    public List<Long> insertRows(String tableName, List<ContentValues> list) {
        List<Long> idlist = new ArrayList<Long>();
        SQLiteDatabase sqldb = getWritableDatabase();
        // Rows are inserted one at a time with no enclosing transaction; the ids come back in list
        // order, with -1 for any row that failed.
        for (ContentValues vals : list) {
            idlist.add(sqldb.insert(tableName, "", vals));
        }

        return idlist;
    }

    /**
     * 带参数的SQL执行
     */
    public void executeWithArgs(String sql, Object[] bindArgs) {
        SQLiteDatabase sqldb = getWritableDatabase();
        sqldb.execSQL(sql, bindArgs);
    }

    /**
     * 不带参数
     */
    public void execute(String sql) {
        SQLiteDatabase sqldb = getWritableDatabase();
        sqldb.execSQL(sql);
    }

    /**
     * 批量执行SQL语句
     */
    public void executeBatch(String[] sqls) {
        SQLiteDatabase sqldb = getWritableDatabase();
        //开启事务
        sqldb.beginTransaction();
        try {
            for (String sql : sqls) {
                sqldb.execSQL(sql);
            }
            //设置事物处理成功，不设置异常则执行commit成功
            sqldb.setTransactionSuccessful();
        } finally {
            //处理完成
            sqldb.endTransaction();
        }
    }

    /**
     * 更新实体
     */
    public void updateRows(String tableName, ContentValues vals, String whereClause) {
        SQLiteDatabase sqldb = getWritableDatabase();
        // whereClause is used as it stands with no bound arguments; a null clause updates every
        // row.
        sqldb.update(tableName, vals, whereClause, null);
    }


    public int deleteRows(String tableName, String whereClause) {
        // Returns the number of rows deleted.
        return deleteRowsWithArgs(tableName, whereClause, null);
    }


    public int deleteRowsWithArgs(String tableName, String whereClause,
                                  String[] whereArgs) {
        SQLiteDatabase sqldb = getWritableDatabase();
        return sqldb.delete(tableName, whereClause, whereArgs);
    }

    /**
     * 拿一个Int类型的数
     */
    public int queryInt(String sql, String[] whereArgs) {
        SQLiteDatabase sqldb = this.getReadableDatabase();
        Cursor cursor = sqldb.rawQuery(sql, whereArgs);
        // Only the first column of the first row is read; a query that returns no rows closes the
        // cursor and throws IllegalArgumentException.
        if (cursor.moveToNext()) {
            final int result = cursor.getInt(0);
            cursor.close();
            return result;
        } else {
            cursor.close();
            throw new IllegalArgumentException("getInt函数的查询结果必须返回一条记录");
        }

    }

}
