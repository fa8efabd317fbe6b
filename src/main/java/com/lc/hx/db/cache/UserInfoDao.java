/*
 * Caches user profiles in TB_USERINFO, upserting by userid and looking rows up by userid or phone
 * number, with values escaped by quote.
 */
package com.lc.hx.db.cache;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.lc.common.db.BaseDao;
import com.lc.common.db.DatabaseHelper;
import com.lc.hx.db.entity.DuserInfo;

public class UserInfoDao  extends BaseDao<DuserInfo>{
	public UserInfoDao(DatabaseHelper db) {
		super(db, "TB_USERINFO");
	}

	/**
	 * 保存用户信息数据
	 */
	public int saveUserInfo(DuserInfo data){
		int newData = 0;
		// Returns 0 without writing when userid is null or empty; otherwise returns 1 on insert
		// and 0 on update.
		if (TextUtils.isEmpty(data.getUserid())) return newData;
		String where = " and userid=" + quote(data.getUserid());
		DuserInfo _data = findFirst(where);
		if (_data != null) {
			updateWhere(data, where);
		} else {
			insert(data);
			newData = 1;
		}
		return newData;
	}
	

	/**
	 * 根据用户id查询用户详情
	 * @param userid
	 * @return
	 */
	public DuserInfo getByUserid(String userid){
		String where = "";
		// A null or blank userid leaves the condition empty, so findFirst runs with no userid
		// filter.
		if (userid != null && userid.trim().length() > 0) {
			where = " and userid =" + quote(userid);
		}
		return findFirst(where);
	}

	/**
	 * 根据用户手机号查询用户详情
	 * @param utel
	 * @return
	 */
	public DuserInfo getByTel(String utel) {
		// A null utel is quoted as the text null, not matched as SQL NULL.
		String where = " and utel =" + quote(utel);
		return findFirst(where);
	}

	private static String quote(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
}
