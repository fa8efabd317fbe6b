/*
 * Maps collect records between the transfer-layer HxCollect objects and the database. Inserts,
 * full loads and deletes go through the memo DAO from DatabaseManager, copying fields between
 * HxCollect and Dcollect. Paged, filename and cid lookups run raw SQL on the helper's readable
 * database instead. Every raw query left-joins tb_group and tb_friend to put a display name at
 * column 0, ahead of all TB_COLLECT columns, and the three cursor readers map results by column
 * position.
 */
package com.lc.hx.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lc.hx.db.DatabaseManager;
import com.lc.hx.db.entity.Dcollect;
import com.lc.hx.transfer.entity.HxCollect;

import java.util.ArrayList;
import java.util.List;

public class CollectDao {

	/**
	 * Base paged query: rows with id below the first argument, newest first, capped at the second
	 * argument. gname is tb_group.gname when toid matches a group. Otherwise it is the username of
	 * the tb_userinfo row whose userid is on the tb_friend row with groupid equal to toid, or null
	 * if neither matches. The other constants repeat this select and these joins and differ only
	 * in the WHERE clause.
	 */
	private static final String QUERY_BEFORE_ID = "Select case when g.gname is null then (select username from tb_userinfo where userid=f.userid)  else g.gname end gname," +
			"c.* From  TB_COLLECT c left join tb_group g on c.toid = g.groupid  left join tb_friend f on c.toid = f.groupid " +
			"WHERE c.id < ? order by id desc limit ?";

	/**
	 * Keeps only msgtype '5011' or '5021'; the parentheses keep the OR inside the id condition.
	 */
	private static final String QUERY_BEFORE_ID_FILTERED_TYPES = "Select case when g.gname is null then (select username from tb_userinfo where userid=f.userid)  else g.gname end gname," +
			"c.* From  TB_COLLECT c left join tb_group g on c.toid = g.groupid  left join tb_friend f on c.toid = f.groupid " +
			"WHERE c.id < ? and ( c.msgtype = '5011' or c.msgtype = '5021' ) order by id desc limit ?";

	private static final String QUERY_BEFORE_ID_MSG_5013 = "Select case when g.gname is null then (select username from tb_userinfo where userid=f.userid)  else g.gname end gname," +
			"c.* From  TB_COLLECT c left join tb_group g on c.toid = g.groupid  left join tb_friend f on c.toid = f.groupid " +
			"WHERE c.id < ? and c.msgtype = '5013' order by id desc limit ?";

	private static final String QUERY_BEFORE_ID_MSG_5020 = "Select case when g.gname is null then (select username from tb_userinfo where userid=f.userid)  else g.gname end gname," +
			"c.* From  TB_COLLECT c left join tb_group g on c.toid = g.groupid  left join tb_friend f on c.toid = f.groupid " +
			"WHERE c.id < ? and c.msgtype = '5020' order by id desc limit ?";

	private static final String QUERY_BEFORE_ID_MSG_5014 = "Select case when g.gname is null then (select username from tb_userinfo where userid=f.userid)  else g.gname end gname," +
			"c.* From  TB_COLLECT c left join tb_group g on c.toid = g.groupid  left join tb_friend f on c.toid = f.groupid " +
			"WHERE c.id < ? and c.msgtype = '5014' order by id desc limit ?";

	/**
	 * Substring match on filename with no row limit; the caller supplies the surrounding %
	 * wildcards.
	 */
	private static final String QUERY_BY_FILENAME = "Select case when g.gname is null then (select username from tb_userinfo where userid=f.userid)  else g.gname end gname," +
			"c.* From  TB_COLLECT c left join tb_group g on c.toid = g.groupid  left join tb_friend f on c.toid = f.groupid " +
			"WHERE c.filename LIKE ? order by id desc";

