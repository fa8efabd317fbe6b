package com.lc.hx.db.cache;

import com.lc.common.db.BaseDao;
import com.lc.common.db.DatabaseHelper;
import com.lc.hx.db.entity.DcallPhone;

/**
 * 云呼号码表 TB_CALL_PHONE 的数据访问：通话的各方，serial 是 TB_CALL_LOG 行的 id。
 */
public class ContactDao extends BaseDao<DcallPhone> {

	public ContactDao(DatabaseHelper db) {
		super(db, "TB_CALL_PHONE");
	}

	/**
	 * Sets the state of a party of the newest call, found by user id or, for a party without an
	 * account, by phone number.
	 */
	public void update(String state, String userId, String userTel) {
		executeWithArgs("update " + tableName + " set state = ? where (userid = ? or callphone = ?)"
				+ " and serial = (select serial from " + tableName + " order by id desc limit 1)",
				new Object[]{state, String.valueOf(userId), String.valueOf(userTel)});
	}
}
