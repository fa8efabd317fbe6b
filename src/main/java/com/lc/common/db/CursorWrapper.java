/*
 * Wraps an Android Cursor and passes Cursor calls through to it, so BaseDao can iterate query
 * results and read columns through one concrete type. Besides the interface methods, it adds
 * ByName getters that look up a column index and read it in one call. The wrapper keeps no state
 * beyond the wrapped cursor, so the row position and the open or closed state belong to that
 * cursor.
 */
package com.lc.common.db;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

public class CursorWrapper implements Cursor {
    /**
     * Every position change, read and close acts on this cursor; closing the wrapper closes it.
     */
    private Cursor cursor;

    public CursorWrapper(Cursor cursor) {
        // A null cursor is accepted here and fails at the first delegated call with a
        // NullPointerException.
        this.cursor = cursor;
    }

    @Override
    public int getCount() {
        return cursor.getCount();
    }

    @Override
    public int getPosition() {
        return cursor.getPosition();
    }

    @Override
    public boolean move(int offset) {
        // offset is relative to the current row, and a negative value moves backward; returns
        // false when the move leaves the result set.
        return cursor.move(offset);
    }

    @Override
    public boolean moveToPosition(int position) {
        // position is zero-based, and -1 means before the first row.
        return cursor.moveToPosition(position);
    }

    @Override
    public boolean moveToFirst() {
        return cursor.moveToFirst();
    }

    @Override
    public boolean moveToLast() {
        return cursor.moveToLast();
    }

    @Override
    public boolean moveToNext() {
        // Starting before the first row, the first call lands on row 0, and a call made on the
        // last row returns false, which ends BaseDao's read loops.
        return cursor.moveToNext();
    }

    @Override
    public boolean moveToPrevious() {
        return cursor.moveToPrevious();
    }

    @Override
    public boolean isFirst() {
        return cursor.isFirst();
    }

    @Override
    public boolean isLast() {
        return cursor.isLast();
    }

    @Override
    public boolean isBeforeFirst() {
        return cursor.isBeforeFirst();
    }

    @Override
    public boolean isAfterLast() {
        return cursor.isAfterLast();
    }

    @Override
    public int getColumnIndex(String columnName) {
        // Returns -1 for a name that is not in the result, whereas getColumnIndexOrThrow throws
        // IllegalArgumentException.
        return cursor.getColumnIndex(columnName);
    }

    @Override
    public int getColumnIndexOrThrow(String columnName)
            throws IllegalArgumentException {
        return cursor.getColumnIndexOrThrow(columnName);
    }

    @Override
    public String getColumnName(int columnIndex) {
        return cursor.getColumnName(columnIndex);
    }

    @Override
    public String[] getColumnNames() {
        return cursor.getColumnNames();
    }

    @Override
    public int getColumnCount() {
        return cursor.getColumnCount();
    }

    @Override
    public byte[] getBlob(int columnIndex) {
        return cursor.getBlob(columnIndex);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public int getType(int columnIndex) {
        // Cursor.getType exists only from Honeycomb on, so on older levels every column is
        // reported as FIELD_TYPE_NULL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return cursor.getType(columnIndex);
        } else {
            return Cursor.FIELD_TYPE_NULL;
        }

    }

    @Override
    public String getString(int columnIndex) {
        return cursor.getString(columnIndex);
    }

    public String getStringByName(String columnName) {
        // The ByName getters combine getColumnIndex with the indexed read, so an unknown name
        // passes -1 to the read.
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    @Override
    public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
        cursor.copyStringToBuffer(columnIndex, buffer);
    }

    @Override
    public short getShort(int columnIndex) {
        return cursor.getShort(columnIndex);
    }

    public Short getShortByName(String columnName) {
        // The primitive short read from the cursor is autoboxed into the Short return type.
        return cursor.getShort(cursor.getColumnIndex(columnName));
    }

    @Override
    public int getInt(int columnIndex) {
        return cursor.getInt(columnIndex);
    }

    public int getIntByName(String columnName) {
        return cursor.getInt(cursor.getColumnIndex(columnName));
    }

    @Override
    public long getLong(int columnIndex) {
        return cursor.getLong(columnIndex);
    }

    public long getLongByName(String columnName) {
        return cursor.getLong(cursor.getColumnIndex(columnName));
    }

    @Override
    public float getFloat(int columnIndex) {
        return cursor.getFloat(columnIndex);
    }

    public float getFloatByName(String columnName) {
        return cursor.getFloat(cursor.getColumnIndex(columnName));
    }

    @Override
    public double getDouble(int columnIndex) {
        return cursor.getDouble(columnIndex);
    }

    public double getDoubleByName(String columnName) {
        return cursor.getDouble(cursor.getColumnIndex(columnName));
    }

    @Override
    public boolean isNull(int columnIndex) {
        return cursor.isNull(columnIndex);
    }

    public boolean isNullByName(String columnName) {
        // Call this before a numeric ByName getter when a SQL NULL must be told apart from a
        // stored value.
        return cursor.isNull(cursor.getColumnIndex(columnName));
    }

    @Override
    public void deactivate() {
        cursor.deactivate();
    }

    @Override
    public boolean requery() {
        // requery and deactivate are deprecated in the platform Cursor and are passed through
        // unchanged.
        return cursor.requery();
    }

    @Override
    public void close() {
        // Releases the wrapped cursor; BaseDao calls this in finally after its read loop.
        cursor.close();
    }

    @Override
    public boolean isClosed() {
        return cursor.isClosed();
    }

    @Override
    public void registerContentObserver(ContentObserver observer) {
        cursor.registerContentObserver(observer);
    }

    @Override
    public void unregisterContentObserver(ContentObserver observer) {
        cursor.unregisterContentObserver(observer);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        cursor.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        cursor.unregisterDataSetObserver(observer);
    }

    @Override
    public void setNotificationUri(ContentResolver cr, Uri uri) {
        cursor.setNotificationUri(cr, uri);
    }

    @Override
    public Uri getNotificationUri() {
        return null;
    }

    @Override
    public boolean getWantsAllOnMoveCalls() {
        return cursor.getWantsAllOnMoveCalls();
    }

    @Override
    public void setExtras(Bundle extras) {
    }

    @Override
    public Bundle getExtras() {
        // Extras and respond calls go straight to the wrapped cursor.
        return cursor.getExtras();
    }

    @Override
    public Bundle respond(Bundle extras) {
        return cursor.respond(extras);
    }

}
