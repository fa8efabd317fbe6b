package com.lc.hx.db.cache;

import com.lc.common.db.BaseDao;
import com.lc.common.db.DatabaseHelper;
import com.lc.hx.db.entity.Dcompress;

import java.util.List;

/**
 * 压缩文件表 TB_COMPRESS 的数据访问：压缩后的视频文件，按源文件的 md5 查找。
 */
public class FileDao extends BaseDao<Dcompress> {

	public FileDao(DatabaseHelper db) {
		super(db, "TB_COMPRESS");
	}

	/**
	 * The newest row for this md5, or null.
	 */
	public Dcompress queryByMd5(String md5) {
		List<Dcompress> list = queryRawArgs("select * from " + tableName + " where md5 = ? order by id desc", new String[]{md5});
		return list.isEmpty() ? null : list.get(0);
	}
}
