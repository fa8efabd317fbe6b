/*
 * Reads and deletes favourite messages in TB_COLLECT through BaseDao. Deletes match the text cid,
 * not the local int id.
 */
package com.lc.hx.db.cache;

import com.lc.common.db.BaseDao;
import com.lc.common.db.DatabaseHelper;
import com.lc.hx.db.entity.Dcollect;

import java.util.List;

/**
 * 收藏表 TB_COLLECT 的数据访问，cid 是收藏的服务器 id。
 */
public class MemoDao extends BaseDao<Dcollect> {

	public MemoDao(DatabaseHelper db) {
		super(db, "TB_COLLECT");
	}

	/**
	 * Newest first.
	 */
	public List<Dcollect> queryAll() {
		return queryRaw("select * from " + tableName + " order by id desc");
	}

	/**
	 * Every local row that carries this cid is removed.
	 */
	public void deleteById(String cid) {
		helper.deleteRowsWithArgs(tableName, "cid = ?", new String[]{cid});
	}
}