	/**
	 * All rows for one cid, highest id first, without paging.
	 */
	private static final String QUERY_BY_CID = "Select case when g.gname is null then (select username from tb_userinfo where userid=f.userid)  else g.gname end gname," +
			"c.* From  TB_COLLECT c left join tb_group g on c.toid = g.groupid  left join tb_friend f on c.toid = f.groupid " +
			"where cid = ? order by id desc";

	/**
	 * Copies the stored fields onto a new Dcollect and hands it to the memo DAO; gname and indexId
	 * are not copied.
	 */
	public void insert(HxCollect collect) {
		Dcollect value = new Dcollect();
		value.setCid(collect.getCid());
		value.setCreatetime(collect.getCreatetime());
		value.setFileid(collect.getFileid());
		value.setFromid(collect.getFromid());
		value.setMsginfo(collect.getMsginfo());
		value.setToid(collect.getToid());
		value.setFilename(collect.getFilename());
		value.setMsgtype(collect.getMsgtype());

		value.setSid(collect.getSid());

		DatabaseManager.getInstance().getMemoDao().insert(value);
	}

	/**
	 * Inserts one row per element in list order through insert; an empty list does nothing.
	 */
	public void insertAll(List<HxCollect> list) {
		for (HxCollect collect : list) {
			insert(collect);
		}
	}

	/**
	 * Returns an empty list, not null, when there are no rows, unlike the cursor-based queries
	 * below; gname and indexId stay unset.
	 */
	public List<HxCollect> loadAll(){
		List<HxCollect> result = new ArrayList<>();
		List<Dcollect>list = DatabaseManager.getInstance().getMemoDao().queryAll();
		HxCollect collect;
		for (Dcollect item : list) {
			collect = new HxCollect();
			collect.setCid(item.getCid());
			collect.setFilename(item.getFilename());
			collect.setCreatetime(item.getCreatetime());
			collect.setFromid(item.getFromid());
			collect.setToid(item.getToid());
			collect.setSid(item.getSid());
			collect.setMsgtype(item.getMsgtype());
			collect.setFileid(item.getFileid());
			collect.setMsginfo(item.getMsginfo());
			result.add(collect);
		}
		return result;
	}

