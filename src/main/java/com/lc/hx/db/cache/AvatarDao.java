package com.lc.hx.db.cache;

import com.lc.common.db.BaseDao;
import com.lc.common.db.ContentValuesMapper;
import com.lc.common.db.DatabaseHelper;
import com.lc.hx.db.entity.Demoji;

import java.util.List;

/**
 * 动画表情文件表 TB_EMOJI 的数据访问。store 为 1 的行是用户本地收藏的表情，
 * 为 0 的行属于已下载的表情包（packetid）。
 */
public class AvatarDao extends BaseDao<Demoji> {

	public AvatarDao(DatabaseHelper db) {
		super(db, "TB_EMOJI");
	}

	/**
	 * One row per sid and store kind: saving an emoji again updates its row.
	 */
	public void insert(Demoji emoji, boolean isLocal) {
		String[] key = {String.valueOf(emoji.getSid()), isLocal ? "1" : "0"};
		if (queryRawArgs("select * from " + tableName + " where sid = ? and store = ?", key).isEmpty()) {
			insert(emoji);
		} else {
			helper.getWritableDatabase().update(tableName, ContentValuesMapper.toContentValues(emoji), "sid = ? and store = ?", key);
		}
	}

	public List<Demoji> findByPacketId(String packetId) {
		return queryRawArgs("select * from " + tableName + " where packetid = ? and store = 0 order by id", new String[]{packetId});
	}

	public List<Demoji> findLocal() {
		return queryRaw("select * from " + tableName + " where store = 1 order by id desc");
	}

	public int count() {
		return helper.queryInt("select count(1) from " + tableName, null);
	}

	/**
	 * Removes the downloaded emojis of a packet; emojis the user stored locally stay.
	 */
	public void deleteByPacket(String packetId) {
		helper.deleteRowsWithArgs(tableName, "packetid = ? and store = 0", new String[]{packetId});
	}

	/**
	 * Removes every emoji of a packet.
	 */
	public void deleteByPacketId(String packetId) {
		helper.deleteRowsWithArgs(tableName, "packetid = ?", new String[]{packetId});
	}

	/**
	 * Removes an emoji the user stored locally; the same emoji in a downloaded packet stays.
	 */
	public void deleteLocal(String sid) {
		helper.deleteRowsWithArgs(tableName, "sid = ? and store = 1", new String[]{sid});
	}

	public boolean exists(String sid) {
		return helper.queryInt("select count(1) from " + tableName + " where sid = ?", new String[]{sid}) > 0;
	}
}
