package com.lc.hx.db.cache;

import com.lc.common.db.BaseDao;
import com.lc.common.db.DatabaseHelper;
import com.lc.hx.db.entity.Dcharge;

import java.util.List;

/**
 * 资费表 TB_CHARGE 的数据访问，一行一个国家或地区。
 */
public class ChargeDao extends BaseDao<Dcharge> {

	public ChargeDao(DatabaseHelper db) {
		super(db, "TB_CHARGE");
	}

	/**
	 * G20 rows (gflag 1) first, then by sort letter and English name.
	 */
	public List<Dcharge> queryAll() {
		return queryRaw("select * from " + tableName + " order by gflag desc, keyword, ename");
	}

	/**
	 * Matches the keyword inside the Chinese name, the English name, the spelling or the code.
	 */
	public List<Dcharge> queryByKeyword(String keyword) {
		String like = "%" + keyword + "%";
		return queryRawArgs("select * from " + tableName + " where cname like ? or ename like ? or spellword like ? or code like ?"
				+ " order by keyword, ename", new String[]{like, like, like, like});
	}

	/**
	 * Looks a row up by its dialling code, such as "86". Returns null when there is none.
	 */
	public Dcharge queryOne(String code) {
		List<Dcharge> list = queryRawArgs("select * from " + tableName + " where code = ?", new String[]{code});
		return list.isEmpty() ? null : list.get(0);
	}
}
