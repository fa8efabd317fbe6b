/*
 * Maps groups, group members and group labels between the transfer objects (HxGroup, HxMember,
 * HxLabelGroup) and the local SQLite tables TB_GROUP, TB_GROUPUSER, TB_USERINFO, TB_FRIEND and
 * TB_GROUP_LABEL. Writes are converted here and then handed to the entity DAOs held by the
 * DatabaseManager singleton. Converting turns status codes into isdel flags and names into Pinyin
 * sort letters. Reads run raw SQL on the helper's readable database and copy columns by position
 * into new transfer objects. Most queries skip rows with isdel 1, and they sort a '#' keyword as
 * 'ZA' so those rows come after the lettered ones. Each list reader returns null, not an empty
 * list, when no row comes back.
 */
package com.lc.hx.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lc.hx.base.media.AppHelper;
import com.lc.hx.base.view.sort.PinyinHelper;
import com.lc.hx.db.DatabaseManager;
import com.lc.hx.db.entity.Dgroup;
import com.lc.hx.db.entity.DgroupLabel;
import com.lc.hx.db.entity.DgroupUser;
import com.lc.hx.db.entity.DuserInfo;
import com.lc.hx.transfer.entity.HxGroup;
import com.lc.hx.transfer.entity.HxGroupDetail;
import com.lc.hx.transfer.entity.HxLabelGroup;
import com.lc.hx.transfer.entity.HxMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own; every method fetches the DatabaseManager singleton on each call.
 */
