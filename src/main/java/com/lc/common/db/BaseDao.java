/*
 * Generic table access for one entity type: a subclass fixes T and passes a table name, and each
 * method builds SQL or ContentValues and hands it to the shared DatabaseHelper. Writes go through
 * ContentValuesMapper, which turns an entity's non-null fields into column values. Reads wrap each
 * raw cursor in CursorWrapper and rebuild every row with readEntity. readEntity relies on
 * newEntity, which finds T from the subclass's generic superclass and creates it with its
 * no-argument constructor, and then fills each field from a lowercased column through a public
 * setter.
 */
package com.lc.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lc.common.util.DateUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 一张表的基类
 */

public abstract class BaseDao<T> {


    /**
     * Shared by the methods of this DAO; each call opens the readable or writable database through
     * it.
     */
    protected DatabaseHelper helper;
    protected String tableName;

    /**
     * tableName is spliced unquoted into each generated statement, so it must be a bare, valid
     * table name.
     */
    public BaseDao(DatabaseHelper helper, String tableName) {
        this.helper = helper;
        this.tableName = tableName;
    }

    /**
     * @description insert 插入实体
     * @param entity
     * @return
     */
    public String insert(T entity) {
        // Returns the new row id as text; SQLiteDatabase.insert yields -1 on failure, which gives
        // "-1" here.
        return helper.insertRow(this.tableName, ContentValuesMapper.toContentValues(entity)).longValue() + "";
    }

    /**
     * @description insert 插入实体列表
     * @param entities
     * @return
     */
    public List<Long> insertAll(List<T> entities) {
        // Every entity is mapped before any insert runs, and the returned ids follow the order of
        // entities.
        List<ContentValues> list = new ArrayList<ContentValues>();
        for (T entity : entities) {
            list.add(ContentValuesMapper.toContentValues(entity));
        }
        return helper.insertRows(this.tableName, list);
    }


    /**
     * @description update 根据条件 更新实体
     * @param bean
     * @param where
     */
    public void updateWhere(T bean, String where) {
        // Every non-null field except id is written to the matching rows, so fields left null keep
        // their stored values.
        helper.updateRows(this.tableName, ContentValuesMapper.toContentValues(bean), "1=1" + where);
    }

    public void execute(String sql) {
        helper.execute(sql);
    }

    public void executeWithArgs(String sql, Object[] bindArgs) {
        helper.executeWithArgs(sql, bindArgs);
    }

    /**
     * @description : 根据where条件 查询表
     * @param where
     */
    public List<T> findWhere(String where) {
        List<T> list = new ArrayList<T>();
        // For example, with table user, findWhere(" and age > 18") runs select * from user where
        // 1=1  and age > 18, while an empty where matches every row.
        String sql = "select * from " + this.tableName + " where 1=1 " + where;
        SQLiteDatabase db = helper.getReadableDatabase();
        CursorWrapper cursor = new CursorWrapper(db.rawQuery(sql, null));
        try {
            while (cursor.moveToNext()) {
                list.add(readEntity(cursor));
            }
        } finally {
            // The cursor is closed in finally, even when readEntity throws partway through the
            // rows.
            cursor.close();
        }
        return list;
    }

    /**
     * 根据纯SQL语句查询
     * @param sql
     * @return
     */
    public List<T> queryRaw(String sql) {
        // Runs sql with no bound arguments; it must select columns named like the entity's
        // lowercased fields for readEntity to fill them.
        return this.queryRawArgs(sql, (String[])null);
    }