	/**
	 * 根据收藏类型分页查询 id 小于 indexId 的收藏
	 * @param type "1" 全部 "2" 类型5011或5021 "3" 类型5013 "4" 类型5020 "5" 类型5014
	 * @return 没有数据时返回 null
	 */
	@SuppressWarnings("TryFinallyCanBeTryWithResources") public List<HxCollect> queryByTypeBeforeId(String type, int indexId, int count) {
		Cursor cursor = null;
		List<HxCollect>list = null;
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
			// type is first mapped to 0-4. Any other string leaves -1, so no query runs, cursor
			// stays null and null is returned. A null type throws inside the try, is caught, and
			// also yields null. Example: type "3", indexId 100, count 20 gives typeCode 2 and runs
			// the 5013 query with "100" and "20", returning at most 20 rows with id below 100,
			// highest first.
			int typeCode = -1;
			switch (type) {
				case "1":
					typeCode = 0;
					break;
				case "2":
					typeCode = 1;
					break;
				case "3":
					typeCode = 2;
					break;
				case "4":
					typeCode = 3;
					break;
				case "5":
					typeCode = 4;
					break;
				default:
					break;
			}
			switch (typeCode) {
				case 0:
					cursor = db.rawQuery(QUERY_BEFORE_ID, new String[] { indexId + "", count + "" });
					break;
				case 1:
					cursor = db.rawQuery(QUERY_BEFORE_ID_FILTERED_TYPES, new String[] { indexId + "", count + "" });
					break;
				case 2:
					cursor = db.rawQuery(QUERY_BEFORE_ID_MSG_5013, new String[] { indexId + "", count + "" });
					break;
				case 3:
					cursor = db.rawQuery(QUERY_BEFORE_ID_MSG_5020, new String[] { indexId + "", count + "" });
					break;
				case 4:
					cursor = db.rawQuery(QUERY_BEFORE_ID_MSG_5014, new String[] { indexId + "", count + "" });
					break;
				default:
					break;
			}
			// An empty result leaves list null, so callers must treat null as no data.
			if (cursor != null && cursor.getCount() > 0) {
				list = new ArrayList<>();
				while (cursor.moveToNext()) {
					HxCollect collect = new HxCollect();
					// Positions follow the SELECT: 0 is the computed gname, and 1 onward are
					// TB_COLLECT's columns in table order, with position 1 stored as indexId.
					// Reordering the table's columns or the select list shifts every field.
					collect.setGname(cursor.getString(0));
					collect.setIndexId(cursor.getString(1));
					collect.setToid(cursor.getString(2));
					collect.setFromid(cursor.getString(3));
					collect.setSid(cursor.getString(4));
					collect.setCid(cursor.getString(5));
					collect.setFilename(cursor.getString(6));
					collect.setFileid(cursor.getString(7));
					collect.setMsgtype(cursor.getString(8));
					collect.setMsginfo(cursor.getString(9));
					collect.setCreatetime(cursor.getString(10));
					list.add(collect);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on both the success and the exception path.
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	@SuppressWarnings("TryFinallyCanBeTryWithResources") public List<HxCollect> searchByFileName(String filename) {
		Cursor cursor = null;
		List<HxCollect> list = null;
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
			// Wraps the term in %, so "doc" becomes "%doc%" and matches anywhere in filename. Any
			// % or _ in the term also acts as a LIKE wildcard, and a null filename becomes
			// "%null%".
			cursor = db.rawQuery(QUERY_BY_FILENAME, new String[] { "%" + filename + "%" });
			if (cursor != null && cursor.getCount() > 0) {
				list = new ArrayList<>();
				while (cursor.moveToNext()) {
					HxCollect collect = new HxCollect();
					collect.setGname(cursor.getString(0));
					// Position 1 is skipped, so indexId stays unset on search results.
					collect.setToid(cursor.getString(2));
					collect.setFromid(cursor.getString(3));
					collect.setSid(cursor.getString(4));
					collect.setCid(cursor.getString(5));
					collect.setFilename(cursor.getString(6));
					collect.setFileid(cursor.getString(7));
					collect.setMsgtype(cursor.getString(8));
					collect.setMsginfo(cursor.getString(9));
					collect.setCreatetime(cursor.getString(10));
					list.add(collect);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	@SuppressWarnings("TryFinallyCanBeTryWithResources") public List<HxCollect> queryByCid(String cid) {
		Cursor cursor = null;
		List<HxCollect> list = null;
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
			// cid is the single bound argument; empty results and failures both give null.
			cursor = db.rawQuery(QUERY_BY_CID, new String[] { cid });
			if (cursor != null && cursor.getCount() > 0) {
				list = new ArrayList<>();
				while (cursor.moveToNext()) {
					HxCollect collect = new HxCollect();
					collect.setGname(cursor.getString(0));
					collect.setToid(cursor.getString(2));
					collect.setFromid(cursor.getString(3));
					collect.setSid(cursor.getString(4));
					collect.setCid(cursor.getString(5));
					collect.setFilename(cursor.getString(6));
					collect.setFileid(cursor.getString(7));
					collect.setMsgtype(cursor.getString(8));
					collect.setMsginfo(cursor.getString(9));
					collect.setCreatetime(cursor.getString(10));
					list.add(collect);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Delegates to the memo DAO, keyed by cid.
	 */
	public void deleteById(String cid) {
		DatabaseManager.getInstance().getMemoDao().deleteById(cid);
	}

	/**
	 * Each element is passed to deleteById as a cid, one delete per element.
	 */
	public void deleteAllById(List<String> userIds) {
		for (String cid : userIds) {
			deleteById(cid);
		}
	}

}