public class GroupDao {
	/**
	 * The group readers use columns 0 to 11 by position: id, name, type, avatar, note, max size,
	 * admin id, live member count, then the disturb, shield, admin-check and top flags. Column 12,
	 * nsort, is only for ORDER BY: '#' becomes 'ZA', which sorts after 'Z', so groups whose names
	 * give no letter come last.
	 */
	private static final String SQL_CHAT_GROUPS = "SELECT a.groupid,a.gname,a.gtype,a.gavatar,a.gnote,a.maxnum,a.adminid,( SELECT count(1) FROM TB_GROUPUSER b WHERE b.groupid=a.groupid AND b.isdel !=1) AS membercount,a.isdisturb,a.shieldmsg,a.isadmincheck,a.istop,(CASE a.keyword WHEN '#' THEN 'ZA' ELSE a.keyword END) AS nsort FROM TB_GROUP a WHERE a.isdel !=1 AND a.gtype='1' ORDER BY nsort";
	/**
	 * Counts live members per live group and keeps only counts above zero; it joins
	 * TB_GROUPUSER.groupid to TB_GROUP.sid, which saveGroup() fills with the same value as
	 * groupid.
	 */
	private static final String SQL_GROUP_MEMBER_COUNTS = "SELECT a.sid, (SELECT COUNT(1) FROM TB_GROUPUSER b WHERE b.groupid = a.sid AND b.isdel != 1) AS num FROM TB_GROUP a WHERE a.isdel != 1 AND num > 0";
	/**
	 * Same column layout as SQL_CHAT_GROUPS with one LIKE parameter on the group name.
	 */
	private static final String SQL_CHAT_GROUPS_BY_NAME = "SELECT a.groupid,a.gname,a.gtype,a.gavatar,a.gnote,a.maxnum,a.adminid,( SELECT count(1) FROM TB_GROUPUSER b WHERE b.groupid=a.groupid AND b.isdel !=1) AS membercount,a.isdisturb,a.shieldmsg,a.isadmincheck,a.istop,(CASE a.keyword WHEN '#' THEN 'ZA' ELSE a.keyword END) AS nsort FROM TB_GROUP a WHERE a.isdel !=1 AND a.gtype='1' AND a.gname LIKE ? ORDER BY nsort";
	private static final String SQL_DISCUSS_GROUPS = "SELECT a.groupid,a.gname,a.gtype,a.gavatar,a.gnote,a.maxnum,a.adminid,( SELECT count(1) FROM TB_GROUPUSER b WHERE b.groupid=a.groupid AND b.isdel !=1) AS membercount,a.isdisturb,a.shieldmsg,a.isadmincheck,a.istop,(CASE a.keyword WHEN '#' THEN 'ZA' ELSE a.keyword END) AS nsort FROM TB_GROUP a WHERE a.isdel !=1 AND a.gtype='3' ORDER BY nsort";
	private static final String SQL_DISCUSS_GROUPS_BY_NAME = "SELECT a.groupid,a.gname,a.gtype,a.gavatar,a.gnote,a.maxnum,a.adminid,( SELECT count(1) FROM TB_GROUPUSER b WHERE b.groupid=a.groupid AND b.isdel !=1) AS membercount,a.isdisturb,a.shieldmsg,a.isadmincheck,a.istop,(CASE a.keyword WHEN '#' THEN 'ZA' ELSE a.keyword END) AS nsort FROM TB_GROUP a WHERE a.isdel !=1 AND a.gtype='3' AND a.gname LIKE ? ORDER BY nsort";
	/**
	 * Fetches one group of any type; for type '2' the name comes from the friend row linked
	 * through TB_FRIEND.groupid (the user's remark when non-empty, otherwise the username), while
	 * other types keep gname. It has no nsort column, so it yields exactly the twelve columns the
	 * group mapper reads.
	 */
	private static final String SQL_GROUP_BY_ID = "SELECT a.groupid,(CASE a.gtype WHEN '2' THEN ( SELECT CASE c.remark ISNULL OR c.remark='' WHEN 1 THEN c.username ELSE c.remark END FROM TB_FRIEND b LEFT JOIN TB_USERINFO c ON b.userid=c.userid WHERE b.groupid=a.groupid) ELSE a.gname END) AS gname,a.gtype,a.gavatar,a.gnote,a.maxnum,a.adminid,( SELECT count(1) FROM TB_GROUPUSER b WHERE b.groupid=a.groupid AND b.isdel !=1) AS membercount,a.isdisturb,a.shieldmsg,a.isadmincheck,a.istop FROM TB_GROUP a WHERE a.isdel !=1 AND a.groupid= ? ORDER BY gname";
	/**
	 * The keyword column is the sort letter of the name a member is shown by: mkeyword when a
	 * group nickname is set, otherwise rkeyword when a remark is set, otherwise ukeyword. For
	 * example, no nickname and remark 'Wang' gives rkeyword. isadmin is 1 when userid equals the
	 * group's adminid, and ordering it descending puts the admin first.
	 */
	private static final String SQL_GROUP_MEMBERS_WITH_ADMIN = "SELECT e.sid,e.groupid,e.userid,e.username,e.avatar,e.utel,e.remark,e.keyword,e.musername,e.isadmin,(CASE e.keyword WHEN '#' THEN 'ZA' ELSE e.keyword END) AS nsort FROM ( SELECT b.sid,b.groupid,b.userid,b.musername,c.username,c.avatar,c.utel,c.remark,(CASE (b.musername IS NULL OR b.musername='') WHEN 1 THEN (CASE (c.remark IS NULL OR c.remark='') WHEN 1 THEN c.ukeyword WHEN 0 THEN c.rkeyword END) WHEN 0 THEN b.mkeyword END) AS keyword,(CASE b.userid=d.adminid WHEN 1 THEN 1 ELSE 0 END) AS isadmin FROM ( SELECT a.sid,a.groupid,a.userid,a.musername,a.mkeyword FROM TB_GROUPUSER a WHERE a.isdel !=1 AND a.groupid= ?) b LEFT JOIN TB_USERINFO c ON b.userid=c.userid LEFT JOIN TB_GROUP d ON d.groupid=b.groupid) e ORDER BY isadmin DESC,nsort";
	/**
	 * Same member layout and keyword rule as SQL_GROUP_MEMBERS_WITH_ADMIN, without the isadmin
	 * column or the admin-first order.
	 */
	private static final String SQL_GROUP_MEMBERS = "SELECT e.sid,e.groupid,e.userid,e.username,e.avatar,e.utel,e.remark,e.keyword,e.musername,(CASE e.keyword WHEN '#' THEN 'ZA' ELSE e.keyword END) AS nsort FROM ( SELECT b.sid,b.groupid,b.userid,b.musername,c.username,c.avatar,c.utel,c.remark,(CASE (b.musername IS NULL OR b.musername='') WHEN 1 THEN (CASE (c.remark IS NULL OR c.remark='') WHEN 1 THEN c.ukeyword WHEN 0 THEN c.rkeyword END) WHEN 0 THEN b.mkeyword END) AS keyword FROM ( SELECT a.sid,a.groupid,a.userid,a.musername,a.mkeyword FROM TB_GROUPUSER a WHERE a.isdel !=1 AND a.groupid= ?) b LEFT JOIN TB_USERINFO c ON b.userid=c.userid) e ORDER BY nsort";
	/**
	 * Parameters are the group id, then one LIKE pattern in four slots. A row matches on phone
	 * number or on the shown name only: the nickname if set, otherwise the remark if set,
	 * otherwise the username. A member with nickname 'Bob' and username 'Alice' matches 'Bo' but
	 * not 'Ali'.
	 */
	private static final String SQL_GROUP_MEMBERS_SEARCH = "SELECT e.sid,e.groupid,e.userid,e.username,e.avatar,e.utel,e.remark,e.keyword,e.musername,(CASE e.keyword WHEN '#' THEN 'ZA' ELSE e.keyword END) AS nsort FROM ( SELECT b.sid,b.groupid,b.userid,b.musername,c.username,c.avatar,c.utel,c.remark,(CASE (b.musername IS NULL OR b.musername='') WHEN 1 THEN (CASE (c.remark IS NULL OR c.remark='') WHEN 1 THEN c.ukeyword WHEN 0 THEN c.rkeyword END) WHEN 0 THEN b.mkeyword END) AS keyword FROM ( SELECT a.sid,a.groupid,a.userid,a.musername,a.mkeyword FROM TB_GROUPUSER a WHERE a.isdel !=1 AND a.groupid= ?) b LEFT JOIN TB_USERINFO c ON b.userid=c.userid WHERE c.utel LIKE ? OR (b.musername LIKE ? OR ((b.musername IS NULL OR b.musername='') AND (c.remark LIKE ? OR ((c.remark IS NULL OR c.remark='') AND c.username LIKE ?))))) e ORDER BY nsort";
	/**
	 * Searches members of every live group of type '1' or '3', joining on TB_GROUP.sid; it uses
	 * the same shown-name rule as SQL_GROUP_MEMBERS_SEARCH but not the phone number, and a user in
	 * several groups appears once per group.
	 */
	private static final String SQL_ALL_MEMBERS_SEARCH = "SELECT e.sid,e.groupid,e.userid,e.username,e.avatar,e.utel,e.remark,e.keyword,e.musername,(CASE e.keyword WHEN '#' THEN 'ZA' ELSE e.keyword END) AS nsort FROM ( SELECT b.sid,b.groupid,b.userid,b.musername,c.username,c.avatar,c.utel,c.remark,(CASE (b.musername IS NULL OR b.musername='') WHEN 1 THEN (CASE (c.remark IS NULL OR c.remark='') WHEN 1 THEN c.ukeyword WHEN 0 THEN c.rkeyword END) WHEN 0 THEN b.mkeyword END) AS keyword FROM ( SELECT a.sid,a.groupid,a.userid,a.musername,a.mkeyword FROM TB_GROUPUSER a INNER JOIN TB_GROUP f ON a.groupid=f.sid WHERE a.isdel !=1 AND f.isdel !=1 AND (f.gtype='1' OR f.gtype='3')) b LEFT JOIN TB_USERINFO c ON b.userid=c.userid WHERE b.musername LIKE ? OR ((b.musername IS NULL OR b.musername='') AND (c.remark LIKE ? OR ((c.remark IS NULL OR c.remark='') AND c.username LIKE ?)))) e ORDER BY nsort";
	/**
	 * Looks up one membership by group and user id with no isdel test, so a row marked deleted is
	 * still found.
	 */
	private static final String SQL_MEMBER_BY_GROUP_AND_USER = "SELECT b.sid,b.groupid,b.userid,c.username,c.avatar,c.utel,c.remark,(CASE (b.musername IS NULL OR b.musername='') WHEN 1 THEN (CASE (c.remark IS NULL OR c.remark='') WHEN 1 THEN c.ukeyword WHEN 0 THEN c.rkeyword END) WHEN 0 THEN b.mkeyword END) AS keyword,b.musername FROM ( SELECT a.sid,a.groupid,a.userid,a.musername,a.mkeyword FROM TB_GROUPUSER a WHERE a.groupid= ? AND a.userid= ?) b LEFT JOIN TB_USERINFO c ON b.userid=c.userid";
	/**
	 * User ids of live members of one group that also have a TB_FRIEND row.
	 */
	private static final String SQL_FRIEND_USER_IDS_IN_GROUP = "SELECT a.userid FROM TB_GROUPUSER a WHERE a.isdel != 1 AND a.groupid = ? AND exists ( SELECT userid FROM TB_FRIEND WHERE userid = a.userid )";
	