    public List<T> queryRawArgs(String sql, String[] selectionArgs) {
        List<T> list = new ArrayList<T>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // selectionArgs bind in order to the ? placeholders in sql, so their values are not
        // spliced into the SQL text.
        CursorWrapper cursor = new CursorWrapper(db.rawQuery(sql, selectionArgs));
        try {
            while (cursor.moveToNext()) {
                list.add(readEntity(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
    /**
     * @description : 根据where条件 查询表 的第一条记录
     * @param where
     */
    public T findFirst(String where) {
        // Loads every matching row and keeps only the first; returns null when nothing matches.
        List<T> list = findWhere(where);
        if (null != list && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }


    /**
     * @description 查询表中所有记录
     */
    public List<T> findAll() {
        return findWhere("");
    }

    /**
     * @description 根据条件删除
     */
    public void deleteWhere(String where) {
        helper.deleteRows(this.tableName, " 1=1 " + where);
    }

    /**
     * @description 删除表中所有记录
     */
    public void deleteAll() {
        deleteWhere("");
    }


    /**
     * @description readEntity(cursorWarpper) 反射读取cursor中的信息
     * @param cursor
     * @return
     */
    public T readEntity(CursorWrapper cursor) {
        // 将忽略的属性 添加到 集合中
        Set<String> propertys = new HashSet<String>();
        // Fields with these two names are skipped before any setter lookup.
        propertys.add("serialVersionUID");
        propertys.add("$change");
        T bean = this.newEntity();

        Class clazz = bean.getClass();

        // 遍历所定义的属性（包括了无效属性）
        for (; !clazz.getName().equals(Object.class.getName()); clazz = clazz
                .getSuperclass().asSubclass(Object.class)) {
            // The loop walks from the entity's class up to Object, so fields declared in
            // superclasses are filled too.
            Field[] fields = clazz.getDeclaredFields();

            for (Field field : fields) {
                String fieldName = field.getName();

                if (propertys.contains(field.getName())) {// 忽略
                    continue;
                }
                String firstLetter = fieldName.substring(0, 1).toUpperCase();
                String setMethodName = "set" + firstLetter + fieldName.substring(1);
                try {
                    // Columns are matched by lowercased field name: field userName reads column
                    // username through setter setUserName.
                    String columnName = field.getName().toLowerCase();

                    // getMethod finds only public setters, inherited ones included, whose
                    // parameter type equals the field type exactly; if there is none,
                    // NoSuchMethodException is logged and the field is skipped.
                    Method setMethod = bean.getClass().getMethod(setMethodName, field.getType());
                    // 类型为String
                    if (field.getType().equals(String.class)) {
                        // The branch is chosen by the field's declared type; types outside this
                        // chain, such as boolean, leave the field as newEntity created it.
                        setMethod.invoke(bean, cursor
                                .getString(cursor.getColumnIndex(columnName)));
                    }

                    // 类型为int
                    else if (field.getType().equals(int.class)) {
                        setMethod.invoke(bean, cursor
                                .getInt(cursor.getColumnIndex(columnName)));
                    }

                    // 类型为double
                    else if (field.getType().equals(double.class)) {
                        setMethod.invoke(bean, cursor
                                .getDouble(cursor.getColumnIndex(columnName)));
                    }
                    // 类型为float
                    else if (field.getType().equals(float.class)) {
                        setMethod.invoke(bean, cursor
                                .getFloat(cursor.getColumnIndex(columnName)));
                    }

                    // 类型为long
                    else if (field.getType().equals(long.class)) {
                        setMethod.invoke(bean, cursor
                                .getLong(cursor.getColumnIndex(columnName)));
                    }

                    // 类型为Date
                    else if (field.getType().equals(Date.class)) {
                        // Date columns are read as text and converted back into Date by
                        // DateUtils.parseDate.
                        setMethod.invoke(bean, DateUtils.parseDate(cursor.getString(cursor
                                .getColumnIndex(columnName))));
                    }

                    // 类型为Integer
                    else if (field.getType().equals(Integer.class)) {
                        setMethod.invoke(bean, cursor
                                .getInt(cursor.getColumnIndex(columnName)));
                    }

                    // 类型为Long
                    else if (field.getType().equals(Long.class)) {
                        setMethod.invoke(bean, cursor
                                .getLong(cursor.getColumnIndex(columnName)));
                    }

                } catch (Exception e) {
                    // Failures are per field: the error is logged and the loop goes on, so one bad
                    // field does not stop the rest of the row.
                    Log.e(this.getClass().getSimpleName(), "getObject:fieldName->"
                            + fieldName + " -info->" + e.toString());
                }

            }

        }
        return bean;
    }

    /**
     * @description : newEntity
     * @return
     */
    @SuppressWarnings({"hiding", "unchecked"})
    public T newEntity() {
        // Resolves T only when the concrete class directly extends BaseDao with a concrete type;
        // for example, class UserDao extends BaseDao<User> gives User, and any other shape returns
        // null.
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type[] argsType = ((ParameterizedType) superType)
                    .getActualTypeArguments();
            if (argsType != null) {
                Class<T> clazz = (Class<T>) argsType[0];
                try {
                    if (clazz != null) {
                        // Needs an accessible no-argument constructor; on failure a stack trace is
                        // printed and the method falls through to return null.
                        return ((Class<T>) Class.forName(clazz.getName()))
                                .newInstance();

                    }
                    return null;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * @Title: sumColumn
     * @Description: SQL求和
     * @param column
     * @return int
     */
    public int sumColumn(String column) {
        // column goes into the SQL as raw text, so it may also be an expression such as price *
        // count.
        String sql = "select sum(" + column + ") from " + this.tableName;
        Log.d("TAG", sql);
        int number = 0;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        if (!(cursor.getColumnCount() == 0)) {
            cursor.moveToFirst();
            // Reads the first column of the single row that the aggregate query returns.
            number = cursor.getInt(0);
        }
        cursor.close();
        return number;
    }
    /**
     * @Title: sumColumnWhere
     * @Description: 按where条件进行SQL求和
     * @param column
     * @param where
     * @return int
     */
    public int sumColumnWhere(String column,String where) {
        // where follows "1=1 ", so it must begin with a connective such as "and".
        String sql = "select sum(" + column + ") from " + this.tableName+" where 1=1 "+where;
        // Logs the full statement at debug level under the tag TAG before running it.
        Log.d("TAG", sql);
        int number = 0;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        if (!(cursor.getColumnCount() == 0)) {
            cursor.moveToFirst();
            // Reads the result the same way as sumColumn, as an int from the first column.
            number = cursor.getInt(0);
        }
        cursor.close();
        return number;
    }
}
