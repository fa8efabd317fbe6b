/*
 * Stores friend relations in TB_FRIEND through the BaseDao helpers. Both save and deleteBySid find
 * rows by sid, and save checks for a row before it decides to insert or update.
 */
package com.lc.hx.db.cache;

import com.lc.common.db.BaseDao;
import com.lc.common.db.ContentValuesMapper;
import com.lc.common.db.DatabaseHelper;
import com.lc.hx.db.entity.Dfriend;

/**
 * 好友表 TB_FRIEND 的数据访问，sid 是好友关系的服务器 id。
 */
public class FriendDao extends BaseDao<Dfriend> {

	public FriendDao(DatabaseHelper db) {
		super(db, "TB_FRIEND");
	}

	/**
	 * Keyed on sid. Returns 1 on insert and 0 on update.
	 */
	public int save(Dfriend friend) {
		String[] key = {String.valueOf(friend.getSid())};
		// The lookup runs before the write, so saving one sid twice gives an insert and then an
		// update. A null sid becomes the text "null" in the key.
		if (queryRawArgs("select * from " + tableName + " where sid = ?", key).isEmpty()) {
			insert(friend);
			return 1;
		}
		helper.getWritableDatabase().update(tableName, ContentValuesMapper.toContentValues(friend), "sid = ?", key);
		return 0;
	}

	public void deleteBySid(String sid) {
		helper.deleteRowsWithArgs(tableName, "sid = ?", new String[]{sid});
	}
}
