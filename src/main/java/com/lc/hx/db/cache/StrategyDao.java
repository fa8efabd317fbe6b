/*
 * Stores configuration rows of TB_STRATEGY keyed by a bkey and an optional skey. saveStrategy
 * upserts on those keys. Each getter reads the first row for a fixed or given key pair, skipping
 * rows whose isdel is 1.
 */
package com.lc.hx.db.cache;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.lc.common.db.BaseDao;
import com.lc.common.db.DatabaseHelper;
import com.lc.hx.db.entity.Dstrategy;

public class StrategyDao  extends BaseDao<Dstrategy>{

	public StrategyDao(DatabaseHelper db) {
		super(db, "TB_STRATEGY");
	}

	/**
	 * 保存配置信息（同步保存操作）
	 *
	 * @param data
	 */
	public int saveStrategy(Dstrategy data) {
		// Returns 1 when a row is inserted and 0 when matching rows are updated.
		int newData = 0;
		String where = " and bkey=" + quote(data.getBkey());
		// With an empty skey the match uses bkey alone, so the update touches every row that
		// shares that bkey.
		if (!TextUtils.isEmpty(data.getSkey())) {
			where += " and skey=" + quote(data.getSkey());
		}

		// Unlike the getters, this lookup does not skip rows with isdel 1, so a deleted row is
		// updated instead of a new one being inserted.
		Dstrategy _data = findFirst(where);
		if (_data != null) {
			updateWhere(data, where);
		} else {
			insert(data);
			newData = 1;
		}
		return newData;
	}

	/**
	 * 加载单联系人标签
	 * @param userid
	 * @return
	 */
	public Dstrategy getFriendByKey(String userid) {
		// Here skey holds the user id, while getFriendLabel uses the fixed skey label under the
		// same bkey.
		return findFirst(" and isdel != 1 and bkey='friend' and skey=" + quote(userid));
	}

	/**
	 * 加载联系人标签
	 *
	 * @return
	 */
	public Dstrategy getFriendLabel() {
		return findFirst(" and isdel != 1 and bkey='friend' and skey='label'");
	}

	/**
	 * 加载群组标签
	 *
	 * @return
	 */
	public Dstrategy getGroupLabel() {
		return findFirst(" and isdel != 1 and bkey='group' and skey='label'");
	}

	/**
	 * 查询单群组标签
	 * @param gid
	 * @return
	 */
	public Dstrategy getGroupByKey(String gid) {
		return findFirst(" and isdel != 1 and bkey='group' and skey=" + quote(gid));
	}

	/**
	 * 查询用户表情
	 * @return
	 */
	public Dstrategy getUserEmoji() {
		return findFirst(" and isdel != 1 and bkey='user' and skey='emoji'");
	}
	
	/**
	 * 查询表情仓库
	 * @return
	 */
	public Dstrategy getUserEmojiStore() {
		return findFirst(" and isdel != 1 and bkey='user' and skey='emojiStore'");
	}
	
	/**
	 * 系统提醒
	 * @return
	 */
	public Dstrategy getSystemRemind() {
		return findFirst(" and isdel != 1 and bkey='system' and skey='remind'");
	}

	private static String quote(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
}
