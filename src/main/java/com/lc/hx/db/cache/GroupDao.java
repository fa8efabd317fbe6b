package com.lc.hx.db.cache;

import android.content.ContentValues;

import com.lc.common.db.BaseDao;
import com.lc.common.db.ContentValuesMapper;
import com.lc.common.db.DatabaseHelper;
import com.lc.hx.db.entity.Dgroup;

import java.util.List;

/**
 * 群聊表 TB_GROUP 的数据访问。sid 与 groupid 都存群的服务器 id。
 */
public class GroupDao extends BaseDao<Dgroup> {

	public GroupDao(DatabaseHelper db) {
		super(db, "TB_GROUP");
	}

	/**
	 * Keyed on sid. Null fields are left out, so an update keeps the stored value of every field
	 * the group does not carry. Returns 1 on insert and 0 on update.
	 */
	public int save(Dgroup group) {
		List<Dgroup> found = queryRawArgs("select * from " + tableName + " where sid = ?", new String[]{group.getSid()});
		if (found.isEmpty()) {
			insert(group);
			return 1;
		}
		ContentValues values = ContentValuesMapper.toContentValues(group);
		helper.getWritableDatabase().update(tableName, values, "sid = ?", new String[]{group.getSid()});
		return 0;
	}

	/**
	 * True when a group row that is not marked deleted has this groupid.
	 */
	public boolean exists(String groupId) {
		return !queryRawArgs("select * from " + tableName + " where groupid = ? and isdel != 1", new String[]{groupId}).isEmpty();
	}

	public void delete(String groupId) {
		helper.deleteRowsWithArgs(tableName, "groupid = ?", new String[]{groupId});
	}

	public void setDisturb(String groupId, boolean disturb) {
		setFlag("isdisturb", groupId, disturb);
	}

	public boolean isDisturb(String groupId) {
		return isFlagSet("isdisturb", groupId);
	}

	public void setShieldMsg(String groupId, boolean shield) {
		setFlag("shieldmsg", groupId, shield);
	}

	public boolean isShieldMsg(String groupId) {
		return isFlagSet("shieldmsg", groupId);
	}

	public void setStickTop(String groupId, boolean top) {
		setFlag("istop", groupId, top);
	}

	public boolean isStickTop(String groupId) {
		return isFlagSet("istop", groupId);
	}

	private void setFlag(String column, String groupId, boolean on) {
		executeWithArgs("update " + tableName + " set " + column + " = ? where groupid = ?", new Object[]{on ? 1 : 0, groupId});
	}

	/**
	 * A missing group counts as not set.
	 */
	private boolean isFlagSet(String column, String groupId) {
		return helper.queryInt("select count(1) from " + tableName + " where groupid = ? and " + column + " = 1", new String[]{groupId}) > 0;
	}
}
