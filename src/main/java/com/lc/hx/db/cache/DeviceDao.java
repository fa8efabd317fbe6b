package com.lc.hx.db.cache;

import android.content.ContentValues;

import com.lc.common.db.BaseDao;
import com.lc.common.db.ContentValuesMapper;
import com.lc.common.db.DatabaseHelper;
import com.lc.hx.db.entity.DcallLog;

import java.util.List;

/**
 * 呼叫记录表 TB_CALL_LOG 的数据访问：本机的通话记录，同一组呼叫共用 gcode。
 */
public class DeviceDao extends BaseDao<DcallLog> {

	public DeviceDao(DatabaseHelper db) {
		super(db, "TB_CALL_LOG");
	}

	/**
	 * A log whose id names a stored row updates that row (its null fields keep their values);
	 * any other log is inserted. Returns the id of the row, or -1 when the insert fails.
	 */
	public int save(DcallLog log) {
		ContentValues values = ContentValuesMapper.toContentValues(log);
		String[] id = {"" + log.getId()};
		if (log.getId() > 0 && helper.getWritableDatabase().update(tableName, values, "id = ?", id) > 0) {
			return log.getId();
		}
		return helper.insertRow(tableName, values).intValue();
	}

	public List<DcallLog> findByGroup(String gcode) {
		return queryRawArgs("select * from " + tableName + " where gcode = ? order by id desc", new String[]{gcode});
	}

	public void deleteById(int id) {
		helper.deleteRowsWithArgs(tableName, "id = ?", new String[]{"" + id});
	}

	public void deleteByGroup(String gcode) {
		helper.deleteRowsWithArgs(tableName, "gcode = ?", new String[]{gcode});
	}
}
