/*
 * Converts compression records between HxCompress and Dcompress, storing them and looking them up
 * by md5 through the file DAO.
 */
package com.lc.hx.db.dao;

import android.text.TextUtils;

import com.lc.hx.db.DatabaseManager;
import com.lc.hx.db.entity.Dcompress;
import com.lc.hx.transfer.entity.HxCompress;

public class CompressDao {


	public void save(HxCompress entity) {

		// A null or empty md5 skips the save silently, since findByMd5 keys on it.
		if (!TextUtils.isEmpty(entity.getMd5())) {
			Dcompress dcompress = new Dcompress();
			dcompress.setMd5(entity.getMd5());
			dcompress.setPath(entity.getPath());
			dcompress.setWidth(entity.getWidth());
			dcompress.setHeight(entity.getHeight());
			dcompress.setSize(entity.getSize());

			DatabaseManager.getInstance().getFileDao().insert(dcompress);
		}

	}

	public HxCompress findByMd5(String md5) {
		HxCompress hxCompress = null;

		// Returns null when the file DAO finds no row.
		Dcompress item = DatabaseManager.getInstance().getFileDao().queryByMd5(md5);
		if (item != null){
			hxCompress = new HxCompress();
			hxCompress.setMd5(item.getMd5());
			hxCompress.setPath(item.getPath());
			hxCompress.setWidth(item.getWidth());
			hxCompress.setHeight(item.getHeight());
			hxCompress.setSize(item.getSize());
		}

		return hxCompress;
	}

}
