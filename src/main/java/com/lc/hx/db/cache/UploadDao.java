/*
 * Keeps upload task rows of TB_UPLOAD, addressed by taskid or by folderId plus fileName. Lookups,
 * updates and deletes pass BaseDao a condition fragment with quoted values. Listing and bulk state
 * changes use full SQL, and lists come newest first by createtime.
 */
package com.lc.hx.db.cache;

import android.database.DatabaseUtils;

import com.lc.common.db.BaseDao;
import com.lc.common.db.DatabaseHelper;
import com.lc.hx.db.entity.Dupload;

import java.util.List;
import java.util.Map;

public class UploadDao extends BaseDao<Dupload> {

	public UploadDao(DatabaseHelper db) {
		super(db, "TB_UPLOAD");
	}

	public Dupload getByTaskid(String taskid) {
		return findFirst(" and taskid =" + quote(taskid));
	}

	public void updateByTaskid(Dupload info, String taskid) {
		updateWhere(info, " and taskid= " + quote(taskid));
	}
	
	
	/**
	 * 查询未上传完的文件
	 * 
	 * @return
	 */
	public List<Dupload> listUnfinished() {
		// Every row whose state is not 3 counts as unfinished.
		return queryRaw("select * from " + tableName + " where 1=1 and state<>3 order by createtime desc");
	}

	/**
	 * 删除记录
	 * 
	 * @param taskid
	 */
	public void removeByTaskid(String taskid) {
		deleteWhere(" and taskid= " + quote(taskid));
	}

	/**
	 * 删除表里所有数据
	 */
	@Override
	public void deleteAll() {
		// Passes an empty condition fragment, so this class adds no filter to deleteWhere.
		deleteWhere("");
	}

	/**
	 * 查询所有文件
	 */
	public List<Dupload> listAll() {
		return queryRaw("select * from " + tableName + " where 1=1 order by createtime desc");
	}

	/**
	 * 批量更新上传状态
	 */
	public void updateStates(int newState, int... states) {
		// Each old state adds one placeholder. For example, updateStates(5, 1, 2) runs "... where
		// 1=1 and ( state = ? or state = ? )" with params [5, 1, 2].
		String sqlStr = "update " + tableName + " set state = ? where 1=1 ";
		StringBuffer buffer = new StringBuffer();
		Object[] params = new Object[states.length + 1];
		params[0] = newState;
		for (int i = 0; i < states.length; i++) {
			if (i == 0) {
				buffer.append(" and ( state = ? ");
			} else {
				buffer.append(" or state = ? ");
			}
			params[i + 1] = states[i];
		}
		sqlStr += buffer.append(")").toString();
		executeWithArgs(sqlStr, params);
	}

	public String getTaskidByFileName(Map<String, Object> map) throws IllegalArgumentException {
		String sqlStr = "select * from " + tableName + " where 1=1 ";

		StringBuffer buffer = new StringBuffer(sqlStr);
		// A null map, or a missing folderId or fileName key, throws IllegalArgumentException
		// before any query runs.
		if (map == null) {
			throw new IllegalArgumentException(" map is not null !!!");
		}
		if (map.get("folderId") == null) {
			throw new IllegalArgumentException(" map's key <folderId> is not found !!!");
		}

		if (map.get("fileName") == null) {
			throw new IllegalArgumentException(" map's key <fileName> is not found !!!");
		}

		buffer.append(" and folderId=").append(quote(map.get("folderId")));
		buffer.append(" and fileName=").append(quote(map.get("fileName")));

		List<Dupload> list = queryRaw(buffer.toString());
		// Returns the taskid of the first matching row, or null when there is no match or queryRaw
		// returns null.
		return (list == null || list.size() <= 0) ? null : list.get(0).getTaskid();
	}

	private static String quote(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
}
