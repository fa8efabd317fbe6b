/*
 * Adds and clears group labels in TB_GROUP_LABEL. save inserts without a lookup, so saving one
 * label twice stores two rows until deleteByGroupId removes them.
 */
package com.lc.hx.db.cache;

import com.lc.common.db.BaseDao;
import com.lc.common.db.DatabaseHelper;
import com.lc.hx.db.entity.DgroupLabel;

/**
 * 群聊标签表 TB_GROUP_LABEL 的数据访问，一行一个 (groupid, labelname)。
 */
public class ReminderDao extends BaseDao<DgroupLabel> {

	public ReminderDao(DatabaseHelper db) {
		super(db, "TB_GROUP_LABEL");
	}

	public void save(DgroupLabel label) {
		insert(label);
	}

	public void deleteByGroupId(String groupId) {
		helper.deleteRowsWithArgs(tableName, "groupid = ?", new String[]{groupId});
	}
}
