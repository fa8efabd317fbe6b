/*
 * Binds DsmsDetail entities to table TB_SMS_DETAIL and adds nothing beyond the BaseDao operations.
 */
package com.lc.hx.db.cache;

import com.lc.common.db.BaseDao;
import com.lc.common.db.DatabaseHelper;
import com.lc.hx.db.entity.DsmsDetail;

public class SmsDetailDao  extends BaseDao<DsmsDetail>{

	public SmsDetailDao(DatabaseHelper db) {
		super(db, "TB_SMS_DETAIL");
	}

}