	/**
	 * Counts TB_GROUP_LABEL rows per label name; there is no join to TB_GROUP, so rows of deleted
	 * groups are counted too.
	 */
	private static final String SQL_LABEL_COUNTS = "SELECT a.labelname, COUNT(a.groupid) FROM TB_GROUP_LABEL a GROUP BY a.labelname ORDER BY a.labelname";
	/**
	 * Groups under one label with their live member count. The g.isdel != 1 test evaluates to NULL
	 * for label rows that have no matching TB_GROUP row, so despite the LEFT JOIN those rows drop
	 * out, as do deleted groups.
	 */
	private static final String SQL_GROUPS_BY_LABEL = "SELECT g.groupid, g.gname, g.gavatar, ( SELECT COUNT( * ) AS membercount FROM TB_GROUPUSER WHERE groupid = t.groupid AND isdel != 1 ) AS memberNumber "
			+ " FROM TB_GROUP_LABEL t LEFT JOIN TB_GROUP g ON t.groupid = g.groupid WHERE g.isdel != 1 AND t.labelname = ? ORDER BY g.gname ASC";
	/**
	 * SQL_GROUPS_BY_LABEL wrapped in an outer LIKE filter on the group name; parameters are the
	 * label name, then the pattern.
	 */
	private static final String SQL_GROUPS_BY_LABEL_SEARCH = "SELECT c.groupid,c.gname,c.gavatar,c.memberNumber FROM "
			+ "(SELECT g.groupid,g.gname,g.gavatar,(SELECT COUNT( * ) AS membercount FROM TB_GROUPUSER WHERE groupid = t.groupid AND isdel != 1 ) AS memberNumber "
			+ "FROM TB_GROUP_LABEL t LEFT JOIN TB_GROUP g ON t.groupid = g.groupid WHERE g.isdel != 1 AND t.labelname =?) c "
			+ "WHERE c.gname LIKE ? ORDER BY c.gname ASC";

