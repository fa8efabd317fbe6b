/*
 * Adds, to BaseDao's access to TB_EMOJI_PACKET, a delete of the rows whose sid matches, with sid
 * passed as a bound argument.
 */
package com.lc.hx.db.cache;

import com.lc.common.db.BaseDao;
import com.lc.common.db.DatabaseHelper;
import com.lc.hx.db.entity.DemojiPacket;

/**
 * 表情包信息表 TB_EMOJI_PACKET 的数据访问，sid 是表情包的服务器 id。
 */
public class CategoryDao extends BaseDao<DemojiPacket> {

	public CategoryDao(DatabaseHelper db) {
		super(db, "TB_EMOJI_PACKET");
	}

	public void deleteById(String sid) {
		helper.deleteRowsWithArgs(tableName, "sid = ?", new String[]{sid});
	}
}
