/*
 * Binds Dsms entities to table TB_SMS, relying entirely on BaseDao operations.
 */
package com.lc.hx.db.cache;

import com.lc.common.db.BaseDao;
import com.lc.common.db.DatabaseHelper;
import com.lc.hx.db.entity.Dsms;

public class SmsDao extends BaseDao<Dsms>{

	public SmsDao(DatabaseHelper db) {
		super(db, "TB_SMS");
	}

}
