package com.lc.hx.db.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lc.common.db.DatabaseHelper;

/**
 * 会话表 TB_CONVERSION 的数据访问：每个会话（群聊或好友的 groupid）一行，
 * 存最后一条消息的摘要、时间、未读数和是否被@。
 */
public class ChannelDao {

	private static final String TABLE = "TB_CONVERSION";

	private DatabaseHelper helper;

	public ChannelDao(DatabaseHelper helper) {
		this.helper = helper;
	}

	/**
	 * Stores the summary and time of the newest message of the conversation, creating its row when
	 * needed. A counted message (showpush) raises the unread number by one. Returns the unread
	 * number after the change.
	 */
	public int updateLastMessage(String groupId, String content, String receivetime, boolean showpush) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("content", content);
		values.put("receivetime", receivetime);
		int unread = unreadOf(db, groupId);
		if (unread < 0) {
			unread = showpush ? 1 : 0;
			values.put("groupid", groupId);
			values.put("unreadnum", unread);
			db.insert(TABLE, null, values);
		} else {
			if (showpush) {
				unread++;
				values.put("unreadnum", unread);
			}
			db.update(TABLE, values, "groupid = ?", new String[]{groupId});
		}
		return unread;
	}

	public void markMentioned(String groupId) {
		helper.executeWithArgs("update " + TABLE + " set isait = 1 where groupid = ?", new Object[]{groupId});
	}

	/**
	 * Clears the unread number and the mention flag.
	 */
	public void markRead(String groupId) {
		helper.executeWithArgs("update " + TABLE + " set unreadnum = 0, isait = 0 where groupid = ?", new Object[]{groupId});
	}

	/**
	 * A read conversation gets an unread number of one; one with unread messages keeps its number.
	 */
	public void markUnread(String groupId) {
		helper.executeWithArgs("update " + TABLE + " set unreadnum = 1 where groupid = ? and unreadnum < 1", new Object[]{groupId});
	}

	public void delete(String groupId) {
		helper.deleteRowsWithArgs(TABLE, "groupid = ?", new String[]{groupId});
	}

	public void deleteAll() {
		helper.deleteRows(TABLE, null);
	}

	/**
	 * -1 when the conversation has no row.
	 */
	private int unreadOf(SQLiteDatabase db, String groupId) {
		Cursor cursor = db.rawQuery("select unreadnum from " + TABLE + " where groupid = ?", new String[]{groupId});
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : -1;
		} finally {
			cursor.close();
		}
	}
}
