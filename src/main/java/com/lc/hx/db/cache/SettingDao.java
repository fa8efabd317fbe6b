/*
 * Adds and clears friend labels in TB_LABEL. save inserts without a lookup, so a repeated pair is
 * stored twice until deleteByUserid removes it.
 */
package com.lc.hx.db.cache;

import com.lc.common.db.BaseDao;
import com.lc.common.db.DatabaseHelper;
import com.lc.hx.db.entity.Dlabel;

/**
 * 个人标签表 TB_LABEL 的数据访问：用户给好友设置的标签，一行一个 (userid, labelname)。
 */
public class SettingDao extends BaseDao<Dlabel> {

	public SettingDao(DatabaseHelper db) {
		super(db, "TB_LABEL");
	}

	public void save(Dlabel label) {
		insert(label);
	}

	public void deleteByUserid(String userid) {
		helper.deleteRowsWithArgs(tableName, "userid = ?", new String[]{userid});
	}
}
