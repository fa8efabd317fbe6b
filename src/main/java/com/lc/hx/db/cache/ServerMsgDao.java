/*
 * Reads and writes server message rows of TB_SERVERMSG for one receiver id (toid), and joins
 * TB_USERINFO only for keyword search. The constructor builds the parameterized SQL strings once
 * from tableName. Each list method binds toid, an id bound and a row limit, runs rawQuery, and
 * maps every row through readEntity inside a try/finally that closes the cursor. Most queries keep
 * only message types starting with 50. Writes go through BaseDao helpers with values escaped by
 * quote, and saves are upserts keyed on sid.
 */
package com.lc.hx.db.cache;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.lc.common.db.BaseDao;
import com.lc.common.db.CursorWrapper;
import com.lc.common.db.DatabaseHelper;
import com.lc.common.util.DateUtils;
import com.lc.hx.db.entity.DserverMsg;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ServerMsgDao extends BaseDao<DserverMsg> {
	private String sqlPageBefore;
	private String sqlPageAfter;
	private String sqlSearch;
	private String sqlBeforeType5011;

	private String sqlBeforeType5013;
	private String sqlFilterByType;
	private String sqlByDate;
	private String sqlBeforeFromid;
	private String sqlDateGroups;

	public ServerMsgDao(DatabaseHelper db) {
		super(db, "TB_SERVERMSG");
		// Older page: the inner query takes the count newest rows below the id bound, and the
		// outer query flips them to ascending order. For example, with ids 1 to 10, start 8 and
		// count 3, the result is 5, 6, 7.
		sqlPageBefore = "select * from ( select * from " + tableName + " where toid = ? and id < ? and mtp like '50%' order by id desc limit ? ) order by id asc";
		// Newer page: rows with ids above the bound, oldest first, so repeated calls walk forward
		// from the last id seen.
		sqlPageAfter = "select * from " + tableName + " where toid = ? and id > ? and mtp like '50%' order by id asc limit ?";
		// Matches the message text or the sender's remark, and matches the username only when the
		// remark is null or empty. The left join keeps messages whose sender has no TB_USERINFO
		// row; those can match on text alone.
		sqlSearch = "select a.* from " + tableName + " a left join TB_USERINFO b on a.fromid = b.userid where a.toid = ? and a.mtp like '50%' and (a.srvmsg like ? or b.remark like ? or ((b.remark is null or b.remark = '') and b.username like ?)) order by id desc limit ?";
		// Unlike sqlPageBefore, the 5011 and 5013 queries return rows newest first.
		sqlBeforeType5011 = "select * from " + tableName + " where toid = ? and id < ? and mtp = '5011' order by id desc limit ?";
		sqlBeforeType5013 = "select * from " + tableName + " where toid = ? and id < ? and mtp = '5013' order by id desc limit ?";
		// The two %s slots are filled by searchFiles, first with a filetype condition and then
		// with an ORDER BY term, before the ? values are bound.
		sqlFilterByType = "select * from " + tableName + " where toid = ? and id < ? and mtp = '5020' %s order by %s limit ?";
		// Type 5001 is left out here and in sqlDateGroups, although the paging queries keep it.
		sqlByDate = "select * from " + tableName + " where toid = ? and mtp like '50%' and mtp != '5001' and REPLACE(createdate, '-', '') like ? order by id desc";
		sqlBeforeFromid = "select * from " + tableName + " where mtp like '50%' and toid = ? and id < ? and fromid = ? order by id desc limit ?";
		// Returns the distinct days (yyyyMMdd) of createdate, which messages write as
		// "yyyy-MM-dd HH:mm:ss": its dashes are dropped. With no ORDER BY, the row order is not fixed.
		sqlDateGroups = "SELECT SUBSTR(REPLACE(createdate, '-', ''), 1, 8) AS msgdate FROM TB_SERVERMSG WHERE mtp LIKE '50%' and mtp != '5001' AND toid = ? AND REPLACE(createdate, '-', '') LIKE ? GROUP BY msgdate";
	}

	/**
	 * 保存消息内容
	 *
	 * @param data
	 */
	public int saveMsg(DserverMsg data) {
		// Upsert keyed on sid: returns 1 when a new row is inserted and 0 when an existing row is
		// overwritten.
		int newMsg = 0;
		String where = " and sid=" + quote(data.getSid());
		DserverMsg _data = findFirst(where);
		if (_data != null) {
			updateWhere(data, where);
		} else {
			insert(data);
			newMsg = 1;
		}
		return newMsg;
	}

	/**
	 * 保存消息内容，已存在时把消息内容置空后更新
	 * @param data
	 * @return
	 */
	public int saveMsgClearingSrvmsg(DserverMsg data) {
		int newMsg = 0;
		String where = " and sid=" + quote(data.getSid());
		DserverMsg _data = findFirst(where);
		if (_data != null) {
			// This also changes the caller's object, so its srvmsg is null after the call.
			data.setSrvmsg(null);
			updateWhere(data, where);
		} else {
			insert(data);
			newMsg = 1;
		}
		return newMsg;
	}

	/**
	 * 根据toid删除消息
	 *
	 * @param toid
	 */
	public void removeByToid(String toid) {
		// Only message types starting with 50 are removed for this toid.
		deleteWhere(" and toid = " + quote(toid) + " and mtp like '50%'");
	}

	/**
	 * 根据消息唯一标识删除消息
	 *
	 * @param sid
	 */
	public void removeBySid(String sid) {
		// Deletes by sid regardless of toid or message type.
		deleteWhere(" and sid = " + quote(sid));
	}

	/**
	 * 根据消息ID删除消息
	 *
	 * @param srvmid
	 */
	public void removeBySrvmid(long srvmid) {
		deleteWhere(" and srvmid = " + srvmid);
	}

	public void markForwarded(long srvmid, String fromid){
		// Type 5040 still matches the '50%' filter, so a forwarded message stays in the lists and
		// in search results.
		String sql = "update " + tableName + " set mtp='5040', fromid=? where srvmid = ?";
		executeWithArgs(sql, new Object[]{String.valueOf(fromid), String.valueOf(srvmid)});
	}

	/**
	 * 根据消息ID查询消息
	 *
	 * @param srvmid
	 * @return
	 */
	public DserverMsg getBySrvmid(long srvmid) {
		return findFirst(" and srvmid = '" + srvmid + "'");
	}

	/**
	 * 根据sid查询消息
	 *
	 * @param sid
	 * @return
	 */
	public DserverMsg getBySid(String sid) {
		return findFirst(" and sid = " + quote(sid));
	}

	/**
	 * 查询当前消息的最新列表
	 *
	 * @param toid  目标对象的id
	 * @param start 起始条数（从最新记录向前排序）
	 * @param count 要查询的记录条数
	 */
	public List<DserverMsg> listRecentByToid(String toid, int start, int count) {
		List<DserverMsg> result = new ArrayList<DserverMsg>();
		// LIMIT start, count skips the start newest rows. For example, start 20 and count 20 yield
		// the 21st to 40th newest rows, which are then reordered oldest first.
		String sql = "select * from (select * from " + tableName + " where toid = ?"
				+ " and mtp like '50%' order by id desc limit "
				+ start + ", " + count + " ) order by id asc";
		SQLiteDatabase db = helper.getReadableDatabase();
		CursorWrapper c = new CursorWrapper(db.rawQuery(sql, new String[]{String.valueOf(toid)}));
		try {
			while (c.moveToNext()) {
				result.add(readEntity(c));
			}
		} finally {
			c.close();
		}
		return result;
	}

	/**
	 * 分页查询消息(向后查询)
	 *
	 * @param toid  目标id
	 * @param start 起始的id
	 * @param count 要查询的记录条数
	 * @return
	 */
	public List<DserverMsg> listPageBefore(String toid, int start, int count) {
		List<DserverMsg> result = new ArrayList<DserverMsg>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// The bindings follow the placeholder order: toid, id bound, limit.
		CursorWrapper c = new CursorWrapper(db.rawQuery(sqlPageBefore, new String[]{toid, "" + start, "" + count}));
		try {
			while (c.moveToNext()) {
				result.add(readEntity(c));
			}
		} finally {
			c.close();
		}
		return result;
	}

	/**
	 * 分页查询消息(向前)
	 *
	 * @param toid  目标id
	 * @param start 起始的id
	 * @param count 要查询的记录条数
	 * @return
	 */
	public List<DserverMsg> listPageAfter(String toid, int start, int count) {
		List<DserverMsg> result = new ArrayList<DserverMsg>();
		SQLiteDatabase db = helper.getReadableDatabase();
		CursorWrapper c = new CursorWrapper(db.rawQuery(sqlPageAfter, new String[]{toid, "" + start, "" + count}));
		try {
			while (c.moveToNext()) {
				result.add(readEntity(c));
			}
		} finally {
			c.close();
		}
		return result;
	}

	/**
	 * 搜索（联系人或群组）消息
	 *
	 * @param toid  目标id
	 * @param key   关键字
	 * @param count 要查询的记录条数
	 * @return
	 */
	public List<DserverMsg> searchMsgs(String toid, String key, int count) {
		List<DserverMsg> result = new ArrayList<DserverMsg>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Wrapping key in % on both sides gives a contains match; any % or _ inside key also acts
		// as a LIKE wildcard.
		key = "%" + key + "%";
		// key is bound three times, once for each LIKE; results come newest first, with at most
		// count rows.
		CursorWrapper c = new CursorWrapper(db.rawQuery(sqlSearch, new String[]{toid, key, key, key, "" + count}));
		try {
			while (c.moveToNext()) {
				result.add(readEntity(c));
			}
		} finally {
			c.close();
		}
		return result;
	}

	/**
	 * 查询消息类型为5011的消息
	 *
	 * @param toid
	 * @param start
	 * @param count
	 * @return
	 */
	public List<DserverMsg> listBeforeType5011(String toid, int start, int count) {
		List<DserverMsg> result = new ArrayList<DserverMsg>();
		SQLiteDatabase db = helper.getReadableDatabase();
		CursorWrapper c = new CursorWrapper(db.rawQuery(sqlBeforeType5011, new String[]{toid, "" + start, "" + count}));
		try {
			while (c.moveToNext()) {
				result.add(readEntity(c));
			}
		} finally {
			c.close();
		}
		return result;
	}

	/**
	 * 查询消息类型为5013的消息
	 *
	 * @param toid
	 * @param start
	 * @param count
	 * @return
	 */
	public List<DserverMsg> listBeforeType5013(String toid, int start, int count) {
		List<DserverMsg> result = new ArrayList<DserverMsg>();
		SQLiteDatabase db = helper.getReadableDatabase();
		CursorWrapper c = new CursorWrapper(db.rawQuery(sqlBeforeType5013, new String[]{toid, "" + start, "" + count}));
		try {
			while (c.moveToNext()) {
				result.add(readEntity(c));
			}
		} finally {
			c.close();
		}
		return result;
	}

	/**
	 * 分类别 排序方式 查询文件
	 *
	 * @param toid     接收者id
	 * @param sortType 排序方式 0最新上传 1文件名升序 2按文件大小从大到小
	 * @param fileType 文件类型
	 * @return
	 */
	public List<DserverMsg> searchFiles(String toid, int sortType, int fileType, int start, int count) {
		List<DserverMsg> result = new ArrayList<DserverMsg>();
		SQLiteDatabase db = helper.getReadableDatabase();
		String orderBy = "";
		// Any sortType other than 1 or 2 falls back to newest first.
		switch (sortType) {
			case 1:
				orderBy = "filename asc";
				break;
			case 2:
				orderBy = "filesize desc";
				break;
			default:
				orderBy = "id desc";
				break;
		}
		String whereCluase = "";
		// A fileType outside 0 to 4 leaves the filter empty, so every 5020 row below the id bound
		// is eligible.
		switch (fileType) {
			case 0://文档
				whereCluase = "and filetype in ('.txt', '.pdf', '.chm', '.doc', '.docx', '.xls', '.xlsx', '.ppt', '.pptx')";
				break;
			case 1://图片
				whereCluase = "and filetype in ('.png', '.jpeg', '.gif', '.jpg', '.webp', '.bmp')";
				break;
			case 2://视频
				whereCluase = "and filetype in ('.mp4', '.avi', '.3gpp', '.3gp', '.mov')";
				break;
			case 3://音频
				whereCluase = "and filetype in ('.mp3', '.aac', '.wav', '.flac', '.amr')";
				break;
			case 4://压缩文件
				whereCluase = "and filetype in ('.rar', '.zip', '.tar', '.gz')";
				break;
			default:
				break;
		}

		// For example, sortType 1 with fileType 1 gives "... mtp = '5020' and filetype in ('.png',
		// ...) order by filename asc limit ?".
		String sql = String.format(sqlFilterByType, whereCluase, orderBy);
		CursorWrapper c = new CursorWrapper(db.rawQuery(sql, new String[]{toid, "" + start, "" + count}));
		try {
			while (c.moveToNext()) {
				result.add(readEntity(c));
			}
		} finally {
			c.close();
		}


		return result;
	}

	/**
	 * 按时间查询列表数据
	 *
	 * @param toid
	 * @param date
	 * @return
	 */
	public List<DserverMsg> listByDate(String toid, Date date) {
		List<DserverMsg> result = new ArrayList<DserverMsg>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Prefix match: every message whose createdate, dashes dropped, starts with the day is returned.
		String strDate = DateUtils.format(date, DateUtils.DAY_FORMAT) + "%";
		// There is no limit: every matching row for that day is returned, newest first.
		CursorWrapper c = new CursorWrapper(db.rawQuery(sqlByDate, new String[]{toid, strDate}));
		try {
			while (c.moveToNext()) {
				result.add(readEntity(c));
			}
		} finally {
			c.close();
		}
		return result;
	}

	/**
	 * 查询指定发送者发送的消息列表
	 *
	 * @param toid   目标id ：群组id或用户id
	 * @param fromid 发送者id
	 * @param start
	 * @param count
	 * @return
	 */
	public List<DserverMsg> listByFromid(String toid, String fromid, int start, int count) {
		List<DserverMsg> result = new ArrayList<DserverMsg>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// The placeholder order is toid, id bound, fromid, limit, so start is bound before fromid
		// here.
		CursorWrapper c = new CursorWrapper(db.rawQuery(sqlBeforeFromid, new String[]{toid, "" + start, fromid, "" + count}));
		try {
			while (c.moveToNext()) {
				result.add(readEntity(c));
			}
		} finally {
			c.close();
		}
		return result;
	}

	/**
	 * 查询所有列举所有消息的发送日期（只包括年月日）
	 */
	public List<String> listMsgDates(String toid, String year) {
		List<String> result = new ArrayList<String>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// year is used as a prefix of createdate (dashes dropped), so only dates beginning with it are grouped.
		CursorWrapper c = new CursorWrapper(db.rawQuery(sqlDateGroups, new String[]{toid, year + "%"}));
		try {
			while (c.moveToNext()) {
				// Only the msgdate column is read, as yyyyMMdd text.
				result.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return result;
	}

	/**
	 * 列出类型为5011的所有消息
	 *
	 * @param toid
	 * @return
	 */
	public List<DserverMsg> listAllType5011(String toid) {
		List<DserverMsg> result = new ArrayList<DserverMsg>();
		// There is no id bound or limit: every 5011 row for toid is returned, oldest first.
		String sql = "select * from " + tableName + " where toid = ? and mtp = '5011' order by id asc";
		SQLiteDatabase db = helper.getReadableDatabase();
		CursorWrapper c = new CursorWrapper(db.rawQuery(sql, new String[]{String.valueOf(toid)}));
		try {
			while (c.moveToNext()) {
				result.add(readEntity(c));
			}
		} finally {
			c.close();
		}
		return result;
	}

	/**
	 * 重置未完成的消息状态（1、7改为3，4改为5）
	 */
	public void cleanupSrvstates() {
		// The two updates run as separate statements. The states they write (3 and 5) are not
		// among the states they read, so running them in the other order gives the same outcome.
		String sql = "update " + tableName + " set srvstate = '3' where srvstate = '1' or srvstate = '7'";
		helper.execute(sql);
		sql = "update " + tableName + " set srvstate = '5' where srvstate = '4'";
		helper.execute(sql);
	}

	/**
	 * sqlEscapeString wraps the text in single quotes and doubles any inner quotes; a null value
	 * becomes the quoted text null.
	 */
	private static String quote(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
}
