package com.lc.hx.db.cache;

import com.lc.common.db.BaseDao;
import com.lc.common.db.ContentValuesMapper;
import com.lc.common.db.DatabaseHelper;
import com.lc.hx.db.entity.DgroupUser;

import java.util.List;

/**
 * 群成员表 TB_GROUPUSER 的数据访问，一行一个 (groupid, userid)。
 */
public class MemberDao extends BaseDao<DgroupUser> {

	public MemberDao(DatabaseHelper db) {
		super(db, "TB_GROUPUSER");
	}

	/**
	 * Keyed on groupid and userid, so a member saved again (for example after leaving and joining)
	 * keeps one row. Returns 1 on insert and 0 on update.
	 */
	public int save(DgroupUser member) {
		String[] key = {String.valueOf(member.getGroupid()), String.valueOf(member.getUserid())};
		List<DgroupUser> found = queryRawArgs("select * from " + tableName + " where groupid = ? and userid = ?", key);
		if (found.isEmpty()) {
			insert(member);
			return 1;
		}
		helper.getWritableDatabase().update(tableName, ContentValuesMapper.toContentValues(member), "groupid = ? and userid = ?", key);
		return 0;
	}

	/**
	 * Counts the rows of this user in this group that are not marked deleted.
	 */
	public int countMembers(String groupId, String userId) {
		return helper.queryInt("select count(1) from " + tableName + " where groupid = ? and userid = ? and isdel != 1", new String[]{groupId, userId});
	}
}