	/**
	 * Converts a server group into a Dgroup row and returns whatever the entity DAO's save()
	 * returns. The id is stored as both sid and groupid. gadmincheck 'Y' becomes 1 and anything
	 * else 0. Any status other than 'A' marks the row deleted.
	 */
	public int saveGroup(HxGroup group) {
		String sid = group.getId() + "";
		Dgroup dgroup = new Dgroup();
		dgroup.setSid(sid);
		dgroup.setGroupid(sid);
		dgroup.setGname(group.getGname());
		dgroup.setGtype(group.getGtype() + "");
		dgroup.setGavatar(group.getGavatar());
		dgroup.setGnote(group.getGbbl());
		dgroup.setAdminid(group.getGadmin() + "");
		dgroup.setMaxnum(group.getMaxnum());
		if ("Y".equals(group.getGadmincheck())) {
			dgroup.setIsadmincheck(1);
		} else {
			dgroup.setIsadmincheck(0);
		}
		if ("A".equals(group.getStatus())) {
			dgroup.setIsdel(0);
		} else {
			dgroup.setIsdel(1);
			// The group's server messages and channel are removed as soon as it is seen as
			// inactive, before the row itself is saved.
			DatabaseManager.getInstance().getServerMsgDao().removeByToid(sid);
			DatabaseManager.getInstance().getChannelDao().delete(sid);
		}
		// A group with no name gets the sort keyword "#" and no spellword.
		String keyword = "#";
		if (!TextUtils.isEmpty(group.getGname())) {
			// '#' is passed as the fallback letter, the same value the nsort CASE in the list
			// queries rewrites to 'ZA'.
			keyword = PinyinHelper.getInstance().getFirstLetter(group.getGname(), "#");
			dgroup.setSpellword(PinyinHelper.getInstance().getSpelling(group.getGname()));
		}
		dgroup.setKeyword(keyword);
		return DatabaseManager.getInstance().getGroupDao().save(dgroup);
	}

	/**
	 * Saves each group in list order through saveGroup(); a null list throws NullPointerException
	 * from the for-each.
	 */
	public void saveGroups(List<HxGroup> groups) {
		for (HxGroup group : groups) {
			saveGroup(group);
		}
	}

	/**
	 * 查询群组列表（gtype 为 1）
	 */
	public List<HxGroup> loadChatGroups() {
		Cursor cursor = null;
		// Stays null unless the cursor has rows, so callers must handle null for "no chat groups".
		List<HxGroup> groups = null;
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
			cursor = db.rawQuery(SQL_CHAT_GROUPS, null);
			if (cursor != null && cursor.getCount() > 0) {
				groups = new ArrayList<HxGroup>();
				while (cursor.moveToNext()) {
					HxGroup group = new HxGroup();
					// Ids and types are read as strings and parsed, since saveGroup() writes them
					// as text.
					group.setId(AppHelper.parseLongOrDefault(cursor.getString(0)));
					group.setGname(cursor.getString(1));
					group.setGtype(AppHelper.parseIntOrDefault(cursor.getString(2)));
					group.setGavatar(cursor.getString(3));
					group.setGbbl(cursor.getString(4));
					group.setMaxnum(cursor.getInt(5));
					group.setGadmin(AppHelper.parseLongOrDefault(cursor.getString(6)));
					group.setMemberCount(cursor.getInt(7));
					group.setUnremind(cursor.getInt(8));
					group.setShield(cursor.getInt(9));
					// An isadmincheck of 0 means "N"; any other value means "Y", matching how
					// saveGroup() encodes it.
					group.setGadmincheck(cursor.getInt(10) == 0 ? "N" : "Y");
					group.setStickTop(cursor.getInt(11));
					groups.add(group);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return groups;
	}

	/**
	 * Returns the sid of every live group with at least one live member, or null when there is
	 * none.
	 */
	public List<String> loadNonEmptyGroupIds() {
		Cursor cursor = null;
		List<String> groupIds = null;
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
			cursor = db.rawQuery(SQL_GROUP_MEMBER_COUNTS, null);
			if (cursor != null && cursor.getCount() > 0) {
				groupIds = new ArrayList<String>();
				while (cursor.moveToNext()) {
					groupIds.add(cursor.getString(0));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return groupIds;
	}

	/**
	 * 按群名搜索群组（gtype 为 1）
	 */
	public List<HxGroup> searchChatGroups(String keyword) {
		Cursor cursor = null;
		List<HxGroup> groups = null;
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
			// The keyword is wrapped as %keyword% for a substring match; a null keyword becomes
			// the pattern '%null%', and '%' or '_' inside it act as LIKE wildcards.
			cursor = db.rawQuery(SQL_CHAT_GROUPS_BY_NAME, new String[] { "%" + keyword + "%" });
			if (cursor != null && cursor.getCount() > 0) {
				groups = new ArrayList<HxGroup>();
				while (cursor.moveToNext()) {
					HxGroup group = new HxGroup();
					group.setId(AppHelper.parseLongOrDefault(cursor.getString(0)));
					group.setGname(cursor.getString(1));
					group.setGtype(AppHelper.parseIntOrDefault(cursor.getString(2)));
					group.setGavatar(cursor.getString(3));
					group.setGbbl(cursor.getString(4));
					group.setMaxnum(cursor.getInt(5));
					group.setGadmin(AppHelper.parseLongOrDefault(cursor.getString(6)));
					group.setMemberCount(cursor.getInt(7));
					group.setUnremind(cursor.getInt(8));
					group.setShield(cursor.getInt(9));
					group.setGadmincheck(cursor.getInt(10) == 0 ? "N" : "Y");
					group.setStickTop(cursor.getInt(11));
					groups.add(group);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return groups;
	}

	/**
	 * 查询群组列表（gtype 为 3）
	 */
	public List<HxGroup> loadDiscussGroups() {
		// Mirrors loadChatGroups() for type '3' groups, with the same column mapping and null
		// result when nothing matches.
		Cursor cursor = null;
		List<HxGroup> groups = null;
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
			cursor = db.rawQuery(SQL_DISCUSS_GROUPS, null);
			if (cursor != null && cursor.getCount() > 0) {
				groups = new ArrayList<HxGroup>();
				while (cursor.moveToNext()) {
					HxGroup group = new HxGroup();
					group.setId(AppHelper.parseLongOrDefault(cursor.getString(0)));
					group.setGname(cursor.getString(1));
					group.setGtype(AppHelper.parseIntOrDefault(cursor.getString(2)));
					group.setGavatar(cursor.getString(3));
					group.setGbbl(cursor.getString(4));
					group.setMaxnum(cursor.getInt(5));
					group.setGadmin(AppHelper.parseLongOrDefault(cursor.getString(6)));
					group.setMemberCount(cursor.getInt(7));
					group.setUnremind(cursor.getInt(8));
					group.setShield(cursor.getInt(9));
					group.setGadmincheck(cursor.getInt(10) == 0 ? "N" : "Y");
					group.setStickTop(cursor.getInt(11));
					groups.add(group);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return groups;
	}

	/**
	 * 按群名搜索群组（gtype 为 3）
	 */
	public List<HxGroup> searchDiscussGroups(String keyword) {
		Cursor cursor = null;
		List<HxGroup> groups = null;
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
			// Same substring matching as searchChatGroups(), limited to type '3' groups.
			cursor = db.rawQuery(SQL_DISCUSS_GROUPS_BY_NAME, new String[] { "%" + keyword + "%" });
			if (cursor != null && cursor.getCount() > 0) {
				groups = new ArrayList<HxGroup>();
				while (cursor.moveToNext()) {
					HxGroup group = new HxGroup();
					group.setId(AppHelper.parseLongOrDefault(cursor.getString(0)));
					group.setGname(cursor.getString(1));
					group.setGtype(AppHelper.parseIntOrDefault(cursor.getString(2)));
					group.setGavatar(cursor.getString(3));
					group.setGbbl(cursor.getString(4));
					group.setMaxnum(cursor.getInt(5));
					group.setGadmin(AppHelper.parseLongOrDefault(cursor.getString(6)));
					group.setMemberCount(cursor.getInt(7));
					group.setUnremind(cursor.getInt(8));
					group.setShield(cursor.getInt(9));
					group.setGadmincheck(cursor.getInt(10) == 0 ? "N" : "Y");
					group.setStickTop(cursor.getInt(11));
					groups.add(group);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return groups;
	}

	/**
	 * 根据群组ID获取群信息
	 */
	public HxGroup getGroupById(String groupId) {
		Cursor cursor = null;
		HxGroup group = null;
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
			// Returns null when the id is unknown or the group is marked deleted.
			cursor = db.rawQuery(SQL_GROUP_BY_ID, new String[] { groupId });
			if (cursor != null && cursor.getCount() > 0) {
				// Only the first row is mapped, even if several rows share the id.
				cursor.moveToNext();
				group = new HxGroup();
				group.setId(AppHelper.parseLongOrDefault(cursor.getString(0)));
				group.setGname(cursor.getString(1));
				group.setGtype(AppHelper.parseIntOrDefault(cursor.getString(2)));
				group.setGavatar(cursor.getString(3));
				group.setGbbl(cursor.getString(4));
				group.setMaxnum(cursor.getInt(5));
				group.setGadmin(AppHelper.parseLongOrDefault(cursor.getString(6)));
				group.setMemberCount(cursor.getInt(7));
				group.setUnremind(cursor.getInt(8));
				group.setShield(cursor.getInt(9));
				group.setGadmincheck(cursor.getInt(10) == 0 ? "N" : "Y");
				group.setStickTop(cursor.getInt(11));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return group;
	}

	public boolean isGroup(String groupId) {
		return DatabaseManager.getInstance().getGroupDao().exists(groupId);
	}

	/**
	 * Removes the group row, then the server messages addressed to the id and its channel, the
	 * same cleanup saveGroup() runs for an inactive status.
	 */
	public void deleteGroup(String groupId) {
		DatabaseManager.getInstance().getGroupDao().delete(groupId);
		DatabaseManager.getInstance().getServerMsgDao().removeByToid(groupId);
		DatabaseManager.getInstance().getChannelDao().delete(groupId);
	}

	/**
	 * Writes one membership row, then refreshes the member's TB_USERINFO row from the same
	 * payload. A non-positive userid is stored as null in the membership. Status 'D' sets isdel 1
	 * and any other status sets 0.
	 */
	public void saveMember(HxMember member) {
		DgroupUser groupUser = new DgroupUser();
		groupUser.setGroupid(member.getGroupid() + "");
		groupUser.setUserid(member.getUserid() > 0 ? member.getUserid() + "" : null);
		groupUser.setSid(member.getId() + "");
		if ("D".equals(member.getStatus())) {
			groupUser.setIsdel(1);
		} else {
			groupUser.setIsdel(0);
		}
		// The placeholder "&nbsp;" is stored as an empty nickname, so the member queries fall back
		// to the remark or username.
		if ("&nbsp;".equals(member.getMusername())) {
			groupUser.setMusername("");
		} else {
			groupUser.setMusername(member.getMusername());
		}
		// mkeyword comes from the raw nickname, so '&nbsp;' still gets a letter here; the member
		// queries use mkeyword only when the stored nickname is non-empty, so that letter never
		// affects sorting.
		String mkeyword = "#";
		if (!TextUtils.isEmpty(member.getMusername())) {
			mkeyword = PinyinHelper.getInstance().getFirstLetter(member.getMusername(), "#");
			groupUser.setMspellword(PinyinHelper.getInstance().getSpelling(member.getMusername()));
		}
		groupUser.setMkeyword(mkeyword);
		DatabaseManager.getInstance().getMemberDao().save(groupUser);

		DuserInfo userInfo = new DuserInfo();
		// Unlike the membership row, the user info always takes String.valueOf(userid), so a
		// userid of 0 is written as '0'.
		userInfo.setUserid(String.valueOf(member.getUserid()));
		userInfo.setUtel(member.getUtel());
		userInfo.setUsername(member.getUsername());
		userInfo.setAvatar(member.getAvatar());

		// This letter is the ukeyword fallback the member queries sort by when neither nickname
		// nor remark is set.
		String ukeyword = "#";
		if (!TextUtils.isEmpty(member.getUsername())) {
			ukeyword = PinyinHelper.getInstance().getFirstLetter(member.getUsername(), "#");
			userInfo.setUspellword(PinyinHelper.getInstance().getSpelling(member.getUsername()));
		}
		userInfo.setUkeyword(ukeyword);
		DatabaseManager.getInstance().getUserInfoDao().saveUserInfo(userInfo);
	}

	public void saveMembers(List<HxMember> members) {
		for (HxMember member : members) {
			saveMember(member);
		}
	}

	/**
	 * Saves bare memberships: no sid, nickname or keywords are set. Because the nickname is null,
	 * the member queries sort these rows by the user's remark or username letter.
	 */
	public void addMembers(String groupId, List<Long> userIds) {
		for (Long userId : userIds) {
			DgroupUser groupUser = new DgroupUser();
			groupUser.setGroupid(groupId);
			groupUser.setUserid(userId + "");
			groupUser.setIsdel(0);
			DatabaseManager.getInstance().getMemberDao().save(groupUser);
		}
	}

	/**
	 * 获取群成员
	 */
	public List<HxMember> getGroupMembers(long groupId) {
		// A limit of 0 means no limit: every live member, admin first, then by letter.
		return getGroupMembersLimited(groupId, 0);
	}

	/**
	 * 获取群成员，最多返回limit个，不大于0表示全部
	 */
	public List<HxMember> getGroupMembersLimited(long groupId, int limit) {
		Cursor cursor = null;
		List<HxMember> members = null;
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
			
			String sql = SQL_GROUP_MEMBERS_WITH_ADMIN;
			// The int limit is appended after ORDER BY, so it trims the already sorted list; limit
			// 5 yields the admin, if a member, plus the next four by nsort.
			if (limit > 0) {
				sql = sql + " LIMIT " + limit;
			}
			// groupId is bound as its decimal string, the form saveGroup() and saveMember() write.
			cursor = db.rawQuery(sql, new String[] { groupId + "" });
			if (cursor != null && cursor.getCount() > 0) {
				members = new ArrayList<HxMember>();
				while (cursor.moveToNext()) {
					HxMember member = new HxMember();
					member.setId(AppHelper.parseLongOrDefault(cursor.getString(0)));
					member.setGroupid(AppHelper.parseLongOrDefault(cursor.getString(1)));
					member.setUserid(AppHelper.parseLongOrDefault(cursor.getString(2)));
					member.setUsername(cursor.getString(3));
					member.setAvatar(cursor.getString(4));
					member.setUtel(cursor.getString(5));
					member.setRemark(cursor.getString(6));
					// Column 7 is the computed keyword, so firstLetter is the letter of the
					// member's shown name.
					member.setFirstLetter(cursor.getString(7));
					member.setMusername(cursor.getString(8));
					members.add(member);
				}
			}
		} catch (Exception ignored) {
			// 查询失败时返回已读取的结果
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return members;
	}

	/**
	 * 查询群成员列表
	 */
	public List<HxMember> getGroupMemberList(long groupId) {
		// Like getGroupMembers() but ordered only by nsort, so the admin has no fixed position.
		Cursor cursor = null;
		List<HxMember> members = null;
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
			cursor = db.rawQuery(SQL_GROUP_MEMBERS, new String[] { groupId + "" });
			if (cursor != null && cursor.getCount() > 0) {
				members = new ArrayList<HxMember>();
				while (cursor.moveToNext()) {
					HxMember member = new HxMember();
					member.setId(AppHelper.parseLongOrDefault(cursor.getString(0)));
					member.setGroupid(AppHelper.parseLongOrDefault(cursor.getString(1)));
					member.setUserid(AppHelper.parseLongOrDefault(cursor.getString(2)));
					member.setUsername(cursor.getString(3));
					member.setAvatar(cursor.getString(4));
					member.setUtel(cursor.getString(5));
					member.setRemark(cursor.getString(6));
					member.setFirstLetter(cursor.getString(7));
					member.setMusername(cursor.getString(8));
					members.add(member);
				}
			}
		} catch (Exception ignored) {
			// 查询失败时返回已读取的结果
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return members;
	}

	/**
	 * 搜索群成员
	 */
	public List<HxMember> searchGroupMembers(long groupId, String keyword) {
		Cursor cursor = null;
		List<HxMember> members = null;
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
			String key = "%" + keyword + "%";
			// The same pattern fills all four LIKE slots: phone, nickname, remark and username, in
			// that order.
			cursor = db.rawQuery(SQL_GROUP_MEMBERS_SEARCH,
					new String[] { groupId + "", key, key, key, key });
			if (cursor != null && cursor.getCount() > 0) {
				members = new ArrayList<HxMember>();
				while (cursor.moveToNext()) {
					HxMember member = new HxMember();
					member.setId(AppHelper.parseLongOrDefault(cursor.getString(0)));
					member.setGroupid(AppHelper.parseLongOrDefault(cursor.getString(1)));
					member.setUserid(AppHelper.parseLongOrDefault(cursor.getString(2)));
					member.setUsername(cursor.getString(3));
					member.setAvatar(cursor.getString(4));
					member.setUtel(cursor.getString(5));
					member.setRemark(cursor.getString(6));
					member.setFirstLetter(cursor.getString(7));
					member.setMusername(cursor.getString(8));
					members.add(member);
				}
			}
		} catch (Exception ignored) {
			// 查询失败时返回已读取的结果
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return members;
	}

	/**
	 * 在 gtype 为 1 或 3 的群中搜索群成员
	 */
	public List<HxMember> searchAllMembers(String keyword) {
		Cursor cursor = null;
		List<HxMember> members = null;
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
			String key = "%" + keyword + "%";
			// Three LIKE slots: nickname, remark, username.
			cursor = db.rawQuery(SQL_ALL_MEMBERS_SEARCH, new String[] { key, key, key });
			if (cursor != null && cursor.getCount() > 0) {
				members = new ArrayList<HxMember>();
				while (cursor.moveToNext()) {
					HxMember member = new HxMember();
					member.setId(AppHelper.parseLongOrDefault(cursor.getString(0)));
					member.setGroupid(AppHelper.parseLongOrDefault(cursor.getString(1)));
					member.setUserid(AppHelper.parseLongOrDefault(cursor.getString(2)));
					member.setUsername(cursor.getString(3));
					member.setAvatar(cursor.getString(4));
					member.setUtel(cursor.getString(5));
					member.setRemark(cursor.getString(6));
					member.setFirstLetter(cursor.getString(7));
					member.setMusername(cursor.getString(8));
					members.add(member);
				}
			}
		} catch (Exception ignored) {
			// 查询失败时返回已读取的结果
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return members;
	}

	/**
	 * 获取群成员
	 */
	public HxMember getGroupMember(String groupId, String userId) {
		Cursor cursor = null;
		HxMember member = null;
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
			cursor = db.rawQuery(SQL_MEMBER_BY_GROUP_AND_USER,
					new String[] { groupId, userId });
			// Returns null when no row matches; otherwise the first row is mapped, which may be a
			// membership whose isdel is 1.
			if (cursor != null && cursor.getCount() > 0) {
				member = new HxMember();
				if (cursor.moveToFirst()) {
					member.setId(AppHelper.parseLongOrDefault(cursor.getString(0)));
					member.setGroupid(AppHelper.parseLongOrDefault(cursor.getString(1)));
					member.setUserid(AppHelper.parseLongOrDefault(cursor.getString(2)));
					member.setUsername(cursor.getString(3));
					member.setAvatar(cursor.getString(4));
					member.setUtel(cursor.getString(5));
					member.setRemark(cursor.getString(6));
					member.setFirstLetter(cursor.getString(7));
					member.setMusername(cursor.getString(8));
				}
			}
		} catch (Exception ignored) {
			// 查询失败时返回已读取的结果
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return member;
	}

	/**
	 * Returns null when no live member of the group is a friend.
	 */
	public List<String> getFriendUserIds(String groupId) {
		Cursor cursor = null;
		List<String> userIds = null;
		try {
			cursor = DatabaseManager.getInstance().getHelper().getReadableDatabase()
					.rawQuery(SQL_FRIEND_USER_IDS_IN_GROUP, new String[] { groupId });
			if (cursor != null && cursor.getCount() > 0) {
				userIds = new ArrayList<String>();
				while (cursor.moveToNext()) {
					userIds.add(cursor.getString(0));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return userIds;
	}

	/**
	 * These flag setters and getters forward to the entity DAO by group id and add no caching of
	 * their own.
	 */
	public void setDisturb(String groupId, boolean disturb) {
		DatabaseManager.getInstance().getGroupDao().setDisturb(groupId, disturb);
	}

	public boolean isDisturb(String groupId) {
		return DatabaseManager.getInstance().getGroupDao().isDisturb(groupId);
	}

	public void setShieldMsg(String groupId, boolean shield) {
		DatabaseManager.getInstance().getGroupDao().setShieldMsg(groupId, shield);
	}

	public boolean isShieldMsg(String groupId) {
		return DatabaseManager.getInstance().getGroupDao().isShieldMsg(groupId);
	}

	public void setStickTop(String groupId, boolean stickTop) {
		DatabaseManager.getInstance().getGroupDao().setStickTop(groupId, stickTop);
	}

	public int countMembers(String groupId, String userId) {
		return DatabaseManager.getInstance().getMemberDao().countMembers(groupId,userId);
	}
	
	public boolean isStickTop(String groupId) {
		return DatabaseManager.getInstance().getGroupDao().isStickTop(groupId);
	}

	/**
	 * Saves a Dgroup that carries only the sid and the disturb, shield and top flags, with every
	 * other field at its default, and then replaces the group's labels from the same detail.
	 */
	public void updateGroupDetail(String groupId, HxGroupDetail detail) {
		Dgroup group = new Dgroup();
		group.setSid(groupId);
		group.setIsdisturb(detail.getUnremind());
		group.setShieldmsg(detail.getShield());
		group.setIstop(detail.getStickTop());
		DatabaseManager.getInstance().getGroupDao().save(group);

		saveGroupLabels(groupId, detail.getLabel());
	}

	/**
	 * Replaces rather than merges: every label row of the group is deleted first, then one row is
	 * saved per list entry in order. A null or empty list just clears the labels.
	 */
	public void saveGroupLabels(String groupId, List<String> labels) {
		DatabaseManager.getInstance().getReminderDao().deleteByGroupId(groupId);
		if (labels != null) {
			for (String label : labels) {
				DgroupLabel groupLabel = new DgroupLabel();
				groupLabel.setLabelName(label);
				groupLabel.setGroupid(groupId);
				DatabaseManager.getInstance().getReminderDao().save(groupLabel);
			}
		}
	}
	
	/**
	 * membercount here holds the number of groups under each label, not members; results are
	 * sorted by label name, and the method returns null when there are no labels.
	 */
	public List<HxLabelGroup> getLabelGroups() {
		Cursor cursor = null;
		List<HxLabelGroup> labelGroups = null;
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
			cursor = db.rawQuery(SQL_LABEL_COUNTS, null);
			if (cursor != null && cursor.getCount() > 0) {
				labelGroups = new ArrayList<HxLabelGroup>();
				while (cursor.moveToNext()) {
					HxLabelGroup labelGroup = new HxLabelGroup();
					labelGroup.setName(cursor.getString(0));
					labelGroup.setMembercount(cursor.getInt(1));
					
					labelGroups.add(labelGroup);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return labelGroups;
	}
	
	/**
	 * 查询标签下的群
	 */
	public List<HxGroup> searchGroupsByLabel(String labelName, String searchName) {
		Cursor cursor = null;
		List<HxGroup> groups = null;
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getReadableDatabase();
			// A null or empty searchName picks the unfiltered query; otherwise the name is matched
			// as a substring among the label's groups.
			if (!TextUtils.isEmpty(searchName)) {
				cursor = db.rawQuery(SQL_GROUPS_BY_LABEL_SEARCH, new String[] { labelName, "%" + searchName + "%" });
			} else {
				cursor = db.rawQuery(SQL_GROUPS_BY_LABEL, new String[] { labelName });
			}
			if (cursor != null && cursor.getCount() > 0) {
				groups = new ArrayList<HxGroup>();
				while (cursor.moveToNext()) {
					HxGroup group = new HxGroup();
					// Only id, name, avatar and member count are set; type, admin and the flags
					// keep HxGroup's defaults.
					group.setId(AppHelper.parseLongOrDefault(cursor.getString(0)));
					group.setGname(cursor.getString(1));
					group.setGavatar(cursor.getString(2));
					group.setMemberCount(cursor.getInt(3));
					groups.add(group);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return groups;
	}
}
